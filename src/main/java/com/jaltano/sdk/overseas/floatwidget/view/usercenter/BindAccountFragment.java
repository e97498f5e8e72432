/*
 * Shows the float-window screen that binds the current account to a third-party login.
 * onCreateView inflates the layout once. initViews places either the login grid or the phone row
 * under the title. reloadLoginTypes fills the grid from the SDK's configured login list, minus the
 * guest, username, mail and phone entries. A grid tap goes through LoginItemClickListener to
 * selectLoginType, which starts the Facebook, Google or Naver login with LoginBindCallback and
 * records the provider in selectedProvider. That callback later reads selectedProvider to send the
 * bind request and report 30 or 31 to the dialog's callback.
 */
package com.jaltano.sdk.overseas.floatwidget.view.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.model.FacebookLoginModel;
import com.jaltano.sdk.overseas.login.model.GoogleLoginModel;
import com.jaltano.sdk.overseas.login.model.NaverLoginModel;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.SdkInitManager;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.SelectAreaCodeView;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 绑定登录Fragment
 */
public final class BindAccountFragment extends LoginChildFragment implements View.OnClickListener {
    
    /**
     * Log tag, also read by LoginBindCallback to prefix its own log lines.
     */
    static String TAG = "FloatBindAccountFragment";
    
    private String[] providerNames;
    //当前绑定的三方平台 1:Facebook 2:Google 3:Naver
    int selectedProvider = 1;
    private View rootView;
    private Button backButton;
    private Button closeButton;
    private TextView subtitleView;
    private GridView loginGrid;
    private TextView titleView;
    private LinearLayout containerLayout;
    private RelativeLayout logoLayout;
    private EditText accountInput;
    private Button loginButton;
    private RelativeLayout pageLayout;
    private Button moreLoginButton;
    private RelativeLayout telLayout;
    private RelativeLayout topLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout bottomLayout;
    private SelectAreaCodeView areaCodeView;
    //实例化适配器
    private SimpleAdapter loginAdapter;
    /**
     * Filtered login entries behind the grid adapter; package-private so LoginItemClickListener
     * can map a grid position to its "type" value, which lines up because the adapter is built on
     * this same list object.
     */
    List<HashMap<String,Object>> loginTypes;
    private View lineView;
    private int pendingCount;
    //三方登录回调
    private LoginResultListener loginCallback = new LoginBindCallback(this);
    
    public BindAccountFragment() {
        //要登录的三方平台
        String[] providers = new String[]{"Facebook", "Google", "Naver"};
    }
    
    /**
     * Resolves the layout resource ID by name through UIManager, so activity must already be set
     * when onCreateView runs.
     */
    private int getLoginListLayout() {
        return UIManager.getLayout(activity, "bn_os_fragment_select_login_list");
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        try {
            // Views are built only on the first call; later calls reuse the cached rootView, so
            // initViews and reloadLoginTypes run once per fragment instance.
            if (rootView == null) {
                rootView = inflater.inflate(getLoginListLayout(), null);
                //获取控件逻辑
                initViews();
                reloadLoginTypes();
            }
        } catch (Throwable e) {
            // Any failure while building shows the page-loading-fail text and uploads the error;
            // the method then returns whatever rootView holds, which stays null if inflation
            // itself threw.
            e.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;
    }
    
    /**
     * Drains the iterator into a new ArrayList in iteration order; an empty iterator yields an
     * empty list.
     */
    private static <T> List<T> toList(Iterator<T> iterator) {
        List<T> list = new ArrayList<T>();
        while(iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }
    /**
     * 初始化view
     */
    private void initViews(){

        // All lookups resolve IDs by resource name and need rootView to be inflated first.
        backButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));
        closeButton = (Button) rootView.findViewById(UIManager.getID(activity, "bn_os_btn_close"));
        lineView = rootView.findViewById(UIManager.getID(activity, "bn_os_view_line"));//更多登录线
        rootView.findViewById(UIManager.getID(activity, "bn_os_tv_bind_text"));
        loginGrid = (GridView) rootView.findViewById(UIManager.getID(activity, "bn_os_gv_login_list"));
        logoLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_logo"));
        titleView = (TextView) rootView.findViewById(UIManager.getID(activity, "bn_os_tv_title"));
        telLayout = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_tel_view"));
        // The Google login strip from the shared layout is always hidden on this screen.
        rootView.findViewById(UIManager.getID(activity, "bn_os_show_google_login_layout")).setVisibility(View.GONE);
        //根据界面类型把登录列表或手机栏放到标题下方
        if(SDKManager.getInstance().getSdkUiType()==1&&!isPhoneBinding()){
            // UI type 1 or 3 without phone binding anchors the login grid below the title; type 2,
            // or any phone binding, anchors the phone row instead. Example: UI type 1 with a
            // "phone" bundle fails the first test and takes the second branch. Other UI types
            // anchor neither.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginGrid.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, titleView.getId());
            loginGrid.setLayoutParams(lp);
        }else if(SDKManager.getInstance().getSdkUiType()==2||isPhoneBinding()){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) telLayout.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, titleView.getId());
            telLayout.setLayoutParams(lp);
        }else if(SDKManager.getInstance().getSdkUiType()==3&&!isPhoneBinding()){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginGrid.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, titleView.getId());
            loginGrid.setLayoutParams(lp);
        }

        // The logo is hidden and the title shows the select-binding-method text in its place.
        logoLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(UIManager.getText("bn_os_select_binding_method"));
        // Clicks on both buttons go to onClick, which acts only on the close button's ID.
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
    
    /**
     * 刷新登录方式
     */
    private void reloadLoginTypes(){
        // The SDK type "HK" requests login list range (0,2) from SdkInitManager; every other type
        // requests (0,3).
        if(SdkInfo.getInstance().getSdkType(activity).equals("HK")){
            loginTypes = SdkInitManager.getInstance().getLoginListRange(0,2);
        }else{
            loginTypes = SdkInitManager.getInstance().getLoginListRange(0,3);
        }
        //去掉绑定界面多余的登录方式：游客、账号、邮箱、手机
        for(int i = loginTypes.size()-1;i>=0;i--){
            // Walking from the end lets remove(i) run without shifting entries not yet checked.
            // Example: [quickreg, facebook, google] keeps google at i=2 and facebook at i=1, then
            // drops quickreg at i=0. Each entry needs a non-null "type", or equals throws.
            HashMap<String, Object> hs = loginTypes.get(i);
            if(hs.get("type").equals("quickreg") ||
                    hs.get("type").equals("username") ||
                    hs.get("type").equals("mail")||
                    hs.get("type").equals("phone")){
                loginTypes.remove(i);
            }
        }
        //配置适配器
        loginAdapter = new SimpleAdapter(activity, loginTypes,UIManager.getLayout(activity,"bn_os_login_type_item"), 
                new String[]{"image",  "text"}, new int[]{UIManager.getID(activity, "bn_os_iv_login_type"),UIManager.getID(activity,"bn_os_tv_text")});
        //若绑定选项小于4
        if(loginTypes.size()<4){
            // Fewer than four bindable entries are laid out in three columns; otherwise the grid
            // keeps the column count from its layout.
            loginGrid.setNumColumns(3);
        }
        loginAdapter.notifyDataSetChanged();
        // The full configured list (range 0,-1) is counted here for the more-login visibility
        // checks below.
        List<HashMap<String,Object>> mLoginTypes = SdkInitManager.getInstance().getLoginListRange(0,-1);
        //更多登录
        moreLoginButton = (Button)rootView.findViewById(UIManager.getID(activity, "bn_os_btn_more_login"));
        // Appends " >" to the layout's text; this happens once because the method runs only on
        // first view creation.
        moreLoginButton.setText(moreLoginButton.getText()+" >");
        moreLoginButton.setOnClickListener(this);
        if(SdkInfo.getInstance().getSdkType(activity).equals("HK")){
            if(mLoginTypes.size()>3){
                lineView.setVisibility(View.VISIBLE);
                moreLoginButton.setVisibility(View.VISIBLE);
            }else{
                lineView.setVisibility(View.GONE);
                moreLoginButton.setVisibility(View.GONE);
            }
        }else{
            if(mLoginTypes.size()>4){
                lineView.setVisibility(View.VISIBLE);
                moreLoginButton.setVisibility(View.VISIBLE);
            }else{
                lineView.setVisibility(View.GONE);
                moreLoginButton.setVisibility(View.GONE);
            }   
        }
        // The adapter is attached only after filtering, so grid positions match loginTypes indices
        // for LoginItemClickListener.
        loginGrid.setAdapter(loginAdapter);
        loginGrid.setOnItemClickListener(new LoginItemClickListener(this));
        // Whatever the checks above decided, the more-login button, its line and the back button
        // all end up hidden on this screen.
        moreLoginButton.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
    }
    /**
     * 选择登录的方式
     * loginType -> 配置文件中的type值
     */
    public void selectLoginType(String loginType) {
        // Maps a configured type string to an action, and types not listed do nothing. "username"
        // and "mail" both open the "login" fragment. "phone" opens "selectLogin" with a type=phone
        // bundle. The three providers start their SDK login with loginCallback.
        switch(loginType) {
        case "username":
            //账户登录
            showFragment(getActivity(),"login", null);
            break;
        case "phone":
            //手机登录
            Bundle loginBundle = new Bundle();
            loginBundle.putString("type", "phone");
            showFragment(getActivity(),"selectLogin",loginBundle);
            break;
        case "mail":
            //邮箱登录
            showFragment(getActivity(),"login", null);
            break;
        case "facebook":
            //facebook登录
            FacebookLoginModel.getInstance().login(this, loginCallback);
            // selectedProvider is set after the login call starts; LoginBindCallback reads it to
            // pick the bind type number, the uid format and which SDK to sign out of.
            selectedProvider = 1;
            break;
        case "google":
            //google登录
            GoogleLoginModel.getInstance().signIn(this, loginCallback);
            selectedProvider = 2;
            break;
        case "naver":
            // 配置naver登录
            NaverLoginModel.getInstance().login(activity, loginCallback);
            selectedProvider = 3;
            break;
            //快速注册
        case "quickreg":
            //游客登陆  
            showDialog(UIManager.getText("bn_os_fast_sign_up_in"));
            // Shows a dialog with the fast sign-up text, then starts guest auto-registration
            // through LoginManager.
            LoginManager.getInstance().autoRegister(false);
            break;
        }
    }
    @Override
    public void onClick(View view) {
        int viewID = view.getId();  
        // Only the close button acts: it reports result code 2 with the bind-fail message through
        // onCallback.
        if(closeButton.getId()==viewID){
            onCallback(2, MyCommon.jsonMsg(UIManager.getText("bn_os_bind_fail")));
        }
    }
    private void goBack() {
        onBack();
    }
    
    private boolean isPhoneBinding(){
        // True only when the fragment bundle exists and its "type" entry equals "phone"; a missing
        // bundle or key counts as false.
        return getFragmentBundle()!=null&&getFragmentBundle().containsKey("type")
                &&"phone".equals(getFragmentBundle().get("type"));
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onResume() {
        super.onResume();   
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 把三方登录的页面结果交给登录管理处理
        try{
            // Forwards third-party login activity results to LoginManager; errors are printed and
            // uploaded instead of propagating out of this lifecycle call.
            LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }catch(Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }
}
