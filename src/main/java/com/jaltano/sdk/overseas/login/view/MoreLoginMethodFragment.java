/*
 * Shows a grid of extra login methods and dispatches the one chosen. onCreateView inflates the
 * layout once into rootView, binds the buttons and fills the grid from the SDK init manager's
 * login list. LoginItemClickListener maps a tap back to its loginItems row and calls
 * onLoginTypeSelected. That method either opens another child fragment or starts a LoginManager
 * login. Results from third-party login activities come back through onActivityResult and are
 * forwarded to LoginManager.
 */
package com.jaltano.sdk.overseas.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.SdkInitManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;

public final class MoreLoginMethodFragment extends LoginChildFragment implements View.OnClickListener {
	
	private View rootView;
	
	private GridView loginGrid;
	
	private Button backButton;
	
	private Button closeButton;
	
	private SimpleAdapter loginAdapter;

	/**
	 * Package-visible so LoginItemClickListener can read a row's "type" value. The adapter binds
	 * each row's "image" and "text" values into the grid cell.
	 */
	List<HashMap<String, Object>> loginItems;

	private int getLayoutId() {
		return UIManager.getLayout(activity, "bn_os_fragment_more_login_method");
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// The inflated view is cached, so a recreated fragment view returns the same hierarchy
			// without rebinding or reloading the grid.
			if (rootView == null) {
				rootView = inflater.inflate(getLayoutId(), null);
				bindViews();
				initGrid();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// On failure the dialog is closed, a load-failure toast is shown and the error is
			// uploaded. rootView may then be null or only partly set up.
			if (this.dialogFragment != null) {
				this.dialogFragment.dismiss();
			}
			MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
			StatisticsUploader.getInstance().uploadErrorInfo(t);
		}
		return rootView;
	}

	private void bindViews() {
		backButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
		closeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_close"));
		loginGrid = (GridView) rootView.findViewById(UIManager.getID(activity, "bn_os_gv_login_list"));
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	private void initGrid() {
		// The adapter holds this exact list, so the click listener's positions index it without
		// any mapping.
		loginItems = SdkInitManager.getInstance().getLoginListRange(3, -1);
		
		loginAdapter = new SimpleAdapter(
				activity,
				loginItems,
				UIManager.getLayout(activity, "bn_os_login_type_item"),
				new String[] {
					"image",
					"text"
				},
				new int[] {
					UIManager.getID(activity, "bn_os_iv_login_type"),
					UIManager.getID(activity, "bn_os_tv_text")
				});
		loginGrid.setAdapter(loginAdapter);
		loginGrid.setOnItemClickListener(new LoginItemClickListener(this));
		
		// If either "hideBack" or "isAutoReg" is true, the back button is hidden. A "type" of
		// "email" or "userName" goes straight to the login page and passes the same bundle on.
		if (this.getFragmentBundle() != null) {
			if (this.getFragmentBundle().containsKey("hideBack") && this.getFragmentBundle().getBoolean("hideBack")) {
				backButton.setVisibility(View.GONE);
			}
			if (this.getFragmentBundle().containsKey("isAutoReg") && this.getFragmentBundle().getBoolean("isAutoReg")) {
				backButton.setVisibility(View.GONE);
			}
			if (this.getFragmentBundle().containsKey("type")) {
				String type = this.getFragmentBundle().getString("type");
				if (!TextUtils.isEmpty(type) && (type.equals("email") || type.equals("userName"))) {
					showFragment(getActivity(), "login", this.getFragmentBundle());
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == backButton.getId()) {
			goBack();
		} else if (v.getId() == closeButton.getId()) {
			// Closing reports result code 2 with the localized cancel text wrapped by
			// MyCommon.jsonMsg.
			onCallback(2, MyCommon.jsonMsg(UIManager.getText("bn_os_login_cancel")));
		}
	}
	
	public final void onLoginTypeSelected(String loginType) {
		// Unknown types match no case and do nothing. Facebook and Google show a progress dialog
		// and pass this fragment to LoginManager. Naver passes the activity and shows no dialog.
		// Phone opens "selectLogin" with type "phone".
		switch (loginType) {
		case "quickreg":		// 快速登录
			showDialog(UIManager.getText("bn_os_fast_sign_up_in"));
			LoginManager.getInstance().autoRegister(false);
			break;
		case "username":		// 账号登录
			showFragment(getActivity(), "login", null);
			break;
		case "mail":
			showFragment(getActivity(), "login", null);
			break;
		case "facebook":	// 脸书登录
			showDialog(UIManager.getText("bn_os_login_in"));
			LoginManager.getInstance().loginWithFacebook(this);
			break;
		case "google":		// 谷歌登录
			showDialog(UIManager.getText("bn_os_login_in"));
			LoginManager.getInstance().loginWithGoogle(this);
			break;
		case "naver":		// Naver登录 
			LoginManager.getInstance().loginWithNaver(activity);
			break;
		case "phone":		// 手机登录
			Bundle bundle = new Bundle();
			bundle.putString("type", "phone");
			showFragment(getActivity(), "selectLogin", bundle);
			break;
		}
	}
	
	/**
	 * 创建登录元素
	 */
	private HashMap<String, Object> buildLoginItem(String type) {
		HashMap<String, Object> loginItem = new HashMap<String, Object>();
		loginItem.put("type", type);
		loginItem.put("text", LoginHelper.getInstance().getLoginButtonInfo(activity, type)[0]);
		loginItem.put("image", LoginHelper.getInstance().getLoginButtonInfo(activity, type)[1]);
		return loginItem;
	}

	@Override
    public void onDestroyView() {
        super.onDestroyView();
    }
	
	private void goBack() {
		onBack();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to LoginManager's static handler. Failures are printed and reported, never
		// rethrown.
		try {
			LoginManager.onActivityResult(requestCode, resultCode, data);
		} catch (Throwable t) {
			t.printStackTrace();
			StatisticsUploader.getInstance().uploadErrorInfo(t);
		}
	}
	
}
