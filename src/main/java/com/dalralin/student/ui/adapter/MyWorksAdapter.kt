/*
 * Binds works with a title, date, score, image and a check box whose visibility follows the edit
 * mode shared by the whole adapter. showEdit changes that mode and rebinds every row. A click on
 * the check box reports its new checked state and the bound item to the listener in l.
 */
package com.dalralin.student.ui.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.MyWorksBean
import com.dalralin.student.tools.GlideUtils

class MyWorksAdapter : BaseQuickAdapter<MyWorksBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_my_works) {

    companion object {
        const val FLAG_DEFAULT = -1
        const val FLAG_START = 0 // 显示编辑状态
        const val FLAG_END = 1 // 显示完成状态
    }

    private var l: OnClickListener? = null

    /**
     * FLAG_DEFAULT matches no branch in convert, so the check box keeps whatever visibility the
     * layout or an earlier bind left on it.
     */
    var edit = FLAG_DEFAULT

    override fun convert(holder: BaseViewHolder, item: MyWorksBean.DataBean.RecordsBean) {

        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_date, item.addTime)

        holder.setText(R.id.tv_cent, item.score.toString())

        val cb = holder.getView<CheckBox>(R.id.cb)
        // The checked state is read from item.state on every bind, but a click does not write back
        // to item.state. A rebind therefore restores item.state unless the listener changes it.
        cb.isChecked = item.state


        when (edit) {

            FLAG_START -> {
                cb.visibility = View.VISIBLE
            }
            FLAG_END -> {
                cb.visibility = View.GONE
            }
        }

        GlideUtils.loadImage(
            GlideApp.with(context), holder.getView(R.id.iv), item.picUrl
        )

        // Each bind sets a new listener in place of the old one, so a click always reports the
        // item currently bound to that recycled row.
        cb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (null != l) {
                    l?.onClick(cb.isChecked, item)
                }
            }
        })

    }

    interface OnClickListener {
        fun onClick(check: Boolean, item: MyWorksBean.DataBean.RecordsBean)
    }

    fun setOnClickListener(l: OnClickListener) {
        this.l = l
    }

    fun showEdit(edit: Int) {
        this.edit = edit
        // notifyDataSetChanged rebinds every visible row, so each check box picks up the new mode.
        notifyDataSetChanged()
    }

}
