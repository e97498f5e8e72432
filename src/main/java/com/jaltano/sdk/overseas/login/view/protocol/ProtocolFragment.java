/*
 * Shows the user and privacy agreements as two swipeable pages, with a tab strip above them and an
 * underline that slides under the selected tab. onCreateView inflates the layout once, wires the
 * buttons and builds the pager; onViewCreated then sizes the underline from the tab strip's width.
 * Page scroll callbacks move the underline using layoutWidth and currentPage, which are shared
 * between the pager listener and the sizing step. Page selection recolours the tab buttons, and
 * tapping a tab or swiping keeps the two in step.
 */
package com.jaltano.sdk.overseas.login.view.protocol;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.login.adapter.BaseFragmentAdapter;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.List;

public final class ProtocolFragment extends LoginChildFragment implements View.OnClickListener {

    private View rootView;
    View lineView;
    private ViewPager viewPager;
    private Button backButton;
    private LinearLayout protocolTypeLayout;
    Button userProtocolButton;
    Button privacyProtocolButton;

    /**
     * Index of the last selected page, written by onPageSelected and read by onPageScrolled to
     * work out which direction the underline is travelling.
     */
    int currentPage;
    private static String USER_PROTOCOL_TYPE = "userProtocol";
    private static String PRIVACY_PROTOCOL_TYPE = "privacyProtocol";
    /**
     * Tab strip width in pixels, set in initViews and read in adjustLineWidth; it stays 0 until
     * onViewCreated runs, so the underline sits at margin 0 until then.
     */
    int layoutWidth;
    private UserProtocolFragment userFragment;
    private PrivacyProtocolFragment privacyFragment;
    /**
     * Backing list shared with the pager adapter; it is filled only once because setupViewPager
     * runs only while rootView is still null.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private int getLayoutId() {
        return UIManager.getLayout(activity, "bn_os_fragment_user_protocol");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // Reuses the inflated view when onCreateView is called again, so the child pages and
            // listeners are not created twice.
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutId(), null);
                initViews();
                setupViewPager();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On any setup failure the hosting dialog is dismissed if present, a loading-failed
            // message is shown and the error is uploaded; rootView may then be null or only partly
            // wired.
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;
    }

    private void initViews() {

        viewPager = (ViewPager)rootView.findViewById(UIManager.getID(activity, "bn_os_viewPager_login_fragment"));

        lineView = rootView.findViewById(UIManager.getID(activity, "bn_os_view_line"));
        protocolTypeLayout = (LinearLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_protocol_type"));
        userProtocolButton = (Button)rootView.findViewById(UIManager.getID(activity, "bn_os_btn_user_protocol"));
        privacyProtocolButton = (Button)rootView.findViewById(UIManager.getID(activity, "bn_os_btn_privacy_protocol"));
        backButton = (Button)rootView.findViewById(UIManager.getID(activity, "bn_os_btn_back"));

        // The tab strip's width is fixed in dp here (350 landscape, 250 portrait) because
        // adjustLineWidth later reads this width to size the underline to half of it.
        if (ScreenUtils.isLandscape(activity)) {
            protocolTypeLayout.getLayoutParams().width = UIManager.dip2px(activity, 350);
        } else {
            protocolTypeLayout.getLayoutParams().width = UIManager.dip2px(activity, 250);
        }
        userProtocolButton.setOnClickListener(this);
        privacyProtocolButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupViewPager() {
        userFragment = new UserProtocolFragment();
        privacyFragment = new PrivacyProtocolFragment();
        fragments.add(userFragment);
        fragments.add(privacyFragment);

        // The adapter holds the same fragments list, so page 0 is the user agreement and page 1 is
        // the privacy agreement.
        ProtocolPagerAdapter adapter = new ProtocolPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the underline by setting its left margin from layoutWidth/2 and the scroll
                // offset. Example: with layoutWidth 700, swiping from page 0 at offset 0.5 gives
                // 0*350 + 0.5*350 = 175.
                LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams)lineView.getLayoutParams();
                if(currentPage == 0 && position ==0) {
                    lineLayoutParams.leftMargin = (int)(currentPage * (layoutWidth/2) + positionOffset * (layoutWidth/2.0));
                } else if(currentPage == 1 && position == 0){
                    // Swiping back from page 1 reports position 0, so the margin counts down from
                    // the page-1 start. With width 700 and offset 0.5 this gives 350 - 0.5*350 =
                    // 175.
                    lineLayoutParams.leftMargin = (int)(currentPage * (layoutWidth/2) - (1-positionOffset) * (layoutWidth/2.0));
                } else if(currentPage == 1 && position == 1){
                    lineLayoutParams.leftMargin = (int)(currentPage * (layoutWidth/2) + positionOffset * (layoutWidth/2.0));
                } else if(currentPage == 2 && position == 1){
                    lineLayoutParams.leftMargin = (int)(currentPage * (layoutWidth/2) - (1-positionOffset) * (layoutWidth/2.0));
                }
                lineView.setLayoutParams(lineLayoutParams);
            }
        
            @Override
            public void onPageSelected(int position) {
                // Stores the page so later scroll callbacks pick the right branch, then highlights
                // the selected tab in white and greys the other.
                currentPage = position;
                switch (position){
                    case 0:
                        userProtocolButton.setTextColor(Color.parseColor("#FFFFFF"));
                        privacyProtocolButton.setTextColor(Color.parseColor("#AAAAAA"));
                        break;
                    case 1:
                        userProtocolButton.setTextColor(Color.parseColor("#AAAAAA"));
                        privacyProtocolButton.setTextColor(Color.parseColor("#FFFFFF"));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        
        viewPager.setCurrentItem(0);
        // A fragment bundle whose "type" equals "privacyProtocol" opens the privacy page; without
        // that bundle the user agreement stays selected.
        if(getFragmentBundle()!=null && getFragmentBundle().containsKey("type") &&
                getFragmentBundle().getString("type").equals(PRIVACY_PROTOCOL_TYPE)) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Must run after onCreateView, since it reads the width that initViews set on the tab
            // strip; errors are only logged and uploaded.
            adjustLineWidth();
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    private void adjustLineWidth() {
        layoutWidth = protocolTypeLayout.getLayoutParams().width;
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams)lineView.getLayoutParams();
        // The underline spans one tab, half the strip, matching the half-width step used in
        // onPageScrolled.
        lineLayoutParams.width = layoutWidth / 2;
        lineView.setLayoutParams(lineLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent ifs that compare view ids; tab taps only change the
        // pager item, and the underline and colours then follow through the page listener.
        int id = v.getId();
        if(id == backButton.getId()) {
            onBack();
        }
        if(id == userProtocolButton.getId()) {
            viewPager.setCurrentItem(0);
        }
        if(id == privacyProtocolButton.getId()) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * 协议适配器
     */
    public final class ProtocolPagerAdapter extends BaseFragmentAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();
        private ProtocolFragment host;
        /**
         * Replaces the default empty list with the caller's list, so getCount and getFragment both
         * read the fragment's own list.
         */
        public ProtocolPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getFragment(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
