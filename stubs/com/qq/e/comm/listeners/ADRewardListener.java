// Stand-in for the GDT ad SDK (com.qq.e.comm.listeners.ADRewardListener): a plain replacement; declares the callback this app overrides.
package com.qq.e.comm.listeners;

import java.util.Map;

public interface ADRewardListener {
    void onReward(Map<String, Object> map);
}
