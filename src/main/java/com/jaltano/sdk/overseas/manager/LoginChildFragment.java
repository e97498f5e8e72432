/*
 * Base fragment for screens shown inside a parent login dialog. In onCreate it binds the parent
 * fragment twice: once as the LoginViewHost that receives navigation, callback and dialog
 * requests, and once as the BaseDialog that handles width, back presses and the dialog bundle. The
 * host overrides and dialog helpers only forward to these two references and do nothing while they
 * are null, so they depend on onCreate having run first. updateWidth measures the laid-out view
 * and passes its width to the dialog.
 */
package com.jaltano.sdk.overseas.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewTreeObserver;

import com.jaltano.sdk.overseas.floatwidget.view.FloatWidgetFragment;
import com.jaltano.sdk.overseas.login.iapi.LoginViewHost;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginChildFragment extends Fragment implements LoginViewHost {

    /**
     * Data given to this child through setChildFragmentBundle, kept apart from the parent dialog's
     * bundle that getFragmentBundle returns.
     */
    private Bundle				childFragmentBundle;
    public Activity				activity;
    public BaseDialog			dialogFragment;

    protected LoginViewHost 	loginFragmentInterface;

    private FloatWidgetFragment floatWidgetFragment;
    private UserLoginFragment 	loginActivityFragment;

    private boolean isUpDateWidth = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            activity = this.getActivity();
            // Both casts use the same parent. A null parent leaves both fields null. A parent that
            // is not both types throws at the first failing cast, which is caught, so that field
            // and any after it stay null.
            loginFragmentInterface = (LoginViewHost) getParentFragment();
            dialogFragment = (BaseDialog) getParentFragment();
        } catch (Exception e) {
			e.printStackTrace();
        }

    }
    /**
     * 更新宽度
     */
    public void updateWidth(){
        try {
            final LoginChildFragment fragment = this;
            // The listener removes itself on the first layout pass, so the width is pushed to the
            // dialog once, with height 0. Calling this before the view exists throws, and the
            // catch below absorbs it.
            this.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					fragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int currentWidth = fragment.getView().getWidth();
					fragment.setDialogWidth(currentWidth, 0);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    // 输入账号 回调
    public void setInputText(String userName){

    }

    public void setChildFragmentBundle(Bundle mBundle){
        childFragmentBundle = mBundle;
    }

    public Bundle getChildFragmentBundle(){
        return childFragmentBundle;
    }

    // dialog bundle
    public Bundle getFragmentBundle(){
        // Null when the parent is not a BaseDialog, because onCreate then left dialogFragment
        // unset.
        if(dialogFragment != null){
            return dialogFragment.getBundleInfo();
        }
        return null;
    }

    public void onBack() {
        if (dialogFragment != null) {
            dialogFragment.onBackPressed();
        }
    }

    public void setDialogWidth(int width ,int height){
        if (dialogFragment != null) {
            dialogFragment.setDialogWidth(width, height);
        }
    }

    public FloatWidgetFragment getFloatWidgetFragment() {
        try {
            // The parent is cast again on every call. If it is not a FloatWidgetFragment the cast
            // throws and is caught, and the value cached by an earlier call (null at first) is
            // returned.
            floatWidgetFragment = (FloatWidgetFragment) getParentFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return floatWidgetFragment;
    }

    public UserLoginFragment getLoginActivityFragment() {
        try {
            // Same pattern as getFloatWidgetFragment: the parent is cast on each call, and the
            // previous value (null at first) is returned when the parent is another type.
            loginActivityFragment = (UserLoginFragment) getParentFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginActivityFragment;
    }
    /*************************** 回调接口 **************************************
     */
    @Override
    public void showFragment(Activity activity, String tag, Bundle data) {
        // Each callback below forwards to the parent host and is dropped silently when onCreate
        // bound no host.
        if(loginFragmentInterface != null) loginFragmentInterface.showFragment(activity, tag, data);
    }

    @Override
    public void onCallback(int code, JSONObject data) {
        if(loginFragmentInterface != null) loginFragmentInterface.onCallback(code, data);
    }

    @Override
    public void showDialog(String msg) {
        if(null != loginFragmentInterface) loginFragmentInterface.showDialog(msg);
    }

    @Override
    public void closeDialog() {
        if(null != loginFragmentInterface) loginFragmentInterface.closeDialog();
    }
}
