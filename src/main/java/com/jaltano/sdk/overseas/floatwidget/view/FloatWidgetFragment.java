/*
 * Builds a floating panel that shows inside a parent login dialog, with a strip of tab buttons
 * (user center, gift, exercise, forum, service) beside or below a content frame, laid out by
 * screen orientation. onCreateView inflates the view, setupViews creates the buttons and adds the
 * configured extra tabs, and a simulated click on the user center tab loads the first page.
 * onClick maps each tab to a native UserCenterFragment or to one shared FloatWebFragment, whose
 * bundle is replaced and reloaded on later web tabs. pageUrls and tabButtons share one index,
 * TYPE_* minus 1, and selectedIndex lets a rotation restore the highlighted tab.
 */
package com.jaltano.sdk.overseas.floatwidget.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.FloatWidget;
import com.jaltano.sdk.overseas.floatwidget.view.usercenter.UserCenterFragment;
import com.jaltano.sdk.overseas.login.manager.LoginFragment;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.network.ServerUrls;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

/**
 * <p>Title: FloatWidgetFragment </p>
 * <p>Description: A floating window fragment</p>
 */
public final class FloatWidgetFragment extends LoginChildFragment implements View.OnClickListener {
    /**
     * Inflated root returned from onCreateView; it stays null if inflating throws.
     */
    private View rootView;

    private FloatMenuItem userCenterButton;
    private FloatMenuItem giftButton;
    private FloatMenuItem exerciseButton;
    private FloatMenuItem forumButton;
    private FloatMenuItem serviceButton;

    /**
     * Created on the first user center click that has no configured URL, then reused for later
     * clicks.
     */
    private UserCenterFragment userCenterFragment;

    /**
     * The one web fragment shared by every web tab; showPage reloads it instead of adding another,
     * and it is cleared when the native user center replaces it.
     */
    private FloatWebFragment webFragment;
    private FloatWebFragment giftFragment;
    private FloatWebFragment forumFragment;
    private FloatWebFragment serviceFragment;
    private FloatWebFragment exerciseFragment;

    private FloatWebFragment changePwdFragment;

    private LinearLayout typeLayout;
    private FrameLayout contentFrame;
    private View dividerView;

    private FragmentManager childFragmentManager;
    /**
     * Reassigned on every showChildFragment call; each transaction is committed at once.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * 是否横屏
     */
    private boolean isLandscape = false;

    /**
     * Indexed by TYPE_* minus 1: 0 user center, 1 gift, 2 exercise, 3 forum, 4 service. An empty
     * string means no URL is configured. setupViews fills it from float_setting, and onClick fills
     * the service slot on first use.
     */
    private String[] pageUrls = {"", "", "", "", ""};

    /**
     * 悬浮窗底部 / 侧边按钮
     */
    private FloatMenuItem[] tabButtons = new FloatMenuItem[5];

    /**
     * 可见的额外页面个数
     */
    private int visibleExtraCount = 0;

    /**
     * 选中状态变量
     */
    private int selectedIndex = 0;

    /**
     * Returns the single landscape layout name in both orientations; setupViews then sets the
     * layout params that differ between portrait and landscape.
     */
    private int getFragmentLayout() {
        // 这里: 加载横版的，根据屏幕方向切换布局和参数
        return UIManager.getLayout(activity, "bn_os_fragment_float_widget_landscape_1");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while inflating or building the panel dismisses the host dialog, shows a
        // load-failure toast and uploads the error, so creation does not crash the host.
        try {
            // 获取屏幕方向
            int orientation = getActivity().getResources().getConfiguration().orientation;
            // Orientations other than landscape or portrait leave isLandscape unchanged, which is
            // false on first creation.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
            }

            rootView = inflater.inflate(getFragmentLayout(), null);

            // Must run before the width change and the click below, because it assigns
            // contentFrame and userCenterButton.
            setupViews();
            if (isLandscape) {
                // Content takes half the screen width, e.g. a 1920 px wide screen gives 960 px,
                // with the 50 dp tab column beside it.
                contentFrame.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) / 2;
            }
            // The simulated click goes through onClick, which selects tab 0 and loads the user
            // center as the initial content.
            userCenterButton.performClick();
        } catch (Throwable t) {
            t.printStackTrace();
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }

            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }

        return rootView;
    }

    private void setupViews() {
        // Number of float_setting entries; it stays 0 when the list is null.
        int size = 0;
        // Reset because onConfigurationChanged calls setupViews again, and counting must start
        // from zero.
        visibleExtraCount = 0;

        typeLayout = (LinearLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_float_type"));
        contentFrame = (FrameLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_frame_layout_float_content"));
        dividerView = rootView.findViewById(UIManager.getID(activity, "bn_os_view_line"));

        // Each button gets its zero-based index (TYPE minus 1), which matches its position in
        // tabButtons.
        userCenterButton = new FloatMenuItem(getActivity(), TYPE_USER_CENTER - 1, isLandscape);
        giftButton = new FloatMenuItem(getActivity(), TYPE_GIFT - 1, isLandscape);
        exerciseButton = new FloatMenuItem(getActivity(), TYPE_EXERCISE - 1, isLandscape);
        forumButton = new FloatMenuItem(getActivity(), TYPE_FORUM - 1, isLandscape);
        serviceButton = new FloatMenuItem(getActivity(), TYPE_SERVICE - 1, isLandscape);

        ViewGroup.LayoutParams layoutParams;
        // Landscape gives a vertical 50 dp tab column at the start edge, a 0.5 dp divider after it
        // and the half-width content after the divider. Portrait gives a 50 dp tab row at the
        // bottom, the divider above it and the content filling the space above the divider.
        if (isLandscape) {
            // 为悬浮窗的底tab，设置横向布局的参数
            layoutParams = new RelativeLayout.LayoutParams(UIManager.dip2px(activity, 50), FrameLayout.LayoutParams.MATCH_PARENT);
            typeLayout.setOrientation(LinearLayout.VERTICAL);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_START);
            typeLayout.setLayoutParams(layoutParams);

            // 为悬浮窗的内容view，设置横向布局的参数
            layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()) / 2, FrameLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.END_OF, dividerView.getId());
            contentFrame.setLayoutParams(layoutParams);

            // 为分隔线，设置横向布局的参数
            layoutParams = new RelativeLayout.LayoutParams(UIManager.dip2px(activity, 0.5f), FrameLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.END_OF, typeLayout.getId());
            dividerView.setLayoutParams(layoutParams);
        } else {
            // 为悬浮窗的底tab，设置竖向布局的参数
            layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIManager.dip2px(activity, 50));
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);

            typeLayout.setOrientation(LinearLayout.HORIZONTAL);
            typeLayout.setLayoutParams(layoutParams);

            // 为悬浮窗的内容view，设置竖版布局的参数
            layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, dividerView.getId());
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentFrame.setLayoutParams(layoutParams);

            //为分隔线，设置竖版布局的参数
            layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIManager.dip2px(activity, 0.5f));
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, typeLayout.getId());
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
            dividerView.setLayoutParams(layoutParams);
        }

        // This order defines the indices used by selectTab and pageUrls, so it must stay aligned
        // with the TYPE_* constants.
        tabButtons = new FloatMenuItem[]{userCenterButton, giftButton, exerciseButton, forumButton, serviceButton};

        // 用户中心 增加到底tab/侧边
        typeLayout.addView(userCenterButton);
        for (int j = 0; j < typeLayout.getChildCount(); j++) {
            typeLayout.getChildAt(j).getId();
            userCenterButton.getId();
        }

        /* 添加 gift、forum、exercise、不含客服服务中心 */
        if (InitData.getInitData().getContent().getFloat_setting() != null) {
            size = InitData.getInitData().getContent().getFloat_setting().size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    try {
                        // A non-numeric id throws NumberFormatException, and an id outside 1 to 5
                        // throws an index error on pageUrls. Both are caught below, so only that
                        // entry is skipped.
                        int id = Integer.valueOf(InitData.getInitData().getContent()
                                .getFloat_setting().get(i).getId());
                        String url = InitData.getInitData().getContent()
                                .getFloat_setting().get(i).getUrl();

                        // Entries with an empty URL are skipped, so their tab stays hidden and
                        // their pageUrls slot stays empty.
                        if (!TextUtils.isEmpty(url)) {
                            // Ids 1 and 5 only store a URL here, because the user center and
                            // service buttons are added outside this loop.
                            pageUrls[id - 1] = url;

                            // Only ids 2 to 4 add a tab, and isChildAdded stops a repeated id from
                            // adding the same button twice. For example, ids 2, 4, 4 with URLs add
                            // gift and forum once each, giving visibleExtraCount 2.
                            if (id > 1 && id < 5 && !isChildAdded(tabButtons[id - 1])) {
                                visibleExtraCount++;
                                typeLayout.addView(tabButtons[id - 1]);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        Log.d("FloatWidget FloatButtonView Add Fail !!!");
                    }
                }

                // 按可见按钮个数（额外页面 + 用户中心和客服）设置权重
                typeLayout.setWeightSum(visibleExtraCount + 2);
            } else {
                // 只有用户中心和客服两个按钮
                typeLayout.setWeightSum(2);
            }
        }

        // 服务中心 增加到底tab/侧边
        typeLayout.addView(serviceButton);

        // Listeners are set on all five buttons, including ones not added to the layout.
        userCenterButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        exerciseButton.setOnClickListener(this);
        forumButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
    }

    /**
     * 遍历判断该子view是否已存在LinearLayout类型的typeLayout底tab/侧边栏中
     * @param child typeLayout子布局
     * @return 是否已存在
     */
    private final boolean isChildAdded(View child) {
        // Matches by view id rather than by identity and checks every child. It returns false when
        // typeLayout is empty, and relies on each FloatMenuItem having a distinct id.
        boolean ret = false;
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            if (typeLayout.getChildAt(i).getId() == child.getId()) {
                ret = true;
            }
        }

        return ret;
    }

    private final void resetLayout() {
        // Reapplies the half-screen content width and then reselects the user center tab through
        // its click handler.
        if (isLandscape) {
            contentFrame.getLayoutParams().width = ScreenUtils.getScreenWidth(getActivity()) / 2;
        }

        userCenterButton.performClick();
    }

    @Override
    public void onStart() {
        // Sets the parent dialog's animation style and width for the current orientation. The
        // parent fragment must be a LoginFragment, or the cast throws.
        super.onStart();
        if (isLandscape) {
            ((LoginFragment) getParentFragment()).getDialog().getWindow().setWindowAnimations(
                    UIManager.getStyle(getActivity(), "bn_os_float_widget_anim_style_l"));

            // 半屏整个的宽（内容+按钮）
            this.setDialogWidth(ScreenUtils.getScreenWidth(getActivity()) / 2 + UIManager.dip2px(activity, 50), 0);
        } else {
            ((LoginFragment) getParentFragment()).getDialog().getWindow().setWindowAnimations(
                    UIManager.getStyle(getActivity(), "bn_os_float_widget_anim_style_p"));

            this.setDialogWidth(FrameLayout.LayoutParams.MATCH_PARENT, 0);
        }
    }

    /**
     * Tab types are 1-based; subtract 1 to index pageUrls and tabButtons.
     */
    private static final int TYPE_USER_CENTER = 0x01;
    private static final int TYPE_GIFT = 0x02;
    private static final int TYPE_EXERCISE = 0x03;
    private static final int TYPE_FORUM = 0x04;
    private static final int TYPE_SERVICE = 0x05;

    @Override
    public void onClick(View v) {
        // Dispatches on view id, so each button needs a unique id. The highlight is updated before
        // the page is loaded.
        int id = v.getId();
        if (id == userCenterButton.getId()) {
            selectTab(0);
            // The user center shows the native fragment when no URL is configured, otherwise a web
            // page.
            if (TextUtils.isEmpty(pageUrls[TYPE_USER_CENTER - 1])) {
                // Cleared because the native fragment replaces the web one in contentFrame, so the
                // next web tab must create and add a fresh FloatWebFragment.
                webFragment = null;
                if (userCenterFragment == null) {
                    userCenterFragment = new UserCenterFragment();
                }
                showChildFragment(userCenterFragment, FloatPageKeys.userCenterKey);
            } else {
                showPage("personal_center", FloatPageKeys.userCenterKey, pageUrls[TYPE_USER_CENTER - 1]);
            }
        } else if (id == giftButton.getId()) {
            selectTab(1);
                // Gift, exercise and forum buttons are only added when their URL is non-empty, so
                // their clicks normally carry a URL.
                showPage("gift", FloatPageKeys.giftKey, pageUrls[TYPE_GIFT - 1]);

        } else if (id == exerciseButton.getId()) {
            selectTab(2);
                showPage("exercise", FloatPageKeys.activityKey, pageUrls[TYPE_EXERCISE - 1]);

        } else if (id == forumButton.getId()) {
            selectTab(3);
                showPage("forum", FloatPageKeys.forumKey, pageUrls[TYPE_FORUM - 1]);

        } else if (id == serviceButton.getId()) {
            selectTab(4);
            if (TextUtils.isEmpty(pageUrls[TYPE_SERVICE - 1])) {
                // With no configured service URL, falls back to ServerUrls.ApiUrls.serviceUrl and
                // stores it so later clicks reuse it.
                pageUrls[TYPE_SERVICE - 1] = ServerUrls.ApiUrls.serviceUrl;
            }
                showPage("tel_service", FloatPageKeys.customerServiceKey, pageUrls[TYPE_SERVICE - 1]);
        }
    }

    public void showChildFragment(Fragment childFragment, String key) {

        // Replaces whatever is in contentFrame and pushes a back stack entry under the given key,
        // so handleBack can return to the previous page. commitAllowingStateLoss does not throw
        // when called after the state is saved, but the change may be lost if that state is
        // restored.
        childFragmentManager = getChildFragmentManager();
        fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.replace(contentFrame.getId(), childFragment);
        fragmentTransaction.addToBackStack(key);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示标准H5页面
     *
     * @param page         页面类型
     * @param backstackTag Fragment对应的KEY
     * @param url          Fragment对应的URL
     */
    private void showPage(String page, String backstackTag, String url) {

        // The first web page creates the fragment and adds a back stack entry; later web pages
        // only swap the bundle and reload. For example, native user center to gift creates a new
        // entry, while gift to forum only reloads.
        Bundle bundle = new Bundle();
        bundle.putString("type", page);
        bundle.putString("url", url);

        if (webFragment == null) {
            webFragment = new FloatWebFragment();
            webFragment.setChildFragmentBundle(bundle);
            showChildFragment(webFragment, backstackTag);
        } else {
            webFragment.setChildFragmentBundle(bundle);
            webFragment.reload();
        }
    }

    /**
     * 设置当前选中的子页面的UI状态
     *
     * @param selectedIndex
     */
    private void selectTab(int selectedIndex) {
        // Stores the index so onConfigurationChanged can restore it. The index must be 0 to 4, or
        // tabButtons throws.
        this.selectedIndex = selectedIndex;
        int len = tabButtons.length;
        for (int i = 0; i < len; i++) {
            FloatMenuItem button = tabButtons[i];
            // Every button is reset to unselected before the chosen one is highlighted, so exactly
            // one tab appears selected.
            button.applyState(false, i);
        }
        tabButtons[selectedIndex].applyState(true, selectedIndex);

        // Only the native user center tab adjusts its close button, and only after that fragment
        // exists.
        if (0 == selectedIndex) {
            if (null != userCenterFragment) {
                userCenterFragment.adjustCloseButton();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Tells the FloatWidget singleton the panel has closed; failures are logged and uploaded
        // instead of thrown.
        super.onDestroyView();

        try {
            if (FloatWidget.getInstance() != null) {
                FloatWidget.getInstance().onLoginClosed();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
    }

    public void dismissDialog() {
        // dialogFragment comes from the parent class; nothing happens when it is null.
        if (null != dialogFragment) {
            dialogFragment.dismiss();
        }
    }

    public void handleBack() {
        // Refreshes the user center bind status from UserInfo first, so returning from a bind or
        // unbind page shows the current email and phone.
        if (userCenterFragment != null) {
            userCenterFragment.updateBindStatus(UserInfo.getInstance().getEmail(), UserInfo.getInstance().getPhone());
        }
        try {
            // Pops only while more than one entry exists, keeping the first page so the content
            // frame is never left empty.
            if (getChildFragmentManager().getBackStackEntryCount() > 1) {
                getChildFragmentManager().popBackStackImmediate();
            } else {
                Log.d("最后一个Fragment");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 横竖屏切换时重新计算、更新布局与参数
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Unlike onCreateView, every orientation other than landscape is treated as portrait here.
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }

            // Required because setupViews adds the buttons again; without this the old buttons
            // would stay alongside the new ones.
            typeLayout.removeAllViews();

            // setupViews creates new button objects, so selectTab must run after it to highlight
            // the new set. onStart is then called directly to reapply the dialog width and
            // animation, while the current content fragment is kept.
            setupViews();
            selectTab(selectedIndex);
            onStart();
        } catch (Throwable t) {
            t.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(t);
        }
    }

    /**
     * 为悬浮窗的底tab，设置横向布局的参数
     */
    private final void applyLandscapeLayout() {
        // Same rules as the landscape branch of setupViews: a 50 dp tab column at the start, a 0.5
        // dp divider after it and the half-screen content after the divider. The END_OF rules need
        // typeLayout and dividerView to have ids.
        ViewGroup.LayoutParams layoutParams;

        layoutParams = new RelativeLayout.LayoutParams(UIManager.dip2px(activity, 50), FrameLayout.LayoutParams.MATCH_PARENT);
        typeLayout.setOrientation(LinearLayout.VERTICAL);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_START);
        typeLayout.setLayoutParams(layoutParams);

        // 为悬浮窗的内容view，设置横向布局的参数
        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()) / 2, FrameLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.END_OF, dividerView.getId());
        contentFrame.setLayoutParams(layoutParams);

        // 为分隔线，设置横向布局的参数
        layoutParams = new RelativeLayout.LayoutParams(UIManager.dip2px(activity, 0.5f), FrameLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.END_OF, typeLayout.getId());
        dividerView.setLayoutParams(layoutParams);
    }

    /**
     * 为悬浮窗的底tab，设置竖向布局的参数
     */
    private final void applyPortraitLayout() {
        // Same rules as the portrait branch of setupViews: a 50 dp tab row at the bottom, the
        // divider above it and the content filling the space above the divider.
        ViewGroup.LayoutParams layoutParams;

        layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIManager.dip2px(activity, 50));
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);

        typeLayout.setOrientation(LinearLayout.HORIZONTAL);
        typeLayout.setLayoutParams(layoutParams);

        // 为悬浮窗的内容view，设置竖版布局的参数
        layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, dividerView.getId());
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentFrame.setLayoutParams(layoutParams);

        //为分隔线，设置竖版布局的参数
        layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UIManager.dip2px(activity, 0.5f));
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ABOVE, typeLayout.getId());
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerView.setLayoutParams(layoutParams);
    }

    /**
     * Fragment栈中使用的key
     */
    public static class FloatPageKeys {
        /**
         * 个人中心页面
         */
        private static String userCenterKey = "userCenter";
        /**
         * 礼包页面
         */
        private static String giftKey = "gift";
        /**
         * 活动页面
         */
        private static String activityKey = "activity";
        /**
         * 论坛页面
         */
        private static String forumKey = "forum";
        /**
         * 客服页面
         */
        private static String customerServiceKey = "customerService";
        /**
         * 修改密码页面
         */
        private static String changePwdKey = "changePwd";
        /**
         * 绑定邮箱页面
         */
        private static String bindEmailKey = "bindEmail";
        /**
         * 绑定手机号页面
         */
        private static String bindPhoneKey = "bindPhone";
        /**
         * 解绑邮箱页面
         */
        private static String unBindEmailKey = "unBindEmail";
        /**
         * 解绑手机号页面
         */
        private static String unBindPhoneKey = "unBindPhone";
        private FloatWidgetFragment owner;
        private FloatPageKeys sibling;

        /**
         * Both constructors are private and leave owner and sibling unset. The outer class reads
         * the keys as static fields, so no instance is needed to get a back stack tag.
         */
        private FloatPageKeys(FloatWidgetFragment widgetFragment) {
        }

        private FloatPageKeys(FloatPageKeys pageKeys) {
        }
    }
}
