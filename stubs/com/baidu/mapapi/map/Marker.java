// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map.Marker): drawn as a plain dot.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Marker extends Overlay {
    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
        this.zIndex = options.zIndex;
    }

    @Override
    void draw(Canvas canvas, MapView.Projection proj) {
        float[] p = proj.toScreen(options.position);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], 12f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(p[0], p[1], 5f, paint);
    }
}
