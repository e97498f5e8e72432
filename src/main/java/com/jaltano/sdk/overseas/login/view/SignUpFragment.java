/*
 * Runs the account sign-up form: a user name, a password and, only when the name looks like an
 * email, a code field with a send button. A TextWatcher made in the constructor and attached in
 * onCreateView toggles that code row and codeVisibility on every edit. The sign-up button
 * validates the input and passes a SignInfo to LoginManager: type 2 with the code for email names,
 * type 1 otherwise. The send button requests a "mailreg" code and then locks itself for a
 * 45-second countdown.
 */
package com.jaltano.sdk.overseas.login.view;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.common.util.Validator;
import com.jaltano.sdk.overseas.entity.SignInfo;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import okhttp3.Call;
import okhttp3.Response;

public final class SignUpFragment extends LoginChildFragment implements View.OnClickListener {
	private View rootView;

	public EditText userNameEdit;
	private EditText passwordEdit;
	public EditText codeEdit;
	public Button sendCodeButton;
	private Button signUpButton;
	private ProgressDialog progressDialog;
	/**
	 * Mirrors the visibility the watcher last gave to the code row.
	 */
	public int codeVisibility = View.GONE;
	
	private TextWatcher emailWatcher;
	
	public SignUpFragment() {
		// Built here but attached only in onCreateView, after the views it touches have been
		// found.
		emailWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks the whole current text, not just the change, so pasting or deleting
				// switches the row right away.
				if (Validator.isEmail(userNameEdit.getText().toString())){
					codeVisibility = View.VISIBLE;
					codeEdit.setVisibility(View.VISIBLE);
					sendCodeButton.setVisibility(View.VISIBLE);
				}else{
					codeVisibility = View.GONE;
					codeEdit.setVisibility(View.GONE);
					sendCodeButton.setVisibility(View.GONE);
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			if (rootView == null) {
				// Inflated once, and later calls return the cached rootView.
				rootView = inflater.inflate(UIManager.getLayout(activity, "bn_os_fragment_user_login"), null);

				userNameEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_user_name"));
				passwordEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_user_pass"));

				codeEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));

				// Gives the password field the same typeface as the name field instead of its own
				// default.
				passwordEdit.setTypeface(userNameEdit.getTypeface());

				signUpButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
				sendCodeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));
	
				signUpButton.setOnClickListener(this);
				sendCodeButton.setOnClickListener(this);

				userNameEdit.addTextChangedListener(emailWatcher);
				
				// The code row starts hidden, and the watcher reveals it once the name is an
				// email.
				codeEdit.setVisibility(View.GONE);
				sendCodeButton.setVisibility(View.GONE);
				signUpButton.setText(UIManager.getText("bn_os_btn_sign_up"));

				// In landscape the name field's action key becomes Done; onConfigurationChanged
				// keeps this in step after rotation.
				if(ScreenUtils.isLandscape(activity)){
					userNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
			}
		} catch (Throwable e) {
			// On failure a toast shows, the host dialog closes and the error is reported; rootView
			// may come back null or only partly wired.
			e.printStackTrace();
			MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
			if (dialogFragment != null){
				dialogFragment.dismiss();
			}
			StatisticsUploader.getInstance().uploadErrorInfo(e);
		}

		return rootView;
	}

	

	/**
	 * Repeats the lookups and listener wiring from onCreateView, so rootView must already be
	 * inflated.
	 */
	private void bindViews() {
		userNameEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_user_name"));
		passwordEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_user_pass"));

		codeEdit = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_code"));

		passwordEdit.setTypeface(userNameEdit.getTypeface());

		signUpButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_ok"));
		sendCodeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_send_code"));

		signUpButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);

		userNameEdit.addTextChangedListener(emailWatcher);
	}

	/**
	 * Repeats the initial layout state set in onCreateView.
	 */
	private void configureLayout() {
		codeEdit.setVisibility(View.GONE);
		sendCodeButton.setVisibility(View.GONE);
		signUpButton.setText(UIManager.getText("bn_os_btn_sign_up"));

		if(ScreenUtils.isLandscape(activity)){
			userNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape gets Done and portrait gets Next on the name field's action key.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			userNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			userNameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == signUpButton.getId()) {
			String userName = userNameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String emailCode = codeEdit.getText().toString();

			// Checks stop at the first failure, in this order: empty name, empty password,
			// password rule, then the protocol box when a host fragment exists.
			if (TextUtils.isEmpty(userName)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_user_name_is_null"));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_pwd_is_null"));
				return;
			}
			if (!Validator.validatePassword(password)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_input_pwd"));
				return;
			}
			// Without a host fragment the protocol check is skipped, and setCheckProtocol below
			// gets false.
			if (getLoginActivityFragment() != null && !getLoginActivityFragment().isProtocolChecked()){
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_check_protocol"));
				return;
			}
			// The dialog opens before the email-code check, so that branch must close it again.
			showDialog(UIManager.getText("bn_os_sign_up_in"));
			if (Validator.isEmail(userName)) {
				if (TextUtils.isEmpty(emailCode)) {
					MyCommon.showText(getActivity(), UIManager.getText("bn_os_code_is_null"));
					closeDialog();
					return;
				}
				SignInfo signInfo = new SignInfo();
				signInfo.setSignType(2);
				signInfo.setCheckProtocol(getLoginActivityFragment() != null && getLoginActivityFragment().isProtocolChecked());
				signInfo.setUserName(userName);
				signInfo.setPassword(password);
				signInfo.setEmailCode(emailCode);
				LoginManager.getInstance().signUp(signInfo);
			} else {
				SignInfo signInfo = new SignInfo();
				signInfo.setSignType(1);
				signInfo.setCheckProtocol(getLoginActivityFragment() != null && getLoginActivityFragment().isProtocolChecked());
				signInfo.setUserName(userName);
				signInfo.setPassword(password);
				LoginManager.getInstance().signUp(signInfo);
			}
		} else if (id == sendCodeButton.getId()) {
			final String userName = userNameEdit.getText().toString();
			if (!Validator.isEmail(userName)) {
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_email_format_error"));
			} else {
				showDialog(UIManager.getText("bn_os_sending_in"));
				// Both outcomes show the server message and close the dialog, but only success
				// starts the countdown.
				LoginManager.getInstance().sendEmailCode(userName, "mailreg", new OkHttpInterface.CallBack() {
					@Override
					public void onSuccess(int code, Call call, Response response, String message) {
						MyCommon.showText(getActivity(), message);
						startCountdown();
						closeDialog();
					}
					
					@Override
					public void onFailure(int code, Call call, String message) {
						MyCommon.showText(getActivity(), message);
						closeDialog();
					}
				});
			}

		}
	}
	
	private void startCountdown() {
		// 设置倒计时时间（毫秒）和时间间隔（毫秒）
		sendCodeButton.setClickable(false);
		// Runs 45 s in 1 s ticks; the label shows whole seconds left, so 30500 ms reads "30s "
		// plus the resend text.
		CountDownTimer timer = new CountDownTimer(45000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Errors while updating the button are printed and swallowed, so the timer keeps
				// running.
				try {
					sendCodeButton.setText(millisUntilFinished / 1000 + "s " + UIManager.getText("bn_os_btn_second_resend"));
				} catch (Throwable e) {
					e.printStackTrace();
				} // 更新按钮上的文字
			}

			public void onFinish() {
				try {
					// The button becomes clickable again only when the countdown ends.
					sendCodeButton.setClickable(true);
					sendCodeButton.setText(UIManager.getText("bn_os_resend")); // 重置按钮状态和文字
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		timer.start(); // 开始计时
	}
}
