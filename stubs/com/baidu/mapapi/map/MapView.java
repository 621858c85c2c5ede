// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map.MapView): a View holding a BaiduMap that
// draws its overlays as plain points, lines and labels on a blank background, centred on the map status
// target at its zoom (Web Mercator scale). Lifecycle calls only record the state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        destroyed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xE6));
        MapStatus status = map.getStatus();
        if (status == null || status.target == null || destroyed) {
            return;
        }
        Projection proj = new Projection(status.target, status.zoom, getWidth(), getHeight(),
                getResources().getDisplayMetrics().density);
        for (Overlay overlay : map.snapshot()) {
            overlay.draw(canvas, proj);
        }
    }

    /** Maps a position to view pixels around the centre, 256 dp per world width at zoom 0. */
    static class Projection {
        private final double cx, cy, scale;
        private final float w, h;

        Projection(LatLng centre, float zoom, int w, int h, float density) {
            this.scale = 256.0 * density * Math.pow(2, zoom);
            this.cx = mercX(centre.longitude);
            this.cy = mercY(centre.latitude);
            this.w = w;
            this.h = h;
        }

        private static double mercX(double lon) {
            return (lon + 180.0) / 360.0;
        }

        private static double mercY(double lat) {
            double s = Math.sin(Math.toRadians(lat));
            return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        }

        float[] toScreen(LatLng p) {
            return new float[]{(float) (w / 2 + (mercX(p.longitude) - cx) * scale),
                    (float) (h / 2 + (mercY(p.latitude) - cy) * scale)};
        }
    }
}
