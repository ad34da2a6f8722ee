/*
 * A pull-to-refresh header for the SmartRefresh layout that grows and fades in one image while the
 * user drags. When the drag reaches full height, the image becomes an animated drawable. onMoving
 * drives the size and fade and starts the animation once per crossing, onStateChanged resets or
 * restarts the image for the refresh states, and onFinish stops the animation. Each drag percent
 * is also passed on to an optional listener.
 */
package com.dalralin.student.widght

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.dalralin.student.R

open class CustomHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr) {

    /**
     * The running animation, set by onMoving or by the Refreshing state and stopped in onFinish.
     */
    var mAnimator: AnimationDrawable? = null
    /**
     * True once the animation has started for the current pull past full height, so that later
     * onMoving calls do not restart it.
     */
    private var hasSetPullDownAnim = false;
    private var ref_head_img: ImageView

    init {
        //这行代码 初始化布局
        val inflate = LayoutInflater.from(context).inflate(R.layout.refresh_head, this)
        ref_head_img = inflate.findViewById(R.id.ref_head_img)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // 停止刷新之后调用
        mAnimator!!.stop()
        // Cleared so that the next pull starts the animation again.
        hasSetPullDownAnim = false
        return 500// 纯头部刷新控件的动画播放完成之后，应该消失一点延迟
    }

    override fun getView(): View {
        return this
    }
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        //每下拉一点都会调用此方法
        println("===================>>>>>>>$percent")
        // Below full height, percent sets size and opacity directly. For example, 0.5 gives half
        // size and half opacity. Dropping back below 1 also clears the flag, so the next crossing
        // restarts the animation.
        if (percent < 1) {
            ref_head_img.setScaleX(percent)
            ref_head_img.setScaleY(percent)
            ref_head_img.setAlpha(percent)
            if (hasSetPullDownAnim) {
                hasSetPullDownAnim = false
            }
        }
        if (percent >= 1 && !hasSetPullDownAnim) {
            ref_head_img.setScaleX(1f)
            ref_head_img.setScaleY(1f)
            ref_head_img.setAlpha(1f)
            ref_head_img.setImageResource(R.drawable.ref_head_ing)
            mAnimator = ref_head_img.getDrawable() as AnimationDrawable
            mAnimator!!.start()
            hasSetPullDownAnim = true
        }

        // Called on every move, whatever the percent, and skipped when no listener is set.
        listener?.onMoving(percent)

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {     //刷新状态改变   主要控制刷新动画的显示和隐藏
        when (newState) {
            // Shows the static frame again, replacing any animated drawable. States not listed
            // leave the image unchanged.
            RefreshState.PullDownToRefresh ->
                ref_head_img.setImageResource(R.drawable.ic_shuaxin_00)  //显示下拉刷新
            RefreshState.Refreshing ->//正在刷新
            {
                // Restores full size and opacity in case the last move left the image smaller or
                // faded.
                ref_head_img.scaleX = 1f
                ref_head_img.scaleY = 1f
                ref_head_img.alpha = 1f
                //设置刷新Icon
                ref_head_img.setImageResource(R.drawable.ref_head_ing)
                //开始动画
                mAnimator = ref_head_img.getDrawable() as AnimationDrawable
                mAnimator!!.start()
            }
            else -> {
            }
        }
    }

    var listener: OnMovingListener? = null

    interface OnMovingListener {
        fun onMoving(percent: Float)
    }

    fun setOnMovingListener(listener: OnMovingListener) {
        this.listener = listener
    }
}
