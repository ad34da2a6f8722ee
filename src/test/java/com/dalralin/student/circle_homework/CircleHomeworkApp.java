package com.dalralin.student.circle_homework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralin.student.AppDriver;

import org.robolectric.shadows.ShadowMediaPlayer;

/** The steps the study-circle and homework tests share: logging in, the bottom tabs. */
final class CircleHomeworkApp {
    /** How long every audio and video source plays on the test device. */
    static final int CLIP_MS = 4000;

    private CircleHomeworkApp() {
    }

    /** Starts the app on a phone and logs in with the seed account (王小明, class 三年级(1)班). */
    static AppDriver loggedIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        return AppDriver.loggedIn(false);
    }

    /** Taps a tab of the main screen's bottom bar. */
    static void tab(AppDriver app, String title) {
        View v = withText(app.find("bottomBar"), title);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(AppDriver app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }
}
