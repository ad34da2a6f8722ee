/*
 * Lists the units of the item whose id arrives as the string extra "id", and opens a unit's word
 * list. initActivity builds the list, attaches the tap listener and requests the units, which come
 * back through onUnitList. Tapping a unit that has words stores that unit and asks the presenter
 * for the last study progress. onStudyLastProgress then combines the stored unit with the progress
 * result to start UnitWordListActivity.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.bean.UnitBean
import com.dalralin.student.contract.ISelectUnitContract
import com.dalralin.student.presenter.SelectUnitPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.SelectUnitAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration

import kotlinx.android.synthetic.main.activity_select_unit.*

class SelectUnitActivity : BaseActivity<SelectUnitPresenter>(),
    ISelectUnitContract.View {

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun initPresenter(): SelectUnitPresenter =
            SelectUnitPresenter(this)

    override fun getLayoutId(): Int =
            R.layout.activity_select_unit

    private lateinit var mSelectUnitAdapter:SelectUnitAdapter

    // Order matters here: initView creates the lateinit adapter that initClick attaches its
    // listener to.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (!isPad()){
            //非平板
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }else{//平板
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun initClick() {
        mSelectUnitAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Kept in a field because the progress answer arrives later in
                // onStudyLastProgress, which reads this unit's name and id.
                bean=adapter.getItem(position) as UnitBean.DataBean
                if (bean.wordCount>0){
                    val id = intent.getStringExtra("id")
                    val type = intent.getStringExtra("type")
                    // Without both extras a tap does nothing, and id must parse as a Long or
                    // toLong throws NumberFormatException.
                    if (id!=null&&type!=null){
                        presenter.getStudyLastProgress(
                            bean.id,-1,id.toLong(),type
                        )
                    }
                }else{
                    showToast("该单元下无可听写单词")
                }
            }
        })
    }

    private lateinit var bean:UnitBean.DataBean

    private fun initView() {
        addActivity(this)
        initToolbarNav(toolbar!!)
        tvTitle.text="选择单元"
        tvTitle.visibility= View.VISIBLE

        mSelectUnitAdapter= SelectUnitAdapter()
        rv.layoutManager= LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        // Spaces items 20 dp apart, converted to pixels, with a transparent divider colour.
        val itemDecoration = LayoutSpacesItemDecoration(
            this, RecyclerView.VERTICAL, DensityUtil.dp2px(this, 20f),
            ContextCompat.getColor(this, R.color.transparent)
        )
        itemDecoration.setDrawBottom(true)
        rv.addItemDecoration(itemDecoration)
        rv.adapter=mSelectUnitAdapter

    }

    private fun initData() {
        val id = intent.getStringExtra("id")
        // With no id extra no request is made, so onUnitList never runs.
        if (id!=null){
            presenter.getUnitList(id.toLong())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun onUnitList(bean: MutableList<UnitBean.DataBean>) {
        if (bean.isNotEmpty()) {
            rv.visibility = View.VISIBLE
            view_no_message.visibility = View.GONE
            // Gives the adapter a copy of the list rather than the caller's instance.
            mSelectUnitAdapter.setNewInstance(bean.toMutableList())
        } else {
            rv.visibility = View.GONE
            view_no_message.visibility = View.VISIBLE
        }
    }

    override fun onStudyLastProgress(result: StudyProgressBean.DataBean) {
        // Forwards the unit's name and id, this screen's own id and source extras (source defaults
        // to -1 when absent), and the progress record's id and number as objectId and num.
        startActivity(
            Intent(
                this,
                UnitWordListActivity::class.java
            ).putExtra("title", bean.name)
                .putExtra("id", bean.id)
                .putExtra("wordDictationId", intent.getStringExtra("id"))
                .putExtra("source", intent.getIntExtra("source", -1))
                .putExtra("objectId", result.id)
                .putExtra("num", result.number)
        )
    }
}
