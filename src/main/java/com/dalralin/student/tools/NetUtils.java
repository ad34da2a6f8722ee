/*
 * Answers whether the device is online by asking ConnectivityManager for the active network; each
 * missing piece along the way yields false rather than an exception.
 */
package com.dalralin.student.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * Whether a network is connected; false for a null context.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, and an active network can still be connecting, which
        // isConnected reports as false.
        return info != null && info.isConnected();
    }
}
