// Replacement for MPAndroidChart's Easing (com.github.mikephil.charting.animation.Easing): the easing names
// the app passes to animateX/animateY, which here simply redraw.
package com.github.mikephil.charting.animation;

public enum Easing {
    EaseInOutQuad
}
