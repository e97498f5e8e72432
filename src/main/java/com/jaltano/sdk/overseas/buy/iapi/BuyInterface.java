package com.jaltano.sdk.overseas.buy.iapi;

import android.webkit.JavascriptInterface;

public class BuyInterface {
	public static final String INTERFACE_NAME = "android";

	public interface BuyApiInterface {
		public void sendCpData(String serverData);
	}

	private BuyApiInterface quitInterface;

	@JavascriptInterface
	public void sendCpData(String data) {
		quitInterface.sendCpData(data);
	}

	public void setQuitInterface(BuyApiInterface quitInterface) {
		this.quitInterface = quitInterface;
	}
}
