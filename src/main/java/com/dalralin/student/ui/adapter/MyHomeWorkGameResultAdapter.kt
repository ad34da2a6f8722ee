/*
 * Binds one row per game round. Each row shows a label for the game type, a wrapping strip of
 * numbered badges coloured by right or wrong, and a non-scrolling list of wrong answers. The
 * wrong-answer data is built by flattening each wrong group's inner entries into new beans that
 * carry the group's sort. Each bind creates a new MyWrongWordResultAdapter and stores it in
 * mMyWrongWordResultAdapter, so that field holds the adapter of the row bound most recently.
 */
package com.dalralin.student.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.widght.WarpLinearLayout

class MyHomeWorkGameResultAdapter :
    BaseQuickAdapter<MyHomeWorkDetailBean.DataBean.BreakListBean, BaseViewHolder>(R.layout.item_game_result) {
    @SuppressLint("WrongConstant")
    override fun convert(holder: BaseViewHolder, item: MyHomeWorkDetailBean.DataBean.BreakListBean) {
        holder.setText(
            R.id.tv_game_name, when (item.gameType) {
                0 -> {
                    "宝箱游戏"
                }

                1 -> {
                    "打螃蟹"
                }

                2 -> {
                    "气泡达人"
                }

                3 -> {
                    "拼写达人"
                }

                else -> {
                    "毛毛虫"
                }
            }
        )

        val viewWordResult = holder.getView<WarpLinearLayout>(R.id.view_word_result)
        // Recycled rows still hold the previous item's badges, so the strip is cleared first to
        // stop badges piling up.
        viewWordResult.removeAllViews()

        // A null subjectList leaves the strip empty. Each badge shows the subject's sort number.
        // wrong equal to 0 gives the green background and any other value gives red.
        item.subjectList?.forEach {

            val tv = TextView(context)

            if (it.wrong == 0) {
                tv.setBackgroundResource(R.drawable.icon_green)
            } else {
                tv.setBackgroundResource(R.drawable.icon_red)
            }

            tv.text = it.sort.toString()

            tv.gravity = Gravity.CENTER

            tv.setTextColor(Color.rgb(255, 255, 255))

            viewWordResult.addView(tv)

        }

        val mRecyclerView = holder.getView<RecyclerView>(R.id.rv_wrong_words)

        // This check adds the 1dp spacing only the first time a recycled RecyclerView is bound.
        if (mRecyclerView.itemDecorationCount == 0) {
            mRecyclerView.addItemDecoration(
                LayoutSpacesItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL,
                    DensityUtil.dp2px(context, 1f),
                    ContextCompat.getColor(context, R.color.transparent)
                )
            )
        }

        mRecyclerView.layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically() = false
        }

        // This replaces the field on every bind, so earlier rows keep their own adapter only
        // through their RecyclerView.
        mMyWrongWordResultAdapter = MyWrongWordResultAdapter()

        mRecyclerView.adapter = mMyWrongWordResultAdapter


        // Flattening example: a group with sort 1 holding two answers and a group with sort 2
        // holding one answer give three rows, with sorts 1, 1 and 2, and each row keeps its own
        // pair of answers.
        val mData = mutableListOf<MyHomeWorkDetailBean.DataBean.BreakListBean.WrongListBeanX.WrongListBean>()
        item.wrongList?.let { wrongList ->
            wrongList.forEach {
                // The !! requires every group's inner wrongList to be present; a null inner list
                // throws while the row is being bound.
                it.wrongList!!.forEach { a ->
                    val mWrongListBean = MyHomeWorkDetailBean.DataBean.BreakListBean.WrongListBeanX.WrongListBean()
                    mWrongListBean.sort = it.sort
                    mWrongListBean.originalAnswer = a.originalAnswer
                    mWrongListBean.submitAnswer = a.submitAnswer
                    mData.add(mWrongListBean)
                }
            }
            // This runs only when item.wrongList is non-null; when it is null, the new adapter
            // stays empty and the nested list shows nothing.
            mMyWrongWordResultAdapter.setNewInstance(mData)
        }


    }


    /**
     * The field is first assigned inside convert, so reading it before any row is bound throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMyWrongWordResultAdapter: MyWrongWordResultAdapter
}
