package com.dalralin.student.widght.media

/**
 * Implemented by views whose controls reflect the current ScreenMode; mode may be null.
 */
interface ViewAction{
    fun setScreenModeStatus(mode: ScreenMode?)
}
