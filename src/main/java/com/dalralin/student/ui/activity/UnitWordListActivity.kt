/*
 * Shows the words of one unit, plays a word's audio when its icon is tapped, and passes the loaded
 * words on to a dictation screen. initActivity builds the list and adapter, then wires the clicks,
 * then reads the intent extras and asks the presenter for the words. The presenter's answer
 * arrives in onUnitWordList, which stores the list and switches between the empty view and the
 * content. When the listen button is pressed, the stored list is turned into JSON with Gson and
 * sent along with the other extras. One MediaPlayer field is replaced on every tap and is stopped
 * and released in onDestroy.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.UnitWordBean
import com.dalralin.student.contract.IUnitWordListContract
import com.dalralin.student.presenter.UnitWordListPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.UnitWordAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration

import kotlinx.android.synthetic.main.activity_unit_word_list.*

class UnitWordListActivity : BaseActivity<UnitWordListPresenter>(), IUnitWordListContract.View {
    private var studyId: Long = -1
    private var unitId: Long = -1
    private var source = -1
    private lateinit var mUnitWordAdapter: UnitWordAdapter
    var mediaPlayer: MediaPlayer? = null
    private lateinit var list: List<UnitWordBean.DataBean>
    override fun initPresenter(): UnitWordListPresenter {
        return UnitWordListPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_unit_word_list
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
    public override fun initSystem() {
        super.initSystem()
        // Tablets are locked to landscape and phones to portrait, decided by isPad.
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
    override fun initActivity() {
        // Order matters: initClick uses mUnitWordAdapter, which initView creates, and the
        // presenter's reply to initData fills that same adapter.
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // Any missing extra falls back to -1. These values go to the presenter unchanged and are
        // later forwarded by onNotManyClick.
        unitId = intent.getLongExtra("id", -1)
        source = intent.getIntExtra("source", -1)
        studyId = intent.getLongExtra("objectId", -1)
        presenter.getUnitWordList(unitId, source, studyId)
    }

    private fun initClick() {
        btn_listener.setOnClickListener(this)
        // Only taps on an item's iv_icon view reach the listener below.
        mUnitWordAdapter.addChildClickViewIds(R.id.iv_icon)
        mUnitWordAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = adapter.getItem(position) as UnitWordBean.DataBean
                if (view.id == R.id.iv_icon) {
                    // The previous player is released before a new one is made, so at most one
                    // word's audio plays at a time. A fresh player is needed because setDataSource
                    // cannot be called again on a player that has already been prepared.
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer()
                    mediaPlayer?.setDataSource(bean.audioUrl)
                    // Preparation runs in the background, so playback starts in the prepared
                    // callback rather than right after this call.
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener {
                        mediaPlayer?.start()
                    }
                }
            }
        })
    }

    private fun initView() {
        addActivity(this)
        tvTitle!!.text = intent.getStringExtra("title")
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        mediaPlayer = MediaPlayer()
        mUnitWordAdapter = UnitWordAdapter()
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.addItemDecoration(LayoutSpacesItemDecoration(this@UnitWordListActivity, LinearLayoutManager.VERTICAL, DensityUtil.dp2px(this, 16f), ContextCompat.getColor(this, R.color.transparent)))
        rv.adapter = mUnitWordAdapter
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_listener -> {
                val bundle = Bundle()
                val gson = Gson()
                // list holds the last non-empty result from onUnitWordList. It is sent as a string
                // so the next screen can rebuild it.
                bundle.putString("data", gson.toJson(list))
                bundle.putString("title", intent.getStringExtra("title"))
                // wordDictationId arrives as a string and is parsed to a Long only when it is
                // present.
                intent.getStringExtra("wordDictationId")?.let { bundle.putLong("id", it.toLong()) }
                bundle.putInt("source", source)
                bundle.putLong("objectId", studyId)
                // num defaults to -1 when the extra was not supplied.
                bundle.putInt("num", intent.getIntExtra("num", -1))
                startActivity(Intent(this, WordDictationDetailActivity::class.java).putExtras(bundle))
            }
        }
    }

    override fun onUnitWordList(bean: List<UnitWordBean.DataBean>) {
        // An empty result shows view_no_message and hides cl, and leaves list and the adapter as
        // they were.
        if (bean.isNotEmpty()){
            list= bean
            view_no_message.visibility=View.GONE
            cl.visibility=View.VISIBLE
            // The adapter gets a mutable copy, so its items are a separate list from list.
            mUnitWordAdapter.setNewInstance(bean.toMutableList())
        }else{
            view_no_message.visibility=View.VISIBLE
            cl.visibility=View.GONE
        }
     }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases the last player that the item clicks created.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        finishActivity(this)
    }
}
