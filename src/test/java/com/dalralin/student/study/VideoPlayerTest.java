package com.dalralin.student.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;
import com.dalralin.student.ui.activity.InterestingDubbingDetailActivity;
import com.dalralin.student.ui.activity.VideoActivity;
import com.dalralin.student.widght.media.VideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video component (widght/media: VideoPlayerView, ControlView, IjkVideoView on the ijkplayer
 * stand-in) as the screens use it: the 磨耳朵 video (VideoActivity) and the dubbing detail, with
 * media 10 s long.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private AppDriver app;

    @Before
    public void device() {
        AppDriver.device(10000);
    }

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** The video plays once ready; the play button pauses it and plays it on from where it stopped. */
    @Test
    public void theButtonPausesAndResumes() {
        openSharpenVideo();
        assertTrue(video().isPlaying());
        assertEquals(R.drawable.icon_media_pause, playIcon());

        app.click("iv_player");
        int pausedAt = video().getCurrentPosition();
        app.advance(1000);

        assertFalse(video().isPlaying());
        assertEquals(R.drawable.icon_media_play, playIcon());
        assertEquals(pausedAt, (int) video().getCurrentPosition());

        app.click("iv_player");

        assertTrue(video().isPlaying());
        assertEquals(R.drawable.icon_media_pause, playIcon());
    }

    /** The bar and the time follow the playback (per mille of the duration); the length is shown. */
    @Test
    public void progressFollowsThePlayback() {
        openSharpenVideo();
        app.advance(500);

        int position = video().getCurrentPosition();
        int progress = ((SeekBar) app.find("pb_media_controller_progress")).getProgress();
        assertTrue(position + " ms, progress " + progress, progress > 0 && Math.abs(progress - position / 10) <= 30);
        assertEquals("00:10", ((TextView) app.find("tv_count_duration")).getText().toString());
        String shown = ((TextView) app.find("tv_duration")).getText().toString();
        assertTrue(shown + " at " + position + " ms", shown.equals("00:0" + position / 1000) || shown.equals("00:0" + (position - 300) / 1000));
    }

    /** Watching to the end tells the screen (提交 comes on) and leaves the bar at the start, ready to play again. */
    @Test
    public void theEndIsReported() {
        openSharpenVideo();
        assertFalse(app.find("btn_submit").isEnabled());

        app.advance(10500);

        assertTrue(app.find("btn_submit").isEnabled());
        assertFalse(video().isPlaying());
        assertEquals(0, ((SeekBar) app.find("pb_media_controller_progress")).getProgress());
        assertEquals(R.drawable.icon_media_play, playIcon());
    }

    /** Full screen turns the screen to landscape and hides its own button; the back arrow returns to the small player. */
    @Test
    public void fullScreenAndBack() {
        openSharpenVideo();

        app.click("iv_full");

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.current().getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video().getLayoutParams().height);
        assertEquals(View.GONE, app.current().findViewById(R.id.iv_full).getVisibility());

        navigationButton().performClick();
        app.settle();

        assertEquals(VideoActivity.class, app.current().getClass());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.current().getRequestedOrientation());
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.iv_full).getVisibility());
    }

    /** Tapping the middle of the bar seeks to the middle of the video (paused, so that no playing time adds to it). */
    @Test
    public void theBarSeeks() {
        app = AppDriver.loggedIn(false);
        app.click("学习");
        app.item("rv_interesting_dubbing", 0, null);
        assertEquals(InterestingDubbingDetailActivity.class, app.current().getClass());
        assertTrue(video().isPlaying());
        app.click("iv_player");

        SeekBar bar = (SeekBar) app.find("pb_media_controller_progress");
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        app.advance(100);

        assertEquals(5000, (int) video().getCurrentPosition());
    }

    /** 学习 → 磨耳朵 → 教材视频 → the first video. */
    private void openSharpenVideo() {
        app = AppDriver.loggedIn(false);
        app.click("学习");
        app.click("tv_sharpen_ear");
        app.click("教材视频");
        app.click("教材视频 Unit 1");
        assertEquals(app.screen(), VideoActivity.class, app.current().getClass());
    }

    private VideoPlayerView video() {
        return (VideoPlayerView) app.current().findViewById(R.id.video_view);
    }

    private int playIcon() {
        ImageView button = (ImageView) app.current().findViewById(R.id.iv_player);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private View navigationButton() {
        Toolbar toolbar = (Toolbar) app.current().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
