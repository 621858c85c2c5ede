// Replacement for MPAndroidChart's PieData (com.github.mikephil.charting.data.PieData): the one data set of a
// PieChart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) {
        addDataSet(set);
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }

    @Override
    public int getEntryCount() {
        PieDataSet set = getDataSet();
        return set == null ? 0 : set.getEntryCount();
    }
}
