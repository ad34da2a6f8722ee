package com.dalralin.student.widght

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * ImageView marked for round images: GlideUtils loads into it with a circle crop.
 */
class CircleImageView : ImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
