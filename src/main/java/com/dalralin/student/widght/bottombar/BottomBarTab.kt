package com.dalralin.student.widght.bottombar

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.io.IOException

/**
 * One tab of BottomBar: the icon above the title. Selecting the tab selects the icon (so a
 * state-list icon shows its selected image) and turns the title green; unselected titles are grey.
 */
class BottomBarTab(context: Context, iconRes: Int, title: String) : LinearLayout(context) {

    private val icon: ImageView
    private val titleView: TextView

    /**
     * Asset path of the tab's animated icon, null when the asset is missing. The asset is a
     * Lottie animation; no Lottie player is in the build, so the static icon is what shows.
     */
    private var iconBackPath: String? = null

    /**
     * Position in the BottomBar, set when the bar adds the tab.
     */
    var tabPosition = -1

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val vertical = dp(4f)
        setPadding(0, vertical, 0, vertical)

        icon = ImageView(context)
        icon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
        val size = dp(24f)
        addView(icon, LayoutParams(size, size))

        titleView = TextView(context)
        titleView.text = title
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        titleView.gravity = Gravity.CENTER
        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleParams.topMargin = dp(2f)
        addView(titleView, titleParams)

        isSelected = false
    }

    /**
     * Keeps the animated icon's asset path when the asset exists.
     */
    fun setIconBack(assetPath: String) {
        iconBackPath = try {
            context.assets.open(assetPath).close()
            assetPath
        } catch (e: IOException) {
            null
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        titleView.setTextColor(if (selected) SELECTED_COLOR else UNSELECTED_COLOR)
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    companion object {
        private val SELECTED_COLOR = Color.parseColor("#2BC800")
        private val UNSELECTED_COLOR = Color.parseColor("#999999")
    }
}
