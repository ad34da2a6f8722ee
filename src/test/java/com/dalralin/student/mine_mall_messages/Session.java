package com.dalralin.student.mine_mall_messages;

import com.dalralin.student.AppDriver;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/** Signs in through the login screen as a user does, and reads the backend's replies for the signed-in child. */
final class Session {
    static final String MOBILE = "13800000000";
    static final String PASSWORD = "123456";

    private Session() {
    }

    /** Starts the app, agrees to the privacy dialog and the permission notice, and logs in with the seed account. */
    static AppDriver start(boolean pad) {
        AppDriver app = AppDriver.start(pad);
        // the app drops a tap within 500 ms (wall clock) of the one before, which may be the last tap of the previous test
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        app.click("同意");
        app.click("确定");
        login(app, MOBILE, PASSWORD);
        return app;
    }

    /** Fills the login screen and presses the login button. */
    static void login(AppDriver app, String mobile, String password) {
        app.text("et_mobile", mobile);
        app.text("et_pwd", password);
        if (!((android.widget.CheckBox) app.find("cb_agreement")).isChecked()) {
            app.click("cb_agreement");
        }
        String toast = app.lastToast();
        app.click("btn_finish");
        // the first request of a run can take longer than one settle: wait for the reply (a toast) or the next screen
        for (int i = 0; i < 20 && app.current() instanceof LoginActivity && Objects.equals(toast, app.lastToast()); i++) {
            app.advance(300);
        }
    }

    /** The data of a GET to the backend with the app's stored token. */
    static JsonObject api(AppDriver app, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.backend.baseUrl() + "api/" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserConfig.getToken());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
