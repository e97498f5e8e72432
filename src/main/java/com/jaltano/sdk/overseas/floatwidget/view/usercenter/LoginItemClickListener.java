/*
 * Maps a tap on the bind grid to its login type: reads the "type" of the entry at the same
 * position in outer.loginTypes and passes it to selectLoginType.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import android.view.View;
import android.widget.AdapterView;

final class LoginItemClickListener implements AdapterView.OnItemClickListener {
    
    private BindAccountFragment outer;
    
    LoginItemClickListener(BindAccountFragment outer) {
        this.outer = outer;
    }
    
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //获取选中的登录方式
        String loginType = outer.loginTypes.get(position).get("type").toString();
        outer.selectLoginType(loginType);
    }
    
}
