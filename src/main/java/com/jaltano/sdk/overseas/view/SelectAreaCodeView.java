/*
 * Turns a TextView into a drop-down picker for phone area codes, with an optional email row.
 * init(fragment) creates a ListView in a PopupWindow and fills it from InitData, falling back to
 * three built-in pairs, and then appends a manual-entry row as the last item. Choosing that row
 * opens an input dialog whose result becomes its code. showView opens the popup under a target
 * view and keeps it aligned on layout changes. A row click goes through upDateInfo to update the
 * text and then closes the popup. getArea and getCode read the row at position, so init must run
 * first, and setShowNum must run before init.
 */
package com.jaltano.sdk.overseas.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.login.adapter.AreaCodeAdapter;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SelectAreaCodeView extends TextView {

    private Activity mActivity = null;
    private Fragment fragment = null;
    private AreaCodeAdapter adapter = null;
    /**
     * This value is read once for setOutsideTouchable when the popup is built, and again on each
     * outside touch by the interceptor. Changing it after init affects only the interceptor.
     */
    private boolean isClickClose = true;
    private boolean isAddEmailView = false;
    /**
     * Set when showView opens the popup. closePopupWindow clears it 200ms later, and while it is
     * set showView does not show the popup again.
     */
    private boolean isShowPopupWindow = false;
    private int listWidth = 0;
    private int listHeight = 0;
    /**
     * Index of the selected row in areaCodeList. It is -1 until upDateInfo first runs.
     */
    private int position = -1;
    /**
     * Maximum number of visible rows before measureListView caps the popup height.
     */
    private int num = 4;
    private List<InitData.Area_code> areaCodeList = null;
    private PopupWindow popupWindow = null;
    private TextView tv_area_code = null;
    private ListView lv_area_list = null;
    private View targetView = null;
    private Context mContext = null;

    /**
     * This array and areaList are parallel: index i of one pairs with index i of the other. They
     * are used only when InitData supplies no codes.
     */
    private String[] codeList = new String[]{"852", "853", "886"};
    private String[] areaList = new String[]{"中國香港", "中國澳門", "中國臺灣"};

    public SelectAreaCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setOnClickClose(boolean isClose) {
        isClickClose = isClose;
    }

    /**
     * Returns "" when the selected row's area is null or empty, since TextUtils.isEmpty covers
     * both.
     */
    public String getArea() {
        if (!TextUtils.isEmpty(areaCodeList.get(position).getArea())) {
            return areaCodeList.get(position).getArea();
        } else {
            return "";
        }
    }

    public String getCode() {
        if (!TextUtils.isEmpty(areaCodeList.get(position).getCode())) {
            return areaCodeList.get(position).getCode();
        } else {
            return "";
        }
    }

    public void setListViewColor(int color) {
        if (lv_area_list != null) {
            lv_area_list.setBackgroundColor(color);
        }
    }

    /**
     * Turning email off removes a leading email row right away. Turning it on only records the
     * flag, and the row is inserted the next time initData runs.
     */
    public void setEmailView(boolean isEmail) {
        isAddEmailView = isEmail;
        if (!isAddEmailView) {
            if (areaCodeList != null && areaCodeList.size() > 0
                    && areaCodeList.get(0).getCode().equals("BN_OS_Email")) {
                areaCodeList.remove(0);
            }
        }
    }

    public void init(Fragment f) {
        try {
            fragment = f;
            // The fragment must already be attached, because its activity is used for the ListView
            // and later for the popup and dialogs.
            mActivity = fragment.getActivity();
            tv_area_code = this;
            lv_area_list = new ListView(mActivity);
            lv_area_list.setDividerHeight(0);
            lv_area_list.setBackgroundColor(Color.WHITE);
            areaCodeList = new ArrayList<>();
            initView();
        } catch (Throwable e) {
            // Failures are only printed, so popupWindow and the adapter can stay null after this.
            e.printStackTrace();
        }
    }

    public void initView() {
        initData();
        // Width is the widest measured row plus 16dp. Height is WRAP_CONTENT, or a cap set in
        // measureListView.
        popupWindow = new PopupWindow(lv_area_list, listWidth + UIManager.dip2px(mActivity, 16), listHeight);
        // A transparent background drawable, so only the list's own background shows.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        // Each outside touch is consumed, whether or not it closes the popup. Closing goes through
        // closePopupWindow, so the arrow icon and the show flag are reset too.
        popupWindow.setOutsideTouchable(isClickClose);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (isClickClose) {
                            closePopupWindow();
                        }
                        return true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
                return false;
            }
        });
    }

    public void initData() {
        areaCodeList = InitData.getInitData().getContent().getArea_code();
        if (areaCodeList.size() <= 0) {
            for (int i = 0; i < codeList.length; i++) {
                InitData.Area_code area_code = (new InitData()).new Area_code();
                area_code.setArea(areaList[i]);
                area_code.setCode(codeList[i]);
                areaCodeList.add(area_code);
            }
        }
        // A manual-entry row left over from an earlier call is removed before a fresh one is
        // appended, so repeated calls don't stack them.
        if (areaCodeList.get(areaCodeList.size() - 1).getArea().equals(UIManager.getText("bn_os_input_area_code"))) {
            areaCodeList.remove(areaCodeList.size() - 1);
        }
        InitData.Area_code area_code = (new InitData()).new Area_code();
        area_code.setArea(UIManager.getText("bn_os_input_area_code"));
        area_code.setCode("");
        areaCodeList.add(area_code);
        // This is reached only when the loaded list held nothing but a manual-entry row. After the
        // removal and re-append it has one row, and setup stops before the adapter and the click
        // listener are set.
        if (areaCodeList.size() < 2) {
            return;
        }
        // Any earlier email row is dropped so that at most one email row sits at index 0, ahead of
        // the codes.
        if (areaCodeList.get(0).getCode().equals("BN_OS_Email")) {
            areaCodeList.remove(0);
        }
        if (isAddEmailView) {
            InitData.Area_code area_code1 = new InitData().new Area_code();
            area_code1.setCode("BN_OS_Email");
            // For the email row the area field holds a drawable name, which upDateInfo and
            // upDateAreaUI resolve through UIManager.getDrawable.
            area_code1.setArea("bn_os_select_email_icon");
            areaCodeList.add(0, area_code1);
        }
        lv_area_list.setBackgroundResource(UIManager.getDrawable(mActivity, "bn_os_layout_etx_gray"));
        lv_area_list.setVerticalScrollBarEnabled(false);
        adapter = new AreaCodeAdapter(mActivity, areaCodeList);
        lv_area_list.setAdapter(adapter);
        // Measuring needs the adapter, because the rows come from adapter.getView. upDateInfo(0)
        // then selects the email row if one was added, otherwise the first code.
        measureListView();
        upDateInfo(0);
        lv_area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with the three fallback codes plus the manual row, a tap on index 3
                // clears that row's code and opens the input dialog.
                upDateInfo(position);
                closePopupWindow();
            }
        });
    }

    public void showView(View view) {
        if (view != null) {
            targetView = view;
        } else {
            targetView = tv_area_code;
        }
        if (fragment != null) {
            // A new listener is added on every showView call. Each one repositions the open popup,
            // using the same 16dp padding and -1dp offset, whenever the fragment's layout changes.
            // It removes itself on the first layout pass after the popup is no longer showing.
            fragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.update(targetView, 0, UIManager.dip2px(mActivity, -1),
                                        listWidth + UIManager.dip2px(mActivity, 16), listHeight);
                            }
                        }
                        // 弹框关闭后移除本监听，下次显示时重新添加
                        if (popupWindow == null || !popupWindow.isShowing()) {
                            fragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        StatisticsUploader.getInstance().uploadErrorInfo(e);
                    }
                }
            });
        }
        if (!isShowPopupWindow) {
            isShowPopupWindow = true;
            // Type 2 switches the arrow icon to its open state before the popup appears.
            upDateAreaUI(2);
            popupWindow.showAsDropDown(targetView, 0, UIManager.dip2px(mActivity, -1));
        }
    }

    public void setAreaCode(String code) {
        // Always writes to the last row, the manual-entry row, and selects it. The text then shows
        // "+" followed by the code.
        position = areaCodeList.size() - 1;
        areaCodeList.get(position).setCode(code);
        tv_area_code.setText("+" + code);
    }

    public void showSetAreaCodeView() {
        final EditText et_number = new EditText(mActivity);
        et_number.setTextColor(Color.BLACK);
        et_number.setInputType(InputType.TYPE_CLASS_PHONE);
        try {
            // Reflection sets TextView's private cursor drawable field. If the field is missing or
            // inaccessible, the error is only printed and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(et_number, UIManager.getDrawable(mActivity, "bn_os_cursor_color"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(UIManager.getText("bn_os_input_area_code")).setView(et_number)
                .setNegativeButton(UIManager.getText("bn_os_btn_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel falls back to row 0.
                        upDateInfo(0);
                    }
                }).setPositiveButton(UIManager.getText("bn_os_btn_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Spaces are removed and the rest is trimmed, so empty input gives the text "+"
                // and an empty code. When the dialog was opened from upDateInfo, position is the
                // manual-entry row.
                String area_code = et_number.getText().toString().replace(" ", "");
                tv_area_code.setText("+" + area_code.trim());
                areaCodeList.get(position).setCode(area_code.trim());
                dialog.dismiss();
            }
        }).create().show();
        et_number.setFocusable(true);
        et_number.setFocusableInTouchMode(true);
        et_number.requestFocus();
        // The keyboard request is posted 50ms after show() instead of being made directly after
        // requestFocus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_number, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
            }
        }, 50);
    }

    /**
     * Type 2 selects the open arrow and any other value the closed one. An email row instead shows
     * its own icon, 40dp square, on the left whatever the type.
     */
    public void upDateAreaUI(int type) {
        if (areaCodeList.get(position).getCode().equals("BN_OS_Email")) {
            Drawable drawable = mActivity.getResources().getDrawable(UIManager.getDrawable(mActivity, areaCodeList.get(position).getArea()));
            int dp = UIManager.dip2px(mActivity, 40);
            drawable.setBounds(0, 0, dp, dp);
            tv_area_code.setCompoundDrawables(drawable, null, null, null);
        } else {
            if (type == 2) {
                Drawable drawable = mActivity.getResources().getDrawable(UIManager.getDrawable(mActivity, "bn_os_select_tel_icon_2"));
                tv_area_code.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            } else {
                Drawable drawable = mActivity.getResources().getDrawable(UIManager.getDrawable(mActivity, "bn_os_select_tel_icon"));
                tv_area_code.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }
        }
    }

    public void upDateInfo(int pos) {
        position = pos;
        // For the last row the code is cleared and the label shown before the dialog opens. With
        // the code now empty the branch below does nothing, and the OK button writes the code
        // later.
        if (position == areaCodeList.size() - 1) {
            areaCodeList.get(position).setCode("");
            tv_area_code.setText(areaCodeList.get(position).getArea());
            showSetAreaCodeView();
        }
        if (!TextUtils.isEmpty(areaCodeList.get(position).getCode())) {
            if (areaCodeList.get(position).getCode().equals("BN_OS_Email")) {
                tv_area_code.setText("");
                Drawable drawable = mActivity.getResources().getDrawable(UIManager.getDrawable(mActivity, areaCodeList.get(position).getArea()));
                int dp = UIManager.dip2px(mActivity, 40);
                drawable.setBounds(0, 0, dp, dp);
                tv_area_code.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Example: code "852" is shown as "+852".
                tv_area_code.setText("+" + areaCodeList.get(position).getCode());
            }
        }
    }

    /**
     * Measures every row unconstrained to find the widest. listWidth starts at WRAP_CONTENT (-2),
     * so any measured width replaces it. The height is capped only when there are more than num
     * rows, e.g. 6 rows, num 4, 50px rows and 2dp = 4px give 204px.
     */
    public void measureListView() {
        listHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        listWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
        View listItem = null;
        for (int i = 0; i < areaCodeList.size(); i++) {
            listItem = adapter.getView(i, null, lv_area_list);
            listItem.measure(0, 0);
            int width = listItem.getMeasuredWidth();
            if (width > listWidth) {
                listWidth = width;
            }
        }
        // The list gets the widest row's width. The popup adds 16dp to it in initView and
        // showView.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lv_area_list.setLayoutParams(params);
        if (areaCodeList.size() > num && listItem != null) {
            // The last row's measured height is used for all num rows.
            listHeight = listItem.getMeasuredHeight() * num;
            listHeight += UIManager.dip2px(mActivity, 2);
        }
    }

    /**
     * Read only by measureListView, which runs during init, so set it before calling init.
     */
    public void setShowNum(int count) {
        num = count;
    }

    public void closePopupWindow() {
        try {
            upDateAreaUI(1);
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            // Clearing the flag after 200ms means a showView call within that time does nothing,
            // for example one caused by the same tap that closed the popup.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowPopupWindow = false;
                }
            }, 200);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
