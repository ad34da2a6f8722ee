/*
 * Static helpers with no shared state: an MD5 hex digest, a mobile number format check, a
 * transparent status bar with a chosen icon tone, and opening this app's system details page,
 * which all three vendor-named permission methods do alike.
 */
package com.dalralin.student.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers: password hashing, phone number check, status bar style and the app's
 * permission settings page.
 */
public class CommonUtils {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking turns each signed byte into 0-255, so a byte of -1 prints as "ff" and
                // every byte gives exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobileNum(String mobile) {
        // matches needs the whole string to fit: "12345678901" passes, a ten-digit "1234567890" or
        // one with a leading space fails, and null gives false.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Transparent status bar over the content; dark = true gives dark icons (for light
     * backgrounds), false light icons.
     */
    public static void setStatusBarLight(Activity activity, Window window, boolean dark) {
        // setStatusBarColor needs API 21, so older devices and null arguments leave the window
        // unchanged.
        if (activity == null || window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The translucent flag must be cleared and the bar-backgrounds flag set, or the status bar
        // color is ignored.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // These flags lay the content out under the status bar, so the layout must leave room for
        // it itself.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons exist only from API 23; on API 21-22 a dark request still gets light icons.
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void gotoHuaweiPermission(Context context) {
        gotoAppDetails(context);
    }

    public static void gotoMeizuPermission(Context context) {
        gotoAppDetails(context);
    }

    public static void gotoMiuiPermission(Context context) {
        gotoAppDetails(context);
    }

    private static void gotoAppDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context needs the new task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
