// Stand-in for the GDT ad SDK (com.qq.e.comm.compliance.DownloadConfirmListener): a plain replacement; declares the callback this app overrides.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
