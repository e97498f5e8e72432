/*
 * Provides a six-box verification code entry in which a hidden 1x1 EditText takes the typing and a
 * row of TextViews shows one character per box. init builds the edit field and the row of boxes,
 * and a TextWatcher copies the field's text into the boxes after each change. input() focuses the
 * hidden field and opens the keyboard, and it also stores the InputMethodManager that
 * hideInputMethod later uses. getContent reads the code straight from the hidden field.
 */
package com.jaltano.sdk.overseas.login.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码一输入框
 */
public class VerifyView extends LinearLayout {

    private LinearLayout linearLayout;
    private List<TextView> textviews = new ArrayList<TextView>();
    private EditText edtSoftInput;
    /**
     * Number of boxes and maximum code length; every constructor sets it to 6 before init, because
     * init uses it for the length filter and for the box loop.
     */
    private int count;
    private List<String> verifys = new ArrayList<String>();

    private InputMethodManager imm;

    public VerifyView(Context context) {
        super(context);
        count = 6;
        init();
    }

    public VerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        count = 6;
        init();
    }

    public VerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        count = 6;
        init();
    }

    private void init() {
        try {
            this.setOrientation(VERTICAL);
            edtSoftInput = new EditText(getContext());
            // The 1x1 size keeps the real input field practically invisible, while it can still
            // take focus and receive keyboard input.
            edtSoftInput.setLayoutParams(new LayoutParams(1, 1));
            linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));

            addView(linearLayout);
            addView(edtSoftInput);

            // The watcher is attached before the boxes exist; the size check in afterTextChanged
            // keeps it from updating boxes until all count of them have been added.
            initTextChanged();

            for (int i = 0; i < count; i++) {
                TextView tv = new TextView(getContext());
                LayoutParams params = new LayoutParams(UIManager.dip2px(getContext(), 30),
                        UIManager.dip2px(getContext(), 30), 1.0f);
                // These margins are raw pixels, unlike the dp-converted box size.
                params.setMargins(25, 0, 25, 0);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(UIManager.getDrawable(getContext(), "bn_os_verify_icon"));
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setLayoutParams(params);
                tv.setTextSize(UIManager.dip2px(getContext(), 7));

                linearLayout.addView(tv);
                textviews.add(tv);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initTextChanged() {
        edtSoftInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(count)
        });

        // Only afterTextChanged does work; the count parameter of the other two callbacks shadows
        // the field but is unused.
        edtSoftInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                try {
                    if (textviews.size() == count) {
                        if (editable.length() > 0) {
                            char[] codes = editable.toString().toCharArray();
                            // Fills box i with character i on a white background and resets the
                            // rest to the default drawable. For example, typing "12" fills boxes 0
                            // and 1 and clears boxes 2 to 5.
                            for (int i = 0; i < count; i++) {
                                if (i < codes.length) {
                                    textviews.get(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
                                    textviews.get(i).setText(codes[i] + "");
                                } else {
                                    textviews.get(i).setText("");
                                    textviews.get(i).setBackgroundResource(UIManager.getDrawable(getContext(), "bn_os_verify_icon"));
                                }
                            }
                        } else {
                            // Empty text clears every box and restores its default background.
                            for (int i = 0; i < count; i++) {
                                textviews.get(i).setText("");
                                textviews.get(i).setBackgroundResource(UIManager.getDrawable(getContext(), "bn_os_verify_icon"));
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void input() {
        try {
            // Assigns imm here, so hideInputMethod expects input() to have been called first.
            imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                edtSoftInput.requestFocus();
                edtSoftInput.requestFocusFromTouch();
                imm.showSoftInput(edtSoftInput, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the typed code from the hidden field, or an empty string if the field does not
     * exist.
     */
    public String getContent() {
       if (edtSoftInput != null) {
           return edtSoftInput.getText().toString();
       }
       return "";
    }
    public View getInputView() {
        if (edtSoftInput != null)
            return edtSoftInput;
        // The fallback view is detached, so its window token is null.
        return new View(getContext());
    }

    public void hideInputMethod() {
        try {
            // If imm was never assigned, the resulting exception is only printed.
            imm.hideSoftInputFromWindow(getInputView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
