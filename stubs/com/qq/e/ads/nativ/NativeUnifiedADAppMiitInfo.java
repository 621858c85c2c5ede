// Stand-in for the GDT ad SDK (com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo): a plain replacement with only the members this app calls.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {
    String getAppName();

    String getAuthorName();

    long getPackageSizeBytes();

    String getPermissionsUrl();

    String getPrivacyAgreement();

    String getVersionName();
}
