/*
 * Displays the stored accounts in one row with an optional dropdown, and logs in with the selected
 * one. onCreateView loads the account maps from LoginHelper, shows the first through selectUser,
 * and builds a ListView over AccountAdapter; tapping a row calls selectUser and then hideDropdown.
 * The unfold button opens that list in a PopupWindow below the user info row, and the window is
 * rebuilt after each hide. userList and selectedIndex are shared by the login click,
 * getSelectedUser and refreshUsers. refreshUsers reloads the list after a deletion and reopens the
 * login screen once no accounts remain.
 */
package com.jaltano.sdk.overseas.login.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.login.adapter.AccountAdapter;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the saved accounts and lets the user log in with one of them.
 */
public final class SelectUserFragment extends LoginChildFragment implements View.OnClickListener {
	private View rootView;
	private TextView userNameView;
	private ImageView loginTypeView;
	private Button loginButton;
	private Button selectUserButton;
	private Button unfoldButton;
	private RelativeLayout userInfoLayout;

	// popup window begin
	private ListView dropdownList;
	/**
	 * Built on the first open and set to null by hideDropdown, so each showing after a hide gets a
	 * fresh window.
	 */
	PopupWindow popupWindow;
	private AccountAdapter adapter;
	/**
	 * WRAP_CONTENT for up to three accounts; otherwise a pixel height for three rows, computed
	 * when the dropdown is set up.
	 */
	private int popupHeight = 0;
	/**
	 * Blocks a second open from the unfold button, and is cleared 200 ms after hideDropdown.
	 */
	private boolean popupShowing = false;
	// pop window end

	// saved user accounts
	private List<HashMap<String, Object>> userList;
	private int selectedIndex = 0;

	private int getLayoutResId() {
		return UIManager.getLayout(activity, "bn_os_fragment_select_user");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		try {
			// The view is inflated and wired once per fragment instance, and later calls return
			// the cached rootView.
			if (rootView == null) {
				rootView = inflater.inflate(getLayoutResId(), null);
				userNameView = (TextView) rootView
						.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
				loginTypeView = (ImageView) rootView
						.findViewById(UIManager.getID(activity, "bn_os_iv_login_type"));
				loginButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_login"));
				selectUserButton = (Button) rootView
						.findViewById(UIManager.getID(activity, "bn_os_btn_select_user"));
				unfoldButton = (Button) rootView
						.findViewById(UIManager.getID(activity, "bn_os_btn_user_unfold"));
				dropdownList = new ListView(getActivity());
				dropdownList.setBackgroundColor(Color.WHITE);
				dropdownList.setDividerHeight(0);
				userInfoLayout = (RelativeLayout) rootView
						.findViewById(UIManager.getID(activity, "bn_os_layout_user_info"));

				loginButton.setOnClickListener(this);
				selectUserButton.setOnClickListener(this);
				unfoldButton.setOnClickListener(this);

				// With an empty list nothing below runs, so no account is shown and adapter stays
				// null.
				userList = LoginHelper.getInstance().getAllUsers();
				if (userList.size() > 0) {
					selectUser(0);
					if (userList.size() <= 0)
						unfoldButton.setVisibility(View.GONE);
					else {
						unfoldButton.setVisibility(View.VISIBLE);
					}
					dropdownList.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_layout_etx_gray"));
					dropdownList.setVerticalScrollBarEnabled(false);
					adapter = new AccountAdapter(this, userList);
					dropdownList.setAdapter(adapter);

					popupHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
					// One row is measured with spec 0 (UNSPECIFIED) to get its natural height.
					View listItem = adapter.getView(0, null, dropdownList);
					listItem.measure(0, 0);
					// Above three accounts the popup shows three rows and scrolls, capped at 111
					// dp, plus 2 dp. Example: 50 px rows at a density where 111 dp is 222 px give
					// 150, then 150 + 4 = 154 px.
					if (userList.size() > 3) {
						popupHeight = listItem.getMeasuredHeight() * 3;
						if (popupHeight > UIManager.dip2px(getActivity(), 111f)) {
							popupHeight = UIManager.dip2px(getActivity(), 111f);
						}
						popupHeight += UIManager.dip2px(getActivity(), 2f);
					}

					dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, final View view, final int position,
						                        long id) {
							selectUser(position);
							hideDropdown();
						}
					});

				}
			}
		} catch (Throwable e) {
			// On any failure the host dialog closes, a toast shows and the error is reported;
			// rootView may come back null or only partly wired.
			e.printStackTrace();
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
			MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
			StatisticsUploader.getInstance().uploadErrorInfo(e);
		}

		return rootView;
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Repeats the lookups and click wiring from onCreateView, so rootView must already be
	 * inflated.
	 */
	private void bindViews() {
		userNameView = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_user_name"));
		loginTypeView = (ImageView) rootView.findViewById(UIManager.getID(activity, "bn_os_iv_login_type"));
		loginButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_login"));
		selectUserButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_select_user"));
		unfoldButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_user_unfold"));
		dropdownList = new ListView(getActivity());
		dropdownList.setBackgroundColor(Color.WHITE);
		dropdownList.setDividerHeight(0);
		userInfoLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_user_info"));

		loginButton.setOnClickListener(this);
		selectUserButton.setOnClickListener(this);
		unfoldButton.setOnClickListener(this);
	}

	/**
	 * Does the same dropdown setup as onCreateView and returns early on an empty list; bindViews
	 * must have run first.
	 */
	private void setupDropdown() {
		userList = LoginHelper.getInstance().getAllUsers();
		if (userList.size() <= 0)
			return;
		selectUser(0);

		if (userList.size() <= 0) {
			unfoldButton.setVisibility(View.GONE);
		} else {
			unfoldButton.setVisibility(View.VISIBLE);
		}
		dropdownList.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_layout_etx_gray"));
		dropdownList.setVerticalScrollBarEnabled(false);
		adapter = new AccountAdapter(this, userList);
		dropdownList.setAdapter(adapter);

		popupHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		View listItem = adapter.getView(0, null, dropdownList);
		listItem.measure(0, 0);
		if (userList.size() > 3) {
			popupHeight = listItem.getMeasuredHeight() * 3;
			if (popupHeight > UIManager.dip2px(getActivity(), 111f)) {
				popupHeight = UIManager.dip2px(getActivity(), 111f);
			}
			popupHeight += UIManager.dip2px(getActivity(), 2f);
		}

		dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int position,
			                        long id) {
				selectUser(position);
				hideDropdown();
			}
		});
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// The dialog is shown before the index check, so the out-of-range branch has to close it
		// itself.
		if (id == loginButton.getId()) {
			showDialog(UIManager.getText("bn_os_login_in"));
			if (userList.size() > selectedIndex) {
				LoginManager.getInstance().loginWithMap(userList.get(selectedIndex));
			} else {
				closeDialog();
				MyCommon.showText(getActivity(), UIManager.getText("bn_os_select_user_error"));
			}
		}
		if (id == selectUserButton.getId()) {
			showFragment(getActivity(), "selectLogin", null);
		}
		// Ignored while popupShowing is true, which includes the 200 ms after a hide.
		if (id == unfoldButton.getId() && !popupShowing) {
			popupShowing = true;
			if (popupWindow == null) {
				// The width comes from the laid-out info row, and popupHeight is read only when
				// the window is created.
				popupWindow = new PopupWindow(dropdownList, userInfoLayout.getWidth(), popupHeight);
			}

			// A background drawable, here transparent, is set so that the outside-touchable popup
			// receives outside touches.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.update();
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(userInfoLayout, 0, UIManager.dip2px(getActivity(), -1f));

			// Rotates the unfold icon 180 degrees while the list is open; hideDropdown restores
			// it.
			unfoldButton.setBackgroundDrawable(ScreenUtils.getRotationImage(getActivity(),
					UIManager.getDrawable(activity, "bn_os_btn_unfold_icon"), null, 180));

			popupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Outside touches are consumed and close the list, while other events pass
					// through.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

						if (popupWindow != null && popupWindow.isShowing()) {
							hideDropdown();
						}
						return true;
					}
					return false;
				}
			});

		}
	}

	/**
	 * Returns the shown text, which may be an email or phone number rather than the stored name.
	 */
	public String getUserName() {
		return userNameView.getText().toString();
	}

	public HashMap<String, Object> getSelectedUser() {
		return userList.get(selectedIndex);
	}

	/**
	 * selectedIndex is stored before the empty check, so it changes even when the list is empty.
	 */
	public void selectUser(int position) {
		selectedIndex = position;
		if (userList.size() <= 0) {
			userNameView.setText("");
			return;
		}
		// Each map needs all five keys with non-null values, since toString is called on each.
		String lastLoginType = userList.get(position).get("loginType").toString();
		String userName = userList.get(position).get("userName").toString();
		String email = userList.get(position).get("email").toString();
		String tel = userList.get(position).get("tel").toString();
		String areaCode = userList.get(position).get("areaCode").toString();

		userNameView.setText(userName);

		int iconId = LoginHelper.getInstance().getLoginIcon(lastLoginType);

		loginTypeView.setBackgroundResource(iconId);

		// The email, facebook and google icons show the email, the tel icon shows the phone
		// number, and any other icon keeps the user name. Example: areaCode "44" and tel "7000"
		// show "+44 7000".
		if (iconId == UIManager.getDrawable(activity, "bn_os_btn_email_login")
				|| iconId == UIManager.getDrawable(activity, "bn_os_btn_facebook_login")
				|| iconId == UIManager.getDrawable(activity, "bn_os_btn_google_login")) {
			userNameView.setText(email);
		} else if (iconId == UIManager.getDrawable(activity, "bn_os_btn_tel_login")) {
			if (!TextUtils.isEmpty(areaCode)) {
				userNameView.setText("+" + areaCode + " " + tel);
			} else {
				userNameView.setText(tel);
			}
		}
	}

	/**
	 * Reloads the accounts and pushes them to the adapter. If the shown text equals deletedName,
	 * the selection falls back to the first account; otherwise it follows the shown account to its
	 * new index.
	 */
	public void refreshUsers(String deletedName) {
		// Captured before the reload so the same account can be found again; indexOf compares map
		// entries, and a miss (-1) becomes 0.
		HashMap<String, Object> selectedUser = getSelectedUser();
		userList = LoginHelper.getInstance().getAllUsers();
		AccountAdapter.setAccountList(userList);
		adapter.notifyDataSetChanged();
		// Example: with A, B, C and B shown, deleting A gives B, C and index 1, so B stays
		// selected. Deleting B matches deletedName and selects index 0.
		if (userNameView.getText().toString().equals(deletedName))
			selectUser(0);
		else
			selectUser(Math.max(0, userList.indexOf(selectedUser)));

		// Only the stored height changes; an open popup keeps its size until it is rebuilt.
		if (userList.size() <= 3) {
			popupHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else if (userList.size() <= 1) {
			unfoldButton.setVisibility(View.GONE);
		}
		// With no accounts left, the dialog closes and the login screen reopens under
		// "selectLogin" with hideBack set, reusing the dialog's callback.
		if (userList.size() <= 0) {
			dialogFragment.dismiss();
			Bundle bundle = new Bundle();
			bundle.putBoolean("hideBack", true);
			LoginHelper.getInstance().showLogin(activity, "selectLogin", bundle, dialogFragment.getCallBack());
		}
	}

	// pop window begin
	private void showDropdown() {
		// Same setup as the unfold branch of onClick, except that popupShowing is not set here.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(dropdownList, userInfoLayout.getWidth(), popupHeight);
		}

		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(userInfoLayout, 0, UIManager.dip2px(getActivity(), -1f));

		unfoldButton.setBackgroundDrawable(ScreenUtils.getRotationImage(getActivity(),
				UIManager.getDrawable(activity, "bn_os_btn_unfold_icon"), null, 180));

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					if (popupWindow != null && popupWindow.isShowing()) {
						hideDropdown();
					}

					return true;
				}
				return false;
			}
		});

	}

	public void hideDropdown() {
		unfoldButton.setBackgroundResource(UIManager.getDrawable(activity, "bn_os_btn_unfold_icon"));
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		// The 200 ms delay keeps popupShowing set, so an unfold tap that closed the popup as an
		// outside touch does not reopen it at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popupShowing = false;
			}
		}, 200);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
// pop window end
}
