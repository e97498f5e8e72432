/*
 * Checks the result codes of the Facebook share calls before and after init, and that share type 0
 * opens the homepage URL from init data. Before init a link share gives 18. After init the plain
 * share and a picture share give 17, while an empty picture list gives 18.
 */
package com.jaltano.sdk.overseas.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.entity.InitData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    /**
     * Turns the callback into a plain return: -1 marks that no code has come yet, and await polls
     * until one does.
     */
    private static int share(Activity activity, int type, HashMap<String, List<String>> content) {
        int[] code = {-1};
        BN_Platform.getInstance().onFacebookShareApi(activity, type, content, (c, data) -> code[0] = c);
        TestSupport.await(() -> code[0] != -1);
        return code[0];
    }

    @Test
    public void linkAndPictureAreSharedAfterAFacebookLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, List<String>> pictures = new HashMap<>();
        pictures.put(BN_Platform.SHARE_IMG, Collections.singletonList("/sdcard/Pictures/score.png"));
        assertEquals(18, share(activity, BN_Platform.FB_SHARE_LINK, null));

        TestSupport.initSdk(activity);
        int[] code = {-1};
        BN_Platform.getInstance().onFacebookShare(activity, (c, data) -> code[0] = c);
        TestSupport.await(() -> code[0] != -1);
        assertEquals(17, code[0]);
        assertEquals(17, share(activity, BN_Platform.FB_SHARE_IMG, pictures));
        pictures.put(BN_Platform.SHARE_IMG, new ArrayList<>());
        assertEquals(18, share(activity, BN_Platform.FB_SHARE_IMG, pictures));

        // A homepage given by its URL alone opens that URL.
        InitData.Fb_share_homepage homepage = InitData.getInitData().getContent().getFb_share_homepage();
        // page_url is set through reflection on the homepage object from InitData, so the share
        // below reads the new URL.
        Field pageUrl = InitData.Fb_share_homepage.class.getDeclaredField("page_url");
        pageUrl.setAccessible(true);
        pageUrl.set(homepage, "https://facebook.example/demo");
        // Clearing the queue makes the next started activity the one this share starts.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(17, share(activity, 0, null));
        assertEquals("https://facebook.example/demo", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
