// Stand-in for the host's utils library: logging through android.util.Log.
package com.torbedor.utils;

import android.util.Log;

public class LOG {
    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
