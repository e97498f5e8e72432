/*
 * Lists area codes in a ListView, reusing the saved-account row layout with its icon and delete
 * button hidden. Each row's text is built from an InitData.Area_code's code and area. A prompt
 * entry shows its area text alone, a "BN_OS_Email" entry shows an email icon beside the label ",
 * Email", and a normal entry shows both, so code "44" with area "UK" gives "+44 , UK".
 */
package com.jaltano.sdk.overseas.login.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.List;

public final class AreaCodeAdapter extends BaseAdapter {
	private Activity activity;

	@SuppressLint("WrongConstant")
	public AreaCodeAdapter(Activity activity, List<InitData.Area_code> areaCodes) {
		this.areaCodes = areaCodes;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return areaCodes.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the index, not the Area_code, so callers read the list themselves.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	private List<InitData.Area_code> areaCodes; 
	private int position;
	@Override
	@SuppressLint("NewApi") 
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		AreaCodeViewHolder holder = null;
		
		// The whole bind sits inside a catch of Throwable, which prints the stack trace and
		// returns the row as far as it got.
		try{
			if (convertView != null) {
				holder = (AreaCodeViewHolder) convertView.getTag();
			} else {
				holder = new AreaCodeViewHolder();
				
				convertView = LayoutInflater.from(this.activity).inflate(UIManager.getLayout(activity,"bn_os_lv_user_unfold_item"), parent, false);
				
				holder.line = convertView.findViewById(UIManager.getID(activity,"bn_os_view_line"));
				holder.userName = (TextView) convertView.findViewById(UIManager.getID(activity,"bn_os_tv_user_name"));
				holder.deleteButton = (Button) convertView.findViewById(UIManager.getID(activity,"bn_os_btn_del_user"));
				holder.loginTypeIcon = (ImageView) convertView.findViewById(UIManager.getID(activity,"bn_os_iv_login_type"));
				
				convertView.setTag(holder);
			}
			
			if (position == 0) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			// Hiding the icon on every bind stops a recycled email row from keeping its icon on a
			// normal entry.
			holder.loginTypeIcon.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			
			if (!TextUtils.isEmpty(areaCodes.get(position).getCode())&& !TextUtils.isEmpty(areaCodes.get(position).getArea())) {
				// The prompt entry is recognised by its area matching the localized
				// "bn_os_input_area_code" text, and its code is then not shown.
				if(areaCodes.get(position).getArea().equals(UIManager.getText("bn_os_input_area_code"))){
					holder.userName.setText(areaCodes.get(position).getArea());
				}else if(areaCodes.get(position).getCode().equals("BN_OS_Email")
						){
					//设置Email登录方式显示图标
					holder.loginTypeIcon.setVisibility(View.VISIBLE);
					// The email icon gets a 37 dp square with a 10 dp left margin and a -12 dp
					// right margin, which pulls the label closer to it.
					int loginTypeIconSize = UIManager.dip2px(activity, 37);
					RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(loginTypeIconSize, loginTypeIconSize);
					iconParams.leftMargin = UIManager.dip2px(activity, 10);
					iconParams.rightMargin = UIManager.dip2px(activity, -12);
					holder.loginTypeIcon.setLayoutParams(iconParams);
					holder.loginTypeIcon.setBackgroundResource(UIManager.getDrawable(activity,"bn_os_float_email_icon"));
					holder.userName.setText(",  Email");
				}else{
					holder.userName.setText("+"+areaCodes.get(position).getCode()+" , "+areaCodes.get(position).getArea());
				}
			} else {
				// With only one of the two fields set, that field alone is shown; with neither
				// set, the row is left blank.
				if (!TextUtils.isEmpty(areaCodes.get(position).getCode())) {
					holder.userName.setText(areaCodes.get(position).getCode());
				} else if (!TextUtils.isEmpty(areaCodes.get(position).getArea())) {
					holder.userName.setText(areaCodes.get(position).getArea());
				} else {
					holder.userName.setText("");
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Swaps the backing list without signalling a data change.
	 */
	private void setAreaCodes(List<InitData.Area_code> areaCodes) {
		this.areaCodes = areaCodes;
	}
}
