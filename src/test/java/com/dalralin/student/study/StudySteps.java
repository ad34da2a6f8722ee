package com.dalralin.student.study;

import com.dalralin.student.AppDriver;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the study tests share: the device, logging in, waiting, asking the backend. */
final class StudySteps {

    private StudySteps() {
    }

    /** Media of durationMs (every source) and a microphone hearing a child read aloud. */
    static void device(int durationMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 4000 : -4000);
                }
                return sizeInShorts;
            }
        });
    }

    /** Starts the app, agrees (privacy dialog, permission screen) and logs in with the seed account as a user would. */
    static AppDriver loggedIn(boolean pad) {
        AppDriver app = AppDriver.start(pad);
        app.click("同意");
        app.click("view_btn");
        app.text("et_mobile", "13800000000");
        app.text("et_pwd", "123456");
        app.click("cb_agreement");
        app.click("btn_finish");
        waitFor(app, 10000, () -> !(app.current() instanceof LoginActivity));
        return app;
    }

    /** Lets app time pass until done holds, at most maxMs of app time. */
    static void waitFor(AppDriver app, long maxMs, BooleanSupplier done) {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 500) {
            app.advance(500);
        }
    }

    /** GET api/path from the backend as the logged-in student; the reply's data. */
    static JsonElement get(AppDriver app, String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "api/" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserConfig.getToken());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().get("data");
        }
    }
}
