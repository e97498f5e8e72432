/*
 * Shows a modal dialog that asks whether to hide the floating widget, with an animated guide image
 * and two buttons. The constructor builds the panel once as a vertical 250dp-wide stack of title,
 * image and button row. Each show() wraps that same view in a fresh AlertDialog, sets the static
 * visible flag and starts a frame loop that reposts itself every 700ms. The Cancel button and the
 * back key pass false to FloatWidget.getInstance().setVisible, and the other button passes true.
 * All three go through dismiss(), which clears visible so the loop stops at its next check.
 */
package com.jaltano.sdk.overseas.floatwidget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * 漂浮物隐藏提示
 */
public final class FloatHidePanel extends LinearLayout {
    /**
     * Static, so every panel shares it. show() sets it to true and dismiss() sets it to false, and
     * startFrameAnimation() reads it to decide whether to schedule another frame.
     */
    public static boolean visible = false; //弹出框是否显示
    /**
     * show() replaces it with a new dialog on every call. dismiss() does nothing while it is null
     * or not showing.
     */
    private AlertDialog dialog; //弹出框
    private Context context; //弹出框所在的上下文
    private LinearLayout rootLayout; //根布局
    private ImageView gifView; //引导页图片

    private int[] frames; //GIF动画的帧
    /**
     * Index of the next frame to display. The wrap in startFrameAnimation() keeps it in 0..3, and
     * dismiss() resets it to 0.
     */
    private int frameIndex = 0; //GIF动画的播放帧号

    public FloatHidePanel(Context context) {
        super(context);
        // Any failure while building is printed and swallowed, so the panel can be left partly
        // built. If frames stayed null, for example, the first animation tick would throw, report
        // the error from its catch and end the loop.
        try {
            this.context = context;
            // The panel itself is the content handed to the dialog, so rootLayout and this are the
            // same view.
            this.rootLayout = this;

            //GIF动画帧图片
            frames = new int[] {
                    UIManager.getDrawable(this.context, "bn_os_float_hide_gif_03"),
                    UIManager.getDrawable(this.context, "bn_os_float_hide_gif_02"),
                    UIManager.getDrawable(this.context, "bn_os_float_hide_gif_03"),
                    UIManager.getDrawable(this.context, "bn_os_float_hide_gif_01"),
            };

            //创建窗口标题栏布局
            LinearLayout.LayoutParams titleBarParams = new LayoutParams(dpToPx(this.context, 250), dpToPx(this.context, 50));
            LinearLayout titleBar = new LinearLayout(this.context);
            titleBar.setLayoutParams(titleBarParams);

            //创建Logo布局
            LayoutParams logoParams = new LayoutParams(dpToPx(this.context, 40), dpToPx(this.context, 40));
            logoParams.rightMargin = dpToPx(this.context, 10);
            ImageView logo = new ImageView(this.context);
            logo.setImageResource(UIManager.getDrawable(this.context, "bn_os_title_bar_logo"));
            logo.setLayoutParams(logoParams);

            //创建窗口标题
            TextView textView = new TextView(this.context);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setText(UIManager.getText("bn_os_flip_show_or_hide"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

            //窗口标题栏居中
            titleBar.setGravity(Gravity.CENTER);

            //添加到标题栏
            titleBar.addView(textView);

            //创建引导页图片布局
            LinearLayout.LayoutParams gifParams = new LayoutParams(dpToPx(this.context, 250), dpToPx(this.context, 125));
            gifView = new ImageView(this.context);
            gifView.setImageResource(UIManager.getDrawable(this.context, "bn_os_float_hide_gif_01"));
            gifView.setLayoutParams(gifParams);

            //创建窗口按钮布局
            LinearLayout.LayoutParams buttonsLayoutParams = new LayoutParams(dpToPx(this.context, 250), dpToPx(this.context, 50));
            // Both buttons share this one params object. With weight 1 each and a weight sum of 2,
            // they split the 250dp row in half, each reduced by the 5dp margins set below.
            LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            LinearLayout buttons = new LinearLayout(this.context);
            buttons.setWeightSum(2);

            //创建按钮
            Button cancelBtn = new Button(this.context);
            Button okBtn = new Button(this.context);

            //设置按钮文本,颜色,样式
            cancelBtn.setText(UIManager.getText("bn_os_btn_cancel"));
            okBtn.setText(UIManager.getText("bn_os_btn_hide"));
            cancelBtn.setTextColor(Color.BLACK);
            okBtn.setTextColor(Color.WHITE);
            cancelBtn.setBackgroundResource(UIManager.getDrawable(this.context, "bn_os_button_gray"));
            okBtn.setBackgroundResource(UIManager.getDrawable(this.context, "bn_os_button_blue"));

            //按钮边距
            int margin = dpToPx(this.context, 5);
            buttonParams.setMargins(margin, margin, margin, margin);

            //按钮添加参数
            cancelBtn.setLayoutParams(buttonParams);
            okBtn.setLayoutParams(buttonParams);

            //为按钮布局添加参数
            buttons.setLayoutParams(buttonsLayoutParams);

            //添加按钮到布局
            buttons.addView(cancelBtn);
            buttons.addView(okBtn);

            //为根布局添加参数
            LinearLayout.LayoutParams rootParams = new LayoutParams(dpToPx(this.context, 250), dpToPx(this.context, 225));
            // 250 by 225dp, which fits the vertical stack of the 50dp title bar, the 125dp image
            // and the 50dp button row (50 + 125 + 50 = 225).
            rootLayout.setLayoutParams(rootParams);

            //根布局居中
            rootLayout.setGravity(Gravity.CENTER);

            //垂直布局
            rootLayout.setOrientation(LinearLayout.VERTICAL);

            //添加标题栏,引导图片,按钮布局到根布局
            rootLayout.addView(titleBar);
            rootLayout.addView(gifView);
            rootLayout.addView(buttons);

            //根布局背景色
            rootLayout.setBackgroundColor(Color.parseColor("#424242"));

            //取消按钮点击事件
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    // dismiss() runs first, which clears visible and stops the frame loop, and
                    // then false goes to FloatWidget.getInstance().setVisible.
                    dismiss();
                    FloatWidget.getInstance().setVisible(false);
                }
            });

            //隐藏按钮点击事件
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    // Same sequence as Cancel, except that it passes true to setVisible.
                    dismiss();
                    FloatWidget.getInstance().setVisible(true);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Repeats the constructor's layout steps from the stored context. Each call appends another
     * title bar, image and button row to rootLayout and points gifView at the new image.
     */
    private void buildLayout() {
        //创建窗口标题栏布局
        LinearLayout.LayoutParams titleBarParams = new LayoutParams(dpToPx(context, 250), dpToPx(context, 50));
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setLayoutParams(titleBarParams);

        //创建Logo布局
        LayoutParams logoParams = new LayoutParams(dpToPx(context, 40), dpToPx(context, 40));
        logoParams.rightMargin = dpToPx(context, 10);
        ImageView logo = new ImageView(context);
        logo.setImageResource(UIManager.getDrawable(context, "bn_os_title_bar_logo"));
        logo.setLayoutParams(logoParams);

        //创建窗口标题
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setText(UIManager.getText("bn_os_flip_show_or_hide"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

        //窗口标题栏居中
        titleBar.setGravity(Gravity.CENTER);

        //添加到标题栏
        titleBar.addView(textView);

        //创建引导页图片布局
        LinearLayout.LayoutParams gifParams = new LayoutParams(dpToPx(context, 250), dpToPx(context, 125));
        gifView = new ImageView(context);
        gifView.setImageResource(UIManager.getDrawable(context, "bn_os_float_hide_gif_01"));
        gifView.setLayoutParams(gifParams);

        //创建窗口按钮布局
        LinearLayout.LayoutParams buttonsLayoutParams = new LayoutParams(dpToPx(context, 250), dpToPx(context, 50));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setWeightSum(2);

        //创建按钮
        Button cancelBtn = new Button(context);
        Button okBtn = new Button(context);

        //设置按钮文本,颜色,样式
        cancelBtn.setText(UIManager.getText("bn_os_btn_cancel"));
        okBtn.setText(UIManager.getText("bn_os_btn_hide"));
        cancelBtn.setTextColor(Color.BLACK);
        okBtn.setTextColor(Color.WHITE);
        cancelBtn.setBackgroundResource(UIManager.getDrawable(context, "bn_os_button_gray"));
        okBtn.setBackgroundResource(UIManager.getDrawable(context, "bn_os_button_blue"));

        //按钮边距
        int margin = dpToPx(context, 5);
        buttonParams.setMargins(margin, margin, margin, margin);

        //按钮添加参数
        cancelBtn.setLayoutParams(buttonParams);
        okBtn.setLayoutParams(buttonParams);

        //为按钮布局添加参数
        buttons.setLayoutParams(buttonsLayoutParams);

        //添加按钮到布局
        buttons.addView(cancelBtn);
        buttons.addView(okBtn);

        //为根布局添加参数
        LinearLayout.LayoutParams rootParams = new LayoutParams(dpToPx(context, 250), dpToPx(context, 225));
        rootLayout.setLayoutParams(rootParams);

        //根布局居中
        rootLayout.setGravity(Gravity.CENTER);

        //垂直布局
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        //添加标题栏,引导图片,按钮布局到根布局
        rootLayout.addView(titleBar);
        rootLayout.addView(gifView);
        rootLayout.addView(buttons);

        //根布局背景色
        rootLayout.setBackgroundColor(Color.parseColor("#424242"));

        //取消按钮点击事件
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                dismiss();
                FloatWidget.getInstance().setVisible(false);
            }
        });

        //隐藏按钮点击事件
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                dismiss();
                FloatWidget.getInstance().setVisible(true);
            }
        });
    }

    /**
     * Acts only on the back key's first event (repeat count 0), closing the panel and passing
     * false to setVisible, the same as Cancel. Returning true consumes the key so the dialog's own
     * back handling does not also run. Other keys return false and keep their default handling.
     * Errors are printed, reported through StatisticsUploader, and then false is returned.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            try {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    FloatHidePanel.this.dismiss();
                    FloatWidget.getInstance().setVisible(false);
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(t);
            }
            return false;
        }
    };



    /**
     * 显示窗口
     */
    @SuppressLint("NewApi")
    public final void show() {
        try {
            // Each call creates a new AlertDialog with rootLayout as its content, taken out of
            // the previous dialog first.
            if (rootLayout.getParent() != null) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
            dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(rootLayout).create();
            dialog.setOnKeyListener(keyListener);
            // Touches outside the panel do nothing, so it closes only through its two buttons, the
            // back key or a direct dismiss() call.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The window width is set to 300dp after show(), once the dialog window exists. The
            // height wraps the 225dp panel.
            dialog.getWindow().setLayout(dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
            // Must be set before startFrameAnimation(), which schedules nothing while visible is
            // false.
            visible = true;
            startFrameAnimation();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 关闭窗口
     */
    public final void dismiss() {
        // Without a showing dialog the call has no effect, and visible and frameIndex are reset
        // only when a dialog was actually closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            visible = false;
            // Makes the next show() begin its cycle from frames[0].
            frameIndex = 0;
        }
    }

    /**
     * 启动GIF动画
     */
    public final void startFrameAnimation() {
        // Each tick reschedules itself through this method, so this check is what ends the loop
        // after dismiss() clears visible.
        if (visible) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one. show() and each tick call it from the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        gifView.setImageResource(frames[frameIndex]);
                        frameIndex++;
                        // The wrap uses the literal 4, which equals frames.length. After the
                        // initial image 01 set in the constructor, the image changes every 700ms
                        // in the order 03, 02, 03, 01, then back to 03.
                        if (frameIndex >= 4) {
                            frameIndex = 0;
                        }
                        startFrameAnimation();
                    } catch (Throwable t) {
                        t.printStackTrace();
                        StatisticsUploader.getInstance().uploadErrorInfo(t);
                    }
                }
            }, 700);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 250dp at density 2.75
     * gives 687.5 + 0.5 = 688.0, which truncates to 688.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
