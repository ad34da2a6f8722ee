/*
 * Shows an order confirmation for one mall item and sends the exchange request when the user
 * confirms. initData reads the item from the intent and fills in the image, type, card discount,
 * name and price. It then asks the presenter for the flower balance, which comes back through
 * onFlowerCount. Tapping btn_sure hands the item id to the presenter, and onGoodsExchange opens
 * the result screen with the returned data. The item field is shared between initData and the
 * click handler.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.FlowersCountBean
import com.dalralin.student.bean.GoodsExchangeBean
import com.dalralin.student.bean.MallGoodsDetailBean
import com.dalralin.student.contract.IOrderSureContract
import com.dalralin.student.presenter.OrderSurePresenter

/**
 *订单确认
 */
class OrderSureActivity:BaseActivity<OrderSurePresenter>(),IOrderSureContract.View{
    /**
     * Assigned only in initData; the confirm click reads its id, so it must be set before a tap is
     * handled.
     */
    private lateinit var item:MallGoodsDetailBean.DataBean

    override fun initPresenter(): OrderSurePresenter {
        return OrderSurePresenter(this)
    }

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        //适配pad与手机旋转
        if (!isPad()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun initData() {
        // The starting intent must carry a MallGoodsDetailBean.DataBean under the key "bundle"; if
        // that extra is absent, the cast to the non-null type throws.
        item = intent.extras?.getSerializable("bundle") as MallGoodsDetailBean.DataBean
        item.detailPicUrl?.let {
            showImageForNet(it, findViewById<RoundedImageView>(R.id.riv))
        }

        // A type of 0 is shown as a physical item with the discount line hidden; any other type is
        // shown as virtual with the discount line visible.
        if(item.type==0){
            findViewById<TextView>(R.id.tv_goods_type).text = "实体商品"
            findViewById<TextView>(R.id.tv_preferential_amount).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tv_preferential_amount).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_goods_type).text = "虚拟商品"
            // A null cardType leaves the discount line visible with the layout's own text. A value
            // of 0 shows the blue-card label and colour, and any other value, for example 2, falls
            // through to the green-card label.
            when(item.cardType){
                null->{}
                //蓝卡
                0->{
                    findViewById<TextView>(R.id.tv_preferential_amount).text = "蓝卡/优惠金额：¥${item.discountPrice}"
                    findViewById<TextView>(R.id.tv_preferential_amount).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_5485FF
                        )
                    )
                }
                else->{
                    findViewById<TextView>(R.id.tv_preferential_amount).text = "绿卡/优惠金额：¥${item.discountPrice}"
                    findViewById<TextView>(R.id.tv_preferential_amount).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_2ac900
                        )
                    )
                }
            }
        }

        findViewById<TextView>(R.id.tv_title).text = item.name
        findViewById<TextView>(R.id.tv_price_1).text = "${item.price}小红花"
        findViewById<TextView>(R.id.tv_price).text = "${item.price}小红花"

        presenter.onFlowerCount()
    }

    private fun initClick() {
        findViewById<ConstraintLayout>(R.id.btn_sure).setOnClickListener(this)
    }

    private fun initView() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).text = "订单确认"
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initToolbarNav(toolbar)
    }

    override fun onNotManyClick(view: View?) {
        when(view?.id){
            R.id.btn_sure->{
                presenter.getGoodsExchange(item.id)
            }
        }

    }

    override fun getLayoutId(): Int =R.layout.activity_order_sure

    override fun onStatusBarDark(): Boolean =true

    override fun onStatusBarLoad(): Boolean =true

    override fun onGoodsExchange(result: GoodsExchangeBean) {
        // The returned data is passed as the "id" extra. Both this screen and
        // SmallFlowerMallDetailActivity are then handed to finishActivity.
        startActivity(
            Intent(
                this,
                ExchangeResultActivity::class.java
            ).putExtra("id",result.data)
        )
        finishActivity(this)
        finishActivity(SmallFlowerMallDetailActivity::class.java)
    }

    override fun onFlowerCount(result: FlowersCountBean) {
        findViewById<TextView>(R.id.tv_balance).text="余额：${result.data.toString()}小红花"

    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
