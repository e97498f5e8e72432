/*
 * Builds a bar the full width of the screen with a background image and an icon above a line of
 * text, centered at its bottom. The constructor assembles this content block and measures it, so
 * getContentWidth and getContentHeight return values before layout, and getContentX reads its
 * position on screen. The icon, text and context are static fields, so the static setHighlight and
 * getScreenHeight act on the most recently constructed instance and need at least one to exist.
 * setHighlight switches the text color and the icon together between a normal state and a
 * highlighted state.
 */
package com.jaltano.sdk.overseas.floatwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * 按住漂浮图标时显示拖拽提示
 */
public final class HidePromptView extends LinearLayout {
	/**
	 * Static and overwritten by every constructor call, so the static methods use the context of
	 * the latest instance.
	 */
	private static Context appContext; //上下文

	private LinearLayout content; //内容部分
	/**
	 * Static, like hintText, so setHighlight changes the views of the most recently built
	 * instance. Both stay null until an instance is constructed.
	 */
	private static ImageView hintIcon; //提示图片
	private static TextView hintText; //提示文本
    private Vibrator vibrator;
	/**
	 * Reused buffer for getLocationOnScreen: index 0 holds x and index 1 holds y.
	 */
	private int[] location; //内容部分坐标

	public HidePromptView(Context context) {
		super(context);
		try {
            this.appContext = context;

            location = new int[2];

            //主布局,用于控制Gravity在屏幕底部
            LayoutParams rootLayoutParams = new LayoutParams(ScreenUtils.getScreenWidth(appContext), LayoutParams.WRAP_CONTENT);
            LinearLayout rootLayout = new LinearLayout(appContext);
            rootLayout.setBackgroundResource(UIManager.getDrawable(appContext, "bn_os_float_hide_prompt_bg"));
            rootLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rootLayout.setLayoutParams(rootLayoutParams);

            //内容布局
            LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(appContext, 80));
            content = new LinearLayout(appContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setLayoutParams(contentParams);
            content.setGravity(Gravity.CENTER);

            //内容子元素布局
            LayoutParams elementParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            //提示图标
            LayoutParams iconParams = new LayoutParams(dpToPx(appContext, 50), dpToPx(appContext, 50));
            hintIcon = new ImageView(appContext);
            hintIcon.setImageResource(UIManager.getDrawable(appContext, "bn_os_float_hide_prompt_01"));
            hintIcon.setLayoutParams(iconParams);

            //提示文本
            hintText = new TextView(appContext);
            hintText.setText(UIManager.getText("bn_os_float_widget_hide"));
            hintText.setGravity(Gravity.CENTER);
            hintText.setLayoutParams(elementParams);

            //添加提示图标,文本到内容布局
            content.addView(hintIcon);
            content.addView(hintText);

            //添加到背景布局
            rootLayout.addView(content);

            //添加根布局
            addView(rootLayout);

            //测量内容布局尺寸
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(widthMeasureSpec, heightMeasureSpec);

            //获取震动服务(结果未使用)
            appContext.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Throwable t) {
            t.printStackTrace();
		}
	}

    /**
     * Repeats the constructor's build steps. Each call adds another root layout to this view and
     * points content, hintIcon and hintText at the new children.
     */
    @SuppressLint("NewApi")
    private void buildHint() {
        //主布局,用于控制Gravity在屏幕底部
        LayoutParams rootLayoutParams = new LayoutParams(ScreenUtils.getScreenWidth(appContext), LayoutParams.WRAP_CONTENT);
        LinearLayout rootLayout = new LinearLayout(appContext);
        rootLayout.setBackgroundResource(UIManager.getDrawable(appContext, "bn_os_float_hide_prompt_bg"));
        rootLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        rootLayout.setLayoutParams(rootLayoutParams);

        //内容布局
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx(appContext, 80));
        content = new LinearLayout(appContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(contentParams);
        content.setGravity(Gravity.CENTER);

        //内容子元素布局
        LayoutParams elementParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        //提示图标
        LayoutParams iconParams = new LayoutParams(dpToPx(appContext, 50), dpToPx(appContext, 50));
        hintIcon = new ImageView(appContext);
        hintIcon.setImageResource(UIManager.getDrawable(appContext, "bn_os_float_hide_prompt_01"));
        hintIcon.setLayoutParams(iconParams);

        //提示文本
        hintText = new TextView(appContext);
        hintText.setText(UIManager.getText("bn_os_float_widget_hide"));
        hintText.setGravity(Gravity.CENTER);
        hintText.setLayoutParams(elementParams);

        //添加提示图标,文本到内容布局
        content.addView(hintIcon);
        content.addView(hintText);

        //添加到背景布局
        rootLayout.addView(content);

        //添加根布局
        addView(rootLayout);

        //测量内容布局尺寸
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        content.measure(widthMeasureSpec, heightMeasureSpec);

        //获取震动服务(结果未使用)
        appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

	/**
	 * 内容部分的宽度
	 */
	public final int getContentWidth() {
		// Returns the width from the last measure pass, which the constructor performs first. It
		// is 0 if construction stopped after content was created but before that measure call.
		return content.getMeasuredWidth();
	}

	/**
	 * 内容部分的高度
	 */
	public final int getContentHeight() {
		return content.getMeasuredHeight();
	}

    //内容部分X坐标
	@SuppressLint("NewApi")
	public final float getContentX() {
        content.getLocationOnScreen(location);
		return location[0];
	}

    //屏幕高度
    @SuppressLint("NewApi")
    public static float getScreenHeight()
    {
        // Static, and it reads the appContext of the latest instance, so an instance must have
        // been constructed first.
        return ScreenUtils.getScreenHeight(appContext);
    }

	/**
	 * 触摸时高亮提示
	 */
	public static void setHighlight(boolean highlighted) {
		// Both branches set the text color and the icon together, so the two never show different
		// states. An instance must exist first, because hintText and hintIcon are null before any
		// constructor runs.
		if (!highlighted) {
			hintText.setTextColor(Color.parseColor("#FFFFFF"));
			hintIcon.setImageResource(UIManager.getDrawable(appContext, "bn_os_float_hide_prompt_01"));
		} else {
			hintText.setTextColor(Color.parseColor("#FD8700"));
			hintIcon.setImageResource(UIManager.getDrawable(appContext, "bn_os_float_hide_prompt_02"));
		}
	}


	/**
	 * Uses the same rounding as FloatHidePanel. For example, 80dp at density 1.5 gives 120 + 0.5 =
	 * 120.5, which truncates to 120.
	 */
	private static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
