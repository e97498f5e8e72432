/*
 * Shows a bottom-anchored dialog with a single-line text field and a confirm button, built in code
 * rather than from a layout. The caller passes a LoginChildFragment and the starting text through
 * setGameSpiritFragment before showing it; initView copies that text into the field, and a delayed
 * post then focuses it and opens the soft keyboard. The edited text goes back in onDestroy, which
 * hands getContent() to the fragment, so any path that destroys the dialog delivers the current
 * text.
 */
package com.jaltano.sdk.overseas.view.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.manager.BaseDialog;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.lang.reflect.Field;

public class WebInputFragmentManager extends BaseDialog {
    private View rootView;
    private FrameLayout frameLayout;
    private EditText edtSoftInput;
    private Button button;
    private String text="";
    private LoginChildFragment gameSpiritFragment;
    private InputMethodManager imm;

    @Override
    protected int getLayoutResId() {
        // Returns 0 because nothing is inflated; onCreateView builds the view tree itself and
        // never calls the base implementation.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is created once and reused, so initView, and with it the keyboard request, runs
        // only on the first onCreateView of this instance.
        if(rootView==null){
            rootView =new FrameLayout(getActivity());
            initView();
        }
        return rootView;
    }

    public void initView(){
        setDialogWidth(0, UIManager.dip2px(getActivity(),40));
        setGravity(Gravity.BOTTOM);

        frameLayout=(FrameLayout)rootView;

        LinearLayout.LayoutParams linearLayoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout=new LinearLayout(getActivity());
        linearLayout.setFitsSystemWindows(true);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParams.gravity=Gravity.BOTTOM;
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.setBackgroundColor(Color.parseColor("#FF0000"));
        linearLayout.setLayoutParams(linearLayoutParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
        edtSoftInput=new EditText(getActivity());
        edtSoftInput.setTextColor(Color.BLACK);
        edtSoftInput.setText(text);
        edtSoftInput.setMaxLines(1);
        edtSoftInput.setLines(1);
        edtSoftInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Places the cursor after the initial text so typing appends rather than inserting at the
        // start.
        edtSoftInput.setSelection(edtSoftInput.getText().length());
        edtSoftInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        edtSoftInput.setBackgroundColor(Color.WHITE);
        try {
            // Swaps the cursor drawable by writing the private TextView field through reflection;
            // if the field is missing or inaccessible the exception is ignored and the platform
            // cursor stays.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(edtSoftInput, UIManager.getDrawable(getActivity(), "bn_os_cursor_color"));
        } catch (Exception ignored) {}
        edtSoftInput.setPadding(UIManager.dip2px(getActivity(),10),0,UIManager.dip2px(getActivity(),10),0);
        edtSoftInput.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(UIManager.dip2px(getActivity(),150), LinearLayout.LayoutParams.MATCH_PARENT,1);
        button=new Button(getActivity());
        button.setText("确定");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#3091C2"));
        button.setLayoutParams(buttonLayoutParams);

        linearLayout.addView(edtSoftInput);
        linearLayout.addView(button);
        frameLayout.addView(linearLayout);

        // This changes the host activity's window, not only the dialog, and is not reset on
        // dismiss.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initData();

    }

    public void initData(){
        WebInputFragmentManager manager=this;
        // Posted 100 ms later on the current thread's looper, so focus and keyboard are requested
        // after onCreateView returns, not while the view is still being built; failures are
        // reported to StatisticsUploader instead of crashing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    manager.input();
                } catch (Throwable e) {
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
            }
        }, 100);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                manager.dismiss();
            }
        });
    }

    public void input(){
        try {
            // Focus is taken both plainly and from touch before showSoftInput, which acts on the
            // focused view; if the service is unavailable nothing happens.
            imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if(imm != null){
                edtSoftInput.requestFocus();
                edtSoftInput.requestFocusFromTouch();
                imm.showSoftInput(edtSoftInput,0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //获取编辑的内容
    public String getContent(){
        // Returns an empty string when the view was never built, so onDestroy always passes a
        // non-null value.
        if(edtSoftInput!=null){
            return edtSoftInput.getText().toString();
        }else{
            return "";
        }
    }

    /**
     * Must be called before the dialog is shown: the text is copied into the field only when
     * initView runs, and the fragment receives the result in onDestroy.
     */
    public void setGameSpiritFragment(LoginChildFragment fragment,String text){
        this.gameSpiritFragment=fragment;
        this.text=text;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameSpiritFragment != null) {
            gameSpiritFragment.setInputText(getContent());
        }
    }
}
