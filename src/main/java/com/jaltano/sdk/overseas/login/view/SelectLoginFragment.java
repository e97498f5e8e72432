/*
 * Builds the first screen of the SDK login dialog as either a grid of login types or a
 * phone-number entry form. onCreateView inflates the layout chosen by chooseLayoutId only once.
 * initViews then binds views and listeners, and setupLoginLayout fills the grid or prefills the
 * phone form from the fragment bundle. Clicks go to onClick, which dispatches on view id; grid
 * items and several buttons go through handleLoginType, which opens another child fragment by name
 * or starts a LoginManager flow behind a progress dialog. The bundle's "type" key selects phone
 * mode and is read again on every check, so onDestroyView can remove it to end phone mode.
 */
package com.jaltano.sdk.overseas.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.manager.SdkInitManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.SelectAreaCodeView;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public final class SelectLoginFragment extends LoginChildFragment implements View.OnClickListener{
	private View rootView;
	private Button backButton;
	private Button closeButton;
	private View lineView;
	private GridView loginListGrid;
	private RelativeLayout fastRegLayout;
	private Button moreLoginButton;
	private RelativeLayout fbLoginLayout;
	private RelativeLayout moreLoginLayout;
	private EditText telNumInput;
	private SelectAreaCodeView areaCodeView;
	private Button nextButton;
	private RelativeLayout logoLayout;
	private RelativeLayout viewLayout;
	private LinearLayout loginTypeLayout;
	/**
	 * Only chooseLayoutId sets this to 2. It records which layout was actually inflated, while
	 * isPhoneLoginMode rereads the bundle, which may change later.
	 */
	private int loginMode=1;// 1为select模式，2为输入手机号模式
	private RelativeLayout telViewLayout;
	private TextView titleView;
	private LinearLayout googleLoginLayout;
	private SimpleAdapter loginTypeAdapter;
	/**
	 * Each map carries "type", "image" and "text" entries. The same list backs the grid adapter,
	 * so a grid position indexes it directly.
	 */
	List<HashMap<String, Object>> loginTypes;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * 根据启动模式选择布局
	 */
	private int chooseLayoutId(){
		// For example, UI type 1 with bundle type "phone" gets the tel layout and loginMode 2,
		// while UI type 3 without that bundle type gets the list layout and keeps loginMode 1.
		if(SDKManager.getInstance().getSdkUiType()==2 ||
				isPhoneLoginMode()){
			//手机号输入UI
			loginMode=2;
			return UIManager.getLayout(activity, "bn_os_fragment_select_login_tel");
		}else{
			return UIManager.getLayout(activity, "bn_os_fragment_select_login_list");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// rootView survives view recreation, so inflation and all field binding happen once
			// per fragment instance. If setup throws after inflation, the partly bound view is
			// kept and setup is not run again.
			if(rootView==null){
				rootView = inflater.inflate(chooseLayoutId(), null);
				initViews();
				setupLoginLayout();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if(dialogFragment != null){
				dialogFragment.dismiss();
			}
			MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
			StatisticsUploader.getInstance().uploadErrorInfo(e);
		}
        return rootView;
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
		closeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_close"));
		lineView = rootView.findViewById(UIManager.getID(activity, "bn_os_view_line"));
		loginListGrid = (GridView) rootView.findViewById(UIManager.getID(activity, "bn_os_gv_login_list"));
		logoLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity,"bn_os_layout_logo"));
		titleView = (TextView) rootView.findViewById(UIManager.getID(activity,"bn_os_tv_title"));
		telViewLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity,"bn_os_layout_tel_view"));
		//判断是否显示原有的logo，如果显示原有logo，则布局默认显示在logo下方
		if(SdkInfo.getInstance().getShowBnLogo(activity).equals("false")){
			if(SDKManager.getInstance().getSdkUiType()==1 && !isPhoneLoginMode()){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginListGrid.getLayoutParams();
				layoutParams.addRule(RelativeLayout.BELOW,titleView.getId());
				loginListGrid.setLayoutParams(layoutParams);
			}else if(SDKManager.getInstance().getSdkUiType()==2||isPhoneLoginMode()){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) telViewLayout.getLayoutParams();
				layoutParams.addRule(RelativeLayout.BELOW,titleView.getId());
				telViewLayout.setLayoutParams(layoutParams);
			}
			logoLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}else{
			logoLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		}
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// These views exist only in the tel layout. In list mode the fields stay null, which is
		// why later checks test the UI type or loginMode first.
		if(SDKManager.getInstance().getSdkUiType()==2 || isPhoneLoginMode()){
			fastRegLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_btn_fast_reg"));
			fbLoginLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_btn_fb_login"));
			moreLoginLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_btn_more_login"));
			telNumInput = (EditText) rootView.findViewById(UIManager.getID(activity, "bn_os_etx_tel_num"));
			areaCodeView = (SelectAreaCodeView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_tel_area_code"));
			nextButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_next"));
			viewLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_view"));
			loginTypeLayout = (LinearLayout)rootView.findViewById(UIManager.getID(activity, "bn_os_layout_login_type"));
			// When phone mode is reached from the list screen through the bundle, only the number
			// entry stays visible: the layouts with ids bn_os_layout_view and
			// bn_os_layout_login_type are hidden.
			if(isPhoneLoginMode()){
				areaCodeView.setShowNum(3);
				viewLayout.setVisibility(View.GONE);
				loginTypeLayout.setVisibility(View.GONE);
			}
			areaCodeView.init(this);
			fastRegLayout.setOnClickListener(this);
			fbLoginLayout.setOnClickListener(this);
			moreLoginLayout.setOnClickListener(this);
			areaCodeView.setOnClickListener(this);
			nextButton.setOnClickListener(this);
		}
		
	}

	/**
	 * Linear scan comparing each map's "type" value with equals. loginTypes must already be
	 * assigned, which happens only in setupLoginTypeList or the UI type 3 branch.
	 */
	private boolean hasLoginType(String type){
		for(int i=0;i<loginTypes.size();i++){
			if(loginTypes.get(i).get("type").equals(type)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据option的mode设定布局内容
	 */
	private void setupLoginLayout(){
        // UI type 1 in list mode gets the plain grid. UI type 3 fills the grid the same way unless
        // "google" appears in its range; in that case google moves to its own square button.
        if(SDKManager.getInstance().getSdkUiType()==1 && !isPhoneLoginMode()){
			setupLoginTypeList();
		}
		if(SDKManager.getInstance().getSdkUiType()==3){
			// Reads the 0..3 range of the configured login list, and the loop below drops the
			// "google" entry before the adapter is built.
			loginTypes = SdkInitManager.getInstance().getLoginListRange(0,3);
			if(hasLoginType("google")){
				for (int i = 0; i < loginTypes.size(); i++) {
					if(loginTypes.get(i).get("type").equals("google")){
						loginTypes.remove(i);
					}
				}
				// The adapter maps the "image" and "text" keys onto the item layout's icon and
				// label views.
				loginTypeAdapter = new SimpleAdapter(activity, loginTypes,UIManager.getLayout(activity, "bn_os_login_type_item"), new String[] { "image","text" },new int[] { UIManager.getID(activity, "bn_os_iv_login_type"),UIManager.getID(activity, "bn_os_tv_text") });
				loginTypeAdapter.notifyDataSetChanged();
				loginListGrid.setNumColumns(3);
				googleLoginLayout = (LinearLayout)rootView.findViewById(UIManager.getID(activity, "bn_os_show_google_login_layout"));
				moreLoginButton = (Button)rootView.findViewById(UIManager.getID(activity, "bn_os_btn_more_login"));
				rootView.findViewById(UIManager.getID(activity, "bn_os_btn_google_login_square")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(UIManager.getText("bn_os_login_in"));
						LoginManager.getInstance().loginWithGoogle(SelectLoginFragment.this);
					}
				});
				rootView.findViewById(UIManager.getID(activity, "bn_os_btn_other_login")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// SDK type "Kr" goes straight to the "login" fragment, and every other SDK
						// type goes to "moreLogin".
						if(SdkInfo.getInstance().getSdkType(activity).equals("Kr")){
							showFragment(getActivity(), "login", null);
						}else{
							showFragment(getActivity(), "moreLogin", null);
						}
					}
				});
				// In this variant the divider and the more button are hidden, and the google panel
				// with its "other login" button takes their place.
				lineView.setVisibility(View.GONE);
				moreLoginButton.setVisibility(View.GONE);
				googleLoginLayout.setVisibility(View.VISIBLE);
				loginListGrid.setAdapter(loginTypeAdapter);
				loginListGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						handleLoginType(loginTypes.get(position).get("type").toString());
					}
				});
			}else{
				setupLoginTypeList();
			}
		}
		// Bundle flags hideBack and isAutoReg each hide the back button when true. A non-empty
		// "type" then either forwards the whole bundle to the "login" fragment for email or
		// userName, or prefills the phone form.
		if(getFragmentBundle() != null){
			//隐藏返回操作
			if(
					getFragmentBundle().containsKey("hideBack")
					&& getFragmentBundle().getBoolean("hideBack")
			){
				backButton.setVisibility(View.GONE);
			}
			if(
                    getFragmentBundle().containsKey("isAutoReg")
                            && getFragmentBundle().getBoolean("isAutoReg")
			){
				backButton.setVisibility(View.GONE);
			}
			if(getFragmentBundle().containsKey("type")
				&& ! TextUtils.isEmpty(getFragmentBundle().getString("type"))){
				String type = getFragmentBundle().getString("type");
				if( ! TextUtils.isEmpty(type)){
					if(type.equals("email") || type.equals("userName")){
						//邮箱登陆模块
						showFragment(getActivity(), "login", getFragmentBundle());
					}else if(type.equals("phone")){
						//手机登陆模块
						if(getFragmentBundle().containsKey("tel")
                                && ! TextUtils.isEmpty(getFragmentBundle().getString("tel"))){
							// This is safe from null fields because type "phone" makes
							// isPhoneLoginMode true, and chooseLayoutId then inflated the tel
							// layout that holds telNumInput and areaCodeView.
							String telNum = getFragmentBundle().getString("tel");
							telNumInput.setText(telNum);
						}
						if(getFragmentBundle().containsKey("areaCode")
								&& ! TextUtils.isEmpty(getFragmentBundle().getString("areaCode"))){
							String areaCode = getFragmentBundle().getString("areaCode");
							areaCodeView.setAreaCode(areaCode);
						}
					}
				}
			}
		}
	}

	/**
	 * HK reads the 0..2 range and other SDK types read 0..3. A grid with fewer than 4 entries is
	 * set to 3 columns.
	 */
	private void setupLoginTypeList(){
		if(SdkInfo.getInstance().getSdkType(activity).equals("HK")){
			loginTypes = SdkInitManager.getInstance().getLoginListRange(0, 2);
		}else{
			loginTypes = SdkInitManager.getInstance().getLoginListRange(0, 3);
		}
		loginTypeAdapter = new SimpleAdapter(activity, loginTypes,UIManager.getLayout(activity, "bn_os_login_type_item"), new String[] { "image","text" },new int[] { UIManager.getID(activity, "bn_os_iv_login_type"),UIManager.getID(activity, "bn_os_tv_text") });
		if(loginTypes.size()<4){
			loginListGrid.setNumColumns(3);
		}
		loginTypeAdapter.notifyDataSetChanged();
		// allLoginTypes is the full login list and is used only for its size, to decide whether the
		// "more" entry and its divider show.
		List<HashMap<String, Object>> allLoginTypes = SdkInitManager.getInstance().getLoginListRange(0, -1);
		moreLoginButton = (Button)rootView.findViewById(UIManager.getID(activity, "bn_os_btn_more_login"));
		// This appends " >" to the label. It runs once per inflated view, because setupLoginLayout
		// runs only when rootView is first created.
		moreLoginButton.setText(moreLoginButton.getText()+" >");
		moreLoginButton.setOnClickListener(this);

		// HK shows the more button and divider when the full list has more than 3 entries. Others
		// need at least 4 entries and no "username" among the displayed types; for example, a full
		// list of 5 whose range includes "username" hides them.
		if(SdkInfo.getInstance().getSdkType(activity).equals("HK")){
			if(allLoginTypes.size()>3){
				lineView.setVisibility(View.VISIBLE);
				moreLoginButton.setVisibility(View.VISIBLE);
			}else{
				lineView.setVisibility(View.GONE);
				moreLoginButton.setVisibility(View.GONE);
			}
		}else{
			if(allLoginTypes.size()>=4 && !hasLoginType("username")){
				lineView.setVisibility(View.VISIBLE);
				moreLoginButton.setVisibility(View.VISIBLE);
			}else{
				lineView.setVisibility(View.GONE);
				moreLoginButton.setVisibility(View.GONE);
			}
		}

		loginListGrid.setAdapter(loginTypeAdapter);
		// The google panel is only for the UI type 3 variant, so it is hidden whenever the plain
		// grid is used.
		googleLoginLayout = (LinearLayout)rootView.findViewById(UIManager.getID(activity, "bn_os_show_google_login_layout"));
		googleLoginLayout.setVisibility(View.GONE);
		loginListGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleLoginType(loginTypes.get(position).get("type").toString());
			}
		});
	}
	
    /**
     * 实现点击事件
     */
	@Override
	public void onClick(View v) {

        int vId = v.getId();
		// Fields for the phone-input views stay null when the list layout is inflated, so each
		// branch tests the UI type or the layout's loginMode first and short-circuits before
		// calling getId() on them; the bundle's type may have changed since the view was built.
		if(vId == backButton.getId()){//返回按钮
			goBack();
		}else if(vId == closeButton.getId()){//关闭按钮
			onCallback(2, MyCommon.jsonMsg(UIManager.getText("bn_os_login_cancel")));
		}else if( SDKManager.getInstance().getSdkUiType()==1
                && loginMode == 1
                && vId == moreLoginButton.getId()
		){//更多登陆选项
			// On Kr builds with at most 4 displayed types and no "username" among them, the button
			// opens "login" directly. All other cases open "moreLogin".
			if(SdkInfo.getInstance().getSdkType(activity).equals("Kr") && loginTypes.size() <= 4 && !hasLoginType("username")){
				showFragment(getActivity(), "login", null);
			}else{
				showFragment(getActivity(), "moreLogin", null);
			}
		}else if(SDKManager.getInstance().getSdkUiType()==2
				&& vId == fastRegLayout.getId()){//快速注册
			handleLoginType("quickreg");
        }else if(SDKManager.getInstance().getSdkUiType()==2
                && vId == fbLoginLayout.getId()){//FB登陆
			handleLoginType("facebook");
        }else if(SDKManager.getInstance().getSdkUiType()==2
                && vId == moreLoginLayout.getId()){//更多登陆方式按钮
			showFragment(getActivity(), "moreLogin", null);
		}else if((SDKManager.getInstance().getSdkUiType()==2 || loginMode == 2)
                && vId == areaCodeView.getId()){// 如果是直接显示手机号输入UI,则点击区号时,展开区号列表
			areaCodeView.showView(null);
		}else if((SDKManager.getInstance().getSdkUiType()==2 || loginMode == 2)
				&& vId == nextButton.getId()){ //点击下一步时校验手机号和区号并发送验证码
			// Both values are checked before any request. An empty phone number or area code shows
			// a toast and returns before the sending dialog appears.
			final String phone = telNumInput.getText().toString();
			final String code = areaCodeView.getCode();
			if (TextUtils.isEmpty(phone)){
				MyCommon.showText(activity, activity.getString(UIManager.getString(activity, "bn_os_phone_is_null")));
				return;
			}
			if (TextUtils.isEmpty(code)){
				MyCommon.showText(activity, activity.getString(UIManager.getString(activity, "bn_os_area_code_is_null")));
				return;
			}
			showDialog(activity.getString(UIManager.getString(activity, "bn_os_sending_in")));
				// Requests a code with the "phonereg" purpose. On success, the area, area code,
				// number and response body (stored as "type") are passed to the "telVerifyNum"
				// fragment. On failure, the server message is shown after the dialog closes.
				LoginManager.getInstance().sendPhoneCode(code, phone, "phonereg", new OkHttpInterface.CallBack(){

					@Override
					public void onSuccess(int requestId, Call call, Response response,
										  String body) {

						closeDialog();
						Bundle bundle = new Bundle();
						bundle.putString("area", areaCodeView.getArea());
						bundle.putString("area_code", areaCodeView.getCode());
						bundle.putString("tel_num", phone);
						bundle.putString("type", body);
						showFragment(activity, "telVerifyNum", bundle);
						MyCommon.showText(activity, activity.getString(UIManager.getString(activity, "bn_os_send_success")));

					}

					@Override
					public void onFailure(int requestId, Call call, String msg) {
						closeDialog();
						MyCommon.showText(activity, msg);
					}
				});
		}
	}

	/**
	 * 处理不同登录选项点击后的内容
	 * @param type
	 * 		 登录选项
	 */
	public void handleLoginType(String type) {
		// A String switch throws NullPointerException on a null type. Unknown types fall to
		// default and do nothing.
		switch (type) {
			case "phone":
				// Reopens this same screen by name with bundle type "phone", which makes
				// chooseLayoutId inflate the tel layout.
				Bundle bundle = new Bundle();
				bundle.putString("type", "phone");
				showFragment(getActivity(), "selectLogin", bundle);
				break;
			case "quickreg":
				showDialog(UIManager.getText("bn_os_fast_sign_up_in"));
				LoginManager.getInstance().autoRegister(false);
				break;
			case "facebook":
				showDialog(UIManager.getText("bn_os_login_in"));
				LoginManager.getInstance().loginWithFacebook(SelectLoginFragment.this);
				break;
			case "mail":
				showFragment(getActivity(), "login", null);
				break;
			case "google":
				showDialog(UIManager.getText("bn_os_login_in"));
				LoginManager.getInstance().loginWithGoogle(SelectLoginFragment.this);
				break;
			case "naver":
				// Unlike Facebook and Google, Naver is started with the activity rather than this
				// fragment, and no progress dialog is shown.
				LoginManager.getInstance().loginWithNaver(activity);
				break;
			case "username":
				showFragment(getActivity(), "login", null);
				break;
			default: break;
		}
	}
	
	/**
	 * 是否是手机号登录模式
	 */
	private boolean isPhoneLoginMode(){
		// Uses "phone".equals, so a missing key or a non-String value gives false instead of
		// throwing.
		if(getFragmentBundle() != null
			&& getFragmentBundle().containsKey("type")
			&& "phone".equals(getFragmentBundle().get("type"))){
			return true;
		}
		return false;
	}
	
	@Override
	public void onDestroyView() {
		//销毁时如果区号选择View还显示着,则关闭弹窗
		if((SDKManager.getInstance().getSdkUiType()==2 || isPhoneLoginMode())
				&& areaCodeView != null && areaCodeView.isShown()){
			areaCodeView.closePopupWindow();
		}
		//选择模式下清除手机号登录模式标记
		if(SDKManager.getInstance().getSdkUiType()==1
				&& isPhoneLoginMode()
				&& loginMode == 2){
			// Removing "type" ends phone mode for this bundle: isPhoneLoginMode returns false
			// afterwards. This applies only to UI type 1 in a view that was inflated with the tel
			// layout.
			getFragmentBundle().remove("type");
		}
		super.onDestroyView();
	}
	
	/**
	 * 返回
	 */
	private void goBack() {
		// Delegates to onBack inherited from LoginChildFragment, with no extra state changes here.
		onBack();
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume(){
		super.onResume();
	}
	
	
	/**
	 * 处理第三方登录返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Every result is forwarded to LoginManager. Any Throwable it raises is printed and
		// uploaded instead of being propagated to the host.
		super.onActivityResult(requestCode, resultCode, data);
		try{
			LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}catch(Throwable e){
			e.printStackTrace();
			StatisticsUploader.getInstance().uploadErrorInfo(e);
		}
	}

}
