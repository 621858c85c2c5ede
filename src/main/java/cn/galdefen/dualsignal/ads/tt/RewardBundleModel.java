package cn.galdefen.dualsignal.ads.tt;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Reads the reward details that a TT reward video hands to onRewardArrived.
 */
public class RewardBundleModel {

    private final String rewardName;
    private final int rewardAmount;
    private final float rewardPropose;
    private final int serverErrorCode;
    private final String serverErrorMsg;

    public RewardBundleModel(Bundle extraInfo) {
        Bundle b = extraInfo == null ? new Bundle() : extraInfo;
        rewardName = b.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME);
        rewardAmount = b.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT);
        rewardPropose = b.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE);
        serverErrorCode = b.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_CODE);
        serverErrorMsg = b.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_ERROR_MSG);
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public float getRewardPropose() {
        return rewardPropose;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public String getServerErrorMsg() {
        return serverErrorMsg;
    }
}
