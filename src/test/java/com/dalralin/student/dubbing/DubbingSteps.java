package com.dalralin.student.dubbing;

import com.dalralin.student.AppDriver;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The steps the dubbing tests share: logging in, opening the library, waiting, asking the backend. */
final class DubbingSteps {

    private DubbingSteps() {
    }

    /** Starts the app and logs in with the seed account as a user would. */
    static AppDriver loggedIn(boolean pad) {
        AppDriver app = AppDriver.start(pad);
        app.click("同意");
        app.click("确定");
        app.text("et_mobile", "13800000000");
        app.text("et_pwd", "123456");
        app.click("cb_agreement");
        app.click("btn_finish");
        waitFor(app, 10000, () -> !(app.current() instanceof LoginActivity));
        return app;
    }

    /** 学习 tab → 趣配音: the phone library, 实境配音 first. */
    static void openLibrary(AppDriver app) {
        app.click("学习");
        app.click("tv_interesting_dubbing");
    }

    /** Lets app time pass until done holds, at most maxMs of app time. */
    static void waitFor(AppDriver app, long maxMs, BooleanSupplier done) {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 500) {
            app.advance(500);
        }
    }

    /** GET api/path from the backend as the logged-in student; the reply's data object. */
    static JsonObject get(AppDriver app, String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "api/" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserConfig.getToken());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
