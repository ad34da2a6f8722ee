/*
 * Confirmation callback for the video comment delete dialog: on confirm it calls the activity
 * presenter's getDeleteComment with the captured comment's id and ignores both callback arguments.
 */
package com.dalralin.student.ui.activity

import com.dalralin.student.bean.CommentBean
import com.dalralin.student.tools.DialogUtils

internal class VideoCommentDeleteCallback(private val outer: VideoCommentChildClickListener, private val bean: CommentBean.DataBean.RecordsBean):
    DialogUtils.ChoiceCallBack {
    override fun onCallBack(str: String?, i: Int) {
        outer.activity.presenter.getDeleteComment(bean.id)
    }
}
