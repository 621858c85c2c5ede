// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager): a plain replacement with
// only the members this app calls. Stand-in feed ads are express ads (they render their own view).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager extends MediationBaseManager {
    public boolean isExpress() {
        return true;
    }
}
