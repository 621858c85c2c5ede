// Replacement for MPAndroidChart's Description (com.github.mikephil.charting.components.Description): a text
// drawn at a given pixel position, or at the chart's bottom right when none is given.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class Description extends ComponentBase {
    private String text = "";
    private Paint.Align textAlign = Paint.Align.RIGHT;
    private float[] position;

    public Description() {
        textSize = 8f;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setPosition(float x, float y) {
        position = new float[]{x, y};
    }

    /** The position set, or null. */
    public float[] getPosition() {
        return position;
    }
}
