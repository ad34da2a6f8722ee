package com.dalralin.student.widght

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * Progress bar of the media controls; a plain SeekBar with the platform seek bar style.
 */
class PlayerSeekBar : SeekBar {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
