package com.dalralin.student.sharpen;

import com.dalralin.student.AppDriver;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app on a phone and logs in with the seed account, as a user does. */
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
        return app;
    }
}
