// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk.TTAdLoadType): a plain replacement with only the members this app calls.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
