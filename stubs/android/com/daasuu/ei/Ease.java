// EasingInterpolator replacement: the easing curves that the app names.
package com.daasuu.ei;

public enum Ease {
    /** Decelerating quartic curve: 1 - (1 - t)^4. */
    QUART_OUT
}
