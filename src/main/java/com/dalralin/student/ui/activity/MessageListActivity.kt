/*
 * Shows a paged, pull-to-refresh list of the class's messages and opens each one after reporting
 * it read. The refresh and load-more listeners set page and request that page. getMessageList
 * reads the same page field to decide whether to replace or append rows. Tapping a row stores the
 * item and its position, asks the presenter to mark it read, and onMsgRead then routes by type and
 * updates the row. A confirm dialog marks all messages read and reloads from page 1.
 */
package com.dalralin.student.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.MessageListBean
import com.dalralin.student.contract.IMessageListContract
import com.dalralin.student.presenter.MessageListPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.adapter.StudyNoticeAdapter

import kotlinx.android.synthetic.main.activity_message_list.*

class MessageListActivity: BaseActivity<MessageListPresenter>(), IMessageListContract.View {
    override fun initPresenter(): MessageListPresenter = MessageListPresenter(this)

    // Created in initView, which initActivity runs before initClick attaches the item listener;
    // reversing that order would touch it before it is initialized.
    private lateinit var mAdapter: StudyNoticeAdapter
    private var page = 1
    private var size = 10


    override fun getLayoutId(): Int = R.layout.activity_message_list

    override fun onStatusBarDark(): Boolean = true
    override fun onStatusBarLoad(): Boolean = true

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initClick() {
        tv_jump.setOnClickListener(this)

        mAdapter.setOnItemDetailClickListener(object : StudyNoticeAdapter.OnItemDetailClickListener {
            override fun onDetail(_pos: Int, item: MessageListBean.DataBean.RecordsBean) {
                //记录点击的消息及其位置
                _item = item
                pos = _pos
                presenter.getMsgRead(item.id)
            }
        })
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when(v?.id){
            R.id.tv_jump -> {
                DialogUtils.getInstance().getNoTitleSureDialog(this@MessageListActivity, "将所有消息标记为已读？", "取消", "确定", object : DialogUtils.ChoiceCallBack {
                    override fun onCallBack(s: String?, i: Int) {
                        // Runs from the dialog callback whatever arguments it passes; the class id
                        // is read from UserConfig when confirmed.
                        presenter.getMsgReadAll(UserConfig.getClassId())
                    }
                }).show()

            }
        }
    }


    private var _item: MessageListBean.DataBean.RecordsBean? = null
    private var pos = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1002 is the request code used when opening MessageDetailActivity, which returns
        // RESULT_OK on every exit, so the last tapped item is set read again.
        if(resultCode == Activity.RESULT_OK && requestCode == 1002) {
            _item?.isRead = 1
            _item?.let { mAdapter.setData(pos, it) }
        }
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text = "消息提醒"
        tvTitle.visibility = View.VISIBLE
        tv_jump.text = "全部已读"
        tv_jump.setTextColor(Color.rgb(51,51,51))
        tv_jump.visibility = View.VISIBLE
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        mAdapter = StudyNoticeAdapter()
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.adapter = mAdapter
    }

    private fun initData() {
        val classId = UserConfig.getClassId()
       srl.setOnRefreshListener {
           page = 1
           presenter.getMessageList(classId, page, size)
       }

        srl.setOnLoadMoreListener {
            // Incremented before the request, so pages 2, 3, ... are fetched in turn until a
            // refresh resets it to 1.
            page++
            presenter.getMessageList(classId, page, size)
        }
        // autoRefresh fires the refresh listener, so page 1 loads when the screen opens.
        srl.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun getMessageList(result: MessageListBean.DataBean) {
        result.records?.let {
            if(page == 1 ) {
                srl.finishRefresh(true)
                if(it.isEmpty()){
                    view_no_message.visibility = View.VISIBLE
                    srl.visibility = View.GONE
                    // An empty first page shows the empty view and returns before load-more is
                    // toggled.
                    return
                }else{
                    view_no_message.visibility = View.GONE
                    srl.visibility = View.VISIBLE
                    mAdapter.data.clear()
                    mAdapter.notifyDataSetChanged()
                    mAdapter.setNewInstance(it.toMutableList())
                }

            }else{
                srl.finishLoadMore(true)
                mAdapter.addData(it)
            }
            // With pages = 3, load-more stays on after pages 1 and 2 and is turned off once page 3
            // arrives.
            if(page >= result.pages) {
                srl.setEnableLoadMore(false)
            }else{
                srl.setEnableLoadMore(true)
            }
        }
    }

    override fun onMsgRead() {
        // Types 2 and 3 open the message detail for a result; type 0 with taskStatus 0 opens the
        // unfinished-homework screen with taskId; every other case, including a null _item, opens
        // the homework detail with taskId and taskType.
        if(_item?.type == 2 || _item?.type == 3) {
            startActivityForResult(Intent(this@MessageListActivity, MessageDetailActivity::class.java).putExtra("id", _item?.id), 1002)
        } else if(_item?.type == 0 && _item?.taskStatus == 0) {
            startActivity(Intent(this@MessageListActivity, MyHomeWorkNotDetailActivity::class.java).putExtra("id", _item?.taskId))
        }else {
            startActivity(Intent(this@MessageListActivity, MyHomeWorkDetailActivity::class.java).putExtra("id", _item?.taskId).putExtra("type", _item?.taskType))
        }
        // The row is updated locally right after navigating, without reloading the list.
        _item?.isRead = 1
        _item?.let { mAdapter.setData(pos, it) }
    }

    override fun onMsgReadAll() {
        // Resetting page to 1 makes the reply take the replace path in getMessageList.
        page = 1
        presenter.getMessageList(UserConfig.getClassId(), page, size)
    }

    override fun onBackPressedSupport() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
