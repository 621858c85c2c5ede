package cn.galdefen.dualsignal;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * WiFi信息接口
 */

public interface WifiInfoListener {
    /**
     * 接收WiFi扫描结果
     */
    void onWifiscanReceived(List<ScanResult> scanResults);

    /**
     * 接收WiFi扫描状态
     */
    void onScanStateReceived(boolean success);

    /**
     * 接收WiFi连接信息
     */
    void onWifiInfoReceived(WifiInfo wifiInfo);

    /**
     * 接收网络连接状态
     */
    void onNetworkStateReceived(int linkState);
}
