// Stand-in for the GDT ad SDK (com.qq.e.comm.listeners.NegativeFeedbackListener): a plain replacement; declares the callback this app overrides.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
