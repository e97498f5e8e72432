/*
 * Groups a row's divider, name text, delete button and login-type icon in private fields.
 */
package com.jaltano.sdk.overseas.login.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View Item
 */
final class LoginViewHolder {
	private View line;
	private TextView nameText;
	private Button deleteButton;
	private ImageView loginTypeIcon;
}
