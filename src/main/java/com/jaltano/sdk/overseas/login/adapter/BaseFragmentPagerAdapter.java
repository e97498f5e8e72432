/*
 * ViewPager calls instantiateItem and destroyItem for pages entering and leaving, then calls
 * finishUpdate once per round. All changes in a round go into one shared FragmentTransaction,
 * which finishUpdate commits and executes.
 */
package com.jaltano.sdk.overseas.login.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of framework fragments in a ViewPager. Each page's fragment is added once, tagged by its
 * position, and only detached and attached again as the pager moves.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Open only during a pager update round. The first instantiate or destroy creates it, and it
     * is null again after finishUpdate.
     */
    private FragmentTransaction transaction;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Tags combine the container id and the position. For example, container 7 and position 2
        // give "page:7:2". A found tag means the page was added before, so it is only re-attached.
        String tag = "page:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss lets the commit run even after the activity saved its state.
            // executePendingTransactions applies it at once, so the fragment views exist when
            // isViewFromObject compares them.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
