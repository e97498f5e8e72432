/*
 * Caches a row's divider, name text, delete button and icon, so recycled rows skip findViewById.
 */
package com.jaltano.sdk.overseas.login.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View Item
 */
class AreaCodeViewHolder {
	public View line;
	public TextView userName;
	Button deleteButton;
	public ImageView loginTypeIcon;
}
