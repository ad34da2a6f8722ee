/*
 * Shows a paged grid of word-dictation records for the user's class and opens SelectUnitActivity
 * for a tapped record. initView builds the grid and adapter, initClick wires item taps, and
 * initData binds pull-to-refresh and load-more to the presenter and then calls autoRefresh.
 * Results come back through onWordDictation or onError. These share the page field with the
 * listeners: page 1 replaces the list, higher pages append, and a failed load-more steps page
 * back. Load-more is switched off once page reaches the page count in the result.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.WordDictationBean
import com.dalralin.student.contract.IWordDictationContract
import com.dalralin.student.presenter.WordDictationPresenter
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.adapter.WordDictationAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration
import com.dalralin.student.widght.CustomRefreshLayout

/**
 * <pre>
 *     desc   : 单词听写
 * </pre>
 */
class WordDictationActivity : BaseActivity<WordDictationPresenter>(),IWordDictationContract.View{
    private lateinit var mWordDictationAdapter: WordDictationAdapter
    /**
     * One-based page index. The refresh listener resets it to 1, the load-more listener increments
     * it before requesting, and the result handlers read it to tell a refresh from an append.
     */
    private var page: Int = 1
    /**
     * Fixed number of records asked for per request.
     */
    private val size: Int = 10
    /**
     * Read from the launching intent, and forwarded unchanged to SelectUnitActivity.
     */
    private var source : Int = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_word_dictation
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (!isPad())  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
    override fun initPresenter(): WordDictationPresenter {
        return WordDictationPresenter(this)
    }

    /**
     * Order matters: initView creates the lateinit adapter that initClick attaches to, and
     * initData starts loading only after the grid is ready.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    override fun onNotManyClick(v: View?) {

    }

    private fun initView() {
        addActivity(this)
        // Falls back to -1 when the launching intent carries no "source" extra.
        source  = intent.getIntExtra("source",-1)
        findViewById<TextView>(R.id.tvTitle).text = "单词听写"
        findViewById<TextView>(R.id.tvTitle).visibility =  View.VISIBLE
        findViewById<TextView>(R.id.tv_notice).text = "暂无数据"
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbarNav(toolbar)
        //适配器
        mWordDictationAdapter = WordDictationAdapter()
        // A pad gets 7 columns with 32dp spacing; other devices get 3 columns with 14dp spacing.
        if (isPad()){
            findViewById<RecyclerView>(R.id.rv).layoutManager  = GridLayoutManager(this,7)
            findViewById<RecyclerView>(R.id.rv).addItemDecoration(GridSpacesItemDecoration(7, DensityUtil.dp2px(this,32f), true))
        }else{
            findViewById<RecyclerView>(R.id.rv).layoutManager  = GridLayoutManager(this,3)
            findViewById<RecyclerView>(R.id.rv).addItemDecoration(GridSpacesItemDecoration(3, DensityUtil.dp2px(this,14f), true))
        }
        findViewById<RecyclerView>(R.id.rv).adapter = mWordDictationAdapter
    }

    private fun initClick() {
        mWordDictationAdapter.setOnItemClickListener { adapter, _, position ->
                 val bean = adapter.getItem(position) as WordDictationBean.DataBean.RecordsBean
                 startActivity(
                     Intent(this,SelectUnitActivity::class.java)
                         .putExtra("id",bean.id).putExtra("source",source)
                         .putExtra("type", Constants.StudyType.WORD.value)
                 )
        }
    }

    private fun initData() {
        // The class id is read once, here, so every later refresh and load-more reuses the same
        // value.
        val classId = UserConfig.getClassId()
        findViewById<CustomRefreshLayout>(R.id.srl).setOnRefreshListener { page=1;presenter.getWordDictation(classId,page, size) }
        // Example: from page 2 a pull-up requests page 3. If that request fails, onError steps
        // page back to 2, so the next pull-up asks for page 3 again.
        findViewById<CustomRefreshLayout>(R.id.srl).setOnLoadMoreListener {page++;presenter.getWordDictation(classId,page, size) }
        findViewById<CustomRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun onWordDictation(result: WordDictationBean.DataBean) {
        // If records is null, the list is left as it is and only the refresh or load-more is
        // finished.
        if (result.records == null) {
            // page decides which indicator to finish: page 1 finishes the refresh, any other page
            // finishes the load-more.
            if (page == 1) findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)
            else findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(true)
        }
        result.records?.let {
            if (page == 1) {
                findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)
                // Only an empty first page shows the no-data view and hides the list. The return
                // also skips the load-more switch below.
                if (it.isNullOrEmpty()){
                    findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.VISIBLE
                    findViewById<CustomRefreshLayout>(R.id.srl).visibility = View.GONE
                    return
                }
                findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.GONE
                findViewById<CustomRefreshLayout>(R.id.srl).visibility = View.VISIBLE
                // The old items are cleared and the adapter notified before the new first page is
                // installed.
                mWordDictationAdapter.data.clear()
                mWordDictationAdapter.notifyDataSetChanged()
                mWordDictationAdapter.setNewInstance(it.toMutableList())
            } else {
                findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(true)
                // Later pages are appended after the items already shown.
                mWordDictationAdapter.addData(it)
            }
            // Example: with pages = 3, loading page 2 keeps load-more on, and loading page 3 turns
            // it off. If pages is 0, page 1 already turns it off.
            if (page >= result.pages) {
                findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(false)//可以设置是否上拉加载更多
            } else {
                findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(true)//可以设置是否上拉加载更多
            }
        }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // A failure only finishes the matching indicator as unsuccessful; the list keeps what it
        // already shows.
        if (page == 1) {
            findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(false)
        } else {
            findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(false)
            page--
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Paired with the addActivity(this) call in initView.
        finishActivity(this)
    }
    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }
}
