/*
 * Hosts the account screen: a two-page pager with the password login form at index 0 and the
 * sign-up form at index 1, plus header buttons, a protocol checkbox and links. onCreateView
 * inflates once into rootView, binds the views and builds the pager. onViewCreated then sizes the
 * divider to half of a 280 dp container. LoginPageChangeListener and ProtocolCheckListener write
 * straight into this fragment's fields: currentPage, agreed, dividerLine and protocolText.
 */
package com.jaltano.sdk.overseas.login.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.login.adapter.BaseFragmentPagerAdapter;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.List;

public final class UserLoginFragment extends LoginChildFragment implements View.OnClickListener {
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private View rootView;
	
	private Button backButton;
	
	private Button closeButton;
	
	private Button loginButton;
	
	private Button regButton;
	
	private RelativeLayout logoLayout;
	
	public TextView protocolText;
	
	public TextView forgetPwdText;
	
	public CheckBox protocolCheck;
	
	/**
	 * Starts true, so the protocol counts as accepted until ProtocolCheckListener reports an
	 * unchecked box.
	 */
	boolean agreed = true;
	
	private MyViewPager pager;
	
	private PasswordLoginFragment loginForm;
	
	public SignUpFragment registerFragment;
	
	private int getLayoutId() {
		return UIManager.getLayout(activity, "bn_os_fragment_user_login_activity");
	}
	
	public View dividerLine;
	
	/**
	 * Header width in pixels. The divider is half this width, and while pages scroll its left
	 * margin moves by up to one half.
	 */
	int containerWidth;

	/**
	 * Index of the last selected page. onPageSelected sets it; it starts at 0.
	 */
	int currentPage;
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			// With a 560 px container the divider is 280 px, one tab wide. This needs dividerLine,
			// which bindViews set during onCreateView.
			containerWidth = UIManager.dip2px(getActivity(), 280.0F);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerLine.getLayoutParams();
			params.width = containerWidth / 2;
			dividerLine.setLayoutParams(params);
		} catch (Throwable t) {
			t.printStackTrace();
			StatisticsUploader.getInstance().uploadErrorInfo(t);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			if (rootView == null) {
				rootView = inflater.inflate(getLayoutId(), null);
				bindViews();
				initPager();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
			if (this.dialogFragment != null) {
				this.dialogFragment.dismiss();
			}
			StatisticsUploader.getInstance().uploadErrorInfo(t);
		}
		return rootView;
	}

	private void bindViews() {
		backButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
		closeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_close"));
		loginButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_user_login"));
		regButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_user_reg"));
		logoLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_logo"));
		// When the logo is off, the logo row is set to 16 px and made invisible rather than gone,
		// so it still holds that gap.
		if (SdkInfo.getInstance().getShowBnLogo(activity).equals("false")) {
			ViewGroup.LayoutParams params = logoLayout.getLayoutParams();
			params.height = 16;
			logoLayout.setLayoutParams(params);
			logoLayout.setVisibility(View.INVISIBLE);
		}
		protocolText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_user_protocol"));
		forgetPwdText = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_forgetpwd"));
		pager = (MyViewPager) rootView.findViewById(UIManager.getID(activity, "bn_os_viewPager_login_fragment"));
		protocolCheck = (CheckBox) rootView.findViewById(UIManager.getID(activity, "bn_os_box_user_protocol"));
		dividerLine = rootView.findViewById(UIManager.getID(activity, "bn_os_view_line"));
		
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		regButton.setOnClickListener(this);
		protocolText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
	}
	
	private void initPager() {
		loginForm = new PasswordLoginFragment();
		registerFragment = new SignUpFragment();
		
		fragments.add(loginForm);
		fragments.add(registerFragment);
		
		// The pager opens on the login page, so the forgot-password link starts visible.
		// onPageSelected hides it on the sign-up page.
		forgetPwdText.setVisibility(View.VISIBLE);
		
		// A bundle given to this fragment is passed on to the login form only.
		if (this.getFragmentBundle() != null) {
			loginForm.setChildFragmentBundle(this.getFragmentBundle());
		}
		// The adapter reads this same list, so the list order fixes the page indexes that the
		// login and register buttons select.
		LoginPagerAdapter adapter = new LoginPagerAdapter(getChildFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new LoginPageChangeListener(this));
		
		protocolCheck.setOnCheckedChangeListener(new ProtocolCheckListener(this));
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == backButton.getId()) {
			goBack();
		} else if (v.getId() == closeButton.getId()) {
			onCallback(2, MyCommon.jsonMsg(UIManager.getText("bn_os_login_cancel")));
		} else if (v.getId() == loginButton.getId()) {
			pager.setCurrentItem(0);
		} else if (v.getId() == regButton.getId()) {
			pager.setCurrentItem(1);
		} else if (v.getId() == protocolText.getId()) {
			showFragment(getActivity(), "userProtocol", null);
		} else if (v.getId() == forgetPwdText.getId()) {
			showFragment(getActivity(), "forgetPwd", null);
		}
	}

	/**
	 * Recomputes containerWidth and resets the divider to half of it, the same steps onViewCreated
	 * runs.
	 */
	private void adjustLineWidth() {
		containerWidth = UIManager.dip2px(getActivity(), 280.0F);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerLine.getLayoutParams();
		params.width = containerWidth / 2;
		dividerLine.setLayoutParams(params);
	}
	
	public final class LoginPagerAdapter extends BaseFragmentPagerAdapter {
		
		private UserLoginFragment owner;
		
		private List<Fragment> fragments = new ArrayList<Fragment>();
		
		/**
		 * Keeps the caller's list reference in place of the initial empty list; getItem and
		 * getCount read it.
		 */
		public LoginPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Returns the agreed flag set by ProtocolCheckListener. It stays true until the user unchecks
	 * the box.
	 */
	public boolean isProtocolChecked() {
		return this.agreed;
	}
	
	private void goBack() {
		onBack();
	}
}
