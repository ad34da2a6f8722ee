package com.dalralin.student.sharpen;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app on a phone and logs in with the seed account, as a user does; taps a list's row once it is filled. */
final class SharpenApp {
    /** How long every audio and video source plays on the test device. */
    static final int CLIP_MS = 4000;

    private SharpenApp() {
    }

    static AppDriver loggedIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        return AppDriver.loggedIn(false);
    }

    /** Taps row position of the list listId (or the view childId in it) once screen is in front with that list filled. */
    static void item(AppDriver app, Class<?> screen, String listId, int position, String childId) {
        app.waitFor(10000, () -> {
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
