/*
 * Exposes a JavaScript bridge that a WebView can register under the name "android"; each page call
 * to sendCpData is passed unchanged to the BuyApiInterface set beforehand.
 */
package com.jaltano.sdk.overseas.buy.iapi;

import android.webkit.JavascriptInterface;

public class BuyInterface {
	public static final String INTERFACE_NAME = "android";

	public interface BuyApiInterface {
		public void sendCpData(String serverData);
	}

	private BuyApiInterface buyApiInterface;

	@JavascriptInterface
	public void sendCpData(String data) {
		buyApiInterface.sendCpData(data);
	}

	public void setBuyApiInterface(BuyApiInterface buyApiInterface) {
		this.buyApiInterface = buyApiInterface;
	}
}
