// Replacement for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data.PieDataSet): the slices of a
// pie with the gap between them.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    float sliceSpace;
    float selectionShift;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** Slices are never selected here; the shift is kept only. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }
}
