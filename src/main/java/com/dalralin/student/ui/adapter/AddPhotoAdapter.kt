package com.dalralin.student.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R

/**
 * Photo grid of the feedback form. Items are local image paths; the item "1" is the add tile,
 * which shows "+" and no delete button. btn_add covers the whole tile (the pad form listens on it,
 * the phone form on iv_pic beneath it).
 */
class AddPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_photo) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val picture = holder.getView<ImageView>(R.id.iv_pic)
        if (item == "1") {
            Glide.with(context).clear(picture)
            picture.setImageDrawable(null)
            holder.setText(R.id.btn_add, "+")
            holder.getView<View>(R.id.iv_delete).visibility = View.GONE
        } else {
            Glide.with(context).load(item).centerCrop().into(picture)
            holder.setText(R.id.btn_add, "")
            holder.getView<View>(R.id.iv_delete).visibility = View.VISIBLE
        }
    }
}
