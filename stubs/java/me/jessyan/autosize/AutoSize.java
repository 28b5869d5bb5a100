package me.jessyan.autosize;

import android.app.Application;

/**
 * Stand-in for AndroidAutoSize (me.jessyan:autosize is not served here): it records that it was
 * initialised and adapts no screen density, so layouts keep their given sizes.
 */
public class AutoSize {
    private static volatile boolean initialized;

    public static boolean checkInit() {
        return initialized;
    }

    public static void checkAndInit(Application application) {
        if (application != null) initialized = true;
    }
}
