/*
 * Builds the page's view once in onCreateView, caches it, and then handles the three buttons in
 * onClick by view id. Send code checks the email format and asks AccountManager.sendCode for a
 * code, starting the resend countdown on the send button when the result code is 1. OK checks that
 * email and code are filled and well formed, then hands a LoginInfo with the stored user name and
 * token to AccountManager.unbind. On result code 1 it updates the saved user record, clears the
 * local email and goes back through the float widget controller.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.util.Validator;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.floatwidget.view.FloatWidgetFragment;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.json.JSONObject;

/**
 * User-center page for unbinding the account's email. It requests a code for the "unbind" purpose,
 * then submits a bind request with bind type 2 and clears the stored email on success.
 */
public final class UnbindEmailFragment extends LoginChildFragment implements View.OnClickListener {

	/**
	 * Built once and then reused. If inflation throws, it stays null and onCreateView returns
	 * null.
	 */
	private View rootView;
	private TextView userNameView;
	private TextView titleView;
	private TextView descView;
	private EditText emailEdit;
	private EditText codeEdit;
	private Button sendCodeButton;
	private Button okButton;
	private Button backButton;
	/**
	 * Hold the values read at the last click. Send code and OK each read the fields again before
	 * using them.
	 */
	private String email;
	private String code;
	/**
	 * Fetched when the view is first built. Back is skipped while it is null.
	 */
	private FloatWidgetFragment floatWidgetController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// The view is built only once. Later calls return the same cached view, so typed text
			// survives being re-shown.
			if(null == rootView) {
				// Inflated with no parent, so the layout root's own layout parameters are not
				// applied against a container.
				rootView = inflater.inflate(UIManager.getLayout(activity, "bn_os_fragment_float_bind_email"), null);

				userNameView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
				titleView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_title"));
				descView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_text"));
				emailEdit = rootView.findViewById(UIManager.getID(activity, "bn_os_etx_email"));
				codeEdit = rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));
				sendCodeButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
				okButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
				backButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
				sendCodeButton.setOnClickListener(this);
				okButton.setOnClickListener(this);
				backButton.setOnClickListener(this);

				floatWidgetController = getFloatWidgetFragment();

				titleView.setText(UIManager.getText("bn_os_un_bind_email"));
				descView.setText(UIManager.getText("bn_os_un_bind_email_prompt"));
				// Shows the game-user label, a space, then the stored user name.
				userNameView.setText(UIManager.getText("bn_os_game_user") + " " + UserInfo.getInstance().getUserName());

				// Pre-filled with the email currently on record, so the user confirms the address
				// being unbound.
				emailEdit.setText(UserInfo.getInstance().getEmail());

			}
		}catch (Throwable e) {
			// Any failure shows the page-loading-fail text and is uploaded. If the failure came
			// after inflation, rootView is already set, so later calls return it without repeating
			// the setup.
			e.printStackTrace();
			MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
			StatisticsUploader.getInstance().uploadErrorInfo(e);
		}
		return rootView;
	}

	/**
	 * Re-finds the same widgets as the first build and registers this fragment for the three
	 * buttons. rootView must already be inflated.
	 */
	private void initViews() {
		userNameView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
		titleView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_title"));
		descView = rootView.findViewById(UIManager.getID(activity, "bn_os_tv_text"));
		emailEdit = rootView.findViewById(UIManager.getID(activity, "bn_os_etx_email"));
		codeEdit = rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));
		sendCodeButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
		okButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
		backButton = rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
		sendCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Re-applies the texts and the stored email from the current UserInfo and fetches the
	 * controller again. The view fields must already be set.
	 */
	private void refreshViews() {

		floatWidgetController = getFloatWidgetFragment();

		titleView.setText(UIManager.getText("bn_os_un_bind_email"));
		descView.setText(UIManager.getText("bn_os_un_bind_email_prompt"));
		userNameView.setText(UIManager.getText("bn_os_game_user") + " " + UserInfo.getInstance().getUserName());

		emailEdit.setText(UserInfo.getInstance().getEmail());
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();

		// Dispatch is by view id, so the three buttons need distinct ids.
		if(id == backButton.getId()) {
			if(null != floatWidgetController) {
				floatWidgetController.handleBack();
			}
		}
		else if(id == sendCodeButton.getId()) {
			// The typed text is used, so an edited address is the one that receives the code.
			email = emailEdit.getText().toString();
			if(!Validator.isEmail(email)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_format_error"));
				return;
			}
			// "unbind" selects the purpose of the code the server sends.
			AccountManager.getInstance().sendCode(email, "unbind", new ICallback() {
				@Override
				public void onFinished(int ret_code, JSONObject resultInfo) {
					// Only a result code of 1 starts the resend countdown. The server message is
					// shown in either case.
					if(ret_code == 1) {
						AccountManager.getInstance().startResendCountdown(sendCodeButton);
					}
					// msg is read with optString, so a reply without it shows an empty string.
					MyCommon.showText(getActivity(), resultInfo.optString("msg"));
				}
			});
		}
		else if(id == okButton.getId()) {
			email = emailEdit.getText().toString();
			code = codeEdit.getText().toString();
			// The empty checks run before the format check, so a blank email gets the "is null"
			// text rather than the format error.
			if(TextUtils.isEmpty(email)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_is_null"));
				return;
			}
			if(TextUtils.isEmpty(code)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_code_is_null"));
				return;
			}
			if(!Validator.isEmail(email)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_format_error"));
				return;
			}

			// The user name and token come from UserInfo, not from the form. userName is final so
			// the callback can still use it after the request returns.
			final String userName = UserInfo.getInstance().getUserName();
			String token = UserInfo.getInstance().getToken();
			LoginInfo loginInfo = new LoginInfo();
			loginInfo.setEmail(email);
			loginInfo.setUserName(userName);
			loginInfo.setToken(token);
			// Bind type 2 marks this as the email request. The verification code travels in the
			// tel-code field.
			loginInfo.setBindType(2);
			loginInfo.setTelCode(code);
			AccountManager.getInstance().unbind(loginInfo, new ICallback() {
				@Override
				public void onFinished(int ret_code, JSONObject resultInfo) {
					// The server message is shown before the result is checked, so failures show
					// it too.
					MyCommon.showText(getActivity(), resultInfo.optString("msg"));
					if(ret_code == 1) {
						// On success the stored user record is updated and the local email is set
						// to "" before returning to the previous page.
						LoginHelper.getInstance().updateUser("loginType", "userName", "userName", userName);
						AccountManager.getInstance().updateEmail(userName, "");
						floatWidgetController.handleBack();
					}
				}
			});
		}
	}
}
