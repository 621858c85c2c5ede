/*
 * Decides whether to show an insert video ad from the value XmlChange.changeAny returns for the
 * given key with bound 5. Only results 0 and 2 show it.
 */
package cn.galdefen.dualsignal.ads.load;

import android.content.Context;

import cn.galdefen.dualsignal.ads.XmlChange;

/**
 * 广告请求时间控制类
 */

public class LoadAdTime {


    /**
     * @param xmlKey 轮换计数使用的 XML 键
     */
    public static void showInsert1(Context context, String xmlKey, int fromLoad, String msg) {

        int ad_count = XmlChange.changeAny(context, xmlKey, 5);
        if (ad_count == 0 || ad_count == 2) {
            ShowInsertAd.showInsertVideoStatic(context, fromLoad, msg);
        }
    }
}
