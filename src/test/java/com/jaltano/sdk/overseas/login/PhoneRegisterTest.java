/*
 * Registers a phone account through LoginManager directly, with no screens, and checks what is
 * kept of the password the server made for it. The SMS code is requested through SdkApi and read
 * back from the backend. signUp's callback gives the user name and an RC4-encoded uid, which
 * decodes with TestSupport.PAY_SIGN to 10001. The local user row must hold an empty normalPass and
 * an md5Pass that logs in on its own. The copy on shared storage must not contain the plain
 * password, and it must restore the same md5Pass once the local row is deleted.
 */
package com.jaltano.sdk.overseas.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Environment;

import com.jaltano.sdk.overseas.common.util.RC4;
import com.jaltano.sdk.overseas.data.SdCardDataStore;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.SignInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.iapi.LoginEventListener;
import com.jaltano.sdk.overseas.login.iapi.LoginResultListener;
import com.jaltano.sdk.overseas.login.manager.LoginManager;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.manager.SdkInitManager;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {
    /**
     * These are fields because the anonymous callbacks below write into them: index 0 holds the
     * user name and index 1 the decoded uid.
     */
    private final String[] registered = new String[2];
    private final String[] loggedIn = new String[1];

    @Test
    public void registerReplyPasswordAndUidAreReadBackInPlain() {
        BackendServer server = TestSupport.server();
        // Mounting external storage lets SdCardDataStore keep its copy of the accounts, which the
        // last steps check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        String[] sent = new String[1];
        SdkApi.sendSmsCode("82", "1012345678", "phonereg", new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int statusCode, Call call, Response response, String body) {
                sent[0] = body;
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                sent[0] = msg;
            }
        });
        // Either callback fills sent, so the wait also ends on failure; the code itself is read
        // from the backend, not from this reply.
        TestSupport.await(() -> sent[0] != null);

        SignInfo signInfo = new SignInfo();
        signInfo.setSignType(4);
        signInfo.setArea_code("82");
        signInfo.setPhone("1012345678");
        signInfo.setTelCode(server.lastCode("821012345678"));
        LoginManager.getInstance().setLoginCallback(new LoginEventListener() {
            @Override
            public void onLoginResult(int resultCode, String sid, String userName, String pass, String encryptedUid, String msg) {
                registered[0] = userName;
                registered[1] = RC4.decodeRC4(encryptedUid, TestSupport.PAY_SIGN);
            }

            @Override
            public void onLoginError(String error) {
                // An error sets registered[0] as well, so the wait ends and the uid check then
                // fails with registered[1] still null.
                registered[0] = "error " + error;
            }
        });
        LoginManager.getInstance().signUp(signInfo);
        TestSupport.await(() -> registered[0] != null);
        assertEquals("10001", registered[1]);
        // This is read right after sign-up, while UserInfo holds the password in plain; the
        // storage checks below must not find it.
        String password = UserInfo.getInstance().getNormalPass();

        // The password the server made up for the phone account is stored as its hash, not in plain, and logs in.
        List<HashMap<String, Object>> users = LoginHelper.getInstance().queryUsers("userName", registered[0]);
        assertEquals("", users.get(0).get("normalPass"));
        String md5Pass = (String) users.get(0).get("md5Pass");
        assertNotNull(md5Pass);
        LoginInfo loginInfo = new LoginInfo();
        // Login type 1 with only the user name and md5Pass set shows that the stored hash alone is
        // enough to log in, and the decoded uid must match the sign-up's.
        loginInfo.setLoginType(1);
        loginInfo.setUserName(registered[0]);
        loginInfo.setMd5Pass(md5Pass);
        LoginManager.getInstance().setResultCallback(new LoginResultListener() {
            @Override
            public void onLoginSuccess(String sid, String userName, String encryptedUid, String eventExtra) {
                loggedIn[0] = RC4.decodeRC4(encryptedUid, TestSupport.PAY_SIGN);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                loggedIn[0] = "failed " + errorMsg;
            }

            @Override
            public void onLoginCancel() {
                loggedIn[0] = "cancel";
            }
        });
        LoginManager.getInstance().login(loginInfo);
        TestSupport.await(() -> loggedIn[0] != null);
        assertEquals("10001", loggedIn[0]);

        // So is the copy kept on shared storage for the app's other installs, which an install takes in as it was.
        assertFalse(SdCardDataStore.getSwitchAccountChannel("userName").toString().contains(password));
        // Deleting the local row and then running saveChannelAccounts for the userName channel
        // makes the install take the account back from shared storage, and the md5Pass must come
        // back unchanged.
        LoginHelper.getInstance().deleteUser(registered[0]);
        SdkInitManager.saveChannelAccounts(new String[]{"userName"});
        assertEquals(md5Pass, LoginHelper.getInstance().queryUsers("userName", registered[0]).get(0).get("md5Pass"));
    }
}
