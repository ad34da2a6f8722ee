/*
 * Debounces clicks with a single static timestamp shared by every caller.
 */
package com.dalralin.student.tools;

public class NotManyTouch {
    // 两次点击按钮之间的点击间隔不能少于500毫秒
    private static final int SPACE_TIME = 500; //默认500
    private static long lastClickTime;

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick;
        if (currentTime - lastClickTime <= SPACE_TIME) {
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
        }
        // The time is stored even for a rejected click, so taps 400 ms apart keep being rejected.
        lastClickTime = currentTime;
        return isDoubleClick;
    }
}
