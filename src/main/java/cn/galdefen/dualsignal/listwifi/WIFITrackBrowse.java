package cn.galdefen.dualsignal.listwifi;

import androidx.fragment.app.Fragment;

import cn.galdefen.dualsignal.ads.ConstAds;
import cn.galdefen.dualsignal.gpslist.GPSTrackBrowse;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi数据列表: the cache tab (files/<dBholderWifi>) and the store tab (phone storage) of the WiFi
 * recordings, in the same host as the GPS lists (bottom feed ad, Back through BackHandlerHelper).
 */
public class WIFITrackBrowse extends GPSTrackBrowse {
    @Override
    protected List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(new CacheListWIFIFragment());
        list.add(new StoreListWIFIFragment());
        return list;
    }

    @Override
    protected int adPage() {
        return ConstAds.Ad_page_WIFITrackBrowse;
    }
}
