// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map.Overlay): something drawn on the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    int zIndex;

    /** Draws this overlay; proj maps a position to screen x/y. */
    abstract void draw(Canvas canvas, MapView.Projection proj);
}
