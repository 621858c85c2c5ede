package cn.galdefen.dualsignal;

import java.util.HashMap;

/**
 * 一个管理数据并实时更新展示数据的接口
 */
public interface NetInfoListener {
    /**
     * 接收网络信息
     */
    public void onNetInfoReceived(HashMap<String, String> netinfoList);
}
