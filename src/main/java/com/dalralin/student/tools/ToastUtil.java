/*
 * Both public methods route to show. It passes the application context to Toast.makeText and turns
 * a null message into an empty string, so a toast still appears.
 */
package com.dalralin.student.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; a null context shows nothing.
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg == null ? "" : msg, duration).show();
    }
}
