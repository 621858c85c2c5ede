package cn.galdefen.dualsignal;

import android.location.GnssStatus;
import android.location.Location;

import com.baidu.location.BDLocation;

import java.util.HashMap;

/**
 * GPS信息接口: GoServiceGPS hands what the location service reports to the GPS tab.
 */
public interface GpsInfoListener {
    /**
     * 接收GPS信息
     */
    void onGpsInfoReceived(HashMap<String, String> content);

    /**
     * 接收卫星状态
     */
    void onGnssStatusReceived(GnssStatus status);

    /**
     * 接收网络定位
     */
    void onNetLocationReceived(Location location);

    /**
     * 接收百度定位
     */
    void onBDLocationReceived(BDLocation loc);

    /**
     * 接收卫星定位
     */
    void onGpsLocationReceived(Location loc);

    /**
     * 接收NMEA语句
     */
    void onGpsNmeaReceived(String nmea);
}
