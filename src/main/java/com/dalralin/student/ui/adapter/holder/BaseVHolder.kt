/*
 * Extends the library view holder with image helpers. Each helper finds an ImageView by id and
 * hands it to GlideUtils with a Glide request bound to the row's context and a default drawable.
 * Each returns the holder so calls can be chained.
 */
package com.dalralin.student.ui.adapter.holder

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.tools.GlideUtils

class BaseVHolder(view: View) : BaseViewHolder(view) {
    /**
     * 加载网络图片
     *
     * @param viewId   控件ID
     * @param imageUrl 网络地址
     */
    fun showImageForNet(viewId: Int, imageUrl: String?): BaseViewHolder {
        val v = getView<ImageView>(viewId)
        // Passes ic_default as the default drawable, while showImageHeadForNet passes
        // icon_default_head instead so avatars get a head image.
        GlideUtils.loadImage(GlideApp.with(itemView.context), v, imageUrl, R.drawable.ic_default)
        return this
    }

    /**
     * 加载本地图片
     *
     * @param viewId   控件ID
     * @param imagePath 本地路径
     */
    fun showImageForFile(viewId: Int, imagePath: String?): BaseViewHolder {
        val v = getView<ImageView>(viewId)
        // Works like the network variant, but the local path goes through loadImageForFile.
        GlideUtils.loadImageForFile(GlideApp.with(itemView.context), v, imagePath, R.drawable.ic_default)
        return this
    }

    /**
     * 加载网络头像图片
     *
     * @param viewId   控件ID
     * @param imageUrl 网络地址
     */
    fun showImageHeadForNet(viewId: Int, imageUrl: String?): BaseViewHolder {
        val v = getView<ImageView>(viewId)
        GlideUtils.loadImage(
            GlideApp.with(itemView.context),
            v,
            imageUrl,
            R.drawable.icon_default_head
        )
        return this
    }
}
