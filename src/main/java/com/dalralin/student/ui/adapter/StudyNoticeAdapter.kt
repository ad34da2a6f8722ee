/*
 * Binds study-center message records into a list with four row layouts, chosen by each record's
 * item type. convert fills the content, sets the time for types 0 and 1, shows an unread marker
 * from isRead and attaches a click handler. That handler forwards the tapped position and record
 * to the one listener set through setOnItemDetailClickListener, which must be set before any row
 * can be tapped.
 */
package com.dalralin.student.ui.adapter

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MessageListBean

/**
 * 学习中心 消息通知数据适配器
 */
class StudyNoticeAdapter :
    BaseMultiItemQuickAdapter<MessageListBean.DataBean.RecordsBean, com.chad.library.adapter.base.viewholder.BaseViewHolder>() {
    /**
     * Declared lateinit with no default, so a tap before setOnItemDetailClickListener runs throws
     * UninitializedPropertyAccessException instead of being ignored.
     */
    private lateinit var listener: OnItemDetailClickListener

    /**
     * Maps item type numbers to layouts: 0 is the homework reminder, 1 is the approved homework, 2
     * is reward points and 3 is the school notice. The branches in convert must use the same
     * numbers.
     */
    init {
        addItemType(0, R.layout.item_study_homework_notice)
        addItemType(3, R.layout.item_study_school_notice)
        addItemType(2, R.layout.item_study_reward_points)
        addItemType(1, R.layout.item_study_homework_approved_completion)
    }

    override fun convert(
        holder: com.chad.library.adapter.base.viewholder.BaseViewHolder,
        item: MessageListBean.DataBean.RecordsBean
    ) {
        // Branches on the view type resolved for this record, and a type outside 0 to 3 matches no
        // branch here, so nothing is bound.
        when (holder.itemViewType) {
            0 -> { // 作业提醒

                holder.setText(R.id.tv_content, item.content)
                holder.setText(R.id.tv_time, item.taskTime)
                // isRead 0 means unread and shows the marker, and any other value hides it. Both
                // branches set visibility because a recycled row keeps the previous record's
                // marker state.
                if (item.isRead == 0) {
                    holder.setVisible(R.id.iv_read, true)
                } else {
                    holder.setVisible(R.id.iv_read, false)
                }
                holder.getView<ConstraintLayout>(R.id.root)
                    .setOnClickListener {
                        // adapterPosition is read when the tap happens, so it follows inserts or
                        // removals above the row, while item is the record captured at bind time.
                        listener.onDetail(
                            holder.adapterPosition,
                            item
                        )
                    }
            }
            1 -> { // 作业批改完成
                holder.setText(R.id.tv_content, item.content)
                holder.setText(R.id.tv_time, item.taskTime)
                holder.getView<ConstraintLayout>(R.id.root)
                    .setOnClickListener {
                        listener.onDetail(
                            holder.adapterPosition,
                            item
                        )
                    }

                if (item.isRead == 0) {
                    holder.setVisible(R.id.iv_read, true)
                } else {
                    holder.setVisible(R.id.iv_read, false)
                }
            }
            // Reward rows, like school notice rows, set no time text and react only to taps on the
            // detail label, not to the whole row.
            2 -> { // 积分或笑脸奖励
                holder.setText(R.id.tv_content, item.content)
                holder.getView<TextView>(R.id.tv_detail)
                    .setOnClickListener {
                        listener.onDetail(
                            holder.adapterPosition,
                            item
                        )
                    }
                if (item.isRead == 0) {
                    holder.setVisible(R.id.iv_read, true)
                } else {
                    holder.setVisible(R.id.iv_read, false)
                }
            }
            3 -> { // 学校公告
                holder.setText(R.id.tv_content, item.content)
                holder.getView<TextView>(R.id.tv_detail)
                    .setOnClickListener {
                        listener.onDetail(
                            holder.adapterPosition,
                            item
                        )
                    }
                if (item.isRead == 0) {
                    holder.setVisible(R.id.iv_read, true)
                } else {
                    holder.setVisible(R.id.iv_read, false)
                }
            }
        }
    }

    /**
     * _pos is the adapter position at tap time and can be RecyclerView.NO_POSITION (-1) if the row
     * is being removed.
     */
    interface OnItemDetailClickListener {
        fun onDetail(
            _pos: Int,
            item: MessageListBean.DataBean.RecordsBean
        )
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setOnItemDetailClickListener(listener: OnItemDetailClickListener) {
        this.listener = listener
    }
}
