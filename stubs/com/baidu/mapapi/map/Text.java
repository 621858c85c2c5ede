// Stand-in for the Baidu map SDK's Text (com.baidu.mapapi.map.Text): a label drawn on a plain background.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Text extends Overlay {
    private final TextOptions options;

    Text(TextOptions options) {
        this.options = options;
    }

    @Override
    void draw(Canvas canvas, MapView.Projection proj) {
        float[] p = proj.toScreen(options.position);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(options.fontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = options.text == null ? "" : options.text;
        float w = paint.measureText(text);
        canvas.save();
        canvas.rotate(options.rotate, p[0], p[1]);
        Paint bg = new Paint();
        bg.setColor(options.bgColor);
        canvas.drawRect(p[0] - w / 2 - 4, p[1] - options.fontSize, p[0] + w / 2 + 4, p[1] + 6, bg);
        paint.setColor(options.fontColor);
        canvas.drawText(text, p[0], p[1], paint);
        canvas.restore();
    }
}
