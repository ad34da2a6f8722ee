package com.dalralin.student;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the app under Robolectric on the start command's device, as
 * Android would, then runs the steps of the file named by -Dsteps (one a line), printing the
 * screen after each; a step that can't be done is told and the run goes on. -Dpad=true starts it
 * as a pad, -Dmicrophone names the WAV file the microphone hears, and with -Dfollow=true the step
 * file is read as lines are added to it, until a line "end".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppDriver.device(System.getProperty("microphone"));
        AppDriver app = AppDriver.start(Boolean.getBoolean("pad"));
        print(app, "start");
        String steps = System.getProperty("steps", "");
        boolean follow = Boolean.getBoolean("follow");
        try (InputStream in = steps.isEmpty() ? InputStream.nullInputStream() : new FileInputStream(steps)) {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0 || follow || line.size() > 0; b = in.read()) {
                if (b < 0 && follow) {
                    Thread.sleep(200);
                    continue;
                }
                if (b >= 0 && b != '\n') {
                    line.write(b);
                    continue;
                }
                String step = line.toString(StandardCharsets.UTF_8).trim();
                line.reset();
                if (step.equals("end")) {
                    break;
                }
                if (!step.isEmpty() && !step.startsWith("#")) {
                    run(app, step);
                }
            }
        }
        app.stop();
    }

    private static void run(AppDriver app, String step) {
        String said;
        try {
            Object answer = app.step(step);
            said = answer == null ? "" : "answer: " + answer + "\n";
        } catch (Exception | AssertionError e) {
            String why = e instanceof AssertionError ? e.getMessage() : e.toString();
            said = "can't: " + why.split("\n")[0] + "\n";
        }
        print(app, step + "\n" + said);
    }

    private static void print(AppDriver app, String step) {
        StringBuilder sb = new StringBuilder("== ").append(step.trim()).append('\n');
        for (String c : app.newConsoleLines()) {
            sb.append(c).append('\n');
        }
        sb.append(app.screen());
        System.out.println(sb);
    }
}
