/*
 * Process-wide holder of SDK settings and device lookups. The first init call stores the Activity
 * and the device info in static fields, opens the user database and one of two order databases,
 * and starts login; later init calls are ignored. Most getters pass that stored activity to
 * SdkInfo, DeviceInfo or ApkInfo, so they depend on init having run. Several values are filled on
 * first read: an empty game version gets a default, the H5 URL, orientation and replace list come
 * from InitData, and the UI type is parsed once and cached.
 */
package com.jaltano.sdk.overseas.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.common.device.AndroidOSInfo;
import com.jaltano.sdk.overseas.common.device.ApkInfo;
import com.jaltano.sdk.overseas.common.device.DeviceInfo;
import com.jaltano.sdk.overseas.database.buy.GameOrderDbHelper;
import com.jaltano.sdk.overseas.database.buy.OneStoreOrderDbHelper;
import com.jaltano.sdk.overseas.database.user.UserDatabaseHelper;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.login.model.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class SDKManager {
	private static final SDKManager instance = new SDKManager();
	public static SDKManager getInstance() {
		return instance;
	}
	private static final String SDK_VERSION = "1.1.6.2";

	/**
	 * Set only by the first init call and kept for the lifetime of the process; getters that pass
	 * it to SdkInfo or ApkInfo rely on init having run.
	 */
	private static Activity context;
	/**
	 * 设备信息
	 */
	private static DeviceInfo deviceInfo;

	/**
	 * 游戏客户端的版本号
	 */
	private String gameVersion;

	/**
	 * h5游戏的地址
	 */
	private String h5GameUrl;

	/**
	 * 是否横竖屏
	 */
	private String orientation;

	/**
	 * 平台
	 */
	private String platform;

	/**
	 * Cache of SdkInfo.getConfig, filled by getChannelConfig while it is empty.
	 */
	private String config;

	private String sdkConfig;

	/**
	 * 需要替换的h5游戏url
	 */
	private List<InitData.Replace_lp> replaceH5Url = new ArrayList<>();

	/**
	 * Manual phone-view flag; isPhoneView ignores it when the UI type is 2.
	 */
	private boolean isPhoneView = false;

	/**
	 * 是否为第三方充值页面
	 */
	private boolean isBuyActivity = false;
	/**
	 * When true, getChannelID reports "2" instead of the configured channel.
	 */
	private boolean isSwChannel = false;

	/**
	 * 页面类型, 为 2 时使用手机页面
	 */
	private int SDK_UI_TYPE = -1;
	
	/**
	 * 初始化数据
	 */
	private JSONObject initData;

	/**
	 * 用户角色信息
	 */
	private HashMap<String, Object> role_info;

	public void init(Activity activity) {
		// The check on the static context makes init run once per process; a later call with
		// another activity keeps the first one.
		if (context == null) {
			Log.i("BNOS SDK INIT");
			Log.i("BNOS SDK Version: " + SDK_VERSION);
			context = activity;
			deviceInfo = DeviceInfo.getInstance(activity);
			deviceInfo.fetchADID();
			// getWritableDatabase makes the database be created or upgraded now instead of on
			// first use.
			new UserDatabaseHelper(activity).getWritableDatabase();
			// A payment type of "true" selects GameOrderDbHelper; any other value selects
			// OneStoreOrderDbHelper.
			if (SdkInfo.getInstance().getSdkPaymentType(context).equals("true")) {
				new GameOrderDbHelper(activity).getWritableDatabase();
			} else {
				new OneStoreOrderDbHelper(activity).getWritableDatabase();
			}
			LoginHelper.getInstance().init(activity);
		} else {
			Log.d("SDKManager init 不重复初始化");
		}
	}

	public String getGameID(){
		return SdkInfo.getInstance().getGameID(context);
	}
	
	public String getChannelID() {
		if (isSwChannel) {
			Log.i("SwitchChannel , ChannelID : 2");
			return "2";
		}
		return SdkInfo.getInstance().getChannelId(context);
	}


	public String getPaySign(){
		return SdkInfo.getInstance().getPaySign(context);
	}


	public String getAppID(){
		return SdkInfo.getInstance().getAppID(context);
	}

	/**
	 * 获取BnOS应用key
	 */
	public String getBnAppKey() {
		return SdkInfo.getInstance().getBnAppKey(context);
	}

	/**
	 * 获取BnOS应用id
	 */
	public String getBnAppID() {
		return SdkInfo.getInstance().getBnAppID(context);
	}

	public String getJHChannel() {
		return SdkInfo.getInstance().getJHChannel(context);
	}

	public String getDeviceId(){
		// The advertising id from DeviceInfo is also used as the device id.
		return getADID();
	}

	public String getADID(){
		return deviceInfo.getAD_ID();
	}

	public String getAndroidID(){
		return deviceInfo.getAndroidID();
	}

	public String getIMEI(){
		return deviceInfo.getIMEI();
	}

	public String getApkPackageName(){
		return ApkInfo.getApkPackageName(context);
	}

	public String getApkVersion(){
		return ApkInfo.getApkVersion(context);
	}

	public int getApkVersionCode(){
		return ApkInfo.getVersionCode(context);
	}

	public String getDeviceName(){
		return deviceInfo.getDeviceName();
	}

	public String getLocalIpAddress() {
		return deviceInfo.getLocalIpAddress();
	}

	public String getMACAddress() {
		return deviceInfo.getMACAddress();
	}

	public String getAndroidVersion() {
		return AndroidOSInfo.getAndroidVersion();
	}

	public String getAndroidSDKLevel() {
		// The SDK level is turned into a string by concatenation, so 30 becomes "30".
		return AndroidOSInfo.getAndroidSDKInt() + "";
	}

	public static boolean isDebugEnable(Context context){
		return SdkInfo.isDebugEnable(context);
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public void setGameVersion(String version) {
		this.gameVersion = version;
	}

	public String getGameVersion() {
		// An unset or empty version reads as "1.0.0", and that default is then stored.
		if (TextUtils.isEmpty(gameVersion)) {
			gameVersion = "1.0.0";
		}
		return gameVersion;
	}

	public String getH5GameUrl() {
		// An empty URL is read from InitData's content at this point and stored for later calls.
		if (TextUtils.isEmpty(h5GameUrl)) {
			h5GameUrl = InitData.getInitData().getContent().getGame_url();
		}
		return h5GameUrl;
	}

	public void setH5GameUrl(String url) {
		this.h5GameUrl = url;
	}

	public String getOrientation() {
		if ( TextUtils.isEmpty(orientation)) {
			orientation = InitData.getInitData().getContent().getOrientation();
		}
		return orientation;
	}

	/**
	 * 设置横竖屏方式
	 */
	public void setOrientation(String ori) {
		this.orientation = ori;
	}

	public List<InitData.Replace_lp> getReplaceH5Url() {
		// An empty list is replaced by InitData's replace list, so even after setReplaceH5Url with
		// an empty list, the next read returns InitData's list.
		if (replaceH5Url.size() <= 0) {
			replaceH5Url = InitData.getInitData().getContent().getReplace_lp();
		}
		return replaceH5Url;
	}

	/**
	 * 设置h5根据关键字匹配的URL
	 */
	public void setReplaceH5Url(List<InitData.Replace_lp> url) {
		this.replaceH5Url = url;
	}

	/**
     *  读取页面类型, 优先使用渠道XML中的 BN_OS_SDK_UI_TYPE
     */
	public int getSdkUiType() {
		// A negative value means the type has not been read yet. A successful parse is cached; a
		// failure leaves -1, so the next call tries again.
		if (SDK_UI_TYPE < 0) {
			try {
				// A non-empty BN_OS_SDK_UI_TYPE in the channel XML wins over SdkInfo's value; for
				// example "2" gives 2, which turns on phone view.
				String value = getChannelXml(SDKManager.context, "BN_OS_SDK_UI_TYPE");
				if (TextUtils.isEmpty(value)) {
					SDK_UI_TYPE = Integer.parseInt(SdkInfo.getInstance().getSdkUiType(context));
				} else {
					SDK_UI_TYPE = Integer.valueOf(value);
				}
				Log.d("getSdkUiType : " + SDK_UI_TYPE);
			} catch (Throwable e) {
				Log.d("Read SdkUiType Failed");
				e.printStackTrace();
			}
		}

		return SDK_UI_TYPE;
	}

	public void setSdkUiType(int type) {
		SDK_UI_TYPE = type;
	}

	public boolean isPhoneView() {

		// UI type 2 forces phone view whatever setPhoneView was given.
		if (getSdkUiType() == 2) {
			return true;
		}
		return isPhoneView;
	}

	public void setPhoneView(boolean phoneView) {
		isPhoneView = phoneView;
	}

	public JSONObject getInitData() {
		return initData;
	}

	public void setInitData(JSONObject initData) {
		this.initData = initData;
	}

	public void setRole_info(HashMap<String, Object> role_info) {
		this.role_info = role_info;
	}

	public HashMap<String, Object> getRole_info() {
		return role_info;
	}

	public boolean isBuyActivity(){
		return isBuyActivity;
	}

	public void setBuyActivity(boolean active){
		this.isBuyActivity = active;
	}

    /**
     * 获取渠道配置信息
     */
	public String getChannelConfig(Context ctx, String key) {
		// SdkInfo's config is loaded into the cache only while the cache is empty.
		if(TextUtils.isEmpty(config)){
			config = SdkInfo.getInstance().getConfig(ctx);
		}

		Log.i("Get Channel Config Info : " + key + " ===> " + "");
		return "";
	}

	public String getSDKConfig(Context context, String key) {
		if(TextUtils.isEmpty(sdkConfig)){
			sdkConfig = SdkInfo.getInstance().getSDKConfig(context);
		}

		Log.i("Get SDK Config Info : " + key + " ===> " + "");
		return "";
	}

	/**
	 * 获取 XML中的数据
	 */
	public String getChannelXml(Context context, String key) {
		// Not cached: each call reads the channel XML through SdkInfo and logs the key together
		// with its value.
		String value = SdkInfo.getInstance().getChannelXml(context, key);
		Log.i("Get Channel XML , Config Info : " + key + " ===> " + value);
		return value;
	}
}
