/*
 * Keeps a wrap-around counter per key in the PrefXML "xml_bridge" store; ConstAds uses it to
 * rotate placement IDs.
 */
package cn.galdefen.dualsignal.ads;

import android.content.Context;

import cn.galdefen.dualsignal.tools.Logger;
import cn.galdefen.dualsignal.tools.PrefXML;

public class XmlChange {
    // 返回当前计数，并将计数加一，达到上限后归零
    public static int changeAny(Context context,String img,int totalCount){
        int count = (int)PrefXML.getPref(context, "xml_bridge",img,0);
        Logger.i("AdBaseAdBase","btn_02====11==" + count);
        // With totalCount 2, calls return 0, 1, 2, 0. A stored value above the limit is returned
        // once, then reset.
        if(count < totalCount){
            PrefXML.putPref(context, "xml_bridge",img,count+1);//更新XML中的count变化
        }else{
            PrefXML.putPref(context, "xml_bridge",img,0);//重新设置为0
        }
        return count;
    }
}
