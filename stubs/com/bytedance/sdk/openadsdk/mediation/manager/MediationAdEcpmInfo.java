// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo): a plain replacement with only
// the members this app calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {
    String getSdkName();

    String getEcpm();

    String getRequestId();
}
