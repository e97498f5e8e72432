/*
 * Callbacks for a purchase screen to report success, failure with a message or cancel, and to
 * return merchant data to a page callback.
 */
package com.jaltano.sdk.overseas.buy.iapi;

public interface BuyResultInterface {
	
	/**
	 * 支付回调
	 */
	public void onBuySuccess();
	public void onBuyFail(String msg);
	public void onBuyCancel();
	/**
	@param dataName 返回Web页面的回调方法
	@param customData CP当前支付数据
	*/
	 void sendCpData(String dataName,String customData);
}
