/*
 * Decides whether an ad may pop up at one of four numbered slots. It reads boolean flags from the
 * "xml_bridge" preferences file through PrefXML.
 */
package cn.galdefen.dualsignal.tools;

import cn.galdefen.dualsignal.MyApplication;

/**
 * 根据旧版代码标记和各位置的开关，判断是否弹出广告
 */
public class OldCodeReNormal {
    private static final String TAG = "OldCodeReNormal";

    public static final int P1 = 1;
    public static final int P2 = 2;
    public static final int P3 = 3;
    public static final int P4 = 4;


    /**
     * 是否为旧版代码
     */
    public static boolean isOldCode(){
       Logger.i(TAG,"类==ifOldCode==="+ (boolean)PrefXML.getPref(MyApplication.get(),"xml_bridge", "xml_is_old_code_key",false));
       // A missing key reads as false. The Boolean default makes getPref return a Boolean, which
       // lets the cast to boolean succeed.
       return (boolean)PrefXML.getPref(MyApplication.get(),"xml_bridge", "xml_is_old_code_key",false);
    }

    /**
     * 返回 该位置的弹广告开关 || 是否为旧版代码
     */
    public static boolean ifPopAd(int flag){
        // Each slot's flag defaults to true when it is absent. A flag other than P1–P4 matches no
        // branch and leaves ifPop false. Example: flag 9 with the old-code flag false gives false,
        // while any flag gives true once the old-code flag is true.
        boolean ifPop = false;
        if (flag==P1){
            ifPop =  (boolean)PrefXML.getPref(MyApplication.get(),"xml_bridge", "xml_bridge_ifPopAd_key",true);
        }
        else if (flag==P2){
            ifPop =  (boolean)PrefXML.getPref(MyApplication.get(),"xml_bridge", "xml_bridge_ifPopAd_P2_key",true);
        }
        else if (flag==P3){
            ifPop =  (boolean)PrefXML.getPref(MyApplication.get(),"xml_bridge", "xml_bridge_ifPopAd_P3_key",true);
        }
        else if (flag==P4){
            ifPop =  (boolean)PrefXML.getPref(MyApplication.get(),"xml_bridge", "xml_bridge_ifPopAd_P4_key",true);
        }

        Logger.i(TAG,"类==ifPopAd_P"+flag+"=="+"========"+ifPop);
        Logger.i(TAG,"最终是否能弹出广告==="+ (ifPop || isOldCode()) );//旧版代码直接允许弹广告
        return ifPop || isOldCode();
    }
}
