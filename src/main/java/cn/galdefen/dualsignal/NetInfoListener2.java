package cn.galdefen.dualsignal;

import java.util.HashMap;

/**
 * 一个管理数据并实时更新展示数据的接口
 */
public interface NetInfoListener2 {
    /**
     * 接收二卡网络信息
     */
    public void onNetInfoReceived_sim2(HashMap<String, String> netinfoList);
}
