/*
 * A debug logging shortcut that tags every message with webapp.
 */
package com.telvolio.webapp.utils;

import android.util.Log;

public class L {

    public static void d(String msg) {
        Log.d("webapp", msg);
    }
}
