/*
 * Shows the web payment page in a dialog and turns its outcome into one callback to the game.
 * onCreateView builds the layout once and calls loadPayPage, which reads order fields from the
 * bundle's "orderInfo" JSON and builds the pay URL. It also registers this view as BuyManager's
 * result callback and as the web container's listener, and exposes a BuyInterface to page script.
 * Success, failure and cancel all report through getCallBack() and then dismiss. A PageTimer
 * starts on each page start and is cancelled when progress passes 60 or the page finishes; if it
 * expires, the timeout goes through onReceivedError, which reloads the pay URL up to twice before
 * failing.
 */
package com.jaltano.sdk.overseas.buy.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltano.sdk.overseas.buy.iapi.BuyInterface;
import com.jaltano.sdk.overseas.buy.iapi.BuyResultInterface;
import com.jaltano.sdk.overseas.buy.manager.BuyManager;
import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.manager.BaseDialog;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.BaseWebView;
import com.jaltano.sdk.overseas.view.webview.NavBarView;

import java.net.URLDecoder;

import org.json.JSONObject;

public final class BuyView extends BaseDialog implements View.OnClickListener, BuyResultInterface, BaseWebView.OnBnInterceptListener, BaseWebView.OnProgressListener {

    private View rootView;
    WebView webView;
    private String payUrl;
    private BaseWebView webContainer;
    private NavBarView navBar;
    private RelativeLayout fragmentLayout;
    private FrameLayout containerLayout;
    private ProgressBar progressBar;
    private CountDownTimer loadTimer;
    /**
     * Shared by onReceivedError and retryLoad and never reset, so the pay URL is reloaded at most
     * twice over the dialog's life.
     */
    private int retryCount = 0;
	/**
	 * WebView load url max timeout length.
	 **/
	private long timeoutSeconds = 10; // 10 seconds
    /**
     * 充值页面加载超时
     **/
    boolean isPayTimeout = false;
    //订单金额
    private String amount;
    //商品名称
    private String productName;
    //订单时间
    private long orderTime;
    //订单币种
    private String currency;

    @Override
    protected int getLayoutResId() {
        return UIManager.getLayout(getActivity(), "bn_os_fragment_container");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The root view is cached, so a repeated onCreateView returns the same tree without
            // reloading the page.
            if (this.rootView == null) {
                this.rootView = super.onCreateView(inflater, container, savedInstanceState);
                this.fragmentLayout = (RelativeLayout) this.rootView.findViewById(UIManager.getID(getActivity(), "bn_os_layout_fragment"));
                this.containerLayout = (FrameLayout) this.rootView.findViewById(UIManager.getID(getActivity(), "bn_os_frameLayout"));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIManager.dip2px(getActivity(), 50.0f), UIManager.dip2px(getActivity(), 50.0f));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                this.progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
                this.progressBar.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                this.containerLayout.setLayoutParams(matchParams);
                this.fragmentLayout.setLayoutParams(matchParams);
                this.fragmentLayout.addView(this.progressBar);
                loadPayPage();
            }
        } catch (Throwable t) {
			// Setup failures close the dialog and show a message through MyCommon.showText; the
			// game callback is not called on this path.
			t.printStackTrace();
            dismiss();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
			StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
        return this.rootView;
    }

	/**
	 * 初始化布局并加载充值页面
	 */
    private void initView() {
        this.fragmentLayout = (RelativeLayout) this.rootView.findViewById(UIManager.getID(getActivity(), "bn_os_layout_fragment"));
        this.containerLayout = (FrameLayout) this.rootView.findViewById(UIManager.getID(getActivity(), "bn_os_frameLayout"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIManager.dip2px(getActivity(), 50.0f), UIManager.dip2px(getActivity(), 50.0f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
        this.progressBar.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.containerLayout.setLayoutParams(matchParams);
        this.fragmentLayout.setLayoutParams(matchParams);
        this.fragmentLayout.addView(this.progressBar);
        loadPayPage();
    }


	/**
	 * 加载充值sdk页面
	 */
    private void loadPayPage() {

		//显示进度条，加载界面
		setProgressVisible(View.VISIBLE);

        String orderInfos = getBundleInfo().getString("orderInfo");
        BuyManager.getInstance().setResultCallback(this);
        try {
            JSONObject obj = new JSONObject(orderInfos);
            // optString gives "" for absent keys, so only malformed JSON reaches the catch;
            // missing fields flow on as empty strings.
            amount = obj.optString("amount");
            productName = obj.optString("product_name");
            orderTime = TimeUtil.unixTime();
            currency = obj.optString("currency");
        } catch (Throwable t) {
			t.printStackTrace();
            onBuyFail(UIManager.getText("bn_os_missing_parameter"));
            return;
        }

        SdkApi.getInstance();
        payUrl = SdkApi.buildWebPayUrl(amount, currency, productName, orderTime);
        // An empty URL fails the purchase before any WebView exists.
        if (TextUtils.isEmpty(this.payUrl)) {
            onBuyFail(UIManager.getText("bn_os_missing_parameter"));
            return;
        }
        this.webContainer = new BaseWebView(getActivity(), "buy");
        this.webContainer.setOnProgressListener(this);
        this.webContainer.setOnBnInterceptListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.webView = this.webContainer.getWebView();
        this.webView.setLayoutParams(layoutParams);
        BuyInterface buyInterface = new BuyInterface();
        buyInterface.setBuyApiInterface(BuyManager.getInstance());
        // Page script reaches BuyManager through this object under the name "android".
        this.webView.addJavascriptInterface(buyInterface, "android");
        navBar = new NavBarView(getActivity(), "buyView", this.webView, this);
        this.containerLayout.addView(this.navBar);
        // The first load asks getHeaders with an empty game URL; interceptGo passes the page's
        // own.
        this.webView.loadUrl(this.payUrl, this.webContainer.getHeaders(""));
    }

    @Override
    public void sendCpData(final String method, final String data) {
        Log.d("sendCpData , data : " + data);
        // Posted to the main looper so the WebView is touched on the UI thread, whatever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    // data goes in verbatim, so it must already be a valid script expression:
                    // method "onPay" with data {"a":1} runs javascript:onPay({"a":1}).
                    BuyView.this.webView.loadUrl("javascript:" + method + "(" + data + ")");
                } catch (Throwable t) {
					t.printStackTrace();
					StatisticsUploader.getInstance().uploadErrorInfo(t);
                }
            }
        });
    }

    @Override
    public void onBuySuccess() {
        // Each outcome reports once through the callback given in showBuyView and then dismisses,
        // so that callback must be set first.
        Log.d("Buy Success");
        getCallBack().onFinished(BN_Constants.Buy.BUY_SUCCESS, MyCommon.jsonMsg(UIManager.getText("bn_os_buy_success")));
        dismiss();
    }

    @Override
    public void onBuyFail(String msg) {
        Log.d("Buy Fail , Msg : " + msg);
        getCallBack().onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(msg));
        dismiss();
    }

    @Override
    public void onBuyCancel() {
        Log.d("Buy Cancel");
        getCallBack().onFinished(BN_Constants.Buy.BUY_CANCEL, MyCommon.jsonMsg(UIManager.getText("bn_os_buy_cancel")));
        dismiss();
    }

    @Override
    public void interceptClose(int reason) {
        // Reason 1 is success, 2 is failure, and any other value, 0 included, is a cancel.
        switch (reason) {
            case 1:
                onBuySuccess();
                return;
            case 2:
                onBuyFail(UIManager.getText("bn_os_buy_fail"));
                return;
            default:
                onBuyCancel();
                return;
        }
    }

    @Override
    public void interceptGo(String url, String gameUrl) {
        Log.d("Buy interceptGo , url : " + url);
        webView.loadUrl(url, webContainer.getHeaders(gameUrl));
    }


	private void setProgressVisible(final int visible) {
		if (this.progressBar != null) {
			this.progressBar.setVisibility(visible);
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// An earlier page's timer is cancelled first, so each navigation gets its own window of
		// timeoutSeconds × 1000 = 10000 ms and only the newest timer can expire.
		if (this.loadTimer != null) {
			this.loadTimer.cancel();
		}
		this.loadTimer = new PageTimer(this, timeoutSeconds * 1000, 1000);
		this.loadTimer.start();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		//若页面加载超时，则不再处理加载成功的操作，直接忽略
		if (newProgress > 60 && !isPayTimeout) {
			// Progress above 60 counts as loaded, so the title is set, the spinner hidden and the
			// timeout cancelled.
			navBar.setWebViewTitle(view.getTitle());
			setProgressVisible(View.GONE);
			this.loadTimer.cancel();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.loadTimer.cancel();
	}

	@Override
	public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
		// TimeoutTask also calls this with a null request and error, so neither is read; only the
		// current URL decides what happens.
		String url = webView.getUrl();
		try {
			url = URLDecoder.decode(webView.getUrl(), "utf-8");
		} catch (Throwable t) {
			t.printStackTrace();
		}

		if (TextUtils.isEmpty(url)) return;

		// Only errors on the pay URL, with or without a trailing slash, are acted on; others are
		// ignored. From retryCount 0, the first two errors reload (0→1, 1→2) and the third fails
		// the purchase.
		if (url.equals(payUrl) || url.equals(payUrl + "/")) {
			if (retryCount < 2) {
				retryCount++;
				this.webView.loadUrl(payUrl, webContainer.getHeaders(""));
			} else {
				onBuyFail(UIManager.getText("bn_os_page_loading_fail"));
			}

		}
	}

	// 重新加载充值页面，重试两次后仍失败则提示加载失败
	private void retryLoad() {
		//重试逻辑
		if (retryCount < 2) {
			retryCount++;
			webView.loadUrl(payUrl, webContainer.getHeaders(""));
		} else {
			onBuyFail(UIManager.getText("bn_os_page_loading_fail"));
		}
	}


	@Override
	public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from posting a timeout for a dialog that is gone.
        if (this.loadTimer != null) {
            this.loadTimer.cancel();
        }
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

	/**
	 * 充值页面加载超时计时器
	 */
	static final class PageTimer extends CountDownTimer {
		final BuyView view;

		PageTimer(BuyView view, long millisInFuture,
		          long countDownInterval) {
			super(millisInFuture, 1000);
			this.view = view;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// A restarted timer thus clears a timeout flag left by an earlier page.
			view.isPayTimeout = false;
		}

		@Override
		public void onFinish() {
			// Posted to the main looper because the task drives the WebView.
			new Handler(Looper.getMainLooper()).post(new TimeoutTask(this));
		}

		static final class TimeoutTask implements Runnable {

			private PageTimer timer;

			TimeoutTask(PageTimer timer) {
				this.timer = timer;
			}

			@Override
			public void run() {
				try {
					// The flag goes up before stopLoading so late progress is ignored. The error
					// path then retries or fails as it would for a real load error, provided the
					// current URL is still the pay page.
					timer.view.isPayTimeout = true;

					timer.view.webView.stopLoading();
					timer.view.onReceivedError(timer.view.webView, null, null);
				} catch (Throwable t) {
					t.printStackTrace();
					StatisticsUploader.getInstance().uploadErrorInfo(t);
				}
			}
		}
	}
}
