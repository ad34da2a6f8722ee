/*
 * Handles taps on child views of comment rows in StudyCircleDetailActivity, choosing the action by
 * the tapped view's id. A tap on the delete icon records the row position on the activity and
 * opens a confirmation dialog whose callback sends the delete request. A tap on the content area
 * sets up the activity's input bar to reply to that comment's author and brings up the keyboard.
 */
package com.dalralin.student.ui.activity

import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.CommentBean
import com.dalralin.student.tools.DialogUtils

internal class ImageCommentChildClickListener(val activity: StudyCircleDetailActivity): OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = adapter.getItem(position) as CommentBean.DataBean.RecordsBean
        if(view.id == R.id.iv_delete){
            activity._comClick = position
            DialogUtils.getInstance().getDeleteDialog(activity,
                "删除消息", "删除后不可恢复，确认要删除此条消息吗？",
                "取消",
                "删除",
                ImageCommentDeleteCallback(this, bean)
            ).show()
        }else if(R.id.cl_content == view.id){
            // Throws NullPointerException when the comment has no commentUser or its id is null,
            // before any view is changed.
            activity.commentUserId = bean.commentUser?.id!!
            activity.findViewById<ConstraintLayout>(R.id.ll_et).visibility = View.VISIBLE
            activity.findViewById<EditText>(R.id.et_comment).isFocusable = true
            activity.findViewById<EditText>(R.id.et_comment).isFocusableInTouchMode = true
            activity.findViewById<EditText>(R.id.et_comment).requestFocus()
            activity.findViewById<EditText>(R.id.et_comment).hint = "回复 " + bean.commentUser?.name
            activity.showKeyboard(activity.findViewById<EditText>(R.id.et_comment))
        }
    }
}
