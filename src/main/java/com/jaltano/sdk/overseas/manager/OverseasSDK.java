/*
 * Acts as the single entry point a game calls into, passing each request on to login, payment,
 * analytics, push and UI helpers and reporting back through ICallback or ProductCallBack. init
 * must run first: it records the activity, starts analytics and the online-time tracker, asks the
 * server for its start-up result, and shows the privacy prompt. Only after that does it set the
 * initialized flag that login, logout, product queries, buying, email checks, sharing and the cafe
 * view test. login remembers the activity and callback that onLoginRsp later uses to finish the
 * session, restore purchases and show the floating widget. Shared state is the init and login
 * activities, the buy and background flags, and a one-shot Facebook flag that steers the next
 * onActivityResult.
 */
package com.jaltano.sdk.overseas.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.buy.manager.BuyManager;
import com.jaltano.sdk.overseas.buy.manager.GooglePlayPayManager;
import com.jaltano.sdk.overseas.buy.manager.OneStoreManager;
import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.data.SdCardDataStore;
import com.jaltano.sdk.overseas.data.SdCardEventStore;
import com.jaltano.sdk.overseas.entity.AnalyticsInfo;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatWidget;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.floatwidget.model.CafeGlinkModel;
import com.jaltano.sdk.overseas.iapi.IAppStatus;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.manager.LoginFragment;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.model.FacebookLoginModel;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.push.FirebaseMessagingManager;
import com.jaltano.sdk.overseas.statistics.AppsFlyerHelper;
import com.jaltano.sdk.overseas.statistics.BN_AnalyticsSDK;
import com.jaltano.sdk.overseas.statistics.FirebaseAnalyticsSDK;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.BulletinView;
import com.jaltano.sdk.overseas.view.UpdateView;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.WebFileType;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OverseasSDK implements IAppStatus, IAppStatus.GameInfo, IAppStatus.Update {

	/**
	 * Created eagerly when the class loads, so every caller shares one object and therefore one
	 * set of the flags and remembered activities below.
	 */
	private static final OverseasSDK instance = new OverseasSDK();

	public static OverseasSDK getInstance() {
		return instance;
	}

	/**
	 * Becomes true only when the server start-up result is ENTER_GAME and the privacy prompt has
	 * finished; it is never reset in this class, so a successful init lasts for the life of the
	 * process.
	 */
	boolean initialized = false;
	/**
	 * initActivity doubles as the "init already started" marker that init tests; loginActivity is
	 * set by login and read by onLoginRsp for its UI thread and the floating widget.
	 */
	private Activity initActivity, loginActivity;
	/**
	 * Failures inside onLoginRsp report LOGOUT through this stored login callback, while its
	 * success result goes to the callback passed to onLoginRsp itself.
	 */
	private ICallback loginCallBack;

	/**
	 * Set just before a share method starts a Facebook login, so that the next onActivityResult
	 * sends its result to the login handler once instead of to the share callback manager.
	 */
	private boolean facebookSharePending = false;

	public Activity getInitActivity() {
		return initActivity;
	}

	public Activity getLoginActivity() {
		return loginActivity;
	}

	public ICallback getLoginCallBack() {
		return loginCallBack;
	}

	/** true:进入后台,false:进入前台 */
	private boolean inBackground = false;
	/** 是否购买中 */
	private boolean buyInProgress = false;

    //=================== IAppStatus ===================

	@Override
	public void init(final Activity activity, int orientation, boolean isDebug, final ICallback callback) {
		// Three outcomes: the first call runs the full start-up; a later call after success
		// answers INIT_OK at once; a later call while the first is still waiting on the server, or
		// after it failed, gets INIT_FAIL. initActivity is assigned before any asynchronous work,
		// so a second call made before the server answers falls into the last case.
		if (initActivity == null) {
			Log.d("init Start , Debug : "+ isDebug);
			initActivity = activity;
			SDKManager.getInstance().init(initActivity);
            //设置GameVersion
            String gameVersion = SDKManager.getInstance().getChannelXml(activity,"BN_VERSION");
            SDKManager.getInstance().setGameVersion(gameVersion);
            //设置language
            WebFileType.getInstance().init();
			// Begins online-time tracking at init; the same call runs again after a successful
			// login and when the app returns from the background, and onStop or exit report the
			// accumulated duration.
			StatisticsUploader.getInstance().markOnlineStart();
			//Analytics SDK
			BN_AnalyticsSDK.getInstance().init(initActivity);
			BN_AnalyticsSDK.getInstance().activation();
			//保存激活时间
			MyCommon.saveActivationTimeInfo();
			// The start-game upload is posted 200 ms later on the main looper, and any Throwable
			// it raises is printed and uploaded instead of reaching the game.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
						try {
							StatisticsUploader.getInstance().uploadStartGame(activity);
						} catch (Throwable error) {
                            error.printStackTrace();
                            StatisticsUploader.getInstance().uploadErrorInfo(error);
						}
					}
				} , 200);
            // Firebase Messaging Init
			FirebaseMessagingManager.getInstance().init(activity);
			// 初始化
            SdkInitManager.getInstance().init(initActivity, new ICallback() {
                @Override
                public final void onFinished(final int result, final JSONObject data) {
                    // This handler itself is given to the update dialog and the bulletin view, so
                    // any result they deliver through it runs this method again with that new
                    // result, privacy prompt step included.
                    final ICallback initCallback = this;
                    //上传缓存的在线时长
                    StatisticsUploader.getInstance().uploadCachedOnlineTimes(activity);
                    //显示隐私政策
                    SdkInitManager.showPrivacyPrompt(activity, null, new ICallback() {
                        @Override
                        public final void onFinished(int code, JSONObject response) {
                            // 初始化订单相关
                            BuyModel.getInstance().init(activity);

                            // 初始化登录方式
                            SdkInitManager.getInstance().setLoginList(LoginHelper.getInstance().getLoginOptions(activity));
                            // 同意条款
                            SdkInitManager.setProtocolAgreed();

                            // 初始化 统计分析
                            FirebaseAnalyticsSDK.getInstance().init(activity);

                            //韩国  初始化 cafe
                            if(SdkInfo.getInstance().getSdkType(activity).equals("Kr")) {
                                // Cafe integration is set up only when the SDK type is exactly
                                // "Kr"; showCafePlug later relies on it.
                                Log.d("Cafe Glink init Strat");
                                CafeGlinkModel.getInstance().init(activity);
                            }
                            // The branch uses the server start-up result captured from the outer
                            // callback, not the code from the privacy prompt. Only ENTER_GAME
                            // marks the SDK initialized and reports INIT_OK; UPDATE_GAME and
                            // BULLETIN open a dialog instead; INIT_FAIL passes the server message
                            // on; any other value reports nothing to the game.
                            if (result == BN_Constants.Server.ENTER_GAME) {
                                initialized = true;
                                callback.onFinished(BN_Constants.Init.INIT_OK, MyCommon.jsonMsg(UIManager.getText("bn_os_init_success")));
                            } else if (result == BN_Constants.Server.UPDATE_GAME) {
                                new UpdateView(activity).showDialog(initCallback);
                            } else if (result == BN_Constants.Server.BULLETIN) {
                                BulletinView bv = new BulletinView(activity);
                                bv.setCallBack(initCallback);
                                bv.showDialog();
                            } else if (result == BN_Constants.Init.INIT_FAIL) {
                                // The failure message comes from the "msg" field of the server
                                // start-up response.
                                callback.onFinished(BN_Constants.Init.INIT_FAIL, MyCommon.jsonMsg(data.optString("msg")));
                            }
                        }
                    });
                }
            });
		} else if (initialized) {
			// Repeat call after a completed init: answered at once without touching the server.
			Log.d("init Success , no repeat init");
			callback.onFinished(BN_Constants.Init.INIT_OK ,
					MyCommon.jsonMsg(UIManager.getText("bn_os_init_success")));
		} else {
			// Repeat call while init is still pending or ended without ENTER_GAME: rejected with
			// the no-repeat message.
			Log.d("init fail , no repeat init");
			callback.onFinished(BN_Constants.Init.INIT_FAIL ,
					MyCommon.jsonMsg(UIManager.getText("bn_os_no_repeat_init")));
		}
	}

	//=================== IAppStatus.GameInfo ===================
	@Override
	public String getGameID() {
		Log.d( "bnOS getGameID Success");
        return SDKManager.getInstance().getGameID();
	}
	@Override
	public String getChannelID() {
		Log.d("bnOS getChannelID Success" );
        return SDKManager.getInstance().getChannelID();
	}
	@Override
	public String getAppID() {
		Log.d("bnOS getAppID Success");
        return SDKManager.getInstance().getAppID();
	}

    //=================== IAppStatus.Login ===================
    @Override
    public boolean isShowGameSpiritButton(){
        // The init data flag counts as "show" only when it is exactly the string "1"; null or any
        // other value returns false.
        String isShowGameSpirit = InitData.getInitData().getContent().getShowGameSpirit();
        Log.d("bnOS isShowGameSpiritButton : " + isShowGameSpirit);
        return (isShowGameSpirit != null && isShowGameSpirit.equals("1"));
    }

	@Override
	public void login(Activity activity, ICallback callback) {
		// Login is refused until init has reached ENTER_GAME.
		if (!initialized) {
			Log.d("login Fail , no init");
			callback.onFinished(BN_Constants.User.LOGIN_FAIL,
					MyCommon.jsonMsg(UIManager.getText("bn_os_no_init")));
		} else {
			// These are stored before any screen opens because onLoginRsp, which the game calls
			// after the login flow, reads both.
			loginActivity = activity;
            loginCallBack = callback;
			// Screens are chosen in a fixed order: a saved auto-login record with a non-empty
			// "type" goes straight to auto login; otherwise any stored users get the user picker;
			// otherwise, when the server's auto_reg is "1", auto registration runs with isAutoReg
			// set; failing all three, the login-method screen opens with its back button hidden.
			if(!TextUtils.isEmpty(LoginHelper.getInstance().getAutoLoginValue("type"))){
				//自动登陆
                Log.d("[Login] , AutoLogin Start");
                LoginHelper.getInstance().showAutoLogin(loginActivity,null,callback);

			}else if(LoginHelper.getInstance().getAllUsers().size()>0 ){
				//已有用户, 显示选择用户页面
                LoginHelper.getInstance().showLogin(loginActivity,"selectUser",null,callback);
			}else if(InitData.getInitData().getContent().getAuto_reg().equals("1")){
				//用户不存在 自动注册登陆
				Bundle bundle = new Bundle();
				bundle.putBoolean("isAutoReg",true);
                LoginHelper.getInstance().showAutoLogin(loginActivity,bundle,callback);
            }else{
				//显示登陆页面
				Bundle bundle = new Bundle();
				bundle.putBoolean("hideBack",true);
                LoginHelper.getInstance().showLogin(loginActivity,"selectLogin",bundle,callback);
			}
		}
	}

	@Override
	public void onLoginRsp(final String jsonRsp, final ICallback callback) {
		// Requires an earlier login call, since loginActivity supplies the UI thread here and
		// loginCallBack receives the failure results.
		loginActivity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				try {
                    Log.d("onLoginRsp Start , jsonRsp : " + jsonRsp);
					// Reads content.data from the response; if either object is missing,
					// optJSONObject returns null and the next call throws a NullPointerException,
					// which the catch below turns into a logout.
					JSONObject response = new JSONObject(jsonRsp)
							.optJSONObject("content").optJSONObject("data");
					String token = response.optString("accessToken");
                    String userId = response.optString("userId");

                    // The token is stored before it is checked, so an empty token is written to
                    // UserInfo and then cleared again by onLogout.
                    UserInfo.getInstance().setToken(token);

                    // An empty accessToken is treated as failed verification: the user is logged
                    // out and LOGOUT goes to the stored login callback, not to this method's
                    // callback.
                    if (TextUtils.isEmpty(token)) {
                        Log.d("onLoginRsp Fail , Token is null");
                        UserInfo.getInstance().onLogout();
                        loginCallBack.onFinished(BN_Constants.User.LOGOUT ,
                                MyCommon.jsonMsg( "二次验证数据回传失败, 注销账号成功") );
                    } else {
                        Log.d("onLoginRsp Success");
                        // Success is reported to the caller first; the statistics, stored user
                        // update, floating widget, migration check and purchase restore then run
                        // on the same UI-thread pass.
                        callback.onFinished(BN_Constants.User.LOGIN_RSP_SUCCESS, MyCommon.jsonMsg(UIManager.getText("bn_os_user_vf_success")));
                        //是否有复登用户
                        StatisticsUploader.getInstance().checkRetainedUsers();
                        //更新用户信息
                        LoginHelper.getInstance().updateUser("token",token,"userName",UserInfo.getInstance().getUserName());


                        //显示浮标
                        FloatWidget.show(loginActivity);

                        //判断是否数据迁移
                        LoginManager.getInstance().checkMigration(UserInfo.getInstance().getUserName(),token);

                        //查询订单
                        if(SdkInfo.getInstance().getSdkPaymentType(loginActivity).equals("true")) {
                            // Payment type "true" selects Google Play, which also starts the
                            // statistics retry-query timer that onDestroy stops; any other value
                            // restores through ONE store instead.
                            GooglePlayPayManager.getInstance().restorePurchases(false);
                            StatisticsUploader.getInstance().startRetryQueryTimer();
                        }else{
                            OneStoreManager.getInstance().restorePurchases(false);
                        }
                        AppsFlyerHelper.getInstance().uploadLoginInfo();

                        // Online-time tracking restarts for the newly logged-in session.
                        StatisticsUploader.getInstance().markOnlineStart();
                    }
				} catch (Throwable error) {
                    // Any exception in parsing or in the follow-up steps logs the user out,
                    // reports LOGOUT through the stored login callback and uploads the error.
                    error.printStackTrace();
                    Log.d("onLoginRsp Fail , Data Analysis Error");
                    UserInfo.getInstance().onLogout();
                    loginCallBack.onFinished(BN_Constants.User.LOGOUT ,
                            MyCommon.jsonMsg("二次验证失败, 注销账号成功"));
                    StatisticsUploader.getInstance().uploadErrorInfo(error);
				}
			}
		});
	}

	@Override
	public void logout(Activity activity, ICallback callback) {
		// Logout before a completed init is reported as LOGOUT_FAIL without clearing anything.
		if (!initialized) {
			Log.d("logout Fail , no init");
            callback.onFinished(BN_Constants.User.LOGOUT_FAIL,
					MyCommon.jsonMsg(UIManager.getText("bn_os_logout_fail") + " , "+
							UIManager.getText("bn_os_initialized")));
		} else {
			Log.d("logout Start");
			// Clears the user session and stops the online timer before reporting success.
			UserInfo.getInstance().onLogout();
            StatisticsUploader.getInstance().stopOnlineTimer();
			callback.onFinished(BN_Constants.User.LOGOUT_SUCCESS ,
					MyCommon.jsonMsg(UIManager.getText("bn_os_logout_success")));
		}
	}


	//=================== IAppStatus.Buy ===================
	@Override
	public void getProductList(Activity activity, ProductCallBack callBack) {
		// 1001 is the failure code this class sends to ProductCallBack when init has not
		// completed.
		if (!initialized) {
			Log.d("getProductList Fail , no init");
			callBack.onFail(1001,
					UIManager.getText("bn_os_initialized"));
		} else {
			Log.d("getProductList Start");
			BuyManager.getInstance().queryProducts(callBack);
		}
	}

	@Override
	public void buy(final Activity activity, HashMap<String, Object> orderInfo, final ICallback callback) {

        // Checks run in this order: a purchase restore in progress on the active store, then a
        // purchase already underway, then init, then user credentials. The first two only show a
        // toast and return without calling the callback, and the restore check runs even before
        // init is confirmed.
        if(SdkInfo.getInstance().getSdkPaymentType(activity).equals("true")) {
            if (GooglePlayPayManager.getInstance().isRestoring()) {
                Log.d("[Google Play] : 恢复购买进行中, 请稍候重试");
                MyCommon.showText(activity, UIManager.getText("bn_os_buy_restore_progress"));
                return;
            }
        }else{
            if(OneStoreManager.getInstance().isRestoring()){
                Log.d("[ONE store] : 恢复购买进行中, 请稍候重试");
                MyCommon.showText(activity, UIManager.getText("bn_os_buy_restore_progress"));
                return;
            }
        }
		// Only one purchase at a time: the flag is set when a purchase starts and cleared by the
		// result wrapper below.
		if (buyInProgress) {
			MyCommon.showText(activity, UIManager.getText("bn_os_buy_progress"));
			return;
		}

		if (!initialized) {
			Log.d("buy Fail , no init");
			callback.onFinished(BN_Constants.Buy.BUY_FAIL,
					MyCommon.jsonMsg(UIManager.getText("bn_os_buy_fail") + " , "+
							UIManager.getText("bn_os_initialized")));
		} else if (TextUtils.isEmpty(UserInfo.getInstance().getUid()) ||
                TextUtils.isEmpty(UserInfo.getInstance().getToken())) {
			// Buying needs both a uid and a token in UserInfo, which a successful onLoginRsp
			// provides.
			Log.d("buy Fail , uid & token is null");
			callback.onFinished(BN_Constants.Buy.BUY_FAIL,
					MyCommon.jsonMsg(UIManager.getText("bn_os_buy_fail") + " , "+
							UIManager.getText("bn_os_user_info_error")));
		} else{
            Log.d("buy Start , orderInfo : "+ orderInfo);
			//开始购买
			buyInProgress = true;
			// The wrapper clears buyInProgress before forwarding the result, so the next buy is
			// allowed only once BuyManager reports through it.
			BuyManager.getInstance().startBuy(activity, orderInfo, new ICallback() {
				@Override
				public final void onFinished(int result, JSONObject data) {
					buyInProgress = false;
					callback.onFinished(result, data);
				}
			});
		}
	}

	//=================== IAppStatus.Other ===================
	@Override
	public void exit(final Activity activity , final ICallback callback) {
        Log.d("exit Start");
        // The quit dialog decides the outcome: only QUIT_GAME reports online time and, later,
        // forwards the code; any other code forwards nothing to the game.
        LoginHelper.getInstance().showQuitDialog(activity , new ICallback() {
			@Override
			public void onFinished(int code, JSONObject jsonobject) {
				if (code == BN_Constants.User.QUIT_GAME) {
					//上报在线时长
					StatisticsUploader.getInstance().reportOnlineDuration(activity);
					//关闭 overseasSdk
					Handler handler = new Handler();
					// Copies of the dialog result for the delayed runnable.
					final int c = code;
					final JSONObject obj  = jsonobject;
					// The game callback runs 500 ms after the online-duration report starts; it is
					// skipped when null, and any Throwable it raises is printed and uploaded.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (callback != null) {
									callback.onFinished(c , obj);
								}
							} catch (Throwable error) {
								error.printStackTrace();
								StatisticsUploader.getInstance().uploadErrorInfo(error);
							}
						}
					}, 500);
				}
			}
		});
	}

	@Override
	public void isBindEmail(final Activity activity, final boolean isShow, final ICallback callback) {
		// Result is always NO_BIND_EMAIL or IS_BIND_EMAIL, unless the email login screen takes
		// over the callback.
		Log.d("isBindEmail Start , showPrompt : "+ isShow);
		if (!initialized) {
			Log.d("isBindEmail fail , no init");
			callback.onFinished(BN_Constants.User.NO_BIND_EMAIL,
					MyCommon.jsonMsg(UIManager.getText("bn_os_initialized")));
		} else {
			final String userName = UserInfo.getInstance().getUserName();
            String token = UserInfo.getInstance().getToken();
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(token)) {
				Log.d("isBindEmail fail , userName or token is null");
				callback.onFinished(BN_Constants.User.NO_BIND_EMAIL,
						MyCommon.jsonMsg(UIManager.getText("bn_os_user_info_error")));
			} else if (UserInfo.getInstance().getLoginType().equals("google") ||
					UserInfo.getInstance().getLoginType().equals("facebook") ||
					UserInfo.getInstance().getLoginType().equals("naver")) {
				// Google, Facebook and Naver logins count as bound without asking the server.
				Log.d("isBindEmail , Currently Facebook or Google LoginType");
				callback.onFinished(BN_Constants.User.IS_BIND_EMAIL,
						MyCommon.jsonMsg(UIManager.getText("bn_os_tv_is_bind")));
			} else {
				//获取用户邮箱
				AccountManager.getInstance().getUserInfo(userName, token, new ICallback() {
					@Override
					public final void onFinished(int result, JSONObject data) {
						// A result of 1 means the account lookup succeeded; an e-mail in
						// content.mail or any third_info object counts as bound, in that order.
						// Otherwise isShow decides whether to open the email binding screen, which
						// receives this callback, or to answer NO_BIND_EMAIL directly.
						if (result == 1) {
							String mail = data.optJSONObject("content").optString("mail");
                            JSONObject thirdInfo = data.optJSONObject("content").optJSONObject("third_info");
							if (!TextUtils.isEmpty(mail)) {
								Log.d("isBindEmail : true");
								callback.onFinished(BN_Constants.User.IS_BIND_EMAIL,
										MyCommon.jsonMsg(UIManager.getText("bn_os_tv_is_bind")));
							} else if (thirdInfo != null) {
                                Log.d("isBindThirdAccount : true");
                                callback.onFinished(BN_Constants.User.IS_BIND_EMAIL,
                                        MyCommon.jsonMsg(UIManager.getText("bn_os_tv_is_bind")));
                            }else {
								Log.d("isBindEmail : false , showPrompt : "+ isShow);
								if (isShow) {
									Bundle bundle = new Bundle();
									bundle.putString("type", "isBindEmail");
									LoginHelper.getInstance().showEmailLogin(activity,bundle,callback);
                                } else {
                                    callback.onFinished(BN_Constants.User.NO_BIND_EMAIL,
                                            MyCommon.jsonMsg(UIManager.getText("bn_os_tv_no_bind")));
                                }
                            }
                        } else {
                            // Any result other than 1 from the account lookup is reported as a
                            // server exception with NO_BIND_EMAIL.
                            Log.d("isBindEmail fail , Data Analysis Error");
                            callback.onFinished(BN_Constants.User.NO_BIND_EMAIL,
                                    MyCommon.jsonMsg(UIManager.getText("bn_os_server_exception")));
                        }
                    }
                });
            }
        }
    }

	@Override
	public void onFacebookShare(final Activity activity, final ICallback callback) {

		if (!initialized ){
			Log.d("onFacebookShare fail , no init");
            callback.onFinished(BN_Constants.User.SHARE_FAIL,
                    MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail") +
                            " , " + UIManager.getText("bn_os_initialized")));
            return;
        }
		// The link to share comes from the server init data; an empty or null link fails before
		// Facebook is touched.
		final String shareLink = InitData.getInitData().getContent().getFb_share_link();
			if (TextUtils.isEmpty(shareLink)) {
				Log.d("onFacebookShare fail , shareLink is null");
				callback.onFinished(BN_Constants.User.SHARE_FAIL,
					MyCommon.jsonMsg(UIManager.getText("bn_os_share_text_not_exist")));
            } else{
                // Marked before the login starts so that onActivityResult routes the Facebook
                // login result to the login handler.
                facebookSharePending = true;
                // 先登录再分享
                FacebookLoginModel.getInstance().startLogin(activity, new LoginResultListener() {
                    @Override
                    public final void onLoginSuccess(String sid, String userName, String encryptedUid, String eventExtra) {
                        Log.d("[Facebook] FacebookShare Login Success");
                        FacebookLoginModel.getInstance()
                                .shareLink(activity, shareLink, callback);
                    }

                    @Override
                    public final void onLoginCancel() {
                        Log.d("[Facebook] FacebookShare Login Cancel");
                        callback.onFinished(BN_Constants.User.SHARE_FAIL,
                                MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail")));
                    }

                    @Override
                    public final void onLoginFailed(String msg) {
                        Log.d("[Facebook] FacebookShare Login Fail , Msg : " + msg);
                        // A failed Facebook login still goes on to attempt the share; only a
                        // cancelled login reports SHARE_FAIL directly.
                        FacebookLoginModel.getInstance().shareLink(activity, shareLink, callback);
                    }
                });
            }
	}

    @Override
    public void onFacebookShareApi(final Activity activity,final HashMap<String, List<String>> params, final ICallback callback) {
        if (!initialized ){
            Log.d("onFacebookShare fail , no init");
            callback.onFinished(BN_Constants.User.SHARE_FAIL,
                    MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail") +
                            " , " + UIManager.getText("bn_os_initialized")));
        } else {
            // Same login-then-share flow as the link share, but the params map goes to the photo
            // share, and it needs no link from init data.
            facebookSharePending = true;
            // 先登录再分享
            FacebookLoginModel.getInstance().startLogin(activity, new LoginResultListener() {
                @Override
                public final void onLoginSuccess(String sid, String userName, String encryptedUid, String eventExtra) {
                    Log.d("[Facebook] FacebookShare Login Success");
                    FacebookLoginModel.getInstance().sharePhoto(activity,params, callback);
                }

                @Override
                public final void onLoginCancel() {
                    Log.d("[Facebook] FacebookShare Login Cancel");
                    callback.onFinished(BN_Constants.User.SHARE_FAIL,
                            MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail")));
                }

                @Override
                public final void onLoginFailed(String msg) {
                    Log.d("[Facebook] FacebookShare Login Fail , Msg : " + msg);
                    FacebookLoginModel.getInstance().sharePhoto(activity,params, callback);
                }
            });
        }
    }
    /**
     * 分享点赞
     *
     * @param activity
     * @param callback
     */
    private void onFacebookShareLike(final Activity activity, final ICallback callback){
        // Opens the game's Facebook page rather than sharing; success is reported as soon as the
        // view intent is started.
        if (!initialized ){
            Log.d("onFacebookShare fail , no init");
            callback.onFinished(BN_Constants.User.SHARE_FAIL,
                MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail") +
                        " , " + UIManager.getText("bn_os_initialized")));
            return;
        }
        // A missing homepage object in init data fails at once with SHARE_FAIL.
        if(InitData.getInitData().getContent().getFb_share_homepage() == null){
            Log.d("getFb_share_homepage is null init not respone");
            callback.onFinished(BN_Constants.User.SHARE_FAIL,
                    MyCommon.jsonMsg("bn_os_share_text_not_exist"));
            return;
        }
        String page_id = InitData.getInitData().getContent().getFb_share_homepage().getPage_id();
        String page_url =InitData.getInitData().getContent().getFb_share_homepage().getPage_url();
        try {
            if(page_id.isEmpty() && page_url.isEmpty()){
                Log.d("onFacebookShare fail ,fb share home page is Empty");
                callback.onFinished(BN_Constants.User.SHARE_FAIL,
                        MyCommon.jsonMsg("bn_os_share_text_not_exist"));
            }else if (page_id.isEmpty()){
                if (!page_url.isEmpty()){
                    Intent intent =new Intent("android.intent.action.VIEW", Uri.parse(page_url));
                    activity.startActivity(intent);
                    callback.onFinished(BN_Constants.User.SHARE_SUCCESS, MyCommon.jsonMsg(UIManager.getText("bn_os_share_success")));
                }
            }else {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("fb" + "://page/" + page_id));
                activity.startActivity(intent);
                callback.onFinished(BN_Constants.User.SHARE_SUCCESS, MyCommon.jsonMsg(UIManager.getText("bn_os_share_success")));
            }

        }catch (Throwable e){
            if (!page_url.isEmpty()){
                Intent intent =new Intent("android.intent.action.VIEW", Uri.parse(page_url));
                activity.startActivity(intent);
                callback.onFinished(BN_Constants.User.SHARE_SUCCESS, MyCommon.jsonMsg(UIManager.getText("bn_os_share_success")));
            }else {
                callback.onFinished(BN_Constants.User.SHARE_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail")));
            }
        }

    }

    /**
     * 按 type 选择分享方式
     *
     * @param activity
     * @param type
     * @param params
     * @param callback
     */
    @Override
    public void onFacebookShareApi(final Activity activity, int type,HashMap<String, List<String>> params,  final ICallback callback) {
        // Dispatches on type: link share, page like, or image share, where params is used only by
        // the image share. An unknown type returns without calling the callback.
        if (!initialized ){
            Log.d("onFacebookShare fail , no init");
            callback.onFinished(BN_Constants.User.SHARE_FAIL,
                    MyCommon.jsonMsg(UIManager.getText("bn_os_share_fail") +
                            " , " + UIManager.getText("bn_os_initialized")));
            return;
        }
        if (type == BN_Platform.FB_SHARE_LINK){
            onFacebookShare(activity,callback);
        }else if(type == BN_Platform.FB_LIKE){
            onFacebookShareLike(activity,callback);
        }else if (type == BN_Platform.FB_SHARE_IMG){
            onFacebookShareApi(activity,params,callback);
        }

    }

    @Override
    public void showGameSpirit(final Activity activity) {
        // Opens the game spirit page in a full-screen LoginFragment with back press disabled,
        // using "floatView" as both view type and fragment tag; unlike most entry points, it does
        // not check the init flag.
        Log.i("showGameSpirit Start");
        final LoginFragment dialog = new LoginFragment();
        dialog.setPageTag("gameSpirit");
        dialog.disableBackPress(true);
        dialog.setFullScreen(true);
        dialog.setDialogBackgroundColor(android.R.drawable.screen_background_dark_transparent);

        dialog.setViewType("floatView");
        dialog.show(activity.getFragmentManager() , "floatView");
    }

    //=================== IAppStatus.GameData ===================
	@Override
	public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        // The analytics create-role event is sent with a fresh, empty AnalyticsInfo; the role map
        // is then kept in SDKManager and stored under the current login type.
        Log.d("onUploadCreateRole Start : "+ roleInfo);
        //krad统计
        BN_AnalyticsSDK.getInstance().createRole(new AnalyticsInfo());

        SDKManager.getInstance().setRole_info(roleInfo);
        SdCardDataStore.getInstance().updateRoleInfo(UserInfo.getInstance().getLoginType(), roleInfo);
	}

	@Override
	public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        // Reports the role's entry into the game, then keeps and stores the role map the same way
        // as role creation.
        Log.d("onLoginRoleInfo Start : "+ roleInfo);
        // 上报登录游戏事件
        StatisticsUploader.getInstance().uploadLoginInfo(activity, roleInfo);

        SDKManager.getInstance().setRole_info(roleInfo);
        SdCardDataStore.getInstance().updateRoleInfo(UserInfo.getInstance().getLoginType(), roleInfo);
	}

    /**
     * 角色信息更新
     *
     * @param activity
     * @param roleInfo
     */
	@Override
	public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        Log.d("onUpdateRoleInfo Start : "+ roleInfo);
        // 上报角色更新信息
		StatisticsUploader.getInstance().uploadRoleUpdate(activity , roleInfo);

        // The latest role map replaces the one held in SDKManager before the level-up check.
        SDKManager.getInstance().setRole_info(roleInfo);
        // 上报角色升级-KRADS
		if (roleInfo.containsKey("rl") && roleInfo.get("rl")!=null) {
			// Any non-null "rl" value is sent as a level-up, by its toString form; for example, an
			// Integer 12 becomes "12". A missing or null level skips the level-up event but still
			// stores the role.
			String currLevel = roleInfo.get("rl").toString();
            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
			//setLevel
            analyticsInfo.role.roleLevel= currLevel;
			BN_AnalyticsSDK.getInstance().levelUp(analyticsInfo);
        }
        SdCardDataStore.getInstance().updateRoleInfo(UserInfo.getInstance().getLoginType(), roleInfo);
	}
    /**
     * 角色信息保存到SP
     *
     * @param roleInfo
     */
    private void saveSWChannelRoleDataToSp(HashMap<String, Object> roleInfo) {
        String rn = roleInfo.get("rn")+"";
        String sn = roleInfo.get("sn")+"";
        SharedPreferences sp = getInitActivity().getSharedPreferences(UserInfo.getInstance().getUserName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("rolename", rn);
        editor.putString("servername", sn);
        editor.apply();
    }

    /**
     * 购物参数
     *
     * @param activity
     * @param product_info
     * @param role_info
     */
	@Override
	public void onBuyItem(Activity activity , HashMap<String, Object> product_info , HashMap<String, Object> role_info) {
        Log.d("onBuyItem Start : "+product_info);
    }

    /**
     * 自定义事件 上传
     * @param activity
     * @param eventName
     * @param eventValues
     */
    @Override
	public void onCustomEvent(Activity activity, String eventName,
                              HashMap<String, Object> eventValues) {
        // Each custom event goes to both analytics SDKs with the same name and values.
        Log.d("onCustomEvent Start : " + "eventName : "+eventName+" , eventValues : "+eventValues);
        //Kdars SDK
        BN_AnalyticsSDK.getInstance().customEvent(eventName,eventValues);
        //Firebase SDK
        FirebaseAnalyticsSDK.getInstance().customEvent(eventName,eventValues);
    }

    /**
     * 带uploadCount 标记自定义事件上传
     *
     * @param activity
     * @param eventName
     * @param eventValues
     * @param uploadCount
     */
    @Override
    public void onCustomEvent(Activity activity, String eventName, HashMap<String, Object> eventValues,int uploadCount) {
        Log.d("CustomEvent uploadCount:" + uploadCount);
        // uploadCount caps how often an event is reported per role: a negative value is ignored, 0
        // reports every time without counting, and a positive value limits reports to that many
        // for the current role id.
        if(uploadCount < 0){
            Log.d("onCustomEvent  uploadCount 不能为负数");
            return;
        }
        if(uploadCount == 0){
            //kdars sdk
            BN_AnalyticsSDK.getInstance().customEvent(eventName,eventValues);
            //firebase sdk
            FirebaseAnalyticsSDK.getInstance().customEvent(eventName,eventValues);
            return;
        }
        //根据eventName和角色id存储一套数据
        if(null== BN_Platform.userInfo ){
            // Counted events need role data in BN_Platform.userInfo; without it nothing is
            // reported.
            Log.d("role is null Pls create role");
            return;
        }else {
            Object rid =  BN_Platform.userInfo.get("rid");
            // With a null or empty role id, nothing is reported and nothing is counted.
            if (rid != null && !TextUtils.isEmpty(rid.toString())) {
                String count = SdCardEventStore.getInstance().getCustomEventValue(eventName, rid.toString());
                if (!TextUtils.isEmpty(count)) {
                    // The stored count is compared with the cap; with uploadCount 3 and a stored
                    // "3", the event is dropped.
                    int countValue = Integer.parseInt(count);
                    if (uploadCount <= countValue) {
                        Log.d("本地记录上传数大于传入上传数,将不再上报");
                        return;
                    }
                    //存储本地eventName和count之间关系
                    //kdars sdk
                    BN_AnalyticsSDK.getInstance().customEvent(eventName, eventValues);
                    //firebase sdk
                    FirebaseAnalyticsSDK.getInstance().customEvent(eventName, eventValues);
                    // The count grows by one per report, not to uploadCount: a stored 2 with
                    // uploadCount 5 reports and saves 3, so repeated calls keep reporting until
                    // the stored count reaches 5.
                    SdCardEventStore.getInstance().saveCustomEvent(eventName, countValue + 1, rid.toString());

                }else {
                    //kdars sdk
                    BN_AnalyticsSDK.getInstance().customEvent(eventName, eventValues);
                    //firebase sdk
                    FirebaseAnalyticsSDK.getInstance().customEvent(eventName, eventValues);
                    // The first report for this event and role id starts the count at 1.
                    SdCardEventStore.getInstance().saveCustomEvent(eventName, 1, rid.toString());
                }

            }
        }

    }


    /**
     * 页面生命周期
     *
     * @param activity
     */
	@Override
	public void onCreate(Activity activity) {
		// Logging only; onCreate starts no SDK work.
		Log.d("onCreate Start");

	}

	@Override
	public void onStart(Activity activity) {
        Log.d("onStart Start");
	}

	@Override
	public void onResume(Activity activity) {
        // The permission manager's resume handling runs on every resume, before the background
        // check.
        Log.d("onResume Start");
        try {
            //设置悬浮相应
            PermissionManager.getInstance().onResume(activity);
			// The second half of the onStop pair: once the app is back in the foreground after
			// being marked as in the background, the flag is cleared and a new online-time
			// interval begins.
			if(inBackground && MyCommon.isAppOnForeground(activity)) {
				// 从后台切换到前台
				Log.i("冰鸟SDK , 应用回到 前台");
				inBackground = false;
                StatisticsUploader.getInstance().markOnlineStart();
            }
        } catch (Throwable error) {
            error.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(error);
        }
	}

	@Override
	public void onRestart(Activity activity) {
        Log.d("onRestart Start");
	}

	@Override
	public void onPause(Activity activity) {
        Log.d("onPause Start");
	}

	@Override
	public void onStop(Activity activity) {
        Log.d("onStop Start");
		try {
			// When the app has left the foreground, it is flagged as in the background and the
			// online duration so far is reported, so time spent away is not counted.
			if (!MyCommon.isAppOnForeground(activity)) {
				Log.i("冰鸟SDK , 应用进入 后台");
				inBackground = true;
				StatisticsUploader.getInstance().reportOnlineDuration(activity);
			}
		} catch (Throwable error) {
			error.printStackTrace();
			StatisticsUploader.getInstance().uploadErrorInfo(error);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
        Log.d("onDestroy Start");
		try {
            // The ONE store connection is closed only on the ONE store payment type ("false") and
            // only while it reports itself connected.
            if(SdkInfo.getInstance().getSdkPaymentType(activity).equals("false") && OneStoreManager.sConnected) {
                OneStoreManager.getInstance().disconnect();
            }
            //终止定时器
            StatisticsUploader.getInstance().stopRetryQueryTimer();

		} catch (Throwable error) {
			error.printStackTrace();
			StatisticsUploader.getInstance().uploadErrorInfo(error);
        }
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		Log.d("onNewIntent Start");
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d("onWindowFocusChanged Start");
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
        Log.d("onActivityResult Start");
        // The pending-share flag is one-shot: the first result after a share-triggered Facebook
        // login goes to the login handler and clears it; other results go to the share callback
        // manager when one exists. Separately, on the ONE store payment type every result is also
        // forwarded to OneStoreManager.
        try {
           //FB登陆回调
            if (facebookSharePending) {
                facebookSharePending = false;
                FacebookLoginModel.getInstance().handleLoginActivityResult(requestCode, resultCode, data);
            } else {
                //FB分享回调
                FacebookLoginModel facebookModel = FacebookLoginModel.getInstance();
                try {
                    if (facebookModel.shareCallbackManager != null) {
                        Log.d("[Facebook] Share onActivityResult Start");
                        facebookModel.shareCallbackManager.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Throwable error) {
                    // A failure in the share callback is uploaded here, so the ONE store
                    // forwarding below still runs.
                    error.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(error);
                }
            }
            //OneStore
            if(SdkInfo.getInstance().getSdkPaymentType(activity).equals("false")) {
                OneStoreManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        }catch (Throwable error) {
            error.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(error);
        }

	}

    @Override
    public void showCafePlug() {
        //判断初始化
        if (!initialized) {
            // Before init completes, the cafe view is silently skipped; the cafe model itself was
            // set up during init only for the "Kr" SDK type.
            Log.d("show Cafe Plug fail , no init");
            return;
        }
        Log.d("showCafePlug start");
        //show cafe Plug
        CafeGlinkModel.getInstance().showCafe();
    }
}
