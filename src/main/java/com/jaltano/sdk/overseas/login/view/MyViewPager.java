/*
 * A ViewPager with no behaviour of its own; its only constructor is the two-argument one that XML
 * inflation uses.
 */
package com.jaltano.sdk.overseas.login.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The login and sign-up pager; its tab buttons switch the pages.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
