// Stand-in for the GDT ad SDK (com.qq.e.comm.managers.setting.GlobalSetting): a plain replacement with only the members this app calls.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setEnableMediationTool(boolean enable) {
    }

    /** 0 personalised ads on, 1 off. */
    public static void setPersonalizedState(int state) {
    }
}
