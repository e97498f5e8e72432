/*
 * Builds a welcome banner: a blue strip with white text made of a name and the welcome message,
 * centered near the top. The name comes from the UserInfo singleton and depends on the login type.
 * The constructor builds the whole layout; any failure is printed and leaves a partly built view.
 */
package com.jaltano.sdk.overseas.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.view.res.UIManager;

public final class LoginWelcomeView extends LinearLayout {

	private Context context;
	
	public LoginWelcomeView(Context context) {
		super(context);
		try {
			this.context = context;
			buildLayout();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	private void buildLayout() {
		LinearLayout.LayoutParams paramsFather = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int marginMoveY = dpToPx(context, 30);
		paramsFather.setMargins(0, marginMoveY, 0, 0);
		
		LinearLayout layoutFather = new LinearLayout(context);
		layoutFather.setLayoutParams(paramsFather);
		layoutFather.setBackgroundResource(UIManager.getDrawable(context, "bn_os_button_blue"));

		LinearLayout.LayoutParams welcomeTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		welcomeTextParams.setMargins(dpToPx(context, 15), dpToPx(context, 10), dpToPx(context, 15), dpToPx(context, 10));
		TextView welcomeText = new TextView(context);
		String userName = UserInfo.getInstance().getUserName();
		String type = UserInfo.getInstance().getLoginType();
		// Facebook, Google and Naver logins show the third-party name unless it is empty or the
		// literal text "null", in which case the plain user name stays. Email logins show the
		// address. Any other type keeps getUserName().
		switch (type) {
			case "facebook":
			case "google":
			case "naver":
				if (!TextUtils.isEmpty(UserInfo.getInstance().getThirdName()) &&
					!UserInfo.getInstance().getThirdName().equals("null")) {
					userName = UserInfo.getInstance().getThirdName();
				}
				break;
			case "email":
				userName = UserInfo.getInstance().getEmail();
				break;
		}
		welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		welcomeText.setText(userName + "\uff0c" + UIManager.getText("bn_os_welcome"));
		welcomeText.setLayoutParams(welcomeTextParams);
		welcomeText.setTextColor(Color.parseColor("#FFFFFF"));
		layoutFather.addView(welcomeText);
		
		this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		this.addView(layoutFather);
		// paramsFather is reused for this view as well, so the 30 dp top margin applies to both
		// the outer view and the inner strip.
		this.setLayoutParams(paramsFather);
	}
	
	private static int dpToPx(Context context, float dpVal) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 30 dp at density
		// 2.625 is 78.75; plus 0.5 gives 79.25, which casts to 79.
		return (int) (dpVal * density + 0.5f);
	}
	
}
