/*
 * Binds one comment row: the author's avatar and name, the time, and the content. For a reply, the
 * content gets a coloured reply-to prefix. A delete icon appears only on the user's own comments.
 */
package com.dalralin.student.ui.adapter

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.CommentBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

class CommentAdapter : BaseQuickAdapter<CommentBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_comment) {

    override fun convert(holder: BaseVHolder, item: CommentBean.DataBean.RecordsBean) {
        holder.showImageHeadForNet(R.id.iv_head_img, item.commentUser?.headPortrait)
        // If commentUser is null, Kotlin's nullable toString turns the name into the text "null".
        holder.setText(R.id.tv_nick_name,item.commentUser?.name.toString())
        holder.setText(R.id.tv_time, item.addTime)
        if(item.repliedUser==null){
            holder.setText(R.id.tv_content,item.content)
        }else{
            val tvContent: TextView = holder.getView(R.id.tv_content)
            // The replied-to name and the content are HTML-escaped, so any angle brackets in user
            // text show as plain text instead of being read as tags. Only the grey prefix, the
            // green name and the grey colon are markup.
            val content = "<font color = '#999999'>回复</font><font color = '#2BC800'>" + TextUtils.htmlEncode(item.repliedUser?.getName().toString()) + "</font><font color = '#999999'>：</font>" + TextUtils.htmlEncode(item.getContent().toString())
            // The two-argument fromHtml exists only from API 24 (N). Older devices use the
            // deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvContent.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tvContent.text = Html.fromHtml(content)
            }
        }
        // The delete icon shows only when isOwn() returns 1. Any other value hides it.
        if ( item.isOwn() == 1) {
            holder.setVisible(R.id.iv_delete, true)
        } else {
            holder.setVisible(R.id.iv_delete, false)
        }
    }
}
