/*
 * Runs 300 ms after the outward slide in playDockAnimation. At an edge it swaps in the left-edge
 * or right-edge logo, slides it back in by one logo width over 300 ms, and narrows it to a third
 * of its width. It then schedules LogoAnimationReset 500 ms later on the main looper.
 */
package com.jaltano.sdk.overseas.floatwidget;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.TranslateAnimation;

import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

final class LogoAnimator implements Runnable {

	final FloatWidget widget;

	LogoAnimator(FloatWidget widget) {
		this.widget = widget;
	}

	@SuppressLint("NewApi") @Override
	public void run() {
		try {
			Resources res = widget.context.getResources();
			TranslateAnimation translateAnimation = null;
			// The edge is chosen from the static window x, which autoDock clamps to exactly
			// screenWidth or 0.
			if (FloatWidget.layoutParams.x == ScreenUtils.getScreenWidth(widget.context)) {
				Drawable d = res.getDrawable(UIManager.getDrawable(widget.activity, "bn_os_float_logo_right"));
				widget.logoView.setImageDrawable(d);
				translateAnimation = new TranslateAnimation(widget.logoView.getX() + widget.logoWidth, widget.logoView.getX(), widget.logoView.getY(), widget.logoView.getY());

			} else if (FloatWidget.layoutParams.x == 0) {
				Drawable d = res.getDrawable(UIManager.getDrawable(widget.activity, "bn_os_float_logo_left"));
				widget.logoView.setImageDrawable(d);
				translateAnimation = new TranslateAnimation(widget.logoView.getX() - widget.logoWidth, widget.logoView.getX(), widget.logoView.getY(), widget.logoView.getY());
			}
			if (translateAnimation != null) {
				translateAnimation.setDuration(300);
				widget.logoView.startAnimation(translateAnimation);
				// With logoWidth 120, for example, 40 px of logo stays showing; resetLogo restores
				// the full width on the next touch.
				widget.logoParams.width = widget.logoWidth / 3;
				widget.logoView.setLayoutParams(widget.logoParams);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			StatisticsUploader.getInstance().uploadErrorInfo(t);
		}
		// Scheduled even when the body threw, so dockable is still restored.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new LogoAnimationReset(this), 500);	
	}

}
