/*
 * Keeps one floating logo window over the host activity, lets the user drag it, docks it to the
 * nearer side after a countdown, opens the login dialog on tap, and hides it when it is dropped on
 * a prompt or the device is shaken. show() builds the singleton and adds it to the window manager
 * with the static layout params. onTouchEvent moves the window through updateWindowPosition, and
 * on release it either calls showLoginDialog or restarts tickHide. tickHide raises hideDelay in
 * 500 ms steps until autoDock slides the window to an edge. playDockAnimation then hands off to
 * LogoAnimator and LogoAnimationReset, which share layoutParams and the package-visible fields.
 */
package com.jaltano.sdk.overseas.floatwidget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.floatwidget.iapi.ShakeDetector;
import com.jaltano.sdk.overseas.login.manager.LoginFragment;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * 浮球
 */
public final class FloatWidget extends LinearLayout {
	private ShakeDetector shakeDetector;
	// for float ball
	private static WindowManager windowManager;
	/**
	 * Static so that LogoAnimator can read the window position; with LEFT|TOP gravity, x and y are
	 * the window's top-left corner in pixels.
	 */
	static WindowManager.LayoutParams layoutParams;
	private View smallWindowLayout;

	ImageView logoView;

	LinearLayout.LayoutParams logoParams;
	private View contentView;

	private boolean moved;
	/**
	 * Finger offset inside the widget at ACTION_DOWN, subtracted from the finger position so the
	 * window keeps the same grab point while dragging.
	 */
	private float touchDownX;
	private float touchDownY;
	/**
	 * Last finger position: x is relative to the content view, y is in screen pixels minus the
	 * status bar.
	 */
	private float currentX;
	private float currentY;
	private int statusBarHeight;

	/**
	 * Milliseconds counted by tickHide; docking starts once it reaches 2000. Presetting it to 1300
	 * near an edge shortens the wait, and presetting it to 2000 docks on the next tick.
	 */
	private int hideDelay = 0;
	/**
	 * While false, tickHide stops rescheduling itself; resetLogo clears it on each touch so the
	 * countdown halts during a gesture.
	 */
	private Boolean visible = true;
	/**
	 * False from the start of autoDock until LogoAnimationReset runs, which blocks both dragging
	 * (updateWindowPosition) and taps meanwhile.
	 */
	boolean dockable = true;
	boolean docked = false;
	private boolean pending;
	private boolean stuck;
	private int unusedCounter;
	private LoginFragment loginDialog;
	private static FloatWidget instance; // 浮球本体
	/**
	 * Cleared on each accepted tap and set back 300 ms after the login dialog opens, so a quick
	 * second tap does not open another one.
	 */
	private boolean canTrigger = true;
	
	// fields for detect the drag on each touch
	private boolean dragging = false;
	private float pressX;
	private float pressY;
	
	private SensorManager sensorManager = null;
    private Sensor sensor = null;
    
    int logoWidth;
    
    private Vibrator vibrator;
    
	/**
	 * True while the finger is outside the hide prompt; it flips on each entry and exit so the
	 * vibration fires once per crossing, and false at release means the widget was dropped on the
	 * prompt.
	 */
	private boolean vibrateArmed = true;
	
	/**
	 * Set by updateWindowPosition when the window is dragged past a screen edge and its content is
	 * scrolled by the overshoot.
	 */
	private boolean atEdge = false;
	private PopupWindow popupWindow;
	private HidePromptView popupContent;
	private PopupWindow unusedPopup;
	
    Context context;
    Activity activity;
    
	public final void setTriggerable(Boolean value) {
		canTrigger = value;
	}

	private FloatWidget(Context context, Activity activity) {
		super(context);
		try {
			this.activity = activity;
			this.context = context;
			// Stored in a static field, which show() then uses to add the widget.
			windowManager = activity.getWindowManager();
			location = new int[2];
			setClipChildren(false);
			initSensor();
			// for vibration 震动
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			// for load views
			LayoutInflater li = LayoutInflater.from(this.context);
			li.inflate(UIManager.getLayout(activity, "bn_os_float_window"), this);

			smallWindowLayout = findViewById(UIManager.getID(activity, "bn_os_small_window_layout"));
			logoView = (ImageView) findViewById(UIManager.getID(activity, "bn_os_float_widget"));
			logoParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
			
			logoWidth = logoParams.width;
			int logoHeight = logoParams.height;

			// for main view
			final WindowManager.LayoutParams layout = layoutParams = new WindowManager.LayoutParams();
			layout.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			layout.format = PixelFormat.RGBA_8888;
			layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layout.gravity = Gravity.LEFT | Gravity.TOP;
			layout.width = smallWindowLayout.getLayoutParams().width ;
			layout.height = smallWindowLayout.getLayoutParams().height;
			
			layout.x = 0;
			// Starts at the left edge, halfway down the screen.
			layout.y = ScreenUtils.getScreenHeight(this.context) / 2;
			visible = true;
			// currentY mirrors the start height, so a dock before any touch keeps it. With
			// hideDelay 0 the tickHide below docks about 2 s later: ticks at 0, 500, 1000 and 1500
			// ms raise hideDelay to 2000, and the tick at 2000 ms calls autoDock.
			currentY = layout.y;
			// auto hide
			tickHide();
			
			// Content root used by toContentX to turn raw screen x into content-relative x.
			this.contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新加载视图
	 */
	private void reinitViews() {
		initSensor();
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// for load views
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(UIManager.getLayout(activity, "bn_os_float_window"), this);

		smallWindowLayout = findViewById(UIManager.getID(activity, "bn_os_small_window_layout"));
		logoView = (ImageView) findViewById(UIManager.getID(activity, "bn_os_float_widget"));
		logoParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
		logoWidth = logoParams.width;
		int logoHeight = logoParams.height;

		// for main view
		final WindowManager.LayoutParams layout = layoutParams = new WindowManager.LayoutParams();
		layout.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layout.format = PixelFormat.RGBA_8888;
		layout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layout.gravity = Gravity.LEFT | Gravity.TOP;
		layout.width = smallWindowLayout.getLayoutParams().width ;
		layout.height = smallWindowLayout.getLayoutParams().height;
		
		layout.x = 0;
		layout.y = ScreenUtils.getScreenHeight(this.context) / 2;
		visible = true;
		currentY = layout.y;
		// auto hide
		tickHide();
	}

	public static FloatWidget getInstance() {
		return instance;
	}
	
	private int[] location;

	/**
	 * Subtracts the content view's screen x, so a raw x of 500 with the content at 0 gives 500;
	 * location is reused across events and the result is truncated to a whole pixel.
	 */
	private float toContentX(float x){
		contentView.getLocationOnScreen(location);
        return (int) x - location[0];
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
        // Read on every event because pointer y is measured from below the status bar.
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下
			// Restores the full-size logo and stops the hide countdown while the finger is down.
			resetLogo(); // 重置
			touchDownX = event.getX();
			touchDownY = event.getY();
			
			// pressX and pressY anchor the gesture for both the drag threshold and the tap test on
			// release.
			pressX = toContentX(event.getRawX());
			pressY = event.getRawY() - statusBarHeight;
			currentX = pressX;
			currentY = pressY;
			vibrateArmed = true;
			break;
		case MotionEvent.ACTION_CANCEL: // 取消
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_UP: // 抬起
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			// Released over the hide prompt: hide the widget and show the hide panel.
			if(!vibrateArmed){
				setVisible(true);
				
				FloatHidePanel hidePanel = new FloatHidePanel(activity);
				hidePanel.show();
			}
			
			// check whether is click or drag
			float dx = Math.max(pressX, currentX) - Math.min(pressX, currentX);
			float dy = Math.max(pressY, currentY) - Math.min(pressY, currentY);
			// Counts as a tap only when no drag started during this gesture and the
			// press-to-release distance is at most 20 px on at least one axis.
			if (((dx <= 20 && dx >= 0) || dy <= 20) && !dragging) {
				// click!
				if (listener != null && dockable && canTrigger) {
					canTrigger = false;
					int screenWidth = ScreenUtils.getScreenWidth(context);
					
					// A tap within 30 px of the right edge opens the login dialog 200 ms later
					// instead of at once.
					if (pressX > screenWidth - 30) { 
						// near the right edge, show login after a short delay
						final FloatWidget self = this;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable(){ 
							@Override
							public void run() {
								try {
									self.showLoginDialog();
								} catch (Throwable t) {
									t.printStackTrace();
									StatisticsUploader.getInstance().uploadErrorInfo(t);
								}
							} 
						}, 200);
					} else {
						showLoginDialog();
					}
				}
			} else {
				// Drag ended: restart the countdown. hideDelay 1300 docks about 1 s later near an
				// edge, and 2000 docks on the first tick after a drag past an edge. Otherwise the
				// countdown starts from 0, as resetLogo left it, and setScrollX(0) undoes the edge
				// scroll.
				visible = true;
				// 靠近左右边缘时，缩短等待停靠的时间
				if (layoutParams.x < 250 || layoutParams.x > ScreenUtils.getScreenWidth(context) - 250) {
					hideDelay = 1300;
				}
				if(atEdge){
					smallWindowLayout.setScrollX(0);
					hideDelay = 2000;
				}
				tickHide();
			}
			
			dragging = false;
			
			break;
		case MotionEvent.ACTION_MOVE: // 移动
		{
			resetLogo();
			
			currentX = toContentX(event.getRawX());
			currentY = event.getRawY() - statusBarHeight;
			
			float moveDx = Math.max(pressX, currentX) - Math.min(pressX, currentX);
			float moveDy = Math.max(pressY, currentY) - Math.min(pressY, currentY);
			if(!dragging){
				// A move becomes a drag once the finger is 20 px from the press point on either
				// axis; until then the window stays where it is.
				if(moveDx >= 20 || moveDy >= 20){
					dragging = true;
					updateWindowPosition();
					break;
				}
			}else{
				updateWindowPosition();
				// The first drag move shows the hide prompt at the bottom centre of the activity
				// content; it stays until release or cancel.
				if(popupWindow==null){
	                popupContent = new HidePromptView(context);
	                popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	                ColorDrawable dw = new ColorDrawable(0);
	                popupWindow.setBackgroundDrawable(dw);
	                popupWindow.update();
	                popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	                popupWindow.setTouchable(true);
	                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
					View childAt = rootView.getChildAt(0);

					popupWindow.showAtLocation(childAt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				if(popupContent!=null && popupContent.isShown()){
					float contentX = popupContent.getContentX();
					float tipY = HidePromptView.getScreenHeight();
					int contentWidth = popupContent.getContentWidth();
					int contentHeight = popupContent.getContentHeight();
					// The finger counts as over the prompt within half a logo width beyond its
					// left, right and top edges, so with logoWidth 120 the box grows by 60 px on
					// each of those sides.
					if(currentX > contentX-logoWidth/2 && currentX < contentX+contentWidth+logoWidth/2 && currentY > tipY-contentHeight-logoWidth/2){
						HidePromptView.setHighlight(true);
						
						if(vibrateArmed){
							vibrator.vibrate(60);
							vibrateArmed = false;
						}
					}else{
						HidePromptView.setHighlight(false);
						
						if(!vibrateArmed){
							vibrator.vibrate(60);
							vibrateArmed = true;
						}
					}
				}
			}
			
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * 更新浮球位置
	 */
	private void updateWindowPosition() {
		if (dockable) { // translate window only when it is not docking
			// The window's top-left corner follows the finger minus the grab offset.
			layoutParams.x = (int) (currentX - touchDownX);
			layoutParams.y = (int) (currentY - touchDownY);

			try {
				windowManager.updateViewLayout(this, layoutParams);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
			
    		// Past the left edge, sx equals x, so the content scrolls by -x; for example x = -40
    		// gives scrollX 40.
    		if(layoutParams.x<=0){
    			atEdge = true;
    			int sx = logoWidth - (logoWidth-layoutParams.x);
    			smallWindowLayout.setScrollX(-sx);
    		}else if(layoutParams.x>=ScreenUtils.getScreenWidth(context)-logoWidth){
    			atEdge = true;
    			int sx = logoWidth - (logoWidth - (ScreenUtils.getScreenWidth(context) - logoWidth -layoutParams.x));
    			smallWindowLayout.setScrollX(sx);
    		}else{
    			atEdge = false;
    			smallWindowLayout.setScrollX(0);
    		}
		}
	}

	/**
	 * 自动停靠
	 */
	private void autoDock() {
		// Moves the window 30 px toward the edge of the half it is in, repeating every 10 ms until
		// it reaches that edge. For example x = 100 goes to 70, 40, 10, then -20, which is clamped
		// to 0; docked is then set and playDockAnimation starts. The right side is clamped to
		// screenWidth itself, and y is reset from the last drag.
		int screenWidth = ScreenUtils.getScreenWidth(context);
		layoutParams.y = (int) (currentY - touchDownY);
		if (layoutParams.x <= screenWidth / 2) { // 靠左停靠
			layoutParams.x = layoutParams.x - 30;
			if (layoutParams.x <= 0) {
				layoutParams.x = 0;
				docked = true;
				playDockAnimation();
			}
			try {
				windowManager.updateViewLayout(this, layoutParams);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}

		} else if (layoutParams.x > screenWidth / 2) { // 靠右停靠
			layoutParams.x = layoutParams.x + 30;
			if (layoutParams.x > screenWidth - 1) {
				layoutParams.x = screenWidth;
				docked = true;
				playDockAnimation();
			}
			try {
				windowManager.updateViewLayout(this, layoutParams);
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
		// Keeps stepping on the calling thread's looper until an edge is reached.
		if (!docked) {
			final FloatWidget self = this;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){ 
				@Override
				public void run() {
					try {
						self.autoDock();
					} catch (Throwable t) {
						t.printStackTrace();
						StatisticsUploader.getInstance().uploadErrorInfo(t);
					}
				} 
			}, 10);	
		}
	}

	/**
	 * 重置
	 */
	public final void resetLogo() {
		// Clearing visible and hideDelay makes a pending tickHide chain stop at its next tick, and
		// the next countdown starts from zero.
		visible = false;
		hideDelay = 0;
		Resources res = context.getResources();
		Drawable d = res.getDrawable(UIManager.getDrawable(activity, "bn_os_title_bar_logo"));
		logoView.setImageDrawable(d);
	    // Undoes the one-third width that LogoAnimator sets after docking.
	    logoParams.width = logoWidth;
		logoView.setLayoutParams(logoParams);
		logoView.setAlpha(1f);
	}

	/**
	 * 隐藏触发
	 */
	public final void tickHide() {
		// Docks only once per cycle: dockable is cleared before autoDock and stays false until
		// LogoAnimationReset runs.
		if (hideDelay >= 2000) { // auto hide
			if (visible && dockable) {
				// auto hide
				dockable = false;
				autoDock();
			}
		} else {
			if (visible) { // delay to hide
				// Each tick adds 500 and reschedules itself on the main looper 500 ms later; the
				// chain ends once visible is false.
				hideDelay += 500;
				final FloatWidget self = this;
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable(){ 
					@Override
					public void run() {
						try {
							self.tickHide();
						} catch (Throwable t) {
							t.printStackTrace();
							StatisticsUploader.getInstance().uploadErrorInfo(t);
						}
					} 
				}, 500);
			}
		}
	}
	
	/**
	 * 播放停靠动画
	 */
	@SuppressLint("NewApi")
	private void playDockAnimation() {
		// Slides the logo outward by one logo width over 300 ms, to match the clamped x of 0 or
		// screenWidth; LogoAnimator runs as that slide ends.
		if (docked) {
			TranslateAnimation translateAnimation = null;
			if (layoutParams.x == ScreenUtils.getScreenWidth(context)) {
				translateAnimation = new TranslateAnimation(logoView.getX(), logoView.getX() + logoWidth, logoView.getY(), logoView.getY());
			} else if (layoutParams.x == 0) {
				translateAnimation = new TranslateAnimation(logoView.getX(), logoView.getX() - logoWidth, logoView.getY(), logoView.getY());
			}
			if (translateAnimation != null) {
				translateAnimation.setDuration(300);
				logoView.startAnimation(translateAnimation);
			}
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new LogoAnimator(this), 300);	
		}
	}
	
	/**
	 * 显示登录对话框
	 */
	public final void showLoginDialog() {
		LoginHelper.getInstance();
		// The dialog is kept so that dismissLoginDialog can close it; taps are enabled again 300
		// ms later.
		loginDialog = LoginHelper.showFloatWidget(activity);
		final FloatWidget self = this;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){ 
			@Override
			public void run() {
				try {
					self.setTriggerable(true);
				} catch (Throwable t) {
					t.printStackTrace();
					StatisticsUploader.getInstance().uploadErrorInfo(t);
				}
			} 
		}, 300);
		
	}

	/**
	 * 登录关闭
	 */
	public final void onLoginClosed() {
		// Restarts the hide countdown so the widget docks again after the dialog closes.
		loginDialog = null;
		visible = true;
		tickHide();
	}

	/**
	 * 关闭登录对话框
	 */
	public final void dismissLoginDialog() {
		// Only a dialog that is still showing is dismissed; otherwise the reference and the
		// visible flag are left as they are.
		if (loginDialog != null && loginDialog.isVisible()) {
			loginDialog.dismiss();
			loginDialog = null;
			visible = true;
		}
	}

	@SuppressLint("NewApi")
	private void showPopup() {

		 if (popupWindow == null) {
             popupContent = new HidePromptView(context);
             popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
             ColorDrawable dw = new ColorDrawable(0);
             popupWindow.setBackgroundDrawable(dw);
             popupWindow.update();
             popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
             popupWindow.setTouchable(true);
             ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
             View childAt = rootView.getChildAt(0);
         popupWindow.showAtLocation(childAt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
         }
	}

	private void resetPopupAndRestore() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			
		}
		if(!vibrateArmed){
			setVisible(true);
			
			FloatHidePanel hidePanel = new FloatHidePanel(activity);
			hidePanel.show();
		}
	}
	
	private FloatWidgetListener listener;

	private void setListener(FloatWidgetListener listener) {
		this.listener = listener;
	}

	public interface FloatWidgetListener {
		public void onEvent();
	}

	public final void hideView() {
		try {
			instance.setVisibility(View.GONE);
			// With shakeDetector null on this widget, onShake ignores shakes until initSensor runs
			// again; the window stays attached.
			shakeDetector = null;
		} catch (Throwable e) {
		}
	}
	
	private void showView() {
		try {
			visible = true;
			instance.setVisibility(View.VISIBLE);
			instance.tickHide();
			instance.initSensor();
		} catch (Throwable e) {
		}
	}

	public final void removeView() {
		try {
			// Detaches the window and clears the singleton, so the next show() builds a new
			// widget; the shake listener is cleared and unregistered from the sensor manager.
			if (instance != null) {
				visible = false;
				windowManager.removeView(instance);
				instance = null;
				ShakeDetector.getInstance(context).setListener(null);
				sensorManager.unregisterListener(ShakeDetector.getInstance(context));
			}
		} catch (Throwable e) {
		}
	}

	public static void show(Activity activity) {
		try {
			// A config value of "0" means no widget is created at all.
			if (InitData.getInitData().getContent().getIs_float_show().equals("0")) {
				// 初始化配置不显示浮球时不创建浮球
				Log.d("showFloatWindow Fail , Init Float Setting = 0" );
				return;
			}
			// Builds the singleton once; the constructor must run before addView because it sets
			// the static windowManager and layoutParams used here.
			if (instance == null) {
				instance = new FloatWidget(activity, activity);
				instance.setListener(new FloatWidgetListener() {
					@Override
					public void onEvent() {
					}

				});
				windowManager.addView(instance, layoutParams);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private  static void doNothing( ) { }
	
	@SuppressLint("NewApi")
	private void initSensor() {
		// Registers the shared ShakeDetector for accelerometer updates at game rate; its listener
		// toggles the widget on each shake.
		shakeDetector = ShakeDetector.getInstance(context);
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);      
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(shakeDetector, sensor, SensorManager.SENSOR_DELAY_GAME); 
        
        final FloatWidget self = this;
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
        	
        	@Override
        	public void onShake() {
        		// Shakes are ignored while the app is in the background or while the hide panel is
        		// showing.
        		if(!MyCommon.isAppOnForeground(activity)){
        			return;  
        		}
                if(instance!=null && shakeDetector!=null && !FloatHidePanel.visible){
                	if(instance.getVisibility() == View.VISIBLE){
                		instance.setVisibility(View.GONE);
                		self.dismissLoginDialog();
                		self.visible = false;
                	}
                	else{
                		// Showing the widget again restarts the countdown, shortened to about 1 s
                		// within 250 px of an edge.
                		instance.setVisibility(View.VISIBLE);
                		self.resetLogo();
                		self.visible = true;
                		// 靠近左右边缘时，缩短等待停靠的时间
                		if (layoutParams.x < 250 || layoutParams.x > ScreenUtils.getScreenWidth(context) - 250) {
        					hideDelay = 1300;
        				}
        				self.tickHide();
                	}
                	vibrator.vibrate(100);
                }
        	}
        });
	}
	
	/**
	 * 为 true 时隐藏浮球，为 false 时恢复
	 */
	public final void setVisible(boolean visible) {
		// Clearing visible after 200 ms makes a pending tickHide chain stop at its next tick, such
		// as the one the ACTION_UP drag branch starts right after this call.
		if(visible){
			instance.setVisibility(View.GONE);
			final FloatWidget self = this;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){ 
				@Override
				public void run() {
	    			self.visible = false;
				} 
			}, 200);
			return;
		}
		instance.setVisibility(View.VISIBLE);
		this.visible = true;
		// 靠近左右边缘时，缩短等待停靠的时间
		if (layoutParams.x < 250 || layoutParams.x > ScreenUtils.getScreenWidth(context) - 250) {
			hideDelay = 1300;
		}
		tickHide();
	}
}
