// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager): a plain replacement.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationFullScreenManager extends MediationBaseManager {
}
