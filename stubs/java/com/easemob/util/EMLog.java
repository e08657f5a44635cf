// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.util;

import android.util.Log;

/** Logging of the IM stand-in. */
public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
