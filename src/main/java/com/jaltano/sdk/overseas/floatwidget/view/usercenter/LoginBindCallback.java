/*
 * Receives the result of a third-party login started from BindAccountFragment and turns it into a
 * bind request for the current account. On login success it sends the current user name and token,
 * plus the provider number from outer.selectedProvider, to SdkApi.bindThirdParty. The HTTP reply
 * decides between saving the new login info, reporting 30 and dismissing the dialog, or reporting
 * 31 and signing out of the provider SDK. Login failure reports 31 directly, while cancel only
 * logs. Every result goes to outer.dialogFragment's callback, so that dialog must still be set
 * when replies arrive.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.data.SdCardDataStore;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.model.FacebookLoginModel;
import com.jaltano.sdk.overseas.login.model.GoogleLoginModel;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.model.NaverLoginModel;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *     本类是为接收在登录界面发起的第三方绑定请求的回调
 *  */
final class LoginBindCallback implements LoginResultListener {
    
    /**
     * Fragment whose selectedProvider, activity and dialogFragment are read when each callback
     * fires, not when the login starts.
     */
    final BindAccountFragment outer;
    
    LoginBindCallback(BindAccountFragment outer) {
        this.outer = outer;
    }
    
    @Override
    public final void onLoginSuccess(String id, final String name, final String token, String tag) {
        
        Log.d("[" + BindAccountFragment.TAG + "]:" + tag);
        //若是facebook则组合id和token
        final String uid = (outer.selectedProvider == 1 ? (token + "," + id) : id);
        // Captured before the request, so the switch-account entry saved on success uses the
        // password that was in place when binding began.
        final String oldPassword = UserInfo.getInstance().getNormalPass();
        // The provider number is sent as a string: 1 Facebook, 2 Google, 3 Naver.
        SdkApi.getInstance().bindThirdParty(UserInfo.getInstance().getUserName(),UserInfo.getInstance().getToken(),"" + outer.selectedProvider, name, uid, new OkHttpInterface.CallBack() {
            
            @Override
            public void onSuccess(int responseCode, Call call, Response response,
                    String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ret = jsonObject.optString("ret");
                    JSONObject contentOb = jsonObject.optJSONObject("content");
                    String msg = jsonObject.optString("msg");
                    String un = UserInfo.getInstance().getUserName();
                    String em = UserInfo.getInstance().getEmail();
                    // Only ret "1" counts as success; any other value, including a missing ret
                    // (optString gives an empty string), takes the failure branch.
                    if (ret.equals("1")) {
                        // 绑定成功
                        //2.保存登录信息
                        if (outer.selectedProvider == 1) {
                            // Stores the provider display name as the bound identity and saves it
                            // for auto-login. If a password existed, it also records the account
                            // under this provider for account switching.
                            LoginHelper.getInstance().setUserInfo(un,em, name, "facebook");
                            LoginHelper.getInstance().saveAutoLoginInfo(un,em, name, "", "","facebook");
                            Log.d(BindAccountFragment.TAG+":绑定Facebook成功");
                            jsonObject.put("bindType", "facebook");
                            if(!TextUtils.isEmpty(oldPassword)){
                                SdCardDataStore.getInstance().saveSwitchAccount("facebook",UserInfo.getInstance().getUserName(), oldPassword);
                            }
                        }else if (outer.selectedProvider == 2) {
                            LoginHelper.getInstance().setUserInfo(un,em, name, "google");
                            LoginHelper.getInstance().saveAutoLoginInfo(un,em, name, "", "","google");
                            Log.d(BindAccountFragment.TAG+":绑定Google成功");
                            jsonObject.put("bindType", "google");
                            if(!TextUtils.isEmpty(oldPassword)){
                                SdCardDataStore.getInstance().saveSwitchAccount("google",UserInfo.getInstance().getUserName(), oldPassword);
                            }
                        }else if (outer.selectedProvider == 3) {
                            // 保存naver登录信息
                            String email_valid = contentOb.optString("email");
                            // This uid is the server's content uid, not the combined uid sent
                            // above. With no email the display name becomes "Naver(<uid>)". A
                            // reply with no content object leaves contentOb null, and the call on
                            // it throws into the catch below, which reports 31.
                            String uid = contentOb.optString("uid");
                            if(TextUtils.isEmpty(email_valid)){
                                LoginHelper.getInstance().setUserInfo(un,em, "Naver("+uid+")", "naver");
                                LoginHelper.getInstance().saveAutoLoginInfo(un,em, "Naver("+uid+")", "", "","naver");
                                Log.d(BindAccountFragment.TAG+":绑定Naver成功,此处没有email有id");
                            }else{
                                LoginHelper.getInstance().setUserInfo(un,em, email_valid, "naver");
                                LoginHelper.getInstance().saveAutoLoginInfo(un,em, email_valid, "", "","naver");
                                Log.d(BindAccountFragment.TAG+":绑定Naver成功,此处有email");
                            }
                            if(!TextUtils.isEmpty(oldPassword)){
                                SdCardDataStore.getInstance().saveSwitchAccount("naver",UserInfo.getInstance().getUserName(), oldPassword);
                            }
                            jsonObject.put("bindType", "naver"); 
                        }
                        //设置登录回调结果
                        outer.dialogFragment.getCallBack().onFinished(30, jsonObject);
                        //关闭浮窗中使用的Fragment
                        outer.dialogFragment.dismiss();
                    } else {
                        //绑定失败
                        outer.dialogFragment.getCallBack().onFinished(31, jsonObject);
                        // After reporting 31, the failure branch closes the provider SDK session
                        // that was opened for this bind.
                        if (outer.selectedProvider == 1) {
                            FacebookLoginModel.getInstance().logOut();
                        } else if(outer.selectedProvider == 2){
                            GoogleLoginModel.getInstance().signOut();
                        } else if(outer.selectedProvider == 3){
                            NaverLoginModel.getInstance().logout();
                        }
                        Log.d(BindAccountFragment.TAG+":绑定失败"+msg);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Parse or save errors also sign out of the provider, upload the error and
                    // report 31 with the data-parsing-error text.
                    if (outer.selectedProvider == 1) {
                        FacebookLoginModel.getInstance().logOut();
                    } else if(outer.selectedProvider == 2){
                        GoogleLoginModel.getInstance().signOut();
                    } else if(outer.selectedProvider == 3){
                        NaverLoginModel.getInstance().logout();
                    }
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                    Log.d(BindAccountFragment.TAG+":绑定失败");
                    outer.dialogFragment.getCallBack().onFinished(31, MyCommon.jsonMsg(UIManager.getText("bn_os_data_parsing_error")));
                }                                       
            }

            @Override
            public void onFailure(int responseCode, Call call, String errorInfo) {
                // A network failure shows a short "fail" toast, reports 31 with the error text and
                // signs out of the provider.
                Toast.makeText(outer.activity, "fail", Toast.LENGTH_SHORT).show();
                outer.dialogFragment.getCallBack().onFinished(31, MyCommon.jsonMsg(errorInfo));
                if (outer.selectedProvider == 1) {
                    FacebookLoginModel.getInstance().logOut();
                } else if(outer.selectedProvider == 2){
                    GoogleLoginModel.getInstance().signOut();
                } else if(outer.selectedProvider == 3){
                    NaverLoginModel.getInstance().logout();
                }
            }
        }); 
    }
    
    @Override
    public final void onLoginCancel() {
        // Cancel sends nothing to the dialog callback, and the dialog is not dismissed here.
        Log.d("[" + BindAccountFragment.TAG + "]:bind cancel");
    }
    
    @Override
    public final void onLoginFailed(String failMsg) {
        
        // A provider login failure reports 31 with the failure message; no sign-out is done on
        // this path.
        Log.d("[" + BindAccountFragment.TAG + "]:" + failMsg);
        //返回绑定结果
        outer.dialogFragment.getCallBack().onFinished(31, MyCommon.jsonMsg(failMsg));
        
    }
    
}
