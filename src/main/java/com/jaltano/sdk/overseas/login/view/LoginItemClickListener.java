/*
 * Turns a tap in the more-login-methods grid into a login choice. It reads the tapped row's "type"
 * value and passes it to onLoginTypeSelected.
 */
package com.jaltano.sdk.overseas.login.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class LoginItemClickListener implements AdapterView.OnItemClickListener {
	
	private MoreLoginMethodFragment owner;
	
	LoginItemClickListener(MoreLoginMethodFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's SimpleAdapter is built over this same loginItems list, so the position
		// indexes it directly.
		HashMap<String, Object> map = this.owner.loginItems.get(position);
		String type = map.get("type").toString();
		this.owner.onLoginTypeSelected(type);
	}
	
}
