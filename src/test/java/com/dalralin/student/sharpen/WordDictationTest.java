/*
 * Checks word dictation on Unit 1 (apple, book, hello). setUp walks from the Study tab to the
 * dictation screen, answer plays a word out and types a reply, and sent scans the backend console
 * for a request path. The tests cover a full run with one misspelt word, the refusals for
 * unfinished playback, empty and over-long answers, and leaving during the replay wait.
 */
package com.dalralin.student.sharpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralin.student.AppDriver;
import com.dalralin.student.ui.activity.SelectUnitActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;
import com.dalralin.student.ui.activity.UnitWordListActivity;
import com.dalralin.student.ui.activity.WordDictationActivity;
import com.dalralin.student.ui.activity.WordDictationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C8: word dictation from the Study tab, and the checks on an answer. */
@RunWith(RobolectricTestRunner.class)
public class WordDictationTest {
    private AppDriver app;

    @Before
    public void setUp() {
        app = SharpenApp.loggedIn();
        app.click("学习");
        app.click("tv_word_listener");
        SharpenApp.item(app, WordDictationActivity.class, "rv", 0, null);   // 三年级上册 单词
        SharpenApp.item(app, SelectUnitActivity.class, "rv", 0, null);      // Unit 1: apple, book, hello
        // Waits until the word list shows "apple", so the unit's words have loaded before
        // dictation starts.
        app.waitFor(10000, () -> app.current() instanceof UnitWordListActivity && SharpenApp.shows(app, "tv_english_name", "apple"));
        app.click("btn_listener");
        assertTrue(app.screen(), app.current() instanceof WordDictationDetailActivity);
        // Drains the console, so sent only sees requests made after navigation.
        app.newConsoleLines();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Hears the word through (it plays twice) and types the answer. */
    private void answer(String word) {
        app.click("iv_player");
        // 2 × 4000 + 1500 = 9500 ms covers both plays of the word and the pause before the replay.
        app.advance(2 * SharpenApp.CLIP_MS + 1500);
        app.text("edt_word", word);
    }

    private boolean sent(String path) {
        // Looks only at lines newConsoleLines hands out since its previous call, so each check
        // sees just the requests since the last one.
        for (String line : app.newConsoleLines()) {
            if (line.contains(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTypedWrongWordShowsInTheResult() {
        answer("apple");
        app.click("btn_next_question");
        // The counter moving to 2/3 shows the answer was taken before the next word is heard.
        app.waitFor(10000, () -> SharpenApp.shows(app, "tv_num", "2/3"));
        answer("boke");
        app.click("btn_next_question");
        app.waitFor(10000, () -> SharpenApp.shows(app, "tv_num", "3/3"));
        answer("hello");
        app.click("btn_submit");
        app.waitFor(10000, () -> app.current() instanceof StudyResultActivity);

        assertTrue(app.screen(), app.current() instanceof StudyResultActivity);
        // Apple and hello are right and book is not, so the expected score is "66" and only book
        // shows as a wrong word.
        assertTrue(app.screen(), SharpenApp.shows(app, "tv_fraction", "66"));     // 2 of 3 right
        assertTrue(app.screen(), SharpenApp.shows(app, "tv_word", "book"));
        assertTrue(app.screen(), SharpenApp.shows(app, "tv_word_wrong", "boke"));
        assertFalse(app.screen(), SharpenApp.shows(app, "tv_word_wrong", "apple"));
    }

    @Test
    public void aWordStillPlayingCannotBeAnswered() {
        app.click("iv_player");
        // 500 ms is well inside the 4000 ms clip, so the word has not finished playing.
        app.advance(500);
        app.text("edt_word", "apple");
        app.click("btn_next_question");

        assertEquals("该题目还未播放完毕", app.lastToast());
        assertFalse(sent("study/word/record"));
        assertTrue(app.screen(), SharpenApp.shows(app, "tv_num", "1/3"));
    }

    @Test
    public void leavingBeforeTheReplayDoesNotCrash() {
        app.click("iv_player");
        // Bounded by one clip plus 1000 ms, which is when the first play ends and 1/2 shows.
        app.waitFor(SharpenApp.CLIP_MS + 1000, () -> SharpenApp.shows(app, "tv_repeat_count", "1/2"));   // the first play is over, the replay is due 1 s later

        app.back();
        // 1500 ms runs past the replay due 1 s after the first play, so a pending replay fires
        // after the screen is left.
        app.advance(1500);

        assertTrue(app.screen(), app.current() instanceof UnitWordListActivity);
    }

    @Test
    public void anAnswerOverFiftyLettersIsRefused() {
        // One letter over the fifty allowed.
        answer("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxy");   // 51 letters
        app.click("btn_next_question");

        assertEquals("单词长度不合理", app.lastToast());
        assertFalse(sent("study/word/record"));
    }

    @Test
    public void anEmptyAnswerIsRefused() {
        answer("");
        app.click("btn_next_question");

        assertEquals("提交的内容不能为空", app.lastToast());
        assertFalse(sent("study/word/record"));
    }
}
