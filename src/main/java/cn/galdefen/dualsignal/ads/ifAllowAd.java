/*
 * Reads the ad switch from the xml_bridge preference file, with -1 as the default. The isShowAd
 * gates need it to equal exactly 1.
 */
package cn.galdefen.dualsignal.ads;

import android.content.Context;

import cn.galdefen.dualsignal.tools.PrefXML;

public class ifAllowAd {
    public static  int  getValue(Context context){
       return   (int)PrefXML.getPref(context,"xml_bridge","xml_bridge_ad",-1);
    }



}
