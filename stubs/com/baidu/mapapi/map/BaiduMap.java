// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map.BaiduMap): keeps the overlays added and
// the map status, and asks its MapView to redraw when they change. No tiles, no location layer.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;
    private boolean myLocationEnabled;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        synchronized (overlays) {
            overlays.add(overlay);
        }
        view.postInvalidate();
        return overlay;
    }

    public void clear() {
        synchronized (overlays) {
            overlays.clear();
        }
        view.postInvalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.postInvalidate();
    }

    MapStatus getStatus() {
        return status;
    }

    List<Overlay> snapshot() {
        synchronized (overlays) {
            List<Overlay> copy = new ArrayList<>(overlays);
            copy.sort((a, b) -> Integer.compare(a.zIndex, b.zIndex));
            return copy;
        }
    }
}
