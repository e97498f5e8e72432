/*
 * Serves the login tests as both the game's ICallback and a driver of the SDK dialogs under
 * Robolectric. The constructors build an activity, set BN_SDK_TYPE in its metadata and start the
 * SDK. Pages are found as the child fragment in bn_os_frameLayout of a DialogFragment that is
 * showing, looked up by tag, and every wait runs the main looper through TestSupport.await. code
 * stays -1 until the callback answers, so callers reset it before a new request; static helpers
 * post forms straight to the backend to set accounts up.
 */
package com.jaltano.sdk.overseas.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.manager.SdkInitManager;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.login.view.SelectLoginFragment;
import com.jaltano.sdk.overseas.login.view.UserLoginFragment;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

/** What the login job tests share: a started SDK, the screens of a dialog and the stand-in's routes. */
final class Screens implements ICallback {
    /**
     * -1 means no answer yet. await() treats any other value as an answer, so it must be reset
     * before the request whose answer is awaited.
     */
    int code = -1;
    /**
     * The data of the last answer; verifyLogin and the tests read the sid from it.
     */
    JSONObject data;
    final Activity activity;

    Screens(Activity activity) {
        this.activity = activity;
    }

    /** A game activity with the SDK started on it, built for this region (BN_SDK_TYPE; the manifest says "Kr"). */
    Screens(String sdkType) {
        this(Robolectric.buildActivity(Activity.class).setup().get());
        // The metadata is changed in the package info Robolectric keeps, before initSdk runs, so
        // the SDK reads this region when it starts.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("BN_SDK_TYPE", sdkType);
        TestSupport.initSdk(activity);
    }

    Screens() {
        this("Kr");
    }

    @Override
    public void onFinished(int code, JSONObject data) {
        this.code = code;
        this.data = data;
    }

    Screens login() {
        // Resetting first matters: an answer left over in code would end the wait below at once.
        code = -1;
        BN_Platform.getInstance().login(activity, this);
        // An auto login may answer before its page is seen.
        TestSupport.await(() -> page("loginView") != null || code != -1);
        return this;
    }

    /** Puts these login options first, as a server that lists them first would. */
    static void offerFirst(String... types) {
        List<HashMap<String, Object>> options = SdkInitManager.getInstance().getLoginListRange(0, -1);
        // List.sort is stable and false sorts before true, so options of the given types move to
        // the front in their old order and the rest follow unchanged.
        options.sort(Comparator.comparing(option -> !Arrays.asList(types).contains(option.get("type"))));
        SdkInitManager.getInstance().setLoginList(options);
    }

    /** Picks a row of the list that popped up last (area codes, saved accounts). */
    static ListView pickRow(int row) {
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Both the item position and the id are the row; no item view is passed.
        rows.performItemClick(null, row, row);
        return rows;
    }

    /** Runs the looper until the game callback answered. */
    int await() {
        TestSupport.await(() -> code != -1);
        return code;
    }

    /** The SDK dialog shown with this tag, or null. */
    DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment that is still added but whose dialog is missing or hidden counts as not
        // shown, so checks after a dismiss see null.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog;
    }

    /** The page shown in the dialog with this tag, or null. */
    Fragment page(String tag) {
        DialogFragment dialog = dialog(tag);
        return dialog == null ? null
                : dialog.getChildFragmentManager().findFragmentById(UIManager.getID(activity, "bn_os_frameLayout"));
    }

    /** Waits for a page of this class in the dialog with this tag. */
    <T extends Fragment> T await(String tag, Class<T> type) {
        // Both the type and a built view are required, since a page can be in place before its
        // view exists.
        TestSupport.await(() -> type.isInstance(page(tag)) && page(tag).getView() != null);
        return type.cast(page(tag));
    }

    <T extends View> T view(View root, String id) {
        // The result is cast to whatever type the caller assigns, so a wrong type fails at the
        // caller with a ClassCastException.
        return root.findViewById(UIManager.getID(activity, id));
    }

    void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }

    void click(View root, String id) {
        // Idling after the click runs whatever the click posted to the main looper before the
        // caller checks anything.
        view(root, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the login option of this type on the login list page. */
    void choose(String type) {
        AdapterView<?> list = view(await("loginView", SelectLoginFragment.class).getView(), "bn_os_gv_login_list");
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is a map whose type entry names the login option.
            if (type.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("type"))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no login option " + type);
    }

    /** Logs an account of the stand-in in through the login page. */
    Screens loginAs(String name, String password) {
        login();
        choose("username");
        View page = await("loginView", UserLoginFragment.class).getView();
        type(page, "bn_os_etx_user_name", name);
        type(page, "bn_os_etx_user_pass", password);
        click(page, "bn_os_btn_ok");
        // Any answer other than 0 fails here, so tests that call loginAs always start from a
        // logged-in account.
        if (await() != 0) throw new AssertionError("login answered " + code);
        return this;
    }

    /** The fusion layer's verify, then the SDK's second verification; answers its code. */
    int verifyLogin() {
        int[] answer = {-1};
        // The backend's verify result goes to onLoginRsp, whose own callback supplies the code;
        // data must already hold the sid from a finished login.
        BN_Platform.getInstance().onLoginRsp(verify(data.optString("sid")), (c, json) -> answer[0] = c);
        TestSupport.await(() -> answer[0] != -1);
        return answer[0];
    }

    static JSONObject post(String route, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // fields come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        // The call runs synchronously and try-with-resources closes the response. Any failure,
        // including a body that isn't JSON, is rethrown as an IllegalStateException.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.server().url() + route).post(form.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An account on the stand-in backend, made without the SDK; an email signs up with the code sent to it. */
    static void register(String name, String password) {
        boolean mail = name.contains("@");
        if (mail) post("/account/sendMail", "mail", name, "type", "mailreg");
        // The password is sent through LoginHelper.saltedMd5. An email uses reg_type 2 with the
        // code just mailed to it, and a plain name uses 1 with an empty code.
        post("/account/userReg", "reg_type", mail ? "2" : "1", "name", name, "password", LoginHelper.saltedMd5(password),
                "code", mail ? TestSupport.server().lastCode(name) : "");
    }

    /** The fusion layer's verify of a login's sid: the ext it hands to BN_Platform.onLoginRsp. */
    static String verify(String sid) {
        // Fixed game, channel and app ids are sent, and the reply's ext object is returned as
        // text; a reply without ext throws a NullPointerException.
        return post("/api/fusion/loginVerify", "sid", sid, "extra", "bn", "gameId", "101", "channelId", "1",
                "appId", "1001", "platformName", "bn").optJSONObject("ext").toString();
    }
}
