// A stand-in for the Naver Cafe SDK; not the real SDK. Its home is a plain dialog that names the
// cafe, since the cafe itself can't be reached here.
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class NaverCafe {
    private static String cafeId;

    public static void init(Context context, String id) {
        cafeId = id;
    }

    /** Opens the cafe's home; does nothing before init. */
    public static void startHome(Activity activity) {
        if (cafeId == null || activity == null) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle("Naver Cafe").setMessage("Cafe " + cafeId)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
