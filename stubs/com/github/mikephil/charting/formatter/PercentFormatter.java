// Replacement for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter.PercentFormatter):
// formats a pie value with one decimal, followed by " %" when the chart shows percent values.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final PieChart chart;
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    public String getFormattedValue(float value) {
        String s = format.format(value);
        return chart != null && chart.isUsePercentValuesEnabled() ? s + " %" : s;
    }
}
