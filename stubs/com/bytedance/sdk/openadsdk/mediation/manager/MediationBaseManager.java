// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager): a plain replacement with
// only the members this app calls. The stand-in mediates nothing, so there is no shown-ad eCPM info.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    public MediationAdEcpmInfo getShowEcpm() {
        return null;
    }

    public void destroy() {
    }
}
