/*
 * Lets subclasses supply pages through getFragment. getItem is only reached when no fragment is
 * tagged for that position yet, so each page is created once.
 */
package com.jaltano.sdk.overseas.login.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * A BaseFragmentPagerAdapter whose pages are named by getFragment.
 */
public abstract class BaseFragmentAdapter extends BaseFragmentPagerAdapter {

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
