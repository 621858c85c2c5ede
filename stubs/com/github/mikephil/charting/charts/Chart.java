// Replacement for MPAndroidChart's Chart (com.github.mikephil.charting.charts.Chart): a View holding chart
// data, a description and a legend; shows the no-data text while it has no entries. Animations just redraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    private String noDataText = "No chart data available.";
    private Description description = new Description();
    private final Legend legend = new Legend();
    private boolean touchEnabled = true;
    /** Extra space around the drawing, in dp: left, top, right, bottom. */
    protected final float[] extraOffsets = new float[4];
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing easing) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
        drawDescription(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    private void drawDescription(Canvas canvas) {
        if (!description.isEnabled() || description.getText() == null || description.getText().isEmpty()) {
            return;
        }
        textPaint.setColor(description.getTextColor());
        textPaint.setTextSize(dp(description.getTextSize()));
        textPaint.setTextAlign(description.getTextAlign());
        float[] pos = description.getPosition();
        if (pos != null) {
            canvas.drawText(description.getText(), pos[0], pos[1], textPaint);
        } else {
            canvas.drawText(description.getText(), getWidth() - dp(5), getHeight() - dp(5), textPaint);
        }
    }

    /** Height in px the legend takes when laid out outside the drawing. */
    protected float legendHeight(int entries) {
        if (!legend.isEnabled() || legend.isDrawInsideEnabled() || entries == 0) {
            return 0f;
        }
        float line = dp(legend.getTextSize()) * 1.4f + dp(legend.getYEntrySpace());
        int rows = legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? entries : 1;
        return rows * line + dp(legend.getYOffset());
    }

    /** Draws one form and label per entry, within the box left/top/right/bottom, by the legend's settings. */
    protected void drawLegend(Canvas canvas, List<Integer> colors, List<String> labels,
                              float left, float top, float right, float bottom) {
        if (!legend.isEnabled() || labels.isEmpty()) {
            return;
        }
        float size = dp(legend.getTextSize());
        float line = size * 1.4f + dp(legend.getYEntrySpace());
        float form = size;
        float gap = dp(legend.getXEntrySpace());
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        boolean atTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        boolean atLeft = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT;
        int rows = vertical ? labels.size() : 1;
        float y = atTop ? top + dp(legend.getYOffset()) + size : bottom - dp(legend.getYOffset()) - (rows - 1) * line;
        float rowWidth = 0f;
        for (String label : labels) {
            float w = form + dp(4) + textPaint.measureText(label == null ? "" : label);
            rowWidth = vertical ? Math.max(rowWidth, w) : rowWidth + w + gap;
        }
        float startX = atLeft ? left + dp(5) : right - dp(5) - rowWidth;
        float x = startX;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            formPaint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.LINE) {
                formPaint.setStrokeWidth(dp(3));
                canvas.drawLine(x, y - size / 3, x + form, y - size / 3, formPaint);
            } else {
                canvas.drawRect(x, y - form * 0.8f, x + form * 0.8f, y, formPaint);
            }
            textPaint.setColor(legend.getTextColor());
            canvas.drawText(label, x + form + dp(4), y, textPaint);
            if (vertical) {
                y += line;
            } else {
                x += form + dp(4) + textPaint.measureText(label) + gap;
            }
        }
    }
}
