/*
 * Pivots of 0.5 relative to self put the axis at the view's centre, turning 720° over 1500 ms.
 */
package com.syviNia.eScanLite;

import android.view.animation.RotateAnimation;

/**
 * Spins the quick boost fan twice round its centre, once.
 */
public class FanAnimation extends RotateAnimation {

    public FanAnimation() {
        super(0, 720, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setDuration(1500);
    }
}
