/*
 * Builds the page's view once, fills the area code selector and the number field from the stored
 * phone, and then handles four clickable views in onClick by id. The area code selector opens a
 * popup anchored to the phone row. Send code and OK both read the number from the field and the
 * area code from the selector at click time. Send code goes through LoginManager.sendPhoneCode
 * with type "unbind". OK hands a LoginInfo with the stored user name and token to
 * AccountManager.unbind and, on result code 1, clears the stored phone and goes back. Rotation
 * updates the keyboard action, and destruction closes the popup.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.floatwidget.view.FloatWidgetFragment;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.SelectAreaCodeView;
import com.jaltano.sdk.overseas.view.res.UIManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * User-center page for unbinding the account's phone. It sends a code to area code plus number,
 * then submits a bind request with bind type 4 and clears the stored phone on success.
 */
public final class UnbindPhoneFragment extends LoginChildFragment implements View.OnClickListener {

	/**
	 * Built once and then reused, so the split of the stored phone runs only on the first build.
	 */
	private View rootView;
	private TextView userNameView;
	private TextView titleView;
	private TextView descView;
	private SelectAreaCodeView areaCodeView;
	/**
	 * Used only as the anchor row for the area code popup.
	 */
	private RelativeLayout phoneLayout;
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button sendCodeButton;
	private Button okButton;
	private Button backButton;
	/**
	 * Starts empty, so a stored phone without a comma leaves the selector's own area code
	 * untouched.
	 */
	private String areaCode = "";
	/**
	 * Holds the stored phone and, after the split, only its number part. Clicks overwrite it with
	 * the typed number.
	 */
	private String phone;
	private String code;
	private FloatWidgetFragment floatWidgetController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			if(null == rootView) {
				rootView = inflater.inflate(UIManager.getLayout(activity, "bn_os_fragment_float_bind_phone"), null);

				userNameView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
				titleView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_title"));
				descView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_text"));
				areaCodeView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_tel_area_code"));
				phoneLayout = rootView.findViewById(UIManager.getID(activity, "bn_os_layout_phone"));
				// The selector receives this fragment before its area code is set or its click
				// listener is attached.
				areaCodeView.init(this);
				phoneEdit = rootView.findViewById(UIManager.getID(activity, "bn_os_etx_tel_num"));
				codeEdit = rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));
				sendCodeButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
				okButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
				backButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
				// Clicks on the selector come back to onClick, which opens the popup.
				areaCodeView.setOnClickListener(this);
				sendCodeButton.setOnClickListener(this);
				okButton.setOnClickListener(this);
				backButton.setOnClickListener(this);

				floatWidgetController = getFloatWidgetFragment();

				titleView.setText(UIManager.getText("bn_os_un_bind_phone"));
				userNameView.setText(UIManager.getText("bn_os_game_user") + " " + UserInfo.getInstance().getUserName());
				descView.setText(UIManager.getText("bn_os_un_bind_phone_prompt"));

				// stored phone is "areaCode,number"
				phone = UserInfo.getInstance().getPhone();
				// With "1,5550100", areaCode becomes "1" and the field shows "5550100". With
				// "5550100" (no comma) the whole value is shown and areaCode stays "". Any parts
				// after the second are dropped.
				String[] parts = phone.split(",");
				if(parts.length >= 2) {
					areaCode = parts[0];
					phone = parts[1];
				}
				// An empty area code leaves whatever the selector already shows.
				if(!TextUtils.isEmpty(areaCode)) {
					areaCodeView.setAreaCode(areaCode);
				}
				phoneEdit.setText(phone);
				// In landscape the phone field's keyboard action becomes Done. Otherwise the
				// layout's own action is kept.
				if(ScreenUtils.isLandscape(activity)) {
					phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}

			}
		}catch (Throwable e) {
			// A failure shows the page-loading-fail text and is uploaded. If inflation had already
			// succeeded, later calls return the partly set up view without repeating the setup.
			e.printStackTrace();
			MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
			StatisticsUploader.getInstance().uploadErrorInfo(e);
		}
		return rootView;
	}

	/**
	 * Re-finds the widgets and re-registers the listeners, including init(this) on the selector.
	 * rootView must already be inflated.
	 */
	private void initViews() {
		userNameView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
		titleView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_title"));
		descView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_text"));
		areaCodeView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_tel_area_code"));
		phoneLayout = rootView.findViewById(UIManager.getID(activity, "bn_os_layout_phone"));
		areaCodeView.init(this);
		phoneEdit = rootView.findViewById(UIManager.getID(activity, "bn_os_etx_tel_num"));
		codeEdit = rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));
		sendCodeButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
		okButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
		backButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
		areaCodeView.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Re-reads the stored phone and re-applies the texts from UserInfo. areaCode is not cleared
	 * first, so with a comma-free stored phone the selector gets whatever value was left by the
	 * last split or click, if there is one.
	 */
	private void refreshViews() {

		floatWidgetController = getFloatWidgetFragment();

		titleView.setText(UIManager.getText("bn_os_un_bind_phone"));
		userNameView.setText(UIManager.getText("bn_os_game_user") + " " + UserInfo.getInstance().getUserName());
		descView.setText(UIManager.getText("bn_os_un_bind_phone_prompt"));

		phone = UserInfo.getInstance().getPhone();
		String[] parts = phone.split(",");
		if(parts.length >= 2) {
			areaCode = parts[0];
			phone = parts[1];
		}
		if(!TextUtils.isEmpty(areaCode)) {
			areaCodeView.setAreaCode(areaCode);
		}
		phoneEdit.setText(phone);
		if(ScreenUtils.isLandscape(activity)) {
			phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	/**
	 * Keeps the keyboard action in step with rotation: Next in portrait, Done in landscape. If the
	 * view was never built, phoneEdit is null, and the resulting exception is caught and reported.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			// Any orientation other than landscape, including undefined, gets the Next action.
			if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
				phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				return;
			}
			phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}catch (Throwable e) {
			e.printStackTrace();
			StatisticsUploader.getInstance().uploadErrorInfo(e);
		}
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		if(id == backButton.getId()) {
			if(null != floatWidgetController) {
				floatWidgetController.handleBack();
			}
		}
		else if(id == areaCodeView.getId()) {
			// The area code list pops up anchored to the phone row.
			areaCodeView.showView(phoneLayout);
		}
		else if(id == sendCodeButton.getId()) {
			phone = phoneEdit.getText().toString();
			// The area code is always taken from the selector at click time, not from the stored
			// value.
			areaCode = areaCodeView.getCode();
			// The number is checked before the area code, so when both are empty only the phone
			// message shows.
			if(TextUtils.isEmpty(phone)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_phone_is_null"));
				return;
			}
			if(TextUtils.isEmpty(areaCode)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_area_code_is_null"));
				return;
			}

			// On success a fixed "send success" text is shown and the resend countdown starts. On
			// failure the message from the request is shown instead.
			LoginManager.getInstance().sendPhoneCode(areaCode, phone, "unbind", new OkHttpInterface.CallBack() {
				// The msg that sendPhoneCode passes here is the requested code type, not server
				// text, so the fixed success text is shown instead.
				@Override
				public void onSuccess(int code, Call call, Response response, String msg) {
					MyCommon.showText(getActivity(), UIManager.getText("bn_os_send_success"));
					AccountManager.getInstance().startResendCountdown(sendCodeButton);
				}

				@Override
				public void onFailure(int code, Call call, String msg) {
					// msg is either the server message or the send-fail text joined to the
					// transport error by LoginManager.
					MyCommon.showText(getActivity(), msg);
				}
			});
		}
		else if(id == okButton.getId()) {
			// All three values are read again at submit time. The stored phone is not used here.
			phone = phoneEdit.getText().toString();
			areaCode = areaCodeView.getCode();
			code = codeEdit.getText().toString();
			// Checks run in order: phone, area code, code. The first empty one stops the submit
			// with its own message.
			if(TextUtils.isEmpty(phone)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_phone_is_null"));
				return;
			}
			if(TextUtils.isEmpty(areaCode)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_area_code_is_null"));
				return;
			}
			if(TextUtils.isEmpty(code)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_code_is_null"));
				return;
			}

			// The user name and token come from UserInfo. userName is final so the callback can
			// clear that user's phone.
			final String userName = UserInfo.getInstance().getUserName();
			String token = UserInfo.getInstance().getToken();
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setArea_code(areaCode);
			loginInfo.setPhone(phone);
			loginInfo.setUserName(userName);
			loginInfo.setToken(token);
			loginInfo.setTelCode(code);
			// Bind type 4 marks this as the phone request. The area code and number are sent as
			// separate fields.
			loginInfo.setBindType(4);
			// This is the same unbind call the email page makes. Only the bind type and the filled
			// fields differ.
			AccountManager.getInstance().unbind(loginInfo, new ICallback() {
				@Override
				public void onFinished(int ret_code, JSONObject resultInfo) {
					// The server message is shown before the result is checked, so failures show
					// it too.
					MyCommon.showText(getActivity(), resultInfo.optString("msg"));
					if(ret_code == 1) {
						// Clears the stored phone for this user before returning to the previous
						// page.
						AccountManager.getInstance().updatePhone(4, userName, "");
						floatWidgetController.handleBack();
					}
				}
			});
		}
	}

	/**
	 * Closes the area code popup so it does not stay on screen after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();
		// areaCodeView is null when the view was never built, so the popup is closed only if the
		// selector exists.
		if(null != areaCodeView) {
			areaCodeView.closePopupWindow();
		}
	}
}
