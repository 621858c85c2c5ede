/*
 * Starts the ad host activities AdBase2 and AdRM2 in several ways. From an Activity it waits for a
 * result with request code 101; from any Context it does a plain start.
 */
package cn.galdefen.dualsignal.ads.load;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.galdefen.dualsignal.ads.AdBase2;
import cn.galdefen.dualsignal.ads.AdRM2;

/**
 * 请求广告ADBase类显示控制类
 */
public class ShowAdRequestPage {
    private static final String TAG = ShowAdRequestPage.class.getSimpleName();

    public static void load(Activity activity) {
        Intent intent_vipcenter = new Intent(activity, AdBase2.class);
        // Request code 101 is what the caller's onActivityResult receives when AdBase2 finishes.
        activity.startActivityForResult(intent_vipcenter, 101);

    }


    public static void showInsertBack(Context context, int fromLoad) {

    }

    public static void load(Context context) {

        Intent intent_vipcenter = new Intent(context, AdBase2.class);
        // A non-Activity Context has no task of its own, so NEW_TASK is needed for startActivity
        // to work from it.
        intent_vipcenter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent_vipcenter);

    }

    public static void loadAdRM(Context context) {

        Intent intent_vipcenter = new Intent(context, AdRM2.class);
        intent_vipcenter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent_vipcenter);

    }

    public static void loadAdRM_withParam(Context context) {

        Intent intent_vipcenter = new Intent(context, AdRM2.class);

        // The extra uses its key as its value, so a reader can test either presence or equality
        // with the key.
        intent_vipcenter.putExtra("KEY_isNoFeedAd", "KEY_isNoFeedAd");
        context.startActivity(intent_vipcenter);

    }

}
