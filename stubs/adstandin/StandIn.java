// Shared helper of the plain ad SDK stand-ins (com.bytedance.sdk.openadsdk.*, com.qq.e.*): no SDK code.
// It posts callbacks on the main looper, makes the plain "AD" view, shows a full-screen ad as a dialog
// holding that view, and remembers which application started each SDK.
package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** How long a full-screen (video) ad plays before it closes. */
    public static final long VIDEO_MS = 30_000;
    /** How long a splash ad stays before it closes. */
    public static final long SPLASH_MS = 5_000;
    private static int sRequests;

    private StandIn() {
    }

    /** Runs r later on the main looper, as the SDKs answer. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /** The plain view every stand-in ad renders: the word "AD". */
    public static TextView adView(Context context) {
        TextView tv = new TextView(context);
        tv.setText("AD");
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(120);
        return tv;
    }

    /** Extra info of a served ad: a request id per served ad. */
    public static Map<String, Object> extra() {
        Map<String, Object> m = new HashMap<>();
        m.put("request_id", String.valueOf(++sRequests));
        return m;
    }

    /** Runs r on the main looper after delayMs. */
    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    /** Shows a full-screen ad: a dialog with the "AD" view; shown runs once it is up; after VIDEO_MS the dialog closes and closed runs. */
    public static void showFull(Activity activity, Runnable shown, Runnable closed) {
        post(() -> {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(adView(activity));
            dialog.show();
            shown.run();
            postDelayed(() -> {
                dialog.dismiss();
                closed.run();
            }, VIDEO_MS);
        });
    }

    /** Runs shown (posted) once the view is on screen, that is attached to a window. */
    public static void whenShown(View view, Runnable shown) {
        if (view.isAttachedToWindow()) {
            post(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** True when the SDK was started for the running application (started holds the application it was started with). */
    public static boolean startedFor(Context started, Context context) {
        return started != null && context != null && started == context.getApplicationContext();
    }
}
