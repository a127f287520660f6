// Stand-in for NotchScreenManager (com.smarx.notchlib): the screen is treated as having no notch.
package com.smarx.notchlib;

import android.app.Activity;

/**
 * With no notch there is nothing to lay out into, so setDisplayInNotch leaves the window as is.
 */
public class NotchScreenManager {

    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void setDisplayInNotch(Activity activity) {
    }
}
