/*
 * Passes the activity to BaseSystemInfo.getSystemInfo and returns the list of string pairs it
 * produces.
 */
package cn.galdefen.dualsignal.other.deviceinfo;

import android.app.Activity;

import androidx.core.util.Pair;

import java.util.List;

public class SystemViewModel extends BaseViewModel {

    public List<Pair<String,String>> getNormalInfo_system(Activity activity){
        return BaseSystemInfo.getSystemInfo(activity);
    }

}
