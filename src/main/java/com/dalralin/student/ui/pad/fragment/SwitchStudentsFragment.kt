/*
 * Shows the parent account's students in a list that does not scroll, and switches the logged-in
 * student when a row is tapped. A tap records the row, closes the isClick gate and asks the
 * presenter to switch. A successful reply stores the new session in UserConfig, marks that row as
 * logged in, starts a one-minute timer that reopens the gate, and posts an UpdateEvent. A failed
 * reply reopens the gate at once. The add button opens AddStudentFragment with request code 1000,
 * and an OK result reloads the list.
 */
package com.dalralin.student.ui.pad.fragment

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.StudentListBean
import com.dalralin.student.bean.SwitchStudentBean
import com.dalralin.student.contract.ISwitchStudentsContract
import com.dalralin.student.presenter.SwitchStudentsPresenter
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.adapter.SwitchStudentAdapter
import kotlinx.android.synthetic.main.fragment_switch_students_pad.*
import org.greenrobot.eventbus.EventBus

class SwitchStudentsFragment : BaseFragment<SwitchStudentsPresenter>(), ISwitchStudentsContract.View {
    companion object {
        fun get(): SwitchStudentsFragment {
            return SwitchStudentsFragment()
        }
    }

    lateinit var mSwitchStudentAdapter: SwitchStudentAdapter
    private var _clickPos = -1
    /**
     * Holds the tapped row so that onSwitchStudent can read its id and name when the reply
     * arrives.
     */
    private var item: StudentListBean.DataBean? = null
    /**
     * Gate against repeated switching: it is cleared on each accepted tap and set again only by
     * the timer started in onSwitchStudent or by onError.
     */
    private var isClick = true
    private var switchTimer: CountDownTimer? = null

    override fun createPresenter(): SwitchStudentsPresenter {
        return SwitchStudentsPresenter(this)
    }

    override
    fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        presenter.getStudentList()
    }

    private fun initClick() {
        cl_add.setOnClickListener(this)
        mSwitchStudentAdapter.setOnItemClickListener { adapter, view, i ->
            if (isClick) {
                isClick = false
                // The adapter holds StudentListBean.DataBean rows, so the cast matches what
                // onStudentList loads.
                item = adapter.getItem(i) as StudentListBean.DataBean
                _clickPos = i
                item?.let {
                    presenter.getSwitchStudent(Constants.RegistrationId, it.id, 0)
                }

            } else {
                showToast("切换学生太快了，请稍后再试")
            }
        }
    }

    private fun initView() {
        // Vertical scrolling is turned off, so every row must fit in the view.
        rv.layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                /*禁止recyclerView滑动*/
                return false
            }
        }
        mSwitchStudentAdapter = SwitchStudentAdapter()
        rv.adapter = mSwitchStudentAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_switch_students_pad
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.cl_add -> {
                /*跳转到添加学生*/
                startForResult(AddStudentFragment.get(), 1000)
            }


        }
    }

    /**
     *结果回调
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only the add-student request (1000) with an OK result triggers a reload.
            if (requestCode == 1000) {
                presenter.getStudentList()
            }
        }
    }

    /**
     *获取家长学生列表
     */
    override fun onStudentList(result: List<StudentListBean.DataBean>) {
        // An empty result keeps whatever rows are already shown and only shows a toast.
        if (result.isNotEmpty()) {
            // The old rows are cleared and redrawn before the new list replaces them.
            mSwitchStudentAdapter.data.clear()
            mSwitchStudentAdapter.notifyDataSetChanged()
            mSwitchStudentAdapter.setNewInstance(result.toMutableList())
        } else {
            showToast("当前账号没有添加学生")
        }
    }

    /**
     *切换学生
     */
    override fun onSwitchStudent(result: SwitchStudentBean.DataBean) {
        UserConfig.setToken(result.token)
        UserConfig.setUserHead(result.headPortrait)
        // -1 resets the class selection, because the new student's class is not yet known.
        UserConfig.setClassId(-1)
        UserConfig.setName(item?.name)
        // Exactly the rows whose id equals the tapped item get login = 1, and every other row gets
        // 0. For example, if the tapped student is at index 1 of 3 rows, the flags become 0, 1, 0.
        for (i in 0 until mSwitchStudentAdapter.data.size) {
            //判断当前登陆的学生是否一样
            if (item?.id == mSwitchStudentAdapter.data[i].id) {
                mSwitchStudentAdapter.data[i].login = 1
                mSwitchStudentAdapter.setData(i, mSwitchStudentAdapter.data[i])
            } else {
                mSwitchStudentAdapter.data[i].login =
                    0
                mSwitchStudentAdapter.setData(i, mSwitchStudentAdapter.data[i])
            }
        }

        // 60000 ms in total with 1000 ms ticks, and onTick does nothing. After a successful
        // switch, taps stay blocked for one minute.
        val countDownTimer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {//倒计时结束
                isClick = true
            }
        }
        countDownTimer.start()
        // Kept so that onDestroy can cancel it.
        switchTimer = countDownTimer

        //发送eventbus
        EventBus.getDefault().post(UpdateEvent(SwitchStudentsFragment::class.java.simpleName))

    }

    /** A failed switch lets the next tap try again. */
    override fun onError(msg: String) {
        super.onError(msg)
        isClick = true
    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Cancelling stops onFinish from running after the fragment is gone.
        switchTimer?.cancel()
        switchTimer = null
        super.onDestroy()
    }

}
