/*
 * Base class for the SDK's full-window dialog fragments. A subclass supplies a layout id, and
 * onCreateDialog builds the dialog once, choosing a theme from the setter flags and from the host
 * window. The back key is routed into onBackPressed, which walks the child fragment back stack.
 * Setters such as setFullScreen, setShowEditText, setEnableTouchCancel and
 * setDialogBackgroundColor are only read while the dialog is first built, so they must be called
 * before onCreateDialog. setGravity and setDialogWidth act on the built dialog, so they need it to
 * exist. When the last child page is backed out, the stored ICallback gets a cancel code chosen by
 * viewType, and then the dialog is dismissed.
 */
package com.jaltano.sdk.overseas.manager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.login.manager.LoginFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.json.JSONObject;

public abstract class BaseDialog extends DialogFragment {

    /**
     * Empty container that is set as the dialog's content view; it is created together with the
     * dialog.
     */
    private FrameLayout root;
    private Bundle bundleInfo;
    private ICallback callBack;
    private Dialog dialog;

    /**
     * When true (the default), a back-key press runs onBackPressed instead of the dialog's own
     * handling.
     */
    protected boolean mDisableBackPress = true;

    private boolean mEnableTouchCancel = false;

    /**
     * Compared with "loginView" and BuyModel.VIEW_TYPE in onBackPressed to pick the cancel code
     * for the callback; any other value dismisses without calling it.
     */
    private String viewType = "";

    /**
     * Receives the tag of the page uncovered by each back step, through updateFragmentTag.
     */
    private LoginFragment fragmentTagCallBack;

    private boolean isFullScreen = false;

    private boolean isShowEditText = false;

    /**
     * A resource id, not a packed color value, because it is passed to
     * setBackgroundDrawableResource; transparent is used if that call throws.
     */
    private int dialogBackgroundColor = android.R.color.transparent;

    /**
     * 是否由本弹框处理返回键
     */
    public void disableBackPress(boolean disabled) {
        mDisableBackPress = disabled;
    }

    /**
     * Allow touch outside dialog to cancel (do sth else)
     *
     * @param allowed default false
     */
    public void setEnableTouchCancel(boolean allowed) {
        mEnableTouchCancel = allowed;
    }

    public void setViewType(String type) {
        viewType = type;
    }

    public void setCallBack(ICallback callBack) {
        this.callBack = callBack;
    }

    public void setBundleInfo(Bundle bundle) {
        this.bundleInfo = bundle;
    }

    /**
     * 设置 dialog 位置
     */
    public void setGravity(int gravity) {
        // Works only after onCreateDialog has built the dialog; before that, dialog is null.
        dialog.getWindow().setGravity(gravity);
    }

    public void setInputText(String str) {
    }

    public void setFragmentTagCallBack(LoginFragment callBack) {
        fragmentTagCallBack = callBack;
    }

    public void setFullScreen(boolean full) {
        isFullScreen = full;
    }

    public void setShowEditText(boolean show) {
        isShowEditText = show;
    }

    public void setDialogBackgroundColor(int color) {
        dialogBackgroundColor = color;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated from the subclass's layout id without attaching to container, so the framework
        // decides where the view goes.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * 子类提供的布局资源id
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // Returns the dialog that was already built, so a second call keeps the first theme
            // and settings even if setters changed since.
            if (dialog != null) return dialog;
            root = new FrameLayout(getActivity());
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Themes in priority order: setShowEditText(true) picks the Holo dialog theme;
            // otherwise a host window with FLAG_FULLSCREEN, or setFullScreen(true), picks the
            // no-action-bar fullscreen theme; otherwise the default dialog theme is used.
            if(isShowEditText) {
                dialog = new Dialog(getActivity(),android.R.style.Theme_Holo_Dialog);
            }else if((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                dialog = new Dialog(getActivity(),android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
            } else {
                if(isFullScreen) {
                    dialog = new Dialog(getActivity(),android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                } else {
                    dialog = new Dialog(getActivity());
                }
            }
            dialog.setCanceledOnTouchOutside(mEnableTouchCancel);
            // Has to come before setContentView, because Android rejects window features that are
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Removes the dimming so the host screen behind the dialog keeps its normal
            // brightness.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(root);
            try {
                // A bad resource id falls back to a transparent window background instead of
                // aborting the build.
                dialog.getWindow().setBackgroundDrawableResource(dialogBackgroundColor);
            } catch (Exception e) {
                e.printStackTrace();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            // The window fills the screen by default; setDialogWidth can resize it later.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is handled, so one press leads to one back step instead of
                    // also reacting to key-up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mDisableBackPress) {
                            onBackPressed();
                            return true;
                        }
                        return !mDisableBackPress;
                    }
                    return false;
                }
            });
        }catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return dialog;
    }

    /**
     * 按下系统返回按键
     */
    protected void onBackPressed() {
        Log.d("按了返回键");
        try {
            // A count of 0 or 1 means there is no earlier child page to go back to, so the back
            // press closes the whole dialog.
            if (getChildFragmentManager().getBackStackEntryCount() <= 1) {
                Log.d("最后一个Fragment");
                // Example: viewType "loginView" sends LOGIN_CANCEL with the bn_os_login_cancel
                // text, BuyModel.VIEW_TYPE sends BUY_CANCEL with bn_os_buy_cancel, and other types
                // send nothing.
                if (callBack!=null && viewType.equals("loginView")) {
                    callBack.onFinished(BN_Constants.User.LOGIN_CANCEL, MyCommon.jsonMsg(UIManager.getText("bn_os_login_cancel")));
                } else if(callBack != null && viewType.equals(BuyModel.VIEW_TYPE)){
                    callBack.onFinished(BN_Constants.Buy.BUY_CANCEL,MyCommon.jsonMsg(UIManager.getText("bn_os_buy_cancel")));
                }

                dismiss();
                return;
            }
            // The pop is synchronous, so the count read on the next line already reflects it; with
            // 3 entries before the pop, the uncovered top is at index 1.
            getChildFragmentManager().popBackStackImmediate();
            String backTag = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1).getName();
            updateFragmentTag(backTag);
            // An uncovered "autoLogin" page is skipped by backing out again, recursing until a
            // different tag or the last page is reached.
            if(backTag.equals("autoLogin")){
                onBackPressed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

    }
    /**
     * Does nothing unless a LoginFragment was registered through setFragmentTagCallBack.
     */
    public void updateFragmentTag(String fragmentTag){
        if(fragmentTagCallBack != null) {
            fragmentTagCallBack.setPageTag(fragmentTag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void dismiss() {
        //删除所有fragment
        try {
            // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry on the host
            // fragment manager's back stack before the dialog closes.
            getFragmentManager().popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    public ICallback getCallBack() {
        // Never returns null: without a stored callback it returns a fresh callback that only
        // logs, so any result reported through it is dropped.
        if (callBack == null) return new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                Log.d("[BaseDialog] getCallBack == null");
            }
        };
        return callBack;
    }

    public Bundle getBundleInfo() {
        // Creates an empty Bundle on first access and keeps it, so callers can read and write it
        // without null checks.
        if (bundleInfo == null) {
            bundleInfo = new Bundle();
        }
        return bundleInfo;
    }

    public void setDialogWidth(int width,int height){
        try {
            // Sizes of zero or less become MATCH_PARENT; for example (600, 0) gives 600 wide and
            // full height. Errors, including a dialog that is not built yet, are only printed.
            if (width<=0) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (height<=0) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            dialog.getWindow().setLayout(width, height);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
