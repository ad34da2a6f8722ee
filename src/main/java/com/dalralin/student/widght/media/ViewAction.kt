package com.dalralin.student.widght.media

/**
 * Implemented by views whose controls reflect the current ScreenMode.
 */
interface ViewAction{
    fun setScreenModeStatus(mode: ScreenMode)
}
