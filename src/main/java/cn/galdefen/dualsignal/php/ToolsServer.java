/*
 * Increments the named usage counter only while the "isGooglePHP" "key35" flag is 0.
 */
package cn.galdefen.dualsignal.php;

import android.content.Context;

import cn.galdefen.dualsignal.tools.PrefXML;

public class ToolsServer {
    public static void addUseCount(Context context, String useCountKey){
        if (((int)PrefXML.getPref(context,"isGooglePHP","key35",0))==0)
            PrefXML.putPref(context,"isGooglePoint",useCountKey,((int)PrefXML.getPref(context,"isGooglePoint",useCountKey,0))+1);
    }
}
