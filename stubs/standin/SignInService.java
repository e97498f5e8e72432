// A stand-in for the Facebook, Google and Naver sign-in services and Facebook sharing; not the
// real SDKs. Each service signs one local user of this app in, with a stable id, name and token,
// and a share only checks that there is a signed-in user and something to share. Results come on
// the main thread; nothing leaves the machine.
package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class SignInService {
    public static final SignInService FACEBOOK = new SignInService("facebook");
    public static final SignInService GOOGLE = new SignInService("google");
    public static final SignInService NAVER = new SignInService("naver");

    public interface Callback {
        void onSignedIn(String id, String name, String token);

        void onError(String message);
    }

    private final String service;
    /**
     * The signed-in id is kept only in memory, so after the process restarts silentSignIn fails
     * until signIn runs again, unlike Google Sign-In, whose silent sign-in can reuse an account
     * signed in earlier.
     */
    private String signedInId;

    private SignInService(String service) {
        this.service = service;
    }

    /** Signs the app's local user of this service in. */
    public void signIn(Context context, Callback callback) {
        signedInId = Integer.toHexString((service + context.getPackageName()).hashCode());
        succeed(callback);
    }

    /** Signs in again without asking, if the user is still signed in. */
    public void silentSignIn(Callback callback) {
        if (signedInId != null) {
            succeed(callback);
        } else {
            fail(callback, service + " user is not signed in");
        }
    }

    public void signOut() {
        signedInId = null;
    }

    /** Shares a link or pictures as the signed-in user. */
    public void share(String link, List<String> pictures, Callback callback) {
        if (signedInId == null) {
            fail(callback, "not signed in");
        } else if ((link == null || link.isEmpty()) && (pictures == null || pictures.isEmpty())) {
            fail(callback, "nothing to share");
        } else {
            succeed(callback);
        }
    }

    /** No sign-in screen runs here, so no activity result belongs to this service. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void succeed(final Callback callback) {
        final String id = signedInId;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSignedIn(id, "Local " + service + " user", service + "." + id);
            }
        });
    }

    private void fail(final Callback callback, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
