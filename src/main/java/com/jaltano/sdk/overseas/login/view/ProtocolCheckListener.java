/*
 * Mirrors the protocol checkbox into UserLoginFragment. Each change stores the state in the
 * owner's agreed flag, which isProtocolChecked returns, and swaps the box's background between the
 * checked and unchecked drawables.
 */
package com.jaltano.sdk.overseas.login.view;

import android.widget.CompoundButton;

import com.jaltano.sdk.overseas.view.res.UIManager;

final class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private UserLoginFragment owner;
	
	ProtocolCheckListener(UserLoginFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.owner.agreed = isChecked;
		if (isChecked) {
			this.owner.protocolCheck.setBackgroundResource(UIManager.getDrawable(this.owner.activity, "bn_os_s_checkbox_user_icon"));
		} else {
			this.owner.protocolCheck.setBackgroundResource(UIManager.getDrawable(this.owner.activity, "bn_os_n_checkbox_user_icon"));
		}
	}
	
}
