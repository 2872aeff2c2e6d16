/*
 * Static helpers over a Context: a short toast, a connectivity check, Base64 decoding, the package
 * name and the installed version code.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

public class Utils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 0 when no network is connected, else 1. */
    public static int isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null with no default network; that and a not-yet-connected
        // network both give 0.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    /** The UTF-8 text of a Base64 string; "" when it isn't Base64. */
    public static String getFromBASE64(String s) {
        try {
            // DEFAULT accepts line breaks in the input, and the decoded bytes are read as UTF-8.
            return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Android's Base64.decode reports bad characters or padding, such as %%not-base64,
            // with IllegalArgumentException.
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static long longVersionCode(Context context) {
        try {
            // getLongVersionCode needs API level 28 or higher.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package was not found, so 0 stands in as the version.
            return 0;
        }
    }
}
