/*
 * Builds a one-line profile of the device (device ID, Android ID, brand and model, OS release, UTC
 * time, locale, a market tag and a fixed app tag) and hands it to PhpPostParams.dopost for upload.
 */
package cn.galdefen.dualsignal.php;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import cn.galdefen.dualsignal.tools.PrefXML;
import cn.galdefen.dualsignal.tools.Utils;

import java.util.Locale;

public class PhpUpUDesc {
    private final Context context;

    public PhpUpUDesc(Context context) {
        this.context = context;
    }

    public void upUserDesc(){
        // The cast requires the context to be an Activity, or this throws ClassCastException.
        String IMEI = Utils.getDeviceID((Activity) context);
        String androidId = Utils.getAndroidID(context);
        String regDate = Utils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        Locale preLang = Utils.getLanguage(context);
        String systemLang = "";
        if (preLang != null) {
            systemLang = preLang.toString();
        }
        String marketid = "";
        String marketid1 = (String) PrefXML.getPref(context,"isGooglePHP","key41","");
        // The stored "key41" value is prefixed to the tag. For example, "abc" gives "abc->UserMy",
        // and an empty value gives plain "UserMy".
        if (!marketid1.equals("")){
            marketid = marketid1 + "->" + "UserMy";
        }else {
            marketid = "UserMy";
        }
        // The values are joined as they are, with no URL encoding. A null locale leaves "country="
        // empty.
        String data = "imei=" + IMEI + "&" + "phonetype=" + Build.BRAND + Build.MODEL + "&" + "androidvs=" + Build.VERSION.RELEASE + "&" + "androidid=" + androidId + "&" + "regdate=" + regDate + "&" + "marketid=" + marketid+ "&"+ "country=" + systemLang+"&"+"myappvs=" + "v2";
        PhpPostParams.dopost(context,"https://www.statsserver.example/php/signaltest/add_signal.php",data,androidId,"key01");
    }

}
