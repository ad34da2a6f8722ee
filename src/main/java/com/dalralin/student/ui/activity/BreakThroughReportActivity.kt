/*
 * Shows the score and the per-game results of one break-through, identified by the objId and type
 * extras, which the presenter loads once on open. Each time a report arrives, the screen posts an
 * UpdateEvent tagged with its simple class name on the default EventBus. The toolbar back button
 * and the system back key run the same steps: close this screen and GameActivity, then close
 * either MyHomeWorkNotDetailActivity when source is 0 or SelectUnitListActivity for any other
 * source, including the default -1.
 */
package com.dalralin.student.ui.activity

import android.content.pm.ActivityInfo
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.BreakThroughReportBean
import com.dalralin.student.contract.IBreakThroughReportContract
import com.dalralin.student.presenter.BreakThroughReportPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.adapter.BreakThroughReportAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration

import kotlinx.android.synthetic.main.activity_break_through_report.*

import org.greenrobot.eventbus.EventBus

class BreakThroughReportActivity : BaseActivity<BreakThroughReportPresenter>(), IBreakThroughReportContract.View {

    /**
     * These defaults are replaced in initView from the intent. type is held as a string and
     * converted to an int only when the request is made.
     */
    private var objId = ""
    private var type = "1"
    private var source = -1

    private lateinit var mBreakThroughReportAdapter: BreakThroughReportAdapter

    override fun initPresenter(): BreakThroughReportPresenter {
        return BreakThroughReportPresenter(this)
    }

    /**
     * initView must run before initData, because the request reads the objId and type that
     * initView sets.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (!isPad()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    private fun initData() {
        // toInt throws NumberFormatException if the type extra is not a decimal integer.
        presenter.getBreakThroughReport(objId, type.toInt())
    }

    private fun initClick() {}

    private fun initView() {
        // Both extras are required, and the !! throws if either one is missing from the launching
        // intent.
        objId = intent.getStringExtra("objId")!!
        type = intent.getStringExtra("type")!!
        source = intent.getIntExtra("source", -1)

        addActivity(this)
        tvTitle.text = "闯关报告"
        tvTitle.visibility = View.VISIBLE

        toolbar.apply {
            setNavigationIcon(R.drawable.icon_back)
            setNavigationOnClickListener {
                finish()
                finishActivity(GameActivity::class.java)

                // A source of 0 returns past the homework detail screen. Every other value returns
                // past the unit list.
                if (source == 0) {
                    finishActivity(MyHomeWorkNotDetailActivity::class.java)
                } else {
                    finishActivity(SelectUnitListActivity::class.java)
                }
            }
        }

        mBreakThroughReportAdapter = BreakThroughReportAdapter()

        // A transparent 16dp divider adds only vertical gaps between the result rows.
        rv_game_result.addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(this, 16f),
                ContextCompat.getColor(this, R.color.transparent)
            )
        )
        // Vertical scrolling is turned off for the result list itself.
        rv_game_result.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_game_result.adapter = mBreakThroughReportAdapter
    }

    override fun onBreakThroughReport(result: BreakThroughReportBean) {
        result.also {
            // If data or score is null, a placeholder is shown instead of a score.
            tv_fraction.text = it.data?.score?.let { score -> "$score%" } ?: "--"

            // A null data object, a null gameList or an empty gameList leaves the adapter's
            // current contents unchanged.
            it.data?.also { data ->
                data.gameList?.also { recordsBeans ->
                    if (recordsBeans.isNotEmpty()) {
                        mBreakThroughReportAdapter.setNewInstance(recordsBeans.toMutableList())
                    }
                }
            }
        }

        // The event is posted after every response, even one with no data.
        EventBus.getDefault().post(UpdateEvent(BreakThroughReportActivity::class.java.simpleName))
    }

    /**
     * Kept identical to the toolbar navigation handler, so both ways back leave the same screens
     * open.
     */
    override fun onBackPressedSupport() {
        finish()
        finishActivity(GameActivity::class.java)

        if (source == 0) {
            finishActivity(MyHomeWorkNotDetailActivity::class.java)
        } else {
            finishActivity(SelectUnitListActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_break_through_report
    }
}
