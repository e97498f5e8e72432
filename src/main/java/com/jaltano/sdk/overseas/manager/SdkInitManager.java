/*
 * Runs SDK start-up and keeps login-related settings. init requests the server's init data, loads
 * it into the shared InitData object and imports switched-channel accounts, then tells the caller
 * through ICallback whether to show an update, show a bulletin or enter the game. Channel
 * accounts, the privacy agreement flag and the login type list are stored in SharedPreferences of
 * the activity from OverseasSDK.getInitActivity, so that activity must exist before these methods
 * run. showPrivacyPrompt and setProtocolAgreed share the gameInfo agreeProtocol flag, and
 * setLoginList fills the list that getLoginListRange slices.
 */
package com.jaltano.sdk.overseas.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.data.SdCardDataStore;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.manager.LoginFragment;
import com.jaltano.sdk.overseas.login.model.GoogleLoginModel;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.push.FirebaseMessagingManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkInitManager {
    /**
     * Created eagerly when the class loads, so every caller shares one loginList.
     */
    private static SdkInitManager instance = new SdkInitManager();

    public static SdkInitManager getInstance() {
        return instance;
    }

    /**
     * 初始化SDK - 网络请求获取初始化数据
     * @param activity
     * @param iCallback
     */
    public final void init(final Activity activity, final ICallback iCallback) {
        // init Firebase
        FirebaseMessagingManager.getInstance().init(activity);

        // 发送SDK初始化信息
        SdkApi.getInstance().sendInitInfo(new OkHttpInterface.CallBack() {
            // API level 19 matches JSONArray.remove, which the Kr branch calls and which Android
            // added in that level.
            @Override
            @RequiresApi(api = 19)
            public void onSuccess(int i, Call call, Response response, String responseData) {
				try {
					// 处理返回结果
                    JSONObject mJsonObject = new JSONObject(responseData);
					// 初始化数据异常
                    int retFlag = mJsonObject.optInt("ret", 0);
					// Any ret other than 1 counts as a failed init, including a missing ret (read
					// as 0). The game is then entered without storing any init data.
					if(retFlag != 1){
						Log.d("Server init fail , Use default data");
						iCallback.onFinished(BN_Constants.Server.ENTER_GAME, null);
					}else{
                        // 初始化成功
                        if (SdkInfo.getInstance().getSdkType(activity).equals("Kr")) {
                            // For the Kr SDK type, "phone" is removed from content.logins inside
                            // mJsonObject itself, so the change reaches InitData when the whole
                            // object is serialised and parsed below. A missing content object
                            // makes this line throw, and the catch turns that into ENTER_GAME.
                            JSONArray jsonArray = mJsonObject.optJSONObject("content").optJSONArray("logins");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    if (jsonArray.get(j).equals("phone")) {
                                        jsonArray.remove(j);
                                    }
                                }
                            }
                        }
                        Gson gson = new Gson();
                        // Gson maps the whole response, ret and content included, onto the shared
                        // InitData, which the lines below then read.
                        InitData.getInitData().setInitData(gson.fromJson(mJsonObject.toString(), InitData.class));
                        GoogleLoginModel.getInstance().webClientId = InitData.getInitData().getContent().getGoogle_client_secret();
						String boardStatus = InitData.getInitData().getContent().getBoard().getStatus();
						String updateStatus = InitData.getInitData().getContent().getUpdate().getStatus();
                        String[] channel = InitData.getInitData().getContent().getSw_channel();
						// Channel import runs only when the server lists at least one channel, and
						// it finishes before the caller is notified.
						if(channel != null && channel.length > 0) saveChannelAccounts(channel);

						// 公告更新锁定
						if(!TextUtils.isEmpty(updateStatus) && updateStatus.equals("1")){
                            // An update status of "1" wins over the bulletin. With update "1" and
                            // board "1" the caller gets only UPDATE_GAME; BULLETIN is reported
                            // only when update is not "1".
                            iCallback.onFinished(BN_Constants.Server.UPDATE_GAME, null);
						}else{
							if(!TextUtils.isEmpty(boardStatus) && boardStatus.equals("1")){
                                iCallback.onFinished(BN_Constants.Server.BULLETIN, null);
							}else{
                                iCallback.onFinished(BN_Constants.Server.ENTER_GAME, null);
							}
						}
					}
				} catch (Throwable e) {
					// A parse or mapping error still lets the game start with ENTER_GAME, and the
					// error is also uploaded.
					e.printStackTrace();
					Log.d("Server init fail , Use default data");
					iCallback.onFinished(BN_Constants.Server.ENTER_GAME, null);
					StatisticsUploader.getInstance().uploadErrorInfo(e);
				}
            }
            @Override
            public void onFailure(int i, Call call,String msg) {
				// A network failure also falls back to ENTER_GAME, so the caller goes on without
				// server data.
				Log.d("Server init fail , Use default data , msg : " + msg);
                iCallback.onFinished(BN_Constants.Server.ENTER_GAME, null);
            }
        });
    }

	/**
	 * 用户登录信息保存
	 * @param channel
	 */
	public static void saveChannelAccounts(String[] channel){
        try {
            // CP 线上数据 已注册账号，切换登录处理
            SharedPreferences sp = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("swAccount",
                    Context.MODE_PRIVATE);

            // swAccountJSON maps each imported user name to its role name, server name and
            // channel. An empty stored string starts a new object, and a user name seen again
            // overwrites its earlier entry.
            JSONObject saveUserNameJSON;
            String jsonString = sp.getString("swAccountJSON","");
            if(jsonString.equals("")) saveUserNameJSON = new JSONObject();
            else  saveUserNameJSON = new JSONObject(jsonString);

            SharedPreferences.Editor editor = sp.edit();
            for (int i = 0; i < channel.length;i++){
                String channelName = channel[i];
                SharedPreferences sharedPreferences = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("swChannel",Context.MODE_PRIVATE);
                // The swChannel flag limits each channel to one import. "0", the default for an
                // unseen channel, allows the import, and "1" is written once that channel's data
                // has been imported.
                String hasChannel = sharedPreferences.getString(channelName,"0");
                if(hasChannel.equals("0")){
                    // Each key of the returned object holds one account. optString without a
                    // default gives "" for a missing username or pwd.
                    JSONObject accountInfo = SdCardDataStore.getInstance().getSwitchAccountChannel(channelName);
                    if(accountInfo != null) {
                        Log.d("swChannelData start");
                        Iterator<String> channels = accountInfo.keys();
                        while (channels.hasNext()) {
                            LoginInfo loginInfo = new LoginInfo();
                            JSONObject user = accountInfo.optJSONObject(channels.next());
                            String userName = user.optString("username");
                            String roleName = user.optString("rolename", "");
                            String userServerName = user.optString("servername", "");
                            String userPwd = user.optString("pwd");
                            Log.d("swChannelData   userName:" + userName + "/roleName:" + roleName + "/serverName:" + userServerName);
                            loginInfo.setUserName(userName);
                            loginInfo.setPassword(userPwd);
                            loginInfo.setMd5Pass(user.optString("md5Pass"));
                            // Each account's credentials are stored through LoginHelper, while
                            // only role, server and channel go into swAccountJSON.
                            LoginHelper.getInstance().saveUserInfo(loginInfo);
                            JSONObject saveObj = new JSONObject();
                            saveObj.put("roleName", roleName);
                            saveObj.put("serverName", userServerName);
                            saveObj.put("loginType", channelName);
                            saveUserNameJSON.put(userName,saveObj);
                        }
                        SharedPreferences.Editor channelEditor = sharedPreferences.edit();
                        channelEditor.putString(channelName,"1");
                        channelEditor.apply();
                        // Only a channel whose data was found and imported saves the accounts and
                        // logs the user out. A channel without data is checked again on the next call.
                        Log.d(saveUserNameJSON.toString());
                        editor.putString("swAccountJSON", saveUserNameJSON.toString());
                        editor.apply();
                        Log.d("swAccount logout Start");
                        // Importing ends the current session: the user is logged out and the
                        // online timer stopped, once for each imported channel.
                        UserInfo.getInstance().onLogout();
                        StatisticsUploader.getInstance().stopOnlineTimer();
                        Log.d("swChannelData finish");
                    }
                }
            }
        } catch (Throwable e) {
            // An error ends the rest of the loop. Channels not yet flagged stay at "0" and are
            // tried again on a later call, and accounts already saved are kept.
            e.printStackTrace();
            Log.d("swChannel Data fail");
        }
	}
    /**
     * 初始化SDK - 使用默认参数
     * @param iCallback
     */
    private static void applyDefaultInit(ICallback iCallback) {
        // Builds a local response shaped like the server's, with status 0, empty strings,
        // is_float_show 1 and ret "1". It maps this into InitData the same way init does and
        // reports ENTER_GAME, or reports INIT_FAIL with a message if building or mapping throws.
        try {
            // 应用初始化默认参数
			JSONObject update = new JSONObject();
			update.put("status", 0);
			update.put("link", "");
			update.put("update_type", "");
			update.put("msg","");
			
			JSONObject board = new JSONObject();
			update.put("status", 0);
			update.put("msg", "");
			update.put("board_type", "");
			
			JSONObject exit_ad = new JSONObject();
			update.put("status", 0);
			update.put("img", "");
			update.put("url", "");
			
			JSONArray float_setting = new JSONArray();
			
			JSONObject content = new JSONObject();
			content.put("game_url", "");
			content.put("update", update);
			content.put("board", board);
			content.put("exit_ad", exit_ad);
			content.put("is_float_show", 1);
			content.put("float_setting", float_setting);
			content.put("auto_reg", "0");
			
			content.put("google_client_id", "");
			content.put("google_client_secret", "");
			content.put("fb_share_link", "");
			
			JSONObject ret = new JSONObject();
			ret.put("ret", "1");
			ret.put("msg", "Success");
			ret.put("content", content);
            
            Gson gson = new Gson();
            InitData.getInitData().setInitData(gson.fromJson(ret.toString(), InitData.class));
            iCallback.onFinished(BN_Constants.Server.ENTER_GAME, null);
        } catch (Throwable e) {
            e.printStackTrace();
            iCallback.onFinished(BN_Constants.Init.INIT_FAIL, MyCommon.jsonMsg("初始化失败, 数据异常"));
        }
    }

    public static void showPrivacyPrompt(Activity activity, Bundle bundle, ICallback callback) {
    	// Code 64 is returned at once when agreement is already stored, so the prompt appears only
    	// until setProtocolAgreed has run.
    	if(OverseasSDK.getInstance().getInitActivity().getSharedPreferences("gameInfo", Context.MODE_PRIVATE).getBoolean("agreeProtocol", false)){
			Log.d("showPrivacyPromptView Fail , Already Agree Protocol");
    		callback.onFinished(64, MyCommon.jsonMsg("已同意过用户隐私协议"));
			return;
		}
    	
		// The prompt reuses LoginFragment with the protocolView page and hands it the callback.
		// This method itself reports only the already-agreed case and the case where the fragment
		// cannot be shown.
		LoginFragment loginFragment = new LoginFragment();
		
		loginFragment.setPageTag("protocolView");
		loginFragment.setCallBack(callback);
		loginFragment.disableBackPress(false);
		loginFragment.setBundleInfo(null);
		loginFragment.setViewType("loginView");
		
    	try {
    		loginFragment.show(activity.getFragmentManager(), "loginView");
		} catch (Throwable e) {
			e.printStackTrace();
			Log.d("显示用户协议失败 , 跳过流程");
    		// If the dialog cannot be shown, the same code 64 is reported, so the caller goes on
    		// as if agreement were given, without the flag being stored.
    		callback.onFinished(64, MyCommon.jsonMsg("同意过用户隐私协议"));
		}
	}
    
	public static void setProtocolAgreed(){
		SharedPreferences sharedPreferences = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("gameInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// apply writes to disk in the background, but the in-memory value that showPrivacyPrompt
		// reads changes at once.
		editor.putBoolean("agreeProtocol", true);
		editor.apply();
	}

    private List<HashMap<String, Object>> loginList;

    public final void setLoginList(List<HashMap<String, Object>> mLoginList) {
        loginList = mLoginList;
        // A null or empty list is still kept in the field, but the method returns before writing
        // gameInfo loginList, so the list saved earlier remains.
        if (loginList == null || loginList.size() <= 0) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (HashMap<String, Object> loginType : loginList) {
            // An entry holding the value "phone" under any key turns on the phone view; this
            // method only ever sets that flag to true.
            if (loginType.containsValue("phone")) {
                SDKManager.getInstance().setPhoneView(true);
            }
            // Only non-empty types are saved, in list order. For example, types google, phone and
            // "" give ["google","phone"].
            if (loginType.containsKey("type") && !TextUtils.isEmpty(loginType.get("type").toString()))
                jsonArray.put(loginType.get("type"));
        }
        SharedPreferences.Editor editor = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("gameInfo", Context.MODE_PRIVATE).edit();
        editor.putString("loginList", jsonArray.toString());
        editor.apply();
    }

    public final List<HashMap<String, Object>> getLoginListRange(int start, int end) {
        List<HashMap<String, Object>> loginType = new ArrayList<>();
        if (this.loginList == null || this.loginList.size() <= 0)
            return loginType;

        // Positions from start to end are included at both ends, and an end of -1 means up to the
        // last entry. With five entries, (1, 3) gives positions 1 to 3 and (2, -1) gives 2 to 4. A
        // start past the last index gives an empty list.
        for (int position = 0; position < this.loginList.size(); position++) {
            if (position >= start && position <= end)  {
                loginType.add(this.loginList.get(position));
            } else if (end == -1 && position >= start) {
                loginType.add(this.loginList.get(position));
            }
        }
        return loginType;
    }
}
