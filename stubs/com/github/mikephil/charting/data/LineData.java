// Replacement for MPAndroidChart's LineData (com.github.mikephil.charting.data.LineData): the line data sets
// of a LineChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData() {
    }

    public LineData(ILineDataSet... sets) {
        for (ILineDataSet set : sets) {
            addDataSet(set);
        }
    }

    public LineData(List<ILineDataSet> sets) {
        for (ILineDataSet set : sets) {
            addDataSet(set);
        }
    }

    /** Adds the entry to the data set at the index; nothing when there is no such set. */
    public void addEntry(Entry e, int dataSetIndex) {
        ILineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            set.addEntry(e);
        }
    }

    @Override
    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
