/*
 * Screen modes that ControlView uses to show or hide its full-screen button.
 */
package com.dalralin.student.widght.media

/**
 * 屏幕模式
 */
enum class ScreenMode {
    Small,
    Full
}
