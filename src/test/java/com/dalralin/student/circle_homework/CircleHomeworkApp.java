package com.dalralin.student.circle_homework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.MainActivity;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.PermissionActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowMediaPlayer;

/** The steps the study-circle and homework tests share: logging in as a user does, the bottom tabs, the backend's view. */
final class CircleHomeworkApp {
    /** How long every audio and video source plays on the test device. */
    static final int CLIP_MS = 2000;

    private CircleHomeworkApp() {
    }

    /** Starts the app on a phone and logs in with the seed account (王小明, class 三年级(1)班). */
    static AppDriver loggedIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        AppDriver app = AppDriver.start(false);
        app.click("同意");
        if (app.current() instanceof PermissionActivity) {
            app.click("view_btn");
        }
        app.text("et_mobile", "13800000000");
        app.text("et_pwd", "123456");
        app.click("cb_agreement");
        app.click("btn_finish");
        for (int i = 0; i < 10 && !(app.current() instanceof MainActivity); i++) {
            app.advance(500);
        }
        return app;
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

    /** GET api/path from the backend as the logged-in student: the whole reply. */
    static JsonObject get(AppDriver app, String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "api/" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserConfig.getToken());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
