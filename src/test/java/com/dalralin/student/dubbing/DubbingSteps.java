package com.dalralin.student.dubbing;

import com.dalralin.student.AppDriver;

/** The step the dubbing tests share: opening the library. */
final class DubbingSteps {

    private DubbingSteps() {
    }

    /** 学习 tab → 趣配音: the phone library, 实境配音 first. */
    static void openLibrary(AppDriver app) {
        app.click("学习");
        app.click("tv_interesting_dubbing");
    }
}
