/*
 * Builds one game-result row per GameListBean. The row shows a game name picked by gameType, then
 * one numbered tile for each subject, green when it was answered right and red when it was wrong.
 * Below that sits a nested list of wrong answers that does not scroll. Every bind rebuilds all of
 * this from scratch: it clears the old tiles, adds the spacing decoration to the inner
 * RecyclerView only once, and attaches a new MyWrongWordResultAdapter. That adapter gets a flat
 * list built from the grouped wrong answers.
 */
package com.dalralin.student.ui.adapter

import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.BreakThroughReportBean
import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.widght.WarpLinearLayout

class BreakThroughReportAdapter :
    BaseQuickAdapter<BreakThroughReportBean.DataBean.GameListBean, BaseViewHolder>(
        R.layout.item_game_result
    ) {

    /**
     * Each convert call overwrites this field, so it always points to the inner adapter of the row
     * bound most recently, not to any particular row. Reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMyWrongWordResultAdapter:MyWrongWordResultAdapter
    override fun convert(holder: BaseViewHolder, item: BreakThroughReportBean.DataBean.GameListBean) {
        // gameType values 0 to 3 each have their own label. Any other value, such as 4 or -1,
        // shows the last label.
        holder.setText(R.id.tv_game_name, when(item.gameType){
            0->  "宝箱游戏"
            1->  "打螃蟹"
            2->   "气泡达人"
            3->  "拼写达人"
            else ->  "毛毛虫"
        })
        val wordResult = holder.getView<WarpLinearLayout>(R.id.view_word_result)
        // Holders are recycled, so the tiles from an earlier item must be removed here, or each
        // rebind would add another set.
        wordResult.removeAllViews()
        item.subjectList?.forEach {
            val textView = TextView(context)
            // Only wrong == 0 gives a green tile; any nonzero value gives a red one. The tile's
            // text is the subject's sort number.
            if(it.wrong == 0){
                textView.setBackgroundResource( R.drawable.icon_green)
            }else{
                textView.setBackgroundResource( R.drawable.icon_red)
            }
            textView.text = it.sort.toString()
            textView.setTextColor(ContextCompat.getColor(context,R.color.white))
            textView.textSize =20F
            textView.gravity = Gravity.CENTER
            wordResult.addView(textView)
        }

        val recy = holder.getView<RecyclerView>(R.id.rv_wrong_words)
        val lineSpace = LayoutSpacesItemDecoration(
            context,
            RecyclerView.VERTICAL,
            DensityUtil.dp2px(context, 1f),
            ContextCompat.getColor(context, R.color.transparent)
        )
        // A recycled RecyclerView keeps its decorations. Without this check, every rebind would
        // stack another 1dp divider and the gaps would keep growing.
        if (recy.itemDecorationCount == 0) recy.addItemDecoration(lineSpace)
        // Vertical scrolling is turned off so the inner list lays out all its rows inside the
        // outer list instead of scrolling on its own.
        recy.layoutManager =
            object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        mMyWrongWordResultAdapter = MyWrongWordResultAdapter()
        recy.adapter = mMyWrongWordResultAdapter


        val dataList = ArrayList<MyHomeWorkDetailBean.DataBean.BreakListBean.WrongListBeanX.WrongListBean>()
        val wrongList = item.wrongList
        if (wrongList != null) {
            // Flatten the grouped wrong answers, tagging each with its group's sort
            wrongList.forEach { group->
                group.wrongList!!.forEach {
                    val bean = MyHomeWorkDetailBean.DataBean.BreakListBean.WrongListBeanX.WrongListBean()
                    bean.setSort(group.sort)
                    bean.setOriginalAnswer(it.originalAnswer)
                    bean.setSubmitAnswer(it.submitAnswer)
                    dataList.add(bean)
                }
            }
            // Example: a group with sort 1 and two answers plus a group with sort 3 and one answer
            // become three entries with sorts 1, 1, 3. If item.wrongList is null, this line never
            // runs and the new inner adapter stays empty.
            mMyWrongWordResultAdapter.setNewInstance(dataList)
        }
    }
}
