/*
 * Per-instance switch over android.util.Log: i forwards to Log.i only while inShow is true, which
 * holds until setInShow(false) is called.
 */
package cn.galdefen.dualsignal.tools;

import android.util.Log;

/**
 * 可通过开关控制是否输出日志
 */
public class Loggger {

    private boolean inShow = true;

    public boolean isInShow() {
        return inShow;
    }

    public void setInShow(boolean show) {
        inShow = show;
    }

    public void i(String tag, String msg){
        if (inShow) Log.i(tag, msg);
    }
}
