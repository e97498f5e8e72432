/*
 * Keeps the header of the login/register pager in step with swiping. While a page scrolls, it
 * slides the divider line under the tabs by setting its left margin. When a page is selected, it
 * stores the index in the owner's currentPage and switches which fields and texts are shown. It
 * reads and writes UserLoginFragment's fields directly, so those views must be bound and
 * containerWidth set before the pager moves.
 */
package com.jaltano.sdk.overseas.login.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltano.sdk.overseas.view.res.UIManager;

final class LoginPageChangeListener implements ViewPager.OnPageChangeListener {
	
	private UserLoginFragment owner;
	
	LoginPageChangeListener(UserLoginFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.owner.dividerLine.getLayoutParams();
		
		// Each half is containerWidth/2. With 560 px that is 280. Scrolling right from page 0 at
		// offset 0.5 gives 0 + 0.5*280 = 140. Dragging back from page 1 at offset 0.25 gives 280 -
		// 0.75*280 = 70.
		if (this.owner.currentPage == 0 && position == 0) {
			params.leftMargin = (int) (this.owner.currentPage * (this.owner.containerWidth / 2) + positionOffset * (this.owner.containerWidth / 2.0));
		} else if (this.owner.currentPage == 1 && position == 0) {
			params.leftMargin = (int) (this.owner.currentPage * (this.owner.containerWidth / 2) + (-(1-positionOffset) * (this.owner.containerWidth / 2.0)));
		} else if (this.owner.currentPage == 1 && position == 1) {
			params.leftMargin = (int) (this.owner.currentPage * (this.owner.containerWidth / 2) + positionOffset * (this.owner.containerWidth / 2.0));
		} else if (this.owner.currentPage == 2 && position == 1) {
			params.leftMargin = (int) (this.owner.currentPage * (this.owner.containerWidth / 2) + (-(1-positionOffset) * (this.owner.containerWidth / 2.0)));
		}
		
		this.owner.dividerLine.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int position) {
		try {
			this.owner.currentPage = position;
			
			switch (position) {
				case 0:
					this.owner.registerFragment.codeEdit.setVisibility(View.GONE);
					this.owner.registerFragment.sendCodeButton.setVisibility(View.GONE);
					this.owner.forgetPwdText.setVisibility(View.VISIBLE);
					this.owner.protocolText.setText(UIManager.getText("bn_os_user_protocol_text"));
					break;
				case 1:
					// The code row on the sign-up page takes the visibility stored in the sign-up
					// fragment's codeVisibility, not a fixed value.
					this.owner.registerFragment.codeEdit.setVisibility(this.owner.registerFragment.codeVisibility);
					this.owner.registerFragment.sendCodeButton.setVisibility(this.owner.registerFragment.codeVisibility);
					this.owner.forgetPwdText.setVisibility(View.GONE);
					this.owner.protocolText.setText(UIManager.getText("bn_os_agree_text") + " " + UIManager.getText("bn_os_user_protocol_text"));
					break;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
