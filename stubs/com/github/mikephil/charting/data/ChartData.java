// Replacement for MPAndroidChart's ChartData (com.github.mikephil.charting.data.ChartData): the data sets a
// chart draws, with the value-text settings applied to all of them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    protected final List<T> dataSets = new ArrayList<>();
    Integer valueTextColor;
    Float valueTextSize;
    Boolean drawValues;
    PercentFormatter valueFormatter;

    public void addDataSet(T set) {
        if (set != null) {
            dataSets.add(set);
        }
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public abstract int getEntryCount();

    /** Nothing is cached here, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The settings for one data set's value labels: the data's own where given, else the set's. */
    public boolean drawValues(DataSet<?> set) {
        return drawValues != null ? drawValues : set.drawValues;
    }

    public float valueTextSize(DataSet<?> set) {
        return valueTextSize != null ? valueTextSize : set.valueTextSize;
    }

    public int valueTextColor(DataSet<?> set, int fallback) {
        return valueTextColor != null ? valueTextColor : set.valueTextColor != null ? set.valueTextColor : fallback;
    }

    public String formatValue(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value)
                : new java.text.DecimalFormat("0.#").format(value);
    }
}
