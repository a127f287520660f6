// Stand-in for Slidr (com.r0adkll.slidr): swipe-to-close is not offered; attach does nothing.
package com.r0adkll.slidr;

import android.app.Activity;

/**
 * Attaching leaves the activity as it is.
 */
public final class Slidr {

    private Slidr() {
    }

    public static void attach(Activity activity) {
    }
}
