package com.dalralin.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.http.RetrofitHelper;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.LoginActivity;
import com.dalralin.student.ui.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import backend.BackendServer;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the host's part for runs and tests: starts the backend replacement, points the API setting
 * at it, grants the manifest's runtime permissions as a user tapping Allow would, launches
 * SplashActivity through MyApplication, and then acts as Android's activity manager: it starts
 * what the app starts, hands results back and closes what the app finishes.
 */
public final class AppDriver {
    /** An activity on the driver's stack, with the intent it came from and the request code it was started for. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final BackendServer backend;
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> outside = new ArrayList<>();
    private int consoleShown;
    /** Static as the app's own double-tap guard is: it outlives one run. */
    private static long lastTap;
    /** The length of a medium in a run when it is no WAV file that the backend serves. */
    private static final int MEDIA_MS = 10000;
    /** The app's requests run on RxJava's io threads (RxJavaHelper); their tasks, counted until each has handed its reply on. */
    private static final ExecutorService IO = Executors.newCachedThreadPool(task -> {
        Thread t = new Thread(task, "app-io");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger ioBusy = new AtomicInteger();
    private static final Scheduler COUNTED_IO = Schedulers.from(task -> {
        ioBusy.incrementAndGet();
        IO.execute(() -> {
            try {
                task.run();
            } finally {
                ioBusy.decrementAndGet();
            }
        });
    });

    private AppDriver(BackendServer backend) {
        this.backend = backend;
    }

    /** Starts the backend and the app from its launcher; a pad gets large-screen landscape qualifiers. */
    public static AppDriver start(boolean pad) {
        // frames come as the app's clock passes them: unpaused, each frame that an animation asks for moved the clock on by itself, up to seconds in one step
        ShadowChoreographer.setPaused(true);
        RxJavaPlugins.setIoSchedulerHandler(io -> COUNTED_IO);
        BackendServer backend = BackendServer.start(0);
        System.setProperty(RetrofitHelper.BASE_URL_SETTING, backend.baseUrl() + "api/");
        if (pad) {
            RuntimeEnvironment.setQualifiers("xlarge-land");
        }
        AppDriver driver = new AppDriver(backend);
        driver.awaitAppStartUp();
        driver.grantPermissions();
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
        driver.settle();
        return driver;
    }

    /** The test device: media of mediaMs (every source) and a microphone hearing a child read aloud. */
    public static void device(int mediaMs) {
        device(source -> mediaMs, (i, rate) -> i % 2 == 0 ? 4000 : -4000);
    }

    /**
     * The start command's device: a WAV medium that the backend serves has its own length, others
     * MEDIA_MS; the microphone hears the WAV file microphone names (16-bit mono, any rate) at its
     * own rate, then silence.
     */
    public static void device(String microphone) throws IOException {
        short[] voice = new short[0];
        int fileRate = 0;
        if (microphone != null) {
            byte[] b = Files.readAllBytes(Paths.get(microphone));
            int[] wav = wav(b);
            ByteBuffer pcm = ByteBuffer.wrap(b, wav == null ? 0 : wav[0], wav == null ? b.length : wav[1]).order(ByteOrder.LITTLE_ENDIAN);
            voice = new short[pcm.remaining() / 2];
            pcm.asShortBuffer().get(voice);
            fileRate = wav == null ? 0 : wav[2] / 2; // 16-bit mono: two bytes a sample
        }
        short[] heard = voice;
        int samplesPerSecond = fileRate;
        // the recording's sample i is heard at i / rate seconds: the file's sample at that moment
        device(AppDriver::servedLength, (i, rate) -> {
            long at = samplesPerSecond > 0 && rate > 0 ? (long) i * samplesPerSecond / rate : i;
            return at < heard.length ? heard[(int) at] : 0;
        });
    }

    /** A medium's length for the start command: a served WAV file's own, else MEDIA_MS. */
    private static int servedLength(String source) {
        if (source.startsWith("http")) {
            try (okhttp3.Response r = RetrofitHelper.getInstance().getClient().newCall(new okhttp3.Request.Builder().url(source).build()).execute()) {
                byte[] b = r.body().bytes();
                int[] wav = r.isSuccessful() ? wav(b) : null;
                if (wav != null && wav[2] > 0) {
                    return (int) (wav[1] * 1000L / wav[2]);
                }
            } catch (IOException | RuntimeException ignored) {
                // not served: the fixed length
            }
        }
        return MEDIA_MS;
    }

    /** A WAV file's data offset, data length and bytes a second; null for other bytes. */
    private static int[] wav(byte[] b) {
        ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        if (b.length < 12 || buf.getInt(0) != 0x46464952 || buf.getInt(8) != 0x45564157) { // "RIFF", "WAVE"
            return null;
        }
        int rate = 0;
        for (int at = 12; at + 8 <= b.length; ) {
            int id = buf.getInt(at);
            int size = buf.getInt(at + 4);
            if (id == 0x20746d66 && at + 20 <= b.length) { // "fmt "
                rate = buf.getInt(at + 16);
            } else if (id == 0x61746164) { // "data"
                return new int[] {at + 8, Math.min(size, b.length - at - 8), rate};
            }
            if (size < 0) {
                break;
            }
            at += 8 + size + (size & 1);
        }
        return null;
    }

    /**
     * One device for tests and runs: each medium has length(source) ms, a player asked its duration
     * before it has a source answers 0 as a phone does, and each recording hears sample(i, its sample
     * rate), i = 0, 1, ...
     */
    private static void device(ToIntFunction<String> length, IntBinaryOperator sample) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length.applyAsInt(sourceName(source)), 0));
        DataSource none = DataSource.toDataSource("(none)");
        ShadowMediaPlayer.addMediaInfo(none, new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(none));
        // Robolectric asks for a source on each read: the read position lives with the recording's AudioRecord
        Map<AudioRecord, int[]> read = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private final int[] at = read.computeIfAbsent(record, r -> new int[1]);

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                int rate = record.getSampleRate();
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) sample.applyAsInt(at[0]++, rate);
                }
                return sizeInShorts;
            }
        });
    }

    /** The URL or path a player was given (Robolectric's DataSource keeps it to itself). */
    private static String sourceName(DataSource source) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app, accepts the first-run consent and logs in with the seed account (13800000000 / 123456). */
    public static AppDriver loggedIn(boolean pad) {
        return loggedIn(pad, "13800000000");
    }

    /** Starts the app, accepts the first-run consent (privacy dialog, permission screen) and logs in with mobile, password 123456. */
    public static AppDriver loggedIn(boolean pad, String mobile) {
        AppDriver app = start(pad);
        app.click("同意");
        app.click("view_btn");
        app.login(mobile, "123456");
        return app;
    }

    /** Fills the login screen, ticks the agreement and logs in; waits for the reply (a toast or the next screen). */
    public void login(String mobile, String password) {
        text("et_mobile", mobile);
        text("et_pwd", password);
        if (!((android.widget.CheckBox) find("cb_agreement")).isChecked()) {
            click("cb_agreement");
        }
        String toast = lastToast();
        click("btn_finish");
        waitFor(10000, () -> !(current() instanceof LoginActivity) || !Objects.equals(toast, lastToast()));
        settle();
    }

    public void stop() {
        closeAll();
        backend.stop();
        System.clearProperty(RetrofitHelper.BASE_URL_SETTING);
    }

    private void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            close(stack.get(i));
        }
        stack.clear();
    }

    /** Closes the app's screens and opens it from its launcher again; what it stored stays. */
    public void restart() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
        PopupWindow p = popup();
        if (p != null) {
            p.dismiss();
        }
        closeAll();
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), -1);
        waitFor(5000, () -> !(current() instanceof SplashActivity));
        settle();
    }

    /**
     * Waits for MyApplication's start-up thread to hand this run's preferences to UserConfig, as a
     * device's new process has done before its first screen; until then UserConfig may still hold
     * a previous run's (Robolectric keeps static state between tests in one sandbox).
     */
    private void awaitAppStartUp() {
        Application app = RuntimeEnvironment.getApplication();
        Object own = app.getSharedPreferences("user_config", android.content.Context.MODE_PRIVATE);
        try {
            java.lang.reflect.Field f = com.dalralin.student.tools.UserConfig.class.getDeclaredField("preferences");
            f.setAccessible(true);
            for (int i = 0; i < 500 && f.get(null) != own; i++) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            top().controller.pause();
        }
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
    }

    private Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** The activity in front, or null when the app has closed them all. */
    public Activity current() {
        return stack.isEmpty() ? null : top().controller.get();
    }

    /** Lets the main looper, the timers and the pending requests run for a while, until the requests in flight are answered. */
    public void settle() {
        advance(1200);
        answered();
    }

    /** Lets ms of app time pass (in steps, with real time for the requests running off the main thread). */
    public void advance(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            followActivities();
            for (View root : windows()) {
                scroll(root);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // the frame (a layout) that the last step asked for
        followActivities();
    }

    /** Moves on the scrolls in progress (such as a pager turning to a tab's page), as drawing a frame does on a phone (Robolectric draws none). */
    private static void scroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Lets app time pass until done holds, at most maxMs of app time. */
    public void waitFor(long maxMs, BooleanSupplier done) {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 250) {
            advance(250);
        }
    }

    /** The clips of a reading or dubbing were joined once, each of them mixed first (audioFix's -fix.wav), and the work submitted once to api/submitPath. */
    public void assertJoinedOnceAndSubmitted(String submitPath) {
        List<String> joins = backend.console().stream().filter(l -> l.contains("/attachment/operateMedia")).collect(Collectors.toList());
        assertEquals(joins.toString(), 1, joins.size());
        for (String clip : joins.get(0).replaceAll(".*mediaUrl=([^ }]*).*", "$1").split(",")) {
            assertTrue(joins.get(0), clip.endsWith("-fix.wav"));
        }
        assertEquals(1, backend.console().stream().filter(l -> l.contains("/api/" + submitPath)).count());
    }

    /** The backend's whole reply to a GET of api/pathAndQuery with the app's stored token. */
    public JsonObject api(String pathAndQuery) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "api/" + pathAndQuery).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + UserConfig.getToken());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Starts the activities the app asked for and closes the ones it finished, handing back their results. */
    private void followActivities() {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                    && isActivity(intent.getComponent().getClassName())) {
                launch(intent, next.requestCode);
            } else {
                outside.add(String.valueOf(intent.getAction() != null ? intent.getAction() : intent.getComponent()));
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (a.isFinishing() || a.isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                close(e);
                if (i > 0 && e.requestCode >= 0) {
                    ShadowActivity child = shadowOf(a);
                    shadowOf(stack.get(i - 1).controller.get()).receiveResult(e.intent, child.getResultCode(), child.getResultIntent());
                }
                if (wasTop && !stack.isEmpty()) {
                    top().controller.resume();
                }
            }
        }
    }

    private static boolean isActivity(String className) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static void close(Entry e) {
        try {
            Activity a = e.controller.get();
            if (!a.isDestroyed()) {
                e.controller.pause().stop().destroy();
            }
        } catch (RuntimeException ignored) {
            // an activity that fails while closing is gone all the same
        }
    }

    /** Intents the app sent outside itself (settings, other apps), in order. */
    public List<String> outsideIntents() {
        return outside;
    }

    // ---- finding and acting on views ----

    /** The open popup window, or null. */
    private static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The open dialog of the activity in front (or of no activity), or null. */
    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        Context owner = d == null ? null : d.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        boolean ours = d != null && (!(owner instanceof Activity) || owner == current());
        return ours && d.isShowing() && d.getWindow() != null ? d : null;
    }

    /** The shown windows, the one in front first: an open popup window, an open dialog, the activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView().getRootView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** A shown view by id name, by its text or by its description, searched in the window in front first. */
    public View find(String idOrText) {
        View v = lookup(idOrText);
        if (v == null) {
            throw new AssertionError("no shown view '" + idOrText + "' on " + screen());
        }
        return v;
    }

    private View lookup(String idOrText) {
        for (View root : windows()) {
            View v = findIn(root, idOrText);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View findIn(View root, String idOrText) {
        int id = idOf(idOrText);
        List<View> all = shown(root);
        View v = first(all, x -> id != 0 && x.getId() == id);
        return v != null ? v : first(all, x -> x instanceof TextView && idOrText.contentEquals(((TextView) x).getText())
                || x.getContentDescription() != null && idOrText.contentEquals(x.getContentDescription()));
    }

    /** The first of views that matches, one that has a size (that a user sees) before one that has none. */
    private static View first(List<View> views, Predicate<View> match) {
        View sizeless = null;
        for (View v : views) {
            if (match.test(v)) {
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    return v;
                }
                sizeless = sizeless == null ? v : sizeless;
            }
        }
        return sizeless;
    }

    private static int idOf(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The views a user can see: shown, and not wholly beside their parent's shown part (such as a pager's other pages). */
    private static List<View> shown(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (g.getWidth() == 0 || c.getWidth() == 0 || (c.getRight() > g.getScrollX() && c.getLeft() < g.getScrollX() + g.getWidth())) {
                    collect(c, out);
                }
            }
        }
    }

    public void text(String id, String value) {
        ((EditText) find(id)).setText(value);
        settle();
    }

    /** Taps a shown view (by id, text or description) or a link inside a shown text. */
    public void click(String idOrText) {
        View v = lookup(idOrText);
        if (v == null && !clickLink(idOrText)) {
            throw new AssertionError("no shown view or link '" + idOrText + "' on " + screen());
        }
        if (v != null) {
            tap(v, idOrText);
        }
    }

    private void tap(View v, String name) {
        userPace();
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                // a row of a list, such as an AlertDialog's items, is tapped through its list
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            throw new AssertionError("'" + name + "' is disabled (a user can't tap it) on " + screen());
        }
        v.performClick();
        settle();
    }

    /** Taps the link (a ClickableSpan) that shows text, inside a shown text. */
    private boolean clickLink(String text) {
        for (View root : windows()) {
            for (View v : shown(root)) {
                CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
                if (t instanceof Spanned) {
                    Spanned sp = (Spanned) t;
                    for (ClickableSpan link : sp.getSpans(0, sp.length(), ClickableSpan.class)) {
                        if (text.contentEquals(sp.subSequence(sp.getSpanStart(link), sp.getSpanEnd(link)))) {
                            userPace();
                            link.onClick(v);
                            settle();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Touches the shown view id at (x, y) of its own pixels: a finger down, then up, as its touch listener gets them. */
    public void touch(String id, float x, float y) {
        View v = find(id);
        userPace();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    /** Taps the back arrow of the screen's toolbar. */
    public void up() {
        for (View v : shown(current().getWindow().getDecorView())) {
            if (v instanceof ImageButton && v.getParent() instanceof Toolbar && ((ImageButton) v).getDrawable() != null
                    && ((ImageButton) v).getDrawable() == ((Toolbar) v.getParent()).getNavigationIcon()) {
                tap(v, "up");
                return;
            }
        }
        throw new AssertionError("no toolbar back arrow on " + screen());
    }

    /** Presses the keyboard's action key (send, search, done...) on the input id. */
    public void send(String id) {
        TextView input = (TextView) find(id);
        int action = input.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        input.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle();
    }

    /** Taps the switch or check box that is, or is inside, the view id (such as a SuperTextView row). */
    public void check(String id) {
        for (View v : shown(find(id))) {
            if (v instanceof CompoundButton) {
                tap(v, id);
                return;
            }
        }
        throw new AssertionError("no switch in '" + id + "' on " + screen());
    }

    /** Taps a list row, or a view inside it. */
    public void item(String listId, int position, String childId) {
        RecyclerView list = (RecyclerView) find(listId);
        list.scrollToPosition(position);
        advance(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " in " + listId + " on " + screen());
        }
        View v = childId == null ? holder.itemView : holder.itemView.findViewById(idOf(childId));
        userPace();
        v.performClick();
        settle();
    }

    /**
     * A user's taps are more than half a second apart in real time (the app drops quicker ones as
     * double taps, timed by the wall clock).
     */
    private void userPace() {
        long wait = lastTap + 600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
    }

    public void back() {
        if (popup() != null) {
            popup().dismiss();
        } else if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** Completes the open picture picker or camera screen with file, as a user choosing that photo. */
    public void pick(String file) {
        Activity a = current();
        File photo = new File(file).getAbsoluteFile();
        if (!a.getClass().getName().startsWith("com.luck.picture.lib.")) {
            throw new AssertionError("no picture picker or camera open on " + screen());
        }
        if (!photo.isFile()) {
            throw new AssertionError("no file " + photo);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setAndroidQToPath(photo.getPath());
        a.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        a.finish();
        settle();
    }

    /**
     * WeChat's answer to the sign-in request (on the login screen) or else the bind request: the
     * user allowed it and WeChat gives code, or code "cancel". As WeChat does, it starts the app's
     * WXEntryActivity with the SDK's bundle.
     */
    public void weChat(String code) {
        Activity a = current();
        SendAuth.Resp resp = new SendAuth.Resp();
        boolean cancel = "cancel".equals(code);
        resp.errCode = cancel ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = cancel ? null : code;
        resp.state = a instanceof LoginActivity ? ((LoginActivity) a).isPad() ? "victoria_pad_login" : "victoria_login" : "victoria_bind";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        settle();
    }

    /** The device loses its network: it reports none, and the backend can't be reached any more. */
    public void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        backend.stop();
    }

    /**
     * What the open web page does: it calls method of the app's JavaScript interface ("android")
     * with argument (none: ""), on the main thread; gives back the method's answer.
     */
    public Object web(String method, String argument) throws ReflectiveOperationException {
        for (View v : shown(current().getWindow().getDecorView())) {
            Object bridge = v instanceof WebView ? shadowOf((WebView) v).getJavascriptInterface("android") : null;
            for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                    Object answer;
                    try {
                        answer = m.getParameterCount() == 0 ? m.invoke(bridge) : m.invoke(bridge, argument == null ? "" : argument);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException) {
                            throw (RuntimeException) e.getCause();
                        }
                        throw e;
                    }
                    settle();
                    return answer;
                }
            }
        }
        throw new AssertionError("no web page whose JavaScript interface has " + method + " on " + screen());
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Backend console lines printed since the last call. */
    public List<String> newConsoleLines() {
        List<String> lines = backend.console();
        List<String> out = new ArrayList<>(lines.subList(Math.min(consoleShown, lines.size()), lines.size()));
        consoleShown = lines.size();
        return out;
    }

    /**
     * The foreground activity and its shown fragments, the shown texts with their view ids (check
     * boxes and switches with their state), the last toast, an open dialog's and popup's texts.
     */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        if (a == null) {
            return "(no activity: the app is closed)\n";
        }
        sb.append("activity: ").append(a.getClass().getName()).append('\n');
        if (a instanceof FragmentActivity) {
            fragments(((FragmentActivity) a).getSupportFragmentManager().getFragments(), "  ", sb);
        }
        texts(a.getWindow().getDecorView(), sb);
        if (dialog() != null) {
            sb.append("dialog:\n");
            texts(dialog().getWindow().getDecorView(), sb);
        }
        if (popup() != null) {
            sb.append("popup:\n");
            texts(popup().getContentView().getRootView(), sb);
        }
        sb.append("toast: ").append(lastToast()).append('\n');
        return sb.toString();
    }

    private static void fragments(List<Fragment> list, String indent, StringBuilder sb) {
        for (Fragment f : list) {
            if (f.isAdded() && !f.isHidden()) {
                sb.append(indent).append("fragment: ").append(f.getClass().getSimpleName()).append('\n');
                fragments(f.getChildFragmentManager().getFragments(), indent + "  ", sb);
            }
        }
    }

    private static void texts(View root, StringBuilder sb) {
        for (View v : shown(root)) {
            if (v instanceof CompoundButton) {
                // a switch without an id of its own goes by its row's (check <row-id>)
                View row = v;
                while (row.getId() == View.NO_ID && row.getParent() instanceof View) {
                    row = (View) row.getParent();
                }
                sb.append("  [").append(idName(row)).append("] ").append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ")
                        .append(((TextView) v).getText()).append('\n');
            } else if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (v instanceof EditText || t.length() > 0) {
                    sb.append("  [").append(idName(v)).append("] ").append(t).append('\n');
                }
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** Draws the foreground screen to a PNG file (real pixels where Robolectric's native graphics run). */
    public void shot(String file) throws java.io.IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs one step line of the start command (README) and waits until the app's requests in
     * flight are answered; gives back what the step answered (web), else null.
     */
    public Object step(String line) throws Exception {
        List<String> w = new ArrayList<>(Arrays.asList(line.trim().split("\\s+", 3)));
        String rest = line.trim().substring(w.get(0).length()).trim();
        Object answer = null;
        switch (w.get(0)) {
            case "text": text(w.get(1), w.size() > 2 ? w.get(2) : ""); break;
            case "click": click(rest); break;
            case "item": {
                String[] p = rest.split("\\s+");
                item(p[0], Integer.parseInt(p[1]), p.length > 2 ? p[2] : null);
                break;
            }
            case "touch": {
                String[] p = rest.split("\\s+");
                touch(p[0], Float.parseFloat(p[1]), Float.parseFloat(p[2]));
                break;
            }
            case "up": up(); break;
            case "send": send(rest); break;
            case "check": check(rest); break;
            case "back": back(); break;
            case "restart": restart(); break;
            case "pick": pick(rest); break;
            case "wechat": weChat(rest); break;
            case "offline": offline(); break;
            case "web": answer = web(w.get(1), w.size() > 2 ? w.get(2) : null); break;
            case "wait": advance(Long.parseLong(w.get(1))); break;
            case "screen": break;
            case "shot": shot(w.get(1)); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        answered();
        return answer;
    }

    /** Lets the app run until its requests in flight (through RetrofitHelper's client and RxJava's io threads) are answered and their replies handed on, at most 15 s. */
    private void answered() {
        okhttp3.Dispatcher calls = RetrofitHelper.getInstance().getClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            quiet = calls.runningCallsCount() > 0 || ioBusy.get() > 0 ? 0 : quiet + 1;
            if (quiet < 2) {
                advance(50); // a reply handed on reaches the main thread on the next step, and may ask for the next
            }
        }
    }
}
