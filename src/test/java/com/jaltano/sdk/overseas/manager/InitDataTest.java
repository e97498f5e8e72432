/*
 * Covers the init request and the HTTP client's handling of replies. The first test runs
 * SDKManager.init and then SdkInitManager.init against the test server. It checks that area codes,
 * float settings, the game spirit flag and the login list land in InitData, with mail offered and
 * phone not. The second test posts to a path whose reply is not JSON and checks that it reaches
 * onFailure.
 */
package com.jaltano.sdk.overseas.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.network.OkHttpClientInstance;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class InitDataTest {

    @Test
    public void initReplyIsParsedIntoInitDataWithoutPhoneLoginOnKrBuilds() {
        // The returned server is not used here; the call is made before any init request is sent.
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().init(activity);
        int[] result = {-1};
        SdkInitManager.getInstance().init(activity, (code, data) -> result[0] = code);
        // result starts at -1 so await can tell when the callback has run.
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

    @Test
    public void aReplyThatIsNotJsonReachesTheCallerAsAFailure() {
        BackendServer server = TestSupport.server();
        TestSupport.initSdk(Robolectric.buildActivity(Activity.class).setup().get());
        String[] result = {null};
        OkHttpClientInstance.getInstance().post(server.url() + "/index/privacy", null, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int statusCode, Call call, Response response, String responseString) {
                result[0] = "success";
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                result[0] = "failure " + code;
            }
        });
        TestSupport.await(() -> result[0] != null);
        // The failure carries 200, the HTTP status, so a reply that arrived fine still fails when
        // its body is not JSON.
        assertEquals("failure 200", result[0]);
    }
}
