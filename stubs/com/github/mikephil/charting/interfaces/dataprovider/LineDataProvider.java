// Replacement for MPAndroidChart's LineDataProvider
// (com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider): the chart handed to a fill formatter.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
