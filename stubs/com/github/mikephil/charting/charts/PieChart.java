// Replacement for MPAndroidChart's PieChart (com.github.mikephil.charting.charts.PieChart): draws the entries
// of its data set as slices by their share of the total, starting at the top and going clockwise, with the
// values (as percentages when asked), entry labels, an optional hole, legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** No centre text is ever set by the app, so there is nothing to draw in the centre. */
    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) {
            total += Math.abs(e.getValue());
        }
        float legendH = legendHeight(entries.size());
        float w = getWidth(), h = getHeight() - legendH;
        float radius = Math.min(w, h) / 2f - dp(15);
        if (radius <= 0 || total == 0f) {
            return;
        }
        float cx = w / 2f, cy = h / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float angle = 270f;
        List<float[]> mids = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            mids.add(new float[]{angle + sweep / 2f, sweep});
            angle += sweep;
        }
        if (set.getSliceSpace() > 0 && entries.size() > 1) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(dp(set.getSliceSpace()));
            float a = 270f;
            for (PieEntry e : entries) {
                double rad = Math.toRadians(a);
                canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * radius, cy + (float) Math.sin(rad) * radius, paint);
                a += Math.abs(e.getValue()) / total * 360f;
            }
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        }
        float labelRadius = drawHole ? radius * 0.75f : radius * 0.6f;
        boolean values = mData.drawValues(set);
        float valueSize = dp(mData.valueTextSize(set));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            if (mids.get(i)[1] == 0f) {
                continue;
            }
            double rad = Math.toRadians(mids.get(i)[0]);
            float x = cx + (float) Math.cos(rad) * labelRadius;
            float y = cy + (float) Math.sin(rad) * labelRadius;
            PieEntry e = entries.get(i);
            if (values) {
                float v = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                textPaint.setTextSize(valueSize);
                textPaint.setColor(mData.valueTextColor(set, Color.WHITE));
                canvas.drawText(mData.formatValue(v), x, y, textPaint);
                y += valueSize * 1.2f;
            }
            if (drawEntryLabels && e.getLabel() != null) {
                textPaint.setTextSize(dp(10));
                textPaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), x, y, textPaint);
            }
        }
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            colors.add(set.getColor(i));
            labels.add(entries.get(i).getLabel());
        }
        drawLegend(canvas, colors, labels, 0, 0, getWidth(), getHeight());
    }
}
