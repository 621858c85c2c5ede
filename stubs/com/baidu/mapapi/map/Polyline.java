// Stand-in for the Baidu map SDK's Polyline (com.baidu.mapapi.map.Polyline): drawn as plain line segments.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Polyline extends Overlay {
    private final PolylineOptions options;

    Polyline(PolylineOptions options) {
        this.options = options;
    }

    @Override
    void draw(Canvas canvas, MapView.Projection proj) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(options.width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        float[] from = proj.toScreen(options.points.get(0));
        for (int i = 1; i < options.points.size(); i++) {
            float[] to = proj.toScreen(options.points.get(i));
            if (options.colors != null && i - 1 < options.colors.size()) {
                paint.setColor(options.colors.get(i - 1));
            } else {
                paint.setColor(options.color);
            }
            canvas.drawLine(from[0], from[1], to[0], to[1], paint);
            from = to;
        }
    }
}
