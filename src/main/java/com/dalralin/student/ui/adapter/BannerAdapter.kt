/*
 * Loads each banner entry's picUrl into its slide's image view through GlideUtils, passing
 * ic_default as a drawable.
 */
package com.dalralin.student.ui.adapter

import com.bumptech.glide.Glide
import com.dalralin.student.R
import com.dalralin.student.bean.HomeBean
import com.dalralin.student.tools.GlideUtils
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class BannerAdapter(images: List<HomeBean.DataBean.BannerBean>) :
    BannerImageAdapter<HomeBean.DataBean.BannerBean>(images) {

    override fun onBindView(
        holder: BannerImageHolder?,
        data: HomeBean.DataBean.BannerBean?,
        position: Int,
        size: Int
    ) {
           // holder and its context are asserted non-null; a null data passes a null URL.
           GlideUtils.loadImage(Glide.with(holder?.itemView?.context!!), holder!!.imageView,
            data?.picUrl,R.drawable.ic_default)
    }
}
