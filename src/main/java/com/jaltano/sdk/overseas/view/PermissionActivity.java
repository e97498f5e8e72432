/*
 * Shows a permission prompt screen and hands all permission work to the PermissionManager
 * singleton, always passing this activity. The next button starts the request flow. onResume and
 * the permission results are forwarded to the same manager. In landscape the panel gets a fixed
 * width.
 */
package com.jaltano.sdk.overseas.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.manager.PermissionManager;
import com.jaltano.sdk.overseas.view.res.UIManager;

public class PermissionActivity extends Activity {

    /**
     * Holds this same activity. It is set in onCreate before any listener or callback can use it.
     */
    private Activity mActivity = null;
    private Button btn_next = null;
    private RelativeLayout rl_permission = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(this, "bn_os_permission"));
        mActivity = this;
        rl_permission = findViewById(UIManager.getID(mActivity, "bn_os_rl_permission"));
        if (ScreenUtils.isLandscape(mActivity)) {
            // In landscape only, the panel's layout width is replaced by 510dp in pixels. Portrait
            // keeps the width from the layout. This runs before the first layout pass, so the new
            // value is used when the panel is first measured.
            rl_permission.getLayoutParams().width = UIManager.dip2px(mActivity, 510);
        }
        btn_next = findViewById(UIManager.getID(mActivity, "bn_os_next_text"));
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PermissionActivity startRequestPermissions");
                PermissionManager.getInstance().startRequestPermissions(mActivity, "activity");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PermissionActivity onResume start");
        // This runs on every resume, including the first one right after onCreate, so the manager
        // sees the activity each time it comes to the foreground.
        PermissionManager.getInstance().onResume(mActivity);
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on this screen.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("PermissionActivity onRequestPermissionsResult start");
        // The super call runs first. The result arrays then go to the manager unchanged.
        PermissionManager.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }
}
