package com.dalralin.student;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the app under Robolectric as Android would, then runs the
 * steps of the file named by -Dsteps (one a line), printing the screen after each.
 * -Dpad=true starts it as a pad.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.start(Boolean.getBoolean("pad"));
        print(app, "start");
        String steps = System.getProperty("steps", "");
        List<String> lines = steps.isEmpty() ? Collections.emptyList() : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            app.step(line);
            print(app, line.trim());
        }
        app.stop();
    }

    private static void print(AppDriver app, String step) {
        StringBuilder sb = new StringBuilder("== ").append(step).append('\n');
        for (String c : app.newConsoleLines()) {
            sb.append(c).append('\n');
        }
        sb.append(app.screen());
        System.out.println(sb);
    }
}
