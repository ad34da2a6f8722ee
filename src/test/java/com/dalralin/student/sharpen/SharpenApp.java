package com.dalralin.student.sharpen;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app on a phone and logs in with the seed account, as a user does; waits for replies. */
final class SharpenApp {
    /** How long every audio and video source plays on the test device. */
    static final int CLIP_MS = 2000;

    private SharpenApp() {
    }

    static AppDriver loggedIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        AppDriver app = AppDriver.start(false);
        app.click("同意");
        app.click("view_btn");            // the permission screen's 确定
        app.text("et_mobile", "13800000000");
        app.text("et_pwd", "123456");
        app.click("cb_agreement");
        app.click("btn_finish");
        until(app, () -> app.current() instanceof MainActivity);
        return app;
    }

    /** Lets time pass until the condition holds (the backend's replies come on their own time), at most 10 s of app time. */
    static void until(AppDriver app, BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            app.advance(250);
        }
    }

    /** Taps row position of the list listId (or the view childId in it) once screen is in front with that list filled. */
    static void item(AppDriver app, Class<?> screen, String listId, int position, String childId) {
        until(app, () -> {
            if (!screen.isInstance(app.current())) {
                return false;
            }
            RecyclerView list = (RecyclerView) app.find(listId);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > position;
        });
        app.item(listId, position, childId);
    }

    /** Whether the foreground screen shows text under the view id. */
    static boolean shows(AppDriver app, String id, String text) {
        return app.screen().contains("[" + id + "] " + text + "\n");
    }
}
