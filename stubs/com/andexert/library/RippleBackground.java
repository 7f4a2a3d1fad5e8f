/*
 * The app imports RippleBackground from this package, which no served artifact has. It hands on
 * to the served com.skyfishjy.ripplebackground:library RippleBackground, whose
 * startRippleAnimation / stopRippleAnimation it keeps.
 */
package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;

public class RippleBackground extends com.skyfishjy.library.RippleBackground {

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
