/*
 * Lists the account's students and switches which one is active. On start the presenter loads the
 * list into SwitchStudentAdapter. Tapping a row remembers that row's bean and asks the presenter
 * to switch to its id. onSwitchStudent then saves the returned token and avatar plus the
 * remembered name to UserConfig, flags the matching row as logged in and posts an UpdateEvent. The
 * add button opens AddStudentActivity for a result, and a successful return reloads the list.
 */
package com.dalralin.student.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.StudentListBean
import com.dalralin.student.bean.SwitchStudentBean
import com.dalralin.student.contract.ISwitchStudentsContract
import com.dalralin.student.presenter.SwitchStudentsPresenter
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.adapter.SwitchStudentAdapter

import org.greenrobot.eventbus.EventBus

class SwitchStudentsActivity : BaseActivity<SwitchStudentsPresenter>(), ISwitchStudentsContract.View {

    lateinit var mSwitchStudentAdapter: SwitchStudentAdapter

    private var _clickPos = -1

    /**
     * Bean of the most recently tapped row; onSwitchStudent takes the student's id and name from
     * here rather than from the server reply.
     */
    private var item : StudentListBean.DataBean? = null

    override fun initPresenter(): SwitchStudentsPresenter {
        return SwitchStudentsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_switch_students
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    /**
     * initView must run before initClick, because initClick uses the lateinit adapter that
     * initView creates.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        presenter.getStudentList()
    }

    private fun initClick() {
        findViewById<ConstraintLayout>(R.id.cl_add).setOnClickListener(this)
        mSwitchStudentAdapter.setOnItemClickListener { adapter, _, position ->
            item = adapter.getItem(position) as StudentListBean.DataBean
            _clickPos = position
            // No switch request is sent when the tapped student has no id.
            item?.id?.let {
                presenter.getSwitchStudent(Constants.RegistrationId, it,null)
            }
        }
    }

    private fun initView() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).text = "切换学员"
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        initToolbarNav(findViewById(R.id.toolbar))
        // The layout manager reports that it cannot scroll vertically, so this RecyclerView does
        // not scroll the list on a vertical drag.
        findViewById<RecyclerView>(R.id.rv).layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically() = false
        }
        mSwitchStudentAdapter = SwitchStudentAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = mSwitchStudentAdapter
    }
    override fun onNotManyClick(v: View?) {
        when(v?.id){
            R.id.cl_add -> {
                val intent = Intent(this, AddStudentActivity::class.java)
                // Request code 1000 is the one checked in onActivityResult.
                startActivityForResult(intent, 1000)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from request 1000 reloads the list; cancelling the add screen
        // leaves the rows unchanged.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 1000){
                presenter.getStudentList()
            }
        }
    }

    override fun onStudentList(result: List<StudentListBean.DataBean>) {
        // An empty result shows a toast and keeps whatever rows were already displayed.
        if(result.isNotEmpty()){
            mSwitchStudentAdapter.data.clear()
            mSwitchStudentAdapter.notifyDataSetChanged()
            mSwitchStudentAdapter.setNewInstance(result.toMutableList())
        }else{
            showToast("当前账号没有添加学生")
        }
    }


    override fun onSwitchStudent(result: SwitchStudentBean.DataBean) {
        UserConfig.setToken(result.token)
        UserConfig.setUserHead(result.headPortrait)
        UserConfig.setClassId(-1)
        UserConfig.setName(item?.name)
        // Every row's login flag is rewritten: 1 for the row whose id equals the tapped student's
        // id and 0 for the rest, with setData refreshing each row. For example, tapping the second
        // of three rows gives flags 0, 1, 0.
        for(i in mSwitchStudentAdapter.data.indices){
            if(item?.id == mSwitchStudentAdapter.data[i].id){
                mSwitchStudentAdapter.data[i].login = 1
                mSwitchStudentAdapter.setData(i, mSwitchStudentAdapter.data[i])
            }else{
                mSwitchStudentAdapter.data[i].login = 0
                mSwitchStudentAdapter.setData(i, mSwitchStudentAdapter.data[i])
            }
        }
        EventBus.getDefault().post(UpdateEvent(SwitchStudentsActivity::class.java.simpleName))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity(this) call in initView.
        finishActivity(this)
    }
}
