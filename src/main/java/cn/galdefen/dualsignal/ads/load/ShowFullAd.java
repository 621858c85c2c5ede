/*
 * Picks how to show a full-screen video ad once the insert-video switch is on, after an optional
 * toast. Offline, it opens FullSelfAd after 1500 ms. Online, it reads a stored code that forces a
 * TT, YLH or GroMore load, or rotates among them through loadSwitch. fromload is kept in a static
 * field that the loader methods read, so showFullVideoStatic sets it before calling them.
 */
package cn.galdefen.dualsignal.ads.load;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.ads.XmlChange;
import cn.galdefen.dualsignal.ads.isShowAd;
import cn.galdefen.dualsignal.ads.self.FullSelfAd;
import cn.galdefen.dualsignal.ads.tt.AdInsertTTstatic;
import cn.galdefen.dualsignal.ads.ylh.AdInsertVideoYlh;
import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;
import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.Utils;

public class ShowFullAd {

    private static final String TAG = ShowFullAd.class.getSimpleName();
    private static int fromload;


    public static void showFullVideoStatic(Context context, int fromload_value, String msg) {

        if(!isShowAd.isInsertVideoAd(context)){
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
        // Every later loadTT, loadYLH and loadGroMore call reads this value until the next show;
        // calling them directly uses whatever was stored last.
        fromload = fromload_value;

        // When offline, FullSelfAd opens after 1500 ms and sends the value passed to this call.
        if (Utils.isNet(context) == false) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            Runnable endRunnable = new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(context, FullSelfAd.class);
                    intent.putExtra("ad_fromload", fromload_value);
                    context.startActivity(intent);
                }
            };

            mHandler.postDelayed(endRunnable, 1500);
            return;
        }
        // Codes: 3 means GroMore; 2, 21 and 22 mean TT; 1, 11 and 12 mean YLH. A value of 0, or
        // anything else, rotates through loadSwitch.
        int ad_count = (int) PerfXML.getPref(context, "xml_bridge", "xml_ad_InsertAd_code_key", 0);
        if (ad_count == 3) {
            loadGroMore(context);
        } else if (ad_count == 2 || ad_count == 21 || ad_count == 22) {
            loadTT(context);
        } else if (ad_count == 1 || ad_count == 11 || ad_count == 12) {
            loadYLH(context);
            Logger.i(TAG, "执行2");
        } else if (ad_count == 0) {
            loadSwitch(context);
            Logger.i(TAG, "执行3");
        } else {
            loadSwitch(context);
            Logger.i(TAG, "执行4");
        }
    }

        public static void loadTT (Context context){
            String full_tt_posid = ConstAds.getFullID_TT(context);
            Logger.i(TAG, "请求的广告位==full_tt_posid=" + full_tt_posid);
            // Requests one ad; the trailing flag and count arguments match the YLH and GroMore
            // calls.
            AdInsertTTstatic.loadFullAd_tt(context, full_tt_posid, 1, fromload,true,3,true);
        }

        public static void loadYLH (Context context){
            String full_ylh_posid = ConstAds.getFullID_YLH(context);
            Logger.i(TAG, "请求的广告位==full_ylh_posid=" + full_ylh_posid);
            AdInsertVideoYlh.loadFullVideoAd_ylh(context, full_ylh_posid, 1, fromload,true,3,true);
        }

        public static void loadGroMore (Context context){
            String insert_group_posid = ConstAds.getGroupFULLID_TT(context);
            Logger.i(TAG, "请求的广告位==insert_group_posid=" + insert_group_posid);
            // GroMore requests go through ShowInsertAd's group insert loader with the group
            // full-screen ID, not through a full-video loader.
            ShowInsertAd.loadGroupInsertAd_tt(context, insert_group_posid, 1, fromload,true,3,true);
        }


        public static void loadSwitch (Context context){
            // A rotation value of 0 loads GroMore, 1 loads TT and 2 loads YLH; other results load
            // nothing.
            int ad_count = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_full", 2);
            if (ad_count == 0) {
                loadGroMore(context);
            } else if (ad_count == 1) {
                loadTT(context);
            } else if (ad_count == 2) {
                loadYLH(context);
            }
        }

}
