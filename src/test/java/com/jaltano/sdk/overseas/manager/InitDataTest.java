package com.jaltano.sdk.overseas.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltano.sdk.overseas.entity.InitData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class InitDataTest {

    @Test
    public void initReplyIsParsedIntoInitDataWithoutPhoneLoginOnKrBuilds() {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().init(activity);
        int[] result = {-1};
        SdkInitManager.getInstance().init(activity, (code, data) -> result[0] = code);
        TestSupport.await(() -> result[0] != -1);

        assertEquals(0, result[0]);
        InitData.Content content = InitData.getInitData().getContent();
        assertEquals("82", content.getArea_code().get(0).getCode());
        assertEquals("2", content.getFloat_setting().get(0).getId());
        assertEquals("1", content.getShowGameSpirit());
        List<String> logins = Arrays.asList(content.getLogins());
        assertTrue(logins.contains("mail"));
        assertFalse(logins.contains("phone"));
    }
}
