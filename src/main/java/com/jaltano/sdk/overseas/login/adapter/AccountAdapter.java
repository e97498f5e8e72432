/*
 * Feeds a ListView of saved accounts, one row per map in a list that every instance shares through
 * a static field. Each row shows a name chosen by login type, an icon for that type and a delete
 * button. When stored switch-account data exists for the row's user name, the row grows taller and
 * also shows role, server and login type. Pressing delete removes the user through LoginHelper,
 * then asks the owning SelectUserFragment to refresh its users and close the dropdown.
 */
package com.jaltano.sdk.overseas.login.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.view.SelectUserFragment;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class AccountAdapter extends BaseAdapter {
	private Activity activity;
	private SelectUserFragment loginView;

	/**
	 * The activity is read from the fragment here, so the fragment must already be attached; the
	 * list passed in replaces the static list for every instance.
	 */
	@SuppressLint("WrongConstant")
	public AccountAdapter(SelectUserFragment loginView, List<HashMap<String, Object>> accountList) {
		AccountAdapter.accountList = accountList;
		this.loginView = loginView;
		this.activity = loginView.getActivity();
	}

	@Override
	public final int getCount() {
		return accountList.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the index itself, not the account map, so callers must read accountList to reach
		// the data.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Static, so one list backs all adapters; each map is read for "userName" and "loginType", and
	 * also for "email" or "areaCode" and "tel", depending on the login type.
	 */
	private static List<HashMap<String, Object>> accountList; 
	private int position;
	@Override
	@SuppressLint("NewApi") 
	public final View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Child views are looked up only for a newly inflated row; a recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).inflate(UIManager.getLayout(activity,"bn_os_lv_user_unfold_item"), parent, false);
			holder = new ViewHolder();
			
			holder.line = convertView.findViewById(UIManager.getID(activity,"bn_os_view_line"));
			holder.userName = (TextView) convertView.findViewById(UIManager.getID(activity,"bn_os_tv_user_name"));
			holder.deleteButton = (Button) convertView.findViewById(UIManager.getID(activity,"bn_os_btn_del_user"));
			holder.loginTypeIcon = (ImageView) convertView.findViewById(UIManager.getID(activity,"bn_os_iv_login_type"));

			holder.swLayout = (RelativeLayout) convertView.findViewById(UIManager.getID(activity,"bn_os_rl_sw_layout"));
			holder.roleName = (TextView) convertView.findViewById(UIManager.getID(activity,"bn_os_tv_sw_role_name"));
			holder.serverName = (TextView) convertView.findViewById(UIManager.getID(activity,"bn_os_tv_sw_server_name"));
			holder.swLoginType = (TextView) convertView.findViewById(UIManager.getID(activity,"bn_os_tv_sw_user_pwd"));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The divider is hidden on the first row only, so no line appears above the top entry.
		if (position == 0) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// Resets the switch-account views and the 37 dp height on every bind, because a recycled
		// row may still carry the taller 50 dp state from another account.
		holder.swLayout.setVisibility(View.GONE);
		holder.swLoginType.setVisibility(View.GONE);
		ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
		 layoutParams.height = UIManager.dip2px(activity, 37);
		 convertView.setLayoutParams(layoutParams);
		HashMap<String, Object> accountInfo = AccountAdapter.accountList.get(position);
		// The stored JSON object is keyed by user name, and each value may carry roleName,
		// serverName and loginType.
		SharedPreferences sp = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("swAccount", Context.MODE_PRIVATE);
		try {
			String SwUserInfo = sp.getString("swAccountJSON", "");
			if(! TextUtils.isEmpty(SwUserInfo)){
				JSONObject allSwlistJson = new JSONObject(SwUserInfo);
				JSONObject SwListOne = allSwlistJson.optJSONObject(accountInfo.get("userName").toString());
				if(null != SwListOne){
					Log.d("show swAccount");
					holder.swLayout.setVisibility(View.VISIBLE);
					holder.swLoginType.setVisibility(View.VISIBLE);
					layoutParams.height = UIManager.dip2px(activity, 50);
					convertView.setLayoutParams(layoutParams);
					String swRoleName = SwListOne.optString("roleName", "");
					String swServerName = SwListOne.optString("serverName", "");
					String swLoginType = MyCommon.toUpperCaseFirstOne(SwListOne.optString("loginType"));
					
					holder.swLoginType.setText(swLoginType);
					// An empty role or server name is shown as its label followed by the "none"
					// text, so neither line is left as a bare label.
					if(TextUtils.isEmpty(swRoleName)  || TextUtils.isEmpty(swServerName)){
						if(TextUtils.isEmpty(swRoleName)){
							holder.roleName.setText(UIManager.getText("bn_os_sw_role_name") + UIManager.getText("bn_os_sw_none"));
						}else{
							holder.roleName.setText(UIManager.getText("bn_os_sw_role_name") + swRoleName);
						}
						if(TextUtils.isEmpty(swServerName)){
							holder.serverName.setText(UIManager.getText("bn_os_sw_server_name") +UIManager.getText("bn_os_sw_none"));
						}else{
							holder.serverName.setText(UIManager.getText("bn_os_sw_server_name") + swServerName);
						}
					}else{
						Log.d("swRoleName=" + swRoleName + "/swServerName=" + swServerName);
						holder.roleName.setText(UIManager.getText("bn_os_sw_role_name") + swRoleName);
						holder.serverName.setText(UIManager.getText("bn_os_sw_server_name") + swServerName);
					}
					
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
			Log.d("roleData is Fail");
		}
		
		//user name
		holder.userName.setText(accountList.get(position).get("userName").toString());
		String loginType = accountList.get(position).get("loginType").toString();
		
		// The shown name is picked by comparing the icon resource id. Email, Facebook and Google
		// rows show the "email" field, phone rows show the number, and any other type keeps the
		// user name set just above.
		int loginIconId = LoginHelper.getInstance().getLoginIcon(loginType);
		if (loginIconId == UIManager.getDrawable(activity,"bn_os_btn_email_login")
				|| loginIconId == UIManager.getDrawable(activity,"bn_os_btn_facebook_login")
				|| loginIconId == UIManager.getDrawable(activity,"bn_os_btn_google_login")
                ) {
			holder.userName.setText(accountList.get(position).get("email").toString());
		} else if (loginIconId == UIManager.getDrawable(activity,"bn_os_btn_tel_login")) {
			String areaCode=accountList.get(position).get("areaCode").toString();
			String tel=accountList.get(position).get("tel").toString();
			// With areaCode "44" and tel "123456" the row reads "+44 123456"; with an empty area
			// code only the number is shown.
			if(!TextUtils.isEmpty(areaCode))
				holder.userName.setText("+"+areaCode+" "+tel);
			else
				holder.userName.setText(tel);
		}
		
		holder.loginTypeIcon.setBackgroundResource(loginIconId);

		// The holder local is reassigned above, so the click listener needs this final copy to
		// read it.
		final ViewHolder capturedHolder = holder;
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {

				// The delete uses the stored user name, but refreshUsers below receives the text
				// on screen, which for email or phone rows is that form instead of the user name.
				LoginHelper.getInstance().deleteUser(accountList.get(position).get("userName").toString());
				
				loginView.refreshUsers
				(capturedHolder.userName.getText().toString());
				loginView.hideDropdown();
			}
		});
		return convertView;
	}

	/**
	 * Replaces the shared list for every adapter; no data-set change is signalled here, so a list
	 * view shows the new data only when it next rebinds.
	 */
	public static void setAccountList(List<HashMap<String, Object>> accountList) {
		AccountAdapter.accountList = accountList;
	}

	/**
	 * View Item
	 */
	final class ViewHolder {
		public View line;
		public TextView userName;
		private Button deleteButton;
		public ImageView loginTypeIcon;
		public RelativeLayout swLayout;
		public TextView roleName;
		public TextView serverName;
		public TextView swLoginType;
	}
}
