/*
 * Keeps one shared model that stores the activity given to init and opens the cafe home on it.
 * init must run first, because showCafe uses that stored activity and the cafe id read from the
 * configured text.
 */
package com.jaltano.sdk.overseas.floatwidget.model;

import android.app.Activity;

import com.jaltano.sdk.overseas.view.res.UIManager;

import standin.NaverCafe;

/**
 * The game's Naver Cafe (Kr builds), named by the string bn_os_cafe_id.
 */
public class CafeGlinkModel {
    private static final CafeGlinkModel instance = new CafeGlinkModel();
    private Activity activity;

    public static CafeGlinkModel getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        NaverCafe.init(activity, UIManager.getText("bn_os_cafe_id"));
    }

    public void showCafe() {
        NaverCafe.startHome(activity);
    }
}
