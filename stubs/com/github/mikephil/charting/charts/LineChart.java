// Replacement for MPAndroidChart's LineChart (com.github.mikephil.charting.charts.LineChart): draws each line
// data set as a line scaled to the axes' ranges (fixed where set, else from the data), optionally filled down
// to its fill position, with grid lines, axis labels, limit lines, legend and description. No touch gestures;
// the visible x range and moveViewTo choose the x window shown.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> implements LineDataProvider {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private Float visibleXRangeMaximum;
    private Float viewX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** At most this x span is shown at once; see moveViewTo. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** Starts the visible x window at xValue (kept within the axis range). */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        viewX = xValue;
        invalidate();
    }

    private List<LineDataSet> sets() {
        List<LineDataSet> sets = new ArrayList<>();
        for (ILineDataSet set : mData.getDataSets()) {
            sets.add((LineDataSet) set);
        }
        return sets;
    }

    /** Sets the axes' ranges from the data. */
    private void calcMinMax(List<LineDataSet> sets) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (LineDataSet set : sets) {
            float[] y = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                y[0] = Math.min(y[0], e.getY());
                y[1] = Math.max(y[1], e.getY());
            }
        }
        if (left[0] > left[1]) {
            left = right;
        }
        if (right[0] > right[1]) {
            right = left;
        }
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(left[0], left[1]);
        axisRight.calculate(right[0], right[1]);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        List<LineDataSet> sets = sets();
        calcMinMax(sets);
        float xLo = xAxis.getAxisMinimum(), xHi = xAxis.getAxisMaximum();
        if (visibleXRangeMaximum != null && xHi - xLo > visibleXRangeMaximum) {
            float start = viewX == null ? xLo : Math.max(xLo, Math.min(viewX, xHi - visibleXRangeMaximum));
            xLo = start;
            xHi = start + visibleXRangeMaximum;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float labelSize = dp(axisLeft.getTextSize());
        textPaint.setTextSize(labelSize);
        float left = dp(extraOffsets[0]) + yLabelWidth(axisLeft);
        float right = getWidth() - dp(extraOffsets[2]) - yLabelWidth(axisRight);
        float top = dp(extraOffsets[1]) + dp(10);
        float bottom = getHeight() - dp(extraOffsets[3]) - dp(5) - legendHeight(sets.size());
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= dp(xAxis.getTextSize()) + dp(4);
        } else if (xLabels) {
            top += dp(xAxis.getTextSize()) + dp(4);
        }
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        Scale sx = new Scale(xLo, xHi, left, right);

        drawYAxis(canvas, axisLeft, sx, left, top, right, bottom, true);
        drawYAxis(canvas, axisRight, sx, left, top, right, bottom, false);
        drawXAxis(canvas, sx, top, bottom);

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (LineDataSet set : sets) {
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
            drawDataSet(canvas, set, sx, new Scale(axis.getAxisMinimum(), axis.getAxisMaximum(), bottom, top));
        }
        canvas.restore();

        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (LineDataSet set : sets) {
            colors.add(set.getColor(0));
            labels.add(set.getLabel());
        }
        float legendBottom = getHeight() - dp(extraOffsets[3]) - dp(5);
        if (getLegend().isDrawInsideEnabled()) {
            drawLegend(canvas, colors, labels, left, top, right, bottom);
        } else {
            drawLegend(canvas, colors, labels, left, top, right, legendBottom);
        }
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return dp(8);
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        return Math.max(textPaint.measureText(format(axis, axis.getAxisMinimum())),
                textPaint.measureText(format(axis, axis.getAxisMaximum()))) + dp(8);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Scale sx, float left, float top, float right,
                           float bottom, boolean isLeft) {
        Scale sy = new Scale(axis.getAxisMinimum(), axis.getAxisMaximum(), bottom, top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (axis.isEnabled()) {
            float step = step(axis);
            textPaint.setTextSize(dp(axis.getTextSize()));
            textPaint.setColor(axis.getTextColor());
            textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (int i = 0; i < axis.getLabelCount(); i++) {
                float v = axis.getAxisMinimum() + i * step;
                if (v > axis.getAxisMaximum() + step / 1000f) {
                    break;
                }
                float y = sy.map(v);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setColor(axis.getGridColor());
                    paint.setStrokeWidth(1f);
                    canvas.drawLine(left, y, right, y, paint);
                }
                if (axis.isDrawLabelsEnabled()) {
                    canvas.drawText(format(axis, v), isLeft ? left - dp(4) : right + dp(4),
                            y + textPaint.getTextSize() / 3, textPaint);
                }
            }
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(axis.getAxisLineColor());
                float x = isLeft ? left : right;
                canvas.drawLine(x, top, x, bottom, paint);
            }
        }
        for (LimitLine l : axis.getLimitLines()) {
            float y = sy.map(l.getLimit());
            drawLimitLine(canvas, l, left, y, right, y);
        }
    }

    private void drawXAxis(Canvas canvas, Scale sx, float top, float bottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (xAxis.isEnabled()) {
            boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float step = (sx.hi - sx.lo) / (xAxis.getLabelCount() - 1);
            if (xAxis.getGranularity() > 0 && step < xAxis.getGranularity()) {
                step = xAxis.getGranularity();
            }
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            for (int i = 0; i < xAxis.getLabelCount(); i++) {
                float v = sx.lo + i * step;
                if (v > sx.hi + step / 1000f) {
                    break;
                }
                float x = sx.map(v);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    Paint.Align align = Paint.Align.CENTER;
                    if (xAxis.isAvoidFirstLastClippingEnabled() && i == 0) {
                        align = Paint.Align.LEFT;
                    } else if (xAxis.isAvoidFirstLastClippingEnabled() && v + step > sx.hi + step / 1000f) {
                        align = Paint.Align.RIGHT;
                    }
                    textPaint.setTextAlign(align);
                    canvas.drawText(format(xAxis, v), x,
                            atBottom ? bottom + textPaint.getTextSize() + dp(2) : top - dp(4), textPaint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                float y = atBottom ? bottom : top;
                canvas.drawLine(sx.out0, y, sx.out1, y, paint);
            }
        }
        for (LimitLine l : xAxis.getLimitLines()) {
            float x = sx.map(l.getLimit());
            drawLimitLine(canvas, l, x, bottom, x, top);
        }
    }

    /** Draws a limit line from (x0,y0) to (x1,y1) with its label beside the line's lower end. */
    private void drawLimitLine(Canvas canvas, LimitLine l, float x0, float y0, float x1, float y1) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(l.getLineColor());
        paint.setStrokeWidth(dp(l.getLineWidth()));
        paint.setPathEffect(l.getDashPathEffect());
        Path path = new Path();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        canvas.drawPath(path, paint);
        if (l.getLabel() != null && !l.getLabel().isEmpty()) {
            textPaint.setTextSize(dp(l.getTextSize()));
            textPaint.setColor(l.getTextColor());
            boolean leftSide = l.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            if (x0 == x1) {
                textPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(l.getLabel(), leftSide ? x0 - dp(3) : x0 + dp(3), y0 - dp(3), textPaint);
            } else {
                textPaint.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), leftSide ? x0 + dp(3) : x1 - dp(3),
                        y0 + textPaint.getTextSize() + dp(2), textPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, Scale sx, Scale sy) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = sx.map(entries.get(i).getX()), y = sy.map(entries.get(i).getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                Entry prev = entries.get(i - 1);
                float px = sx.map(prev.getX()), py = sy.map(prev.getY());
                float dx = (x - px) * set.getCubicIntensity() * 2;
                line.cubicTo(px + dx, py, x - dx, y, x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            float fillY = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : sy.lo;
            Path fill = new Path(line);
            float base = sy.map(fillY);
            fill.lineTo(sx.map(entries.get(entries.size() - 1).getX()), base);
            fill.lineTo(sx.map(entries.get(0).getX()), base);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) sx.out0, (int) Math.min(sy.out0, sy.out1),
                        (int) sx.out1, (int) Math.max(sy.out0, sy.out1));
                drawable.draw(canvas);
                canvas.restore();
            } else {
                Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(set.getColor(0));
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor(0));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        boolean values = mData.drawValues(set);
        textPaint.setTextSize(dp(mData.valueTextSize(set)));
        textPaint.setColor(mData.valueTextColor(set, getXAxis().getTextColor()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            float x = sx.map(e.getX()), y = sy.map(e.getY());
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            }
            if (values) {
                canvas.drawText(mData.formatValue(e.getY()), x, y - dp(set.getCircleRadius() + 2), textPaint);
            }
        }
    }

    private static float step(AxisBase axis) {
        float step = (axis.getAxisMaximum() - axis.getAxisMinimum()) / (axis.getLabelCount() - 1);
        if (axis.getGranularity() > 0 && step < axis.getGranularity()) {
            step = axis.getGranularity();
        }
        return step;
    }

    private static String format(AxisBase axis, float v) {
        float range = Math.abs(axis.getAxisMaximum() - axis.getAxisMinimum());
        return new DecimalFormat(range >= 10 || axis.getGranularity() >= 1 ? "0" : "0.#").format(v);
    }

    /** Linear map from the value range lo..hi to pixels out0..out1. */
    private static class Scale {
        final float lo, hi, out0, out1;

        Scale(float lo, float hi, float out0, float out1) {
            this.lo = lo;
            this.hi = hi == lo ? lo + 1 : hi;
            this.out0 = out0;
            this.out1 = out1;
        }

        float map(float v) {
            return out0 + (v - lo) / (hi - lo) * (out1 - out0);
        }
    }
}
