/*
 * Decides whether each kind of ad may be shown, in two layers. A gate method for each ad kind
 * combines ava_level from Utils.get_ava_level, the key33 status in isGooglePHP, the ifAllowAd
 * switch and Utils.is_remove_ad; the splash and RP gates also check Utils.isNet. These gate
 * methods only read state. Each counting method calls a gate first and then keeps three xml_bridge
 * entries per placement: a cooldown start time, the time of the last counted call, and a counter
 * handed to XmlChange.changeAny. All times come from SystemClock.elapsedRealtime, and a stored
 * time later than the current clock is zeroed before use.
 */
package cn.galdefen.dualsignal.ads;

import android.content.Context;
import android.os.SystemClock;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

public class isShowAd {

    private static final String TAG = "isShowAd";

    /**************************************Key_Feed_historylist_1***************************************************************/
    public  static  boolean ifShowFeedAd_of_historylist(Context context){

        // Returns false when the ad switch is not 1, when Utils.is_remove_ad holds, or when
        // ava_level is 0 and the key33 status is 1, 2 or 3. Otherwise it returns true. For any
        // other ava_level the key33 status is never read.
        int ava_level =Utils.get_ava_level(context);
        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
        }


        // The -1 default passed by ifAllowAd fails this test like any value other than 1.
        int ava_zhidong =ifAllowAd.getValue(context);
        if(ava_zhidong!=1){
            return false;
        }
        if(Utils.is_remove_ad(context)){
            return false;
        }
        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            // Reached only after the switch and remove-ad checks pass. For level 0 the result
            // comes from a fresh key33 read; every other level falls through to true.
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
            return  true;
        }

        return true;
    }

    /**
     * Combines the gate with a rate limit. Returns false if the gate fails or if a 30-minute
     * cooldown is running, and true otherwise. Each call that gets past the cooldown check
     * rewrites the last-call time and hands the counter to XmlChange.changeAny with limit 599, so
     * calling this only to test still changes stored state. When changeAny returns 599, the
     * cooldown start is stored; that call still returns true, and later calls within 30 minutes
     * return false.
     */
    public static boolean inHistorylist_feedAd(Context context){

        if(! ifShowFeedAd_of_historylist(context)){
            return false;
        }

        //变量声明，广告条件
        long reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_time",Long.valueOf("0"));
        // elapsedRealtime restarts at boot, so a start stored before a reboot can exceed the
        // current clock and make this gap negative.
        long difference = SystemClock.elapsedRealtime()-reward_time_heightlimit;
        long time_heightlimit = 1800000;
        // A negative gap counts as no cooldown. The key is zeroed and re-read, so the test below
        // sees 0 and passes, even though difference keeps its negative value.
        if(difference<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_time", Long.valueOf("0"));
            reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_time",Long.valueOf("0"));
        }
        // Blocks while a start is recorded and at most 1,800,000 ms (30 minutes) have passed.
        // Example: a start of 5,000,000 with now at 6,000,000 gives 1,000,000, so the method
        // returns false. At now 6,800,001 the gap is 1,800,001 and the method goes on.
        if((reward_time_heightlimit !=0)&&(difference <= time_heightlimit)){
            Logger.i("isShowAd","0000-00-0");
            return false;
        }

        long reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_time_temp",Long.valueOf("0"));
        // Gap since the previous counted call; it gets the same negative-gap handling as the
        // cooldown start.
        long difference_temp = SystemClock.elapsedRealtime()-reward_time_heightlimit_temp;

        if(difference_temp<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_time_temp", Long.valueOf("0"));
            // After this re-read the value is 0, which forces the counter reset below.
            reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_time_temp",Long.valueOf("0"));
        }

        // The counter restarts when there is no previous call or the previous call is more than 30
        // minutes back. The window therefore measures idle time between calls, not time since the
        // first one: calls every 20 minutes never reset it. A call blocked by the cooldown returns
        // before the last-call time is written. After a cooldown ends, the last stored call is
        // therefore older than 30 minutes, and the counter always restarts.
        if((reward_time_heightlimit_temp ==0)||(difference_temp > time_heightlimit)){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_timess",0);
        }
        // Written after the reset test so that the next call measures its gap from this one.
        PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_time_temp",SystemClock.elapsedRealtime());

        // Only the returned value is used here: it is compared with the limit to decide whether a
        // cooldown starts.
        int count_of_ad=XmlChange.changeAny(context,"xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_timess",599);

        // Starts the 30-minute cooldown only on an exact match with 599. The counter is not
        // cleared here; it is cleared by the idle test above.
        if (count_of_ad == 599){
            //最后一条可以赋值
            //半小时
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_historylist_1_time",SystemClock.elapsedRealtime());
        }


        return true;
    }

    /**************************************  all ***************************************************************/
    public static boolean isShow_feedAd_all(Context context){
        // Gate only. Unlike inHistorylist_feedAd, it writes no times or counters, so callers get
        // no rate limit from it.
        if(! ifShowFeedAd_of_historylist(context)){
            return false;
        }

        return true;
    }






    /**************************************Key_Feed_Self_heightlimit_1***************************************************************/
    public  static  boolean ifShowFeedSelfHAd(Context context){

        // Applies the same rule as ifShowFeedAd_of_historylist, after logging ava_level.
        int ava_level =Utils.get_ava_level(context);
        Logger.i("isShowAd","ifShowFeedSelfHAd--ava_level--"+ ava_level);

        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
        }


        int ava_zhidong =ifAllowAd.getValue(context);
        if(ava_zhidong!=1){
            return false;
        }
        if(Utils.is_remove_ad(context)){
            return false;
        }

        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
            return  true;
        }

        return true;
    }



    /**
     * Uses the same cooldown and counter scheme as inHistorylist_feedAd, on the
     * Key_Feed_Self_heightlimit_1 keys. The cooldown is 30 minutes, the idle reset is 30 minutes,
     * and 599 is the limit passed to changeAny.
     */
    public static  boolean heightlimit_feedselfAd(Context context){

        if(! ifShowFeedSelfHAd(context)){
            return false;
        }

        //变量声明，广告条件
        long reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_time",Long.valueOf("0"));
        long difference = SystemClock.elapsedRealtime()-reward_time_heightlimit;
        long time_heightlimit = 1800000;//半小时
        // A stored start ahead of the clock is zeroed, so the cooldown test below passes.
        if(difference<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_time", Long.valueOf("0"));
            reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_time",Long.valueOf("0"));
        }
        if((reward_time_heightlimit !=0)&&(difference <= time_heightlimit)){
            Logger.i("isShowAd","0000-00-0");
            return false;
        }

        long reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_time_temp",Long.valueOf("0"));
        long difference_temp = SystemClock.elapsedRealtime()-reward_time_heightlimit_temp;

        if(difference_temp<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_time_temp", Long.valueOf("0"));
            reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_time_temp",Long.valueOf("0"));
        }

        // A missing or stale last-call time resets this placement's counter to 0 before changeAny
        // sees it.
        if((reward_time_heightlimit_temp ==0)||(difference_temp > time_heightlimit)){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_timess",0);
        }
        PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_time_temp",SystemClock.elapsedRealtime());

        int count_of_ad=XmlChange.changeAny(context,"xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_timess",599);

        // Only this exact value records the start of the block that returns false for the next 30
        // minutes.
        if (count_of_ad == 599){
            //最后一条可以赋值
            //半小时
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Feed_Self_heightlimit_1_time",SystemClock.elapsedRealtime());
        }


        return true;
    }





    /**************************************Key_Reward_InMenu_1***************************************************************/

    public  static  boolean ifShowRewardAdInMenu(Context context){

        // Applies the same rule as the other plain gates: switch equal to 1, no remove-ad flag,
        // and for level 0 a key33 status outside 1 to 3.
        int ava_level =Utils.get_ava_level(context);
        Logger.i("isShowAd","ifShowFeedSelfHAd--ava_level--"+ ava_level);

        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
        }


        int ava_zhidong =ifAllowAd.getValue(context);
        if(ava_zhidong!=1){
            return false;
        }
        if(Utils.is_remove_ad(context)){
            return false;
        }
        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
            return  true;
        }

        return true;
    }


    /**
     * Uses the scheme of inHistorylist_feedAd on the Key_Reward_InMenu_1 keys, with limit 199
     * instead of 599. The cooldown and the idle reset both stay at 1,800,000 ms.
     */
    public static  boolean isReWardAdInMenu(Context context){
        if(! ifShowRewardAdInMenu(context)){
            return false;
        }

        //变量声明，广告条件
        long reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_time",Long.valueOf("0"));
        long difference = SystemClock.elapsedRealtime()-reward_time_heightlimit;
        long time_heightlimit = 1800000;//半小时

        if(difference<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_time", Long.valueOf("0"));
            reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_time",Long.valueOf("0"));
        }
        if((reward_time_heightlimit !=0)&&(difference <= time_heightlimit)){
            Logger.i("isShowAd","0000-00-0");
            return false;
        }

        long reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_time_temp",Long.valueOf("0"));
        long difference_temp = SystemClock.elapsedRealtime()-reward_time_heightlimit_temp;

        if(difference_temp<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_time_temp", Long.valueOf("0"));
            reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_time_temp",Long.valueOf("0"));
        }

        if((reward_time_heightlimit_temp ==0)||(difference_temp > time_heightlimit)){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_timess",0);
        }
        PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_time_temp",SystemClock.elapsedRealtime());

        // The returned count is logged and compared with 199; any other value leaves the cooldown
        // start untouched.
        int count_of_ad = XmlChange.changeAny(context,"xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_timess",199);

        Logger.i("isShowAd","半个小时30次，超半小时重新计数，ad_count========================"+count_of_ad);
        if (count_of_ad == 199){
            //最后一条可以赋值
            //半小时
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_Reward_InMenu_1_time",SystemClock.elapsedRealtime());
        }


        return true;
    }

    /**************************************  InsertVideoAd ***************************************************************/
    public  static  boolean ifShowInsertVideoAd(Context context){

        // Applies the same rule as the other plain gates. It is shared by isInsertAd,
        // isInsertVideoAd and isInsertVideoAdInMap.
        int ava_level =Utils.get_ava_level(context);
        Logger.i("isShowAd","ifShowFeedSelfHAd--ava_level--"+ ava_level);

        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
        }


        int ava_zhidong =ifAllowAd.getValue(context);
        if(ava_zhidong!=1){
            return false;
        }
        if(Utils.is_remove_ad(context)){
            return false;
        }
        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
            return  true;
        }

        return true;
    }


    /**
     * Parameterised form of the counting scheme. time_heightlimit, in milliseconds, serves both as
     * the cooldown length and as the idle gap that resets the counter. count is the limit passed
     * to changeAny, and the three keys name the cooldown start, last-call time and counter entries
     * in xml_bridge. Two callers that pass the same keys share one state.
     */
    public static  boolean isInsertAd(Context context,int time_heightlimit,int count,String time_key,String temp_key,String count_key){

        if(! ifShowInsertVideoAd(context)){
            return false;
        }
        //变量声明，广告条件
        long reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge",time_key,Long.valueOf("0"));
        long difference = SystemClock.elapsedRealtime()-reward_time_heightlimit;

        if(difference<0){
            PrefXML.putPref(context,"xml_bridge",time_key, Long.valueOf("0"));
            reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge",time_key,Long.valueOf("0"));
        }
        // time_heightlimit is an int, widened to long for these comparisons.
        if((reward_time_heightlimit !=0)&&(difference <= time_heightlimit)){
            Logger.i("isShowAd","0000-00-0");
            return false;
        }

        long reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge",temp_key,Long.valueOf("0"));
        long difference_temp = SystemClock.elapsedRealtime()-reward_time_heightlimit_temp;

        if(difference_temp<0){
            PrefXML.putPref(context,"xml_bridge",temp_key, Long.valueOf("0"));
            reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge",temp_key,Long.valueOf("0"));
        }

        // The same time_heightlimit is used for the idle reset as for the cooldown.
        if((reward_time_heightlimit_temp ==0)||(difference_temp > time_heightlimit)){
            PrefXML.putPref(context,"xml_bridge",count_key,0);
        }
        PrefXML.putPref(context,"xml_bridge",temp_key,SystemClock.elapsedRealtime());


        // The cooldown starts only when the returned value equals count exactly.
        int count_of_ad = XmlChange.changeAny(context,count_key,count);

        if (count_of_ad == count){
            //最后一条可以赋值
            PrefXML.putPref(context,"xml_bridge",time_key,SystemClock.elapsedRealtime());
        }


        return true;

    }

    /**
     * Fixed-key version for Key_InsertVideo_1, with a 30-minute cooldown and idle reset and limit
     * 199. It follows the same steps as isInsertAd called with 1800000 and 199 and these three
     * keys.
     */
    public static  boolean isInsertVideoAd(Context context){
        if(! ifShowInsertVideoAd(context)){
            return false;
        }

        //变量声明，广告条件
        long reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_time",Long.valueOf("0"));
        long difference = SystemClock.elapsedRealtime()-reward_time_heightlimit;
        long time_heightlimit = 1800000;//半小时

        if(difference<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_time", Long.valueOf("0"));
            reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_time",Long.valueOf("0"));
        }
        if((reward_time_heightlimit !=0)&&(difference <= time_heightlimit)){
            Logger.i("isShowAd","0000-00-0");
            return false;
        }

        long reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_time_temp",Long.valueOf("0"));
        long difference_temp = SystemClock.elapsedRealtime()-reward_time_heightlimit_temp;

        if(difference_temp<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_time_temp", Long.valueOf("0"));
            reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_time_temp",Long.valueOf("0"));
        }

        if((reward_time_heightlimit_temp ==0)||(difference_temp > time_heightlimit)){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_timess",0);
        }
        PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_time_temp",SystemClock.elapsedRealtime());

        int count_of_ad = XmlChange.changeAny(context,"xml_isSnad_EnjoyTogether_Key_InsertVideo_1_timess",199);

        if (count_of_ad == 199){
            //最后一条可以赋值
            //半小时
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideo_1_time",SystemClock.elapsedRealtime());
        }


        return true;
    }



    /**************************************Key_InsertVideoInMap_1***************************************************************/

    public static  boolean isInsertVideoAdInMap(Context context){
        // Uses the same scheme on the Key_InsertVideoInMap_1 keys, with a 15-minute window and a
        // limit of 1.
        if(! ifShowInsertVideoAd(context)){
            return false;
        }

        //变量声明，广告条件
        long reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_time",Long.valueOf("0"));
        long difference = SystemClock.elapsedRealtime()-reward_time_heightlimit;
        // 60*15*1000 = 900,000 ms. This value also serves as the idle gap for resetting this
        // counter.
        long time_heightlimit = 60*15*1000;//十五分钟

        if(difference<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_time", Long.valueOf("0"));
            reward_time_heightlimit = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_time",Long.valueOf("0"));
        }
        if((reward_time_heightlimit !=0)&&(difference <= time_heightlimit)){
            Logger.i("isShowAd","0000-00-0");
            return false;
        }

        long reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_time_temp",Long.valueOf("0"));
        long difference_temp = SystemClock.elapsedRealtime()-reward_time_heightlimit_temp;

        if(difference_temp<0){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_time_temp", Long.valueOf("0"));
            reward_time_heightlimit_temp = (long)PrefXML.getPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_time_temp",Long.valueOf("0"));
        }

        if((reward_time_heightlimit_temp ==0)||(difference_temp > time_heightlimit)){
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_timess",0);
        }
        PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_time_temp",SystemClock.elapsedRealtime());

        // With limit 1, the 15-minute block starts on the call where changeAny returns 1.
        int count_of_ad = XmlChange.changeAny(context,"xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_timess",1);

        Logger.i("isShowAd","半个小时30次，超半小时重新计数，ad_count========================"+count_of_ad);
        if (count_of_ad == 1){
            //最后一条可以赋值
            PrefXML.putPref(context,"xml_bridge","xml_isSnad_EnjoyTogether_Key_InsertVideoInMap_1_time",SystemClock.elapsedRealtime());
        }


        return true;
    }


    /**************************************  SplashAd ***************************************************************/
    public  static  boolean ifShowSplashAd(Context context){

        // Splash gate: the shared rule plus Utils.isNet. When no network is reported, it returns
        // false before the final level-0 check.
        int ava_level =Utils.get_ava_level(context);
        Logger.i("isShowAd","ifShowFeedSelfHAd--ava_level--"+ ava_level);

        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
        }


        int ava_zhidong =ifAllowAd.getValue(context);
        if(ava_zhidong!=1){
            return false;
        }
        if(Utils.is_remove_ad(context)){
            return false;
        }

        if(!Utils.isNet(context)){
            return false;
        }

        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
            return  true;
        }

        return true;
    }



    /**
     * Inverts the switch test: it returns false when ifAllowAd gives 1. It can return true only
     * for another switch value, including the -1 default. The level-0 key33 status, is_remove_ad
     * and isNet checks can still block it.
     */
    public static  boolean ifShowAd_RP(Context context){
        int ava_zhidong =ifAllowAd.getValue(context);
        if(ava_zhidong==1){
            return false;
        }



        int ava_level =Utils.get_ava_level(context);

        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
        }

        if(Utils.is_remove_ad(context)){
            return false;
        }






        // With no network this returns false whatever the switch and level were.
        if(!Utils.isNet(context)){
            return false;
        }

        // ava_level 0是支持谷歌打赏，增加判断
        if(ava_level == 0){
            int gpay_status = (int)PrefXML.getPref(context,"isGooglePHP","key33",0);
            if((gpay_status == 1)||(gpay_status == 2)||(gpay_status == 3)){
                return  false;
            }
            return  true;
        }

        return true;
    }





}
