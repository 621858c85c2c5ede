/*
 * Collects the advertising constants (splash extra keys, network, format and page codes, placement
 * IDs) and static lookups that pick which placement ID to request for a given network and format.
 * Every lookup reads a string from the PerfXML "XML_POSID" store under a fixed key and falls back
 * to the matching constant here, so a stored value overrides the constant. Some lookups first
 * choose between keys. The *_Switch_YLH methods rotate with XmlChange.changeAny, which writes its
 * counter on each call, so every call moves the rotation on by one. The full-screen and insert
 * lookups instead branch on the integer "xml_ad_InsertAd_code_key" in the "xml_bridge" store. The
 * class keeps no mutable state of its own; each lookup needs a Context only for preference access.
 */
package cn.galdefen.dualsignal.ads;

import android.content.Context;

import cn.galdefen.dualsignal.other.autotest.tools.PerfXML;

/**
 * 广告统一常量类
 */
public class ConstAds {


    ///////////////////////////////////////////////
    public static final String LOG_TAG_ADS="ConstAds";

    /**
     * Each key's string value is exactly its field name. Renaming the field leaves the key
     * unchanged, but editing the string changes it for every reader.
     */
    public static final String KEY_AD_SPLASH_ifisReLoad="KEY_AD_SPLASH_ifisReLoad";
    public static final String KEY_AD_SPLASH_FROM="KEY_AD_SPLASH_FROM";
    public static final String KEY_AD_SPLASH_POS_ID="KEY_AD_SPLASH_POS_ID";
    public static final String KEY_AD_SPLASH_isReLoadOtherNetAd="KEY_AD_SPLASH_isReLoadOtherNetAd";

    /**
     * These are compared as text, and several share a value: "1" is
     * adfree_fromload_FreeUnlock_AdBase, adfreeUnlockType1 and adRemoveType1. A value only has
     * meaning together with the family it was taken from.
     */
    public static final String adfree_fromload_FreeUnlock_AdBase="1";
    public static final String adfree_fromload_RemoveAd="2";
    public static final String adfreeUnlockType1="1";
    public static final String adfreeUnlockType2="2";
    public static final String adfreeUnlockType3="3";
    public static final String adRemoveType1="1";
    public static final String adRemoveType2="2";
    public static final String adRemoveType3="3";
    //广告网络编号，统一标志
    public static final int Ad_network_self = 0;
    /**
     * 31 and 32 are distinct from 1 and 2, so a test against Ad_network_ylh or Ad_network_tt does
     * not match the combined codes.
     */
    public static final int Ad_network_ylh = 1;
    public static final int Ad_network_tt = 2;
    public static final int Ad_network_GroMore = 3;
    public static final int Ad_network_GroMore_ylh = 31;
    public static final int Ad_network_GroMore_tt = 32;

    /**
     * Format codes run 1 to 7 without gaps, and none of them is 0.
     */
    public static final int Ad_type_reward = 1;
    public static final int Ad_type_full = 2;
    public static final int Ad_type_insert = 3;
    public static final int Ad_type_feed = 4;
    public static final int Ad_type_banner = 5;
    public static final int Ad_type_feed_h = 6;
    public static final int Ad_type_splash = 7;

    /**
     * Each retry count is named after its own value, so the name and the number must change
     * together.
     */
    public static final int reTimes_2 = 2;
    public static final int reTimes_3 = 3;
    public static final int reTimes_5 = 5;
    public static final int reTimes_7 = 7;

    ///需要请求广告的页面，需要赋值下面变量
    public static final int Ad_page_Unkown=0;
    /**
     * Codes 0 through 102 are unique and consecutive, and the Ad_function_* entries share this
     * numbering. A new entry must avoid every value already used, including the out-of-sequence
     * codes further down.
     */
    public static final int Ad_page_AdRequest=1;
    public static final int Ad_page_WifiFragment=2;
    public static final int Ad_page_NetWorkFragment=3;
    public static final int Ad_page_GpsFragment=4;
    public static final int Ad_page_CacheListGPSFragment=5;
    public static final int Ad_page_StoreListGPSFragment=6;
    public static final int Ad_page_CacheListFragment=7;
    public static final int Ad_page_StoreListFragment=8;
    public static final int Ad_page_CacheListWIFIFragment=9;
    public static final int Ad_page_StoreListWIFIFragment=10;
    public static final int Ad_page_PingTest=11;
    public static final int Ad_page_ViewData=12;
    public static final int Ad_page_ViewDataGPS=13;
    public static final int Ad_page_ViewDataGPSInUsedInView=14;
    public static final int Ad_page_ViewReport=15;
    public static final int Ad_page_ViewReportGPS=16;
    public static final int Ad_page_ViewReportSatelliteContryInfo=17;
    public static final int Ad_page_ViewReportSatelliteSingleInfo=18;
    public static final int Ad_page_ViewReportWifi=19;
    public static final int Ad_page_TrackerActivity=20;
    public static final int Ad_page_NetWorkTrackBrowse=21;
    public static final int Ad_page_GPSTrackBrowse=22;
    public static final int Ad_page_WIFITrackBrowse=23;
    public static final int Ad_page_GpsNmeaData=24;
    public static final int Ad_page_MyAgreement=25;
    public static final int Ad_page_SpeedTest=26;
    public static final int Ad_page_OtherFragment=27;
    public static final int Ad_page_ChannelRatingActivity=28;
    public static final int Ad_page_MusicSetting=29;
    public static final int Ad_page_DocumentSetting=30;
    public static final int Ad_page_VideoSetting=31;
    public static final int Ad_page_ArchiveSetting=32;
    public static final int Ad_page_ImageSetting=33;
    public static final int Ad_page_ViewData_bottom=34;
    public static final int Ad_page_ViewDataGPS_bottom=35;
    public static final int Ad_page_OtherFragment_bottom_RP=36;
    public static final int Ad_page_NetWork2Fragment=37;
    public static final int Ad_page_FragmentBattery=38;
    public static final int Ad_page_FragmentStore=39;

    /**
     * Codes continue without a break from 39, so the sequence goes straight on past the blank line
     * above.
     */
    public static final int Ad_page_APPLICATION=40;
    public static final int Ad_page_FIRST_LAUNCH=41;
    public static final int Ad_page_autotest_main=42;
    public static final int Ad_page_autotest_ReportList=43;
    public static final int Ad_page_autotest_DataCaseList=44;
    public static final int Ad_page_autotest_ViewReport=45;
    public static final int Ad_page_DeviceInfoFragment=46;
    public static final int Ad_page_SettingFragment=47;
    public static final int Ad_page_SettingFragmentSIM2=48;
    public static final int Ad_page_StoreListFragment_SIM2=49;
    public static final int Ad_page_SettingFragmentGps=50;
    public static final int Ad_page_SettingFragmentWifi=51;
    public static final int Ad_page_CEPTest=52;
    public static final int Ad_page_FragmentCameraInfo=53;
    public static final int Ad_page_FragmentDeviceInfo=54;
    public static final int Ad_page_inflator_ImageList=55;
    public static final int Ad_page_inflator_VideoList=56;
    public static final int Ad_page_inflator_MusicList=57;
    public static final int Ad_page_inflator_DocumentList=58;
    public static final int Ad_page_inflator_ArchiveList=59;
    public static final int Ad_page_inflator_OtherList=60;
    public static final int Ad_page_FragmentContactCreate=61;
    public static final int Ad_page_FragmentSmsCreate=62;
    public static final int Ad_page_FragmentApkCreate=63;
    public static final int Ad_page_FragmentCalendarCreate=64;
    public static final int Ad_page_FragmentDialCreate=65;
    public static final int Ad_page_FragmentEmailCreate=66;
    public static final int Ad_page_FragmentLocCreate=67;
    public static final int Ad_page_FragmentTxtCreate=68;
    public static final int Ad_page_FragmentWifiCreate=69;
    public static final int Ad_page_ContactCreate_list=70;
    public static final int Ad_page_SmsCreate_list=71;
    public static final int Ad_page_WebCreate_list=72;
    public static final int Ad_page_EmailCreate_list=73;
    public static final int Ad_page_CalendarCreate_list=74;
    public static final int Ad_page_DialCreate_list=75;
    public static final int Ad_page_LocCreate_list=76;
    public static final int Ad_page_WifiCreate_list=77;
    public static final int Ad_page_ApkCreate_list=78;
    public static final int Ad_page_TxtCreate_list=79;
    public static final int Ad_page_MapMockActivity=80;
    public static final int Ad_page_Inflatorbigfile=81;
    public static final int Ad_function_deviceinfo_share=82;
    public static final int Ad_function_camerainfo_share=83;
    public static final int Ad_function_PingTest_share=84;
    public static final int Ad_function_GPSNmea_share=85;
    public static final int Ad_function_wifiinfo_share=86;
    public static final int Ad_page_SelectWifiAP=87;
    public static final int Ad_page_SpeedTestList=88;
    public static final int Ad_page_ActionHelp=89;
    //for action ad
    public static final int Ad_page_ActionHelp_InsertAd=90;
    public static final int Ad_page_FullHelp_InsertAd=91;
    //full 广告在全屏Help
    public static final int Ad_page_FullHelp=92;
    public static final int Ad_page_DataListFragment=93;
    public static final int Ad_function_autotest_share_scriptset=94;
    public static final int Ad_function_WifiFragment_stoptest=95;
    public static final int Ad_function_NetWorkFragment_stoptest=96;
    public static final int Ad_function_GpsFragment_stoptest=97;
    public static final int Ad_function_NetWork2Fragment_stoptest=98;
    public static final int Ad_function_WifiFragment_savedata=99;
    public static final int Ad_function_NetWorkFragment_savedata=100;
    public static final int Ad_function_GpsFragment_savedata=101;
    public static final int Ad_function_NetWork2Fragment_savedata=102;

    /**
     * These lie outside the 0 to 102 run. Ad_page_AdBase2 and Ad_page_adrm2 repeat the digits of
     * Ad_page_AdBase and Ad_page_adrm (111 to 1111, 444 to 4444) but are separate codes.
     */
    public static final int Ad_page_AdBase=111;
    public static final int Ad_page_AdBase2=1111;
    public static final int Ad_page_AdSec=222;
    public static final int Ad_page_AdFor=333;
    public static final int Ad_page_adrm=444;
    public static final int Ad_page_adrm2=4444;
    public static final int Ad_page_checkin=555;

    //Feed Pic ID
    public static final String FEED_Height_POS_ID_YLH_RP_1="7066667124276265";//yls_feed_h_RP_1
    /**
     * Placement IDs are kept as String to match the getters' return type and the stored overrides;
     * the 16-digit ones would not fit in an int.
     */
    public static final String FEED_SELF_POS_ID_YLH_1="4026054942884238";//yls_feed_self_1
    public static final String FEED_Pic_BOTTOM_POS_ID_YLH_1="6048059741091900";//yls_feed_pic_bottom_1
    public static final String FEED_Video_BOTTOM_POS_ID_TT="955781849";
    public static final String FEED_Pic_BOTTOM_POS_ID_TT="955781879";
    public static final String FEED_H_POS_ID_TT="953287943";
    public static final String FEED_BOTTOM_POS_ID_TT="953318284";
    public static final String FEED_ALL_POS_ID_TT="953363657";
    public static final String FEED_ALL_POS_ID_YLH_1="3056260398438622";//ylh_feed_all_1
    public static final String FEED_POS_ID_YLH_1="2066723916108169";//yls_feed_bottom_mix_1
    //GroMore FEED ID
    public static final String GROUP_SPLASH_POS_ID_TT="102666144";//tt_group_splash_1//开屏CSJ Group 102666144
    /**
     * Where a trailing comment gives a key, it is the XML_POSID key that overrides the constant;
     * for example, tt_group_feed_1 is read by getGroupFeedBottomID_TT.
     */
    public static final String GROUP_FEED_BOTTOM_POS_ID_TT="102666171";//tt_group_feed_1//信息流CSJ Group 102666171
    public static final String GROUP_Reward_Menu_POS_ID_TT="102673774";//tt_group_reward_menu//激励视频CSJ Group 102673774
    public static final String GROUP_Reward_VIP_POS_ID_TT="102677994";//tt_group_reward_vip//激励视频CSJ Group 102677994
    public static final String GROUP_FULL_POS_ID_TT="102672380";//tt_group_full_1//全屏广告CSJ Group 102672380
    public static final String GROUP_HALF_POS_ID_TT="102672410";//tt_group_half_1//半屏广告CSJ Group 102672410
    public static final String GROUP_SPLASH_no_login_POS_ID_TT="102733113";//开屏CSJ第二个 Group 102733113
    public static final String GROUP_FEED_no_login_BOTTOM_POS_ID_TT="102732829";//信息流CSJ第二个 Group 102732829
    //TTAD 穿山甲
    public static final String SPLASH_POS_ID_TT="888388288";//开屏无标签 tt_splash_1
    public static final String FEED_BOTTOM_no_login_POS_ID_TT="956612737";//信息流 no_login

    /**
     * tt_reward_2 and tt_reward_1 are the override keys read by getRewardMenuID_TT and
     * getRewardVipID respectively.
     */
    public static final String REWARD_MENU_POS_ID_TT_2="953327424";//tt_reward_2
    public static final String REWARD_POS_ID_TT_1="952955064";//tt_reward_1
    public static final String FULL_POS_ID_TT_MIX="953010703";//tt_full_1 全屏广告混合
    /**
     * getInsertID_TT reads these under codes 21 (pic) and 22 (video). The video ID is also its
     * fallback for any code it does not list.
     */
    public static final String HALF_POS_ID_TT_PIC="955826270";
    public static final String HALF_POS_ID_TT_VIDEO="955826224";

    public static final String HALF_POS_ID_TT_MIX="953326811";
    public static final String SPLASH_no_login_POS_ID_TT ="889036763";//开屏无标签 no_login
    public static final String appid_tt = "TT_APP_ID_PLACEHOLDER";
    public static final String appid_ylh = "YLH_APP_ID_PLACEHOLDER";

    //YLH
    public static final String REWARD_POS_ID_YLH_BROWSE="1048664434277240";
    /**
     * REWARD_POS_ID_YLH_VIDEO, _BROWSE and _MIX are the fallbacks for the three keys that
     * getRewardVipID_Switch_YLH rotates through.
     */
    public static final String REWARD_POS_ID_YLH_MIX="4086924563468138";
    public static final String REWARD_POS_ID_YLH_VIDEO="3098064404170144";
    public static final String REWARD_MENU_POS_ID_YLH_2="1006865156112962";//yls_reward_2
    /**
     * The ylh_half_* keys in these trailing comments are the ones getInsertID_YLH reads for codes
     * 12, 11 and 1.
     */
    public static final String HALF_POS_ID_YLH_VIDEO_1="2008054936428537";//动态选择[voi] ylh_half_video_1
    public static final String HALF_POS_ID_YLH_PIC_1="1038256986921614";//动态选择[pic] ylh_half_pic_1
    public static final String HALF_POS_ID_YLH_MIX_1="1006766106200937";//动态选择[mix] ylh_half_mix_1
    public static final String FULL_POS_ID_YLH_MIX="1036229579176559";//动态选择[mix] ylh_full_mix
    public static final String FULL_POS_ID_YLH_VIDEO="8088264454085374";//动态选择[voi]
    public static final String SPLASH_POS_ID_YLH="6096424563260106";//yls_splash_1



    //轮换选择激励视频id：0视频，1浏览，2混合
    public static String getRewardVipID_Switch_YLH(Context context) {
        // changeAny returns the stored counter and then advances it, wrapping after 2. Successive
        // calls therefore yield 0, 1, 2, 0 and pick video, browse, mix in turn. A stored counter
        // above 2 is returned once and then reset, so it matches no case.
        int flag = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_reward_ylh_switch", 2);
        // Returned only when flag matches no case. Its value equals REWARD_POS_ID_YLH_MIX, but
        // unlike the branches it has no XML_POSID override.
        String id = "4086924563468138";
        switch (flag){
            case 0:
                id = (String) PerfXML.getPref(context,"XML_POSID", "yls_reward_video", REWARD_POS_ID_YLH_VIDEO);
                break;
            case 1:
                id = (String) PerfXML.getPref(context,"XML_POSID", "yls_reward_browse", REWARD_POS_ID_YLH_BROWSE);
                break;
            case 2:
                id = (String) PerfXML.getPref(context,"XML_POSID", "yls_reward_mix", REWARD_POS_ID_YLH_MIX);
                break;

        }
        return id;
    }
    /**
     * With a limit of 1 the counter yields 0, 1, 0, 1, so calls alternate between the video and
     * browse keys. There is no case 2, so this lookup never picks the mix ID.
     */
    public static String getRewardMenuID_Switch_YLH(Context context) {
        int flag = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_reward_menu_ylh_switch", 1);
        // Kept when the counter under this key holds anything but 0 or 1. It equals
        // REWARD_POS_ID_YLH_VIDEO's value but skips the preference lookup.
        String id = "3098064404170144";
        switch (flag){
            case 0:
                id = (String) PerfXML.getPref(context,"XML_POSID", "yls_reward_video", REWARD_POS_ID_YLH_VIDEO);
                break;
            case 1:
                id = (String) PerfXML.getPref(context,"XML_POSID", "yls_reward_browse", REWARD_POS_ID_YLH_BROWSE);
                break;
        }
        return id;
    }

    //ylh  change
    public static String getFullID_YLH(Context context) {
        // Every branch, default included, returns the ylh_full_mix preference with
        // FULL_POS_ID_YLH_MIX as fallback. The result is therefore the same for any code, and the
        // initial id is always overwritten.
        int ads=(int)PerfXML.getPref(context,"xml_bridge", "xml_ad_InsertAd_code_key",0);
        String id = "1036229579176559";
        switch (ads){
            case 1:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_full_mix", FULL_POS_ID_YLH_MIX);
                break;
            case 11:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_full_mix", FULL_POS_ID_YLH_MIX);
                break;
            case 12:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_full_mix", FULL_POS_ID_YLH_MIX);
                break;
            case 0:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_full_mix", FULL_POS_ID_YLH_MIX);
                break;
            default:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_full_mix", FULL_POS_ID_YLH_MIX);
                break;
        }
        return id;
    }
    public static String getFullVipID_Switch_YLH(Context context) {
        // With a limit of 1 the counter alternates 0, 1, 0, so calls swap between the ylh_full_mix
        // and ylh_full_video keys. A stored value outside 0 and 1 leaves the literal below in
        // place.
        int flag = XmlChange.changeAny(context, "xml_bridge_xmlchange_ad_full_ylh_vip_switch", 1);
        String id = "1036229579176559";
        switch (flag){
            case 0:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_full_mix", FULL_POS_ID_YLH_MIX);
                break;
            case 1:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_full_video", FULL_POS_ID_YLH_VIDEO);
                break;
        }
        return id;

    }

    /**
     * Chooses the half-screen insert placement from the stored code: 0 and 1 give mix, 11 gives
     * pic, 12 gives video. Any other value, including the TT codes 2, 21 and 22, falls to video.
     */
    public static String getInsertID_YLH(Context context) {
        // Same store and key as getFullID_YLH, getFullID_TT and getInsertID_TT, so one stored code
        // steers all four lookups. Each network ignores the other network's codes and takes its
        // own fallback branch.
        int ads=(int)PerfXML.getPref(context,"xml_bridge", "xml_ad_InsertAd_code_key",0);
        // Never returned, because the switch has a default and every path reassigns id.
        String id = "2008054936428537";
        switch (ads){
            case 1:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_half_mix_1", HALF_POS_ID_YLH_MIX_1);
                break;
            case 11:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_half_pic_1", HALF_POS_ID_YLH_PIC_1);
                break;
            case 12:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_half_video_1", HALF_POS_ID_YLH_VIDEO_1);
                break;
            case 0:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_half_mix_1", HALF_POS_ID_YLH_MIX_1);
                break;
            default:
                id = (String) PerfXML.getPref(context,"XML_POSID", "ylh_half_video_1", HALF_POS_ID_YLH_VIDEO_1);
                break;
        }
        return id;
    }

    /**
     * Feed getters use a fixed key with no branching: the stored override if present, otherwise
     * the constant named as the default.
     */
    public static String getFeed_Bottom_MIX_YLH(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "yls_feed_bottom_mix_1", FEED_POS_ID_YLH_1);
    }

    public static String getFeed_Bottom_pic_YLH(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "yls_feed_pic_bottom_1", FEED_Pic_BOTTOM_POS_ID_YLH_1);
    }
    public static String getFeed_All_YLH(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "ylh_feed_all_1", FEED_ALL_POS_ID_YLH_1);
    }


    /**
     * Reads the yls_feed_self_1 key with FEED_SELF_POS_ID_YLH_1 as fallback, not one of the feed_h
     * constants.
     */
    public static String getFeed_H_YLH(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "yls_feed_self_1", FEED_SELF_POS_ID_YLH_1);
    }
    /**
     * The key yls_feed_h_RP_1 matches the trailing comment on FEED_Height_POS_ID_YLH_RP_1, which
     * serves as its fallback.
     */
    public static String getFeed_H_YLH_RP(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "yls_feed_h_RP_1", FEED_Height_POS_ID_YLH_RP_1);
    }


    /**
     * Unlike the TT side, YLH has a single splash key with no group or no_login variant among
     * these lookups.
     */
    public static String getSplashID_YLH(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "yls_splash_1", SPLASH_POS_ID_YLH);

    }


    //xml config tt
    public static String getSplashID_TT(Context context) {
        // The plain and group splash IDs use separate keys, tt_splash_1 and tt_group_splash_1, so
        // each can be overridden alone.
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_splash_1", SPLASH_POS_ID_TT);

    }
    public static String getGroupSplashID_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_group_splash_1", GROUP_SPLASH_POS_ID_TT);
    }
    //gro 信息流
    public static String getGroupFeedBottomID_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_group_feed_1", GROUP_FEED_BOTTOM_POS_ID_TT);
    }
    /**
     * There is no rotation here, unlike the YLH reward lookups: the result is always the
     * tt_reward_1 preference or REWARD_POS_ID_TT_1.
     */
    public static String getRewardVipID(Context context) {//视频激励 备用
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_reward_1", REWARD_POS_ID_TT_1);
    }
    public static String getRewardMenuID_TT(Context context) {//视频激励
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_reward_2", REWARD_MENU_POS_ID_TT_2);
    }
    /**
     * Menu and VIP group rewards have separate keys and constants, so either can be overridden
     * without affecting the other.
     */
    public static String getGroupRewardMenuID_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_group_reward_menu", GROUP_Reward_Menu_POS_ID_TT);
    }
    public static String getGroupRewardVIPID_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_group_reward_vip", GROUP_Reward_VIP_POS_ID_TT);
    }
    /**
     * As in getFullID_YLH, every branch reads tt_full_1 with FULL_POS_ID_TT_MIX as fallback, so
     * the code read from xml_bridge does not change the result.
     */
    public static String getFullID_TT(Context context) {
        int ads=(int)PerfXML.getPref(context,"xml_bridge", "xml_ad_InsertAd_code_key",0);
        String id = "953010703";
        switch (ads){
            case 0:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_full_1", FULL_POS_ID_TT_MIX);
                break;
            case 1:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_full_1", FULL_POS_ID_TT_MIX);
                break;
            case 2:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_full_1", FULL_POS_ID_TT_MIX);
                break;
            case 21:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_full_1", FULL_POS_ID_TT_MIX);
                break;
            case 22:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_full_1", FULL_POS_ID_TT_MIX);
                break;
            default:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_full_1", FULL_POS_ID_TT_MIX);
                break;
        }
        return id;
    }
    /**
     * The group full and half lookups do not consult the insert code key; they read their own
     * fixed keys.
     */
    public static String getGroupFULLID_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_group_full_1", GROUP_FULL_POS_ID_TT);
    }
    public static String getGroupHALFID_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_group_half_1", GROUP_HALF_POS_ID_TT);
    }
    /**
     * Codes 0 and 2 give mix, 21 gives pic, 22 gives video. Every other code, including the YLH
     * codes 1, 11 and 12, falls to video, so the initial literal is always replaced.
     */
    public static String getInsertID_TT(Context context) {
        int ads=(int)PerfXML.getPref(context,"xml_bridge", "xml_ad_InsertAd_code_key",0);
        String id = "955826224";
        switch (ads){
            case 2:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_half_mix_1", HALF_POS_ID_TT_MIX);
                break;
            case 21:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_half_pic_1", HALF_POS_ID_TT_PIC);
                break;

            case 22:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_half_video_1", HALF_POS_ID_TT_VIDEO);
                break;
            case 0:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_half_mix_1", HALF_POS_ID_TT_MIX);
                break;
            default:
                id = (String) PerfXML.getPref(context,"XML_POSID", "tt_half_video_1", HALF_POS_ID_TT_VIDEO);
                break;
        }
        return id;
    }
    //feed h
    public static String getFeed_H_TT(Context context) {
        // The TT height feed reads tt_feed_h_1, a key that differs from the YLH height feed's
        // yls_feed_self_1.
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_feed_h_1", FEED_H_POS_ID_TT);
    }
    public static String getFeed_Bottom_MIX_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_feed_bottom_mix_1", FEED_BOTTOM_POS_ID_TT);
    }
    public static String getFeed_Bottom_Pic_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_feed_pic_bottom_1", FEED_Pic_BOTTOM_POS_ID_TT);
    }

    /**
     * The video and picture bottom feeds use separate keys, so either can be overridden alone.
     */
    public static String getFeed_Bottom_Video_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_feed_video_bottom_1", FEED_Video_BOTTOM_POS_ID_TT);
    }
    /**
     * Fallback is FEED_ALL_POS_ID_TT under key tt_feed_all_1.
     */
    public static String getFeed_All_TT(Context context) {
        return (String) PerfXML.getPref(context,"XML_POSID", "tt_feed_all_1", FEED_ALL_POS_ID_TT);
    }

}
