// Stand-in for the GDT ad SDK (com.qq.e.comm.compliance.DownloadConfirmCallBack): a plain replacement; the answer of a download confirm dialog.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
