package com.dalralin.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.http.RetrofitHelper;
import com.dalralin.student.tools.UserConfig;
import com.dalralin.student.ui.activity.LoginActivity;
import com.dalralin.student.ui.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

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

    private AppDriver(BackendServer backend) {
        this.backend = backend;
    }

    /** Starts the backend and the app from its launcher; a pad gets large-screen landscape qualifiers. */
    public static AppDriver start(boolean pad) {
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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaMs, 0));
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
        for (int i = stack.size() - 1; i >= 0; i--) {
            close(stack.get(i));
        }
        stack.clear();
        backend.stop();
        System.clearProperty(RetrofitHelper.BASE_URL_SETTING);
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

    /** Lets the main looper, the timers and the pending requests run for a while. */
    public void settle() {
        advance(1200);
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
        }
        shadowOf(Looper.getMainLooper()).idle();
        followActivities();
    }

    /** Lets app time pass until done holds, at most maxMs of app time. */
    public void waitFor(long maxMs, BooleanSupplier done) {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 250) {
            advance(250);
        }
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

    private View root() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            return d.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    /** A shown view by id name or by its text, searched in an open dialog first, else in the activity. */
    public View find(String idOrText) {
        View v = findIn(root(), idOrText);
        if (v == null && root() != current().getWindow().getDecorView()) {
            v = findIn(current().getWindow().getDecorView(), idOrText);
        }
        if (v == null) {
            throw new AssertionError("no shown view '" + idOrText + "' on " + screen());
        }
        return v;
    }

    private View findIn(View root, String idOrText) {
        int id = idOf(idOrText);
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (id != 0 && v.getId() == id) {
                return v;
            }
        }
        for (View v : all) {
            if (v instanceof TextView && idOrText.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        return null;
    }

    private static int idOf(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public void text(String id, String value) {
        ((EditText) find(id)).setText(value);
        settle();
    }

    public void click(String idOrText) {
        View v = find(idOrText);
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
            throw new AssertionError("'" + idOrText + "' is disabled (a user can't tap it) on " + screen());
        }
        v.performClick();
        settle();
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
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** Ends the foreground screen with a result, as a user completing a picker or camera screen does. */
    public void finishWithResult(int resultCode, Intent data) {
        Activity a = current();
        a.setResult(resultCode, data);
        a.finish();
        settle();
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

    /** The foreground activity and its shown fragments, the shown texts with their view ids, the last toast and an open dialog's texts. */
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
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            sb.append("dialog:\n");
            texts(d.getWindow().getDecorView(), sb);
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
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView) {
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

    /** Runs one step line of the start command: text, click, item, back, wait, screen, shot. */
    public void step(String line) throws java.io.IOException {
        List<String> w = new ArrayList<>(Arrays.asList(line.trim().split("\\s+", 3)));
        switch (w.get(0)) {
            case "text": text(w.get(1), w.size() > 2 ? w.get(2) : ""); break;
            case "click": click(line.trim().substring(6).trim()); break;
            case "item": {
                String[] p = line.trim().split("\\s+");
                item(p[1], Integer.parseInt(p[2]), p.length > 3 ? p[3] : null);
                break;
            }
            case "back": back(); break;
            case "wait": advance(Long.parseLong(w.get(1))); break;
            case "screen": break;
            case "shot": shot(w.get(1)); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }
}
