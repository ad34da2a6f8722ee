/*
 * Shows one exchange order and refreshes it every two seconds while the screen is open.
 * initActivity reads the order id and asks the presenter for the first load. Each reply to
 * onExchangeDetail redraws the views and schedules a repeating timer task that asks for the next
 * load. cancel stops the task and the timer, and it is called by the back button, by the toolbar's
 * navigation button and by onDestroy.
 */
package com.dalralin.student.ui.activity

import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.ExchangeDetailBean
import com.dalralin.student.contract.IExchangeDetailContract
import com.dalralin.student.presenter.ExchangeDetailPresenter
import kotlinx.android.synthetic.main.activity_exchange_detail.*
import java.util.Timer
import java.util.TimerTask

class ExchangeDetailActivity : BaseActivity<ExchangeDetailPresenter>(), IExchangeDetailContract.View {
    /**
     * Stays -1 when the "id" extra is missing; the value is passed to the presenter unchanged.
     */
    private var orderId: Long = -1
    private var timer: Timer? = null
    private var task: TimerTask? = null

    override fun initPresenter(): ExchangeDetailPresenter = ExchangeDetailPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_exchange_detail

    override fun initActivity() {
        initView()
        // initView runs first so that orderId is read before the first request.
        initData(first = true)
    }

    private fun initView() {
        addActivity(this)
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = "兑换详情"
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            cancel()
            finish()
        }
        timer = Timer()
        orderId = intent.getLongExtra("id", -1)
    }

    override fun initSystem() {
        super.initSystem()
        if (!isPad()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onStatusBarLoad(): Boolean = true

    override fun onStatusBarDark(): Boolean = true

    override fun onTranslucentStatus(): Boolean = false

    private fun initData(first: Boolean) {
        presenter.getExchangeDetail(orderId, first)
    }

    override fun onExchangeDetail(result: ExchangeDetailBean.DataBean) {
        // goodsType 0 shows the code area with its state stamp; every other type shows a discount
        // line colored by card type.
        if (result.goodsType == 0) {
            tv_preferential_amount.visibility = View.GONE
            cl_q.visibility = View.VISIBLE
            tv_title_1.text = result.goodsName
            // A state other than 1, 2 or 3 leaves the code area as the previous reply left it.
            when (result.state) {
                1 -> {
                    iv_used.visibility = View.GONE
                    if (!isDestroyed) {
                        result.orderNoUrl?.let { showImageForNet(it, riv_q) }
                    }
                }
                2 -> {
                    iv_used.visibility = View.VISIBLE
                    iv_used.setImageResource(R.drawable.icon_yishiy)
                    riv_q.setImageResource(R.drawable.icon_q_gray)
                }
                3 -> {
                    iv_used.visibility = View.VISIBLE
                    iv_used.setImageResource(R.drawable.icon_yituih)
                    riv_q.setImageResource(R.drawable.icon_q_gray)
                }
            }
        } else {
            cl_q.visibility = View.GONE
            tv_preferential_amount.visibility = View.VISIBLE
            if (result.cardType == 1) {
                tv_preferential_amount.text = "绿卡/优惠金额：￥${result.discountPrice}"
                tv_preferential_amount.setTextColor(ContextCompat.getColor(this, R.color.color_2ac900))
            } else {
                tv_preferential_amount.text = "蓝卡/优惠金额：￥${result.discountPrice}"
                tv_preferential_amount.setTextColor(ContextCompat.getColor(this, R.color.color_5485FF))
            }
        }
        result.picUrl?.let { showImageForNet(it, riv) }
        tv_title.text = result.goodsName
        tv_time.text = "购买时间：${result.addTime}"
        tv_price.text = "${result.totalAmount}小红花"
        // The task runs on the Timer's background thread, so it posts the reload to the main
        // looper.
        val task = object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post {
                    initData(first = false)
                }
            }
        }
        // The task of the previous reply is cancelled, so one task keeps polling.
        this.task?.cancel()
        this.task = task
        // The task first runs 2000 ms after this reply and then every 2000 ms, until it is
        // cancelled or a later reply replaces it.
        timer?.schedule(task, 2000, 2000)
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        cancel()
    }

    /**
     * Nulling the fields makes a later reply skip timer?.schedule, because scheduling on a
     * cancelled Timer throws IllegalStateException.
     */
    private fun cancel() {
        task?.apply {
            cancel()
            task = null
        }
        timer?.apply {
            cancel()
            timer = null
        }
    }

    override fun onDestroy() {
        // Stops polling before the base class tears the screen down.
        cancel()
        super.onDestroy()
        finishActivity(this)
    }
}
