/*
 * Shows a paged feed of study-circle posts for one class the user has joined, with class
 * switching, likes and navigation to detail, join and own-posts screens. A refresh first asks the
 * presenter for the class list; classList picks the class and requests page one, and
 * onStudyCircleList fills or extends the adapter. Paging state (page, classId) is shared by the
 * refresh, load-more, class-popup and error paths. A like tap stores the tapped record and
 * position and closes the isLike gate; onLike or onUnLike then edit that record in place and
 * reopen the gate. EventBus events and the join result re-run initData.
 */
package com.dalralin.student.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.StudyCircleBean
import com.dalralin.student.contract.IStudyCircleContract
import com.dalralin.student.presenter.StudyCirclePresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.PopupWindowUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.JoinSuccessEvent
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.activity.JoinClassActivity
import com.dalralin.student.ui.activity.MyDynamicActivity
import com.dalralin.student.ui.activity.StudyCircleDetailActivity
import com.dalralin.student.ui.activity.SwitchStudentsActivity
import com.dalralin.student.ui.adapter.ClassAdapter
import com.dalralin.student.ui.adapter.StudyCircleAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_study_circle.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StudyCircleTabFragment : BaseFragment<StudyCirclePresenter>(), IStudyCircleContract.View {

    companion object {
        fun get(): StudyCircleTabFragment = StudyCircleTabFragment()
    }

    /**
     * Record from the last child tap; onLike and onUnLike edit this object and write it back at
     * clickPos, so it must still be the tapped item when the response arrives.
     */
    private var bean: StudyCircleBean.DataBean.RecordsBean? = null
    /**
     * Assigned only by classList when the result is non-empty, so code reading it must check
     * isInitialized first, as the class popup does.
     */
    lateinit var classes: List<ClassBean.DataBean>
    private lateinit var mStudyCircleAdapter: StudyCircleAdapter
    /**
     * One-based page of the feed: refresh and class switches set it to 1, load-more increments it
     * before requesting, and onError rolls a failed load-more back.
     */
    var page = 1
    val size = 10
    private var clickPos = -1
    /**
     * Acts as a gate rather than a like state: true means no like or unlike request is pending,
     * and taps on the like icon are ignored while it is false.
     */
    private var isLike = true
    /**
     * -1 means no class chosen yet; classList replaces it with the saved or first class before any
     * feed request.
     */
    private var classId = -1L
    private var isFirstOpenApp: Boolean = true

    override fun getLayoutId(): Int = R.layout.fragment_study_circle

    override fun createPresenter(): StudyCirclePresenter = StudyCirclePresenter(this)

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        // Refresh does not fetch posts directly: it reloads classes, and the classList callback
        // issues the page-one feed request.
        srl.setOnRefreshListener {
            page = 1
            presenter.classList()
        }
        srl.setOnLoadMoreListener {
            // Pre-increment, so from page 2 the request asks for page 3; if it fails, onError
            // decrements back to 2 and the next load-more retries page 3.
            ++page
            presenter.getStudyCircleList(page, size, classId)
        }
        // initData runs again on every show and on events; each call re-sets the listeners and
        // starts an automatic refresh.
        if (isFirstOpenApp) {
            isFirstOpenApp = false
        }
        srl?.autoRefresh()
    }

    private fun initView() {
        // Registration happens here and is undone in onDestroy; the two subscriber methods below
        // only receive events while registered.
        EventBus.getDefault().register(this)
        tv_notice.text = "您还没有加入班级"
        cl_join.visibility = View.VISIBLE
        if (isPad()) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = "学习圈"
            toolbar.setNavigationIcon(R.drawable.icon_back)
            toolbar.setNavigationOnClickListener {
                pop()
            }
        }
        tv_class.visibility = View.VISIBLE
        tv_my_dynamic.visibility = View.VISIBLE
        // Pushes the header down by the status bar height so it is not drawn under the status bar.
        cl_1.setPadding(0,DensityUtil.getStatusBarHeight(context), 0,0)
        mStudyCircleAdapter = StudyCircleAdapter()
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.adapter = mStudyCircleAdapter
        setStatusBarLight(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Coming back into view reapplies the light status bar and reloads the feed, because
        // hidden fragments get no other refresh.
        if (!hidden) {
            setStatusBarLight(true)
            initData()
        }
    }

    private fun initClick() {
        view_btn_join.setOnClickListener(this)
        tv_class.setOnClickListener(this)
        tv_my_dynamic.setOnClickListener(this)
        // Only taps on these two child ids reach the listener below; the like icon and the whole
        // row are told apart by view.id.
        mStudyCircleAdapter.addChildClickViewIds(R.id.iv_zan, R.id.root)
        mStudyCircleAdapter.setOnItemChildClickListener { adapter, view, position ->
            bean = adapter.getItem(position) as StudyCircleBean.DataBean.RecordsBean
            clickPos = position
            when (view.id) {
                R.id.iv_zan -> {
                    if (!isLike) return@setOnItemChildClickListener
                    // isLike equal to 1 means the user already liked this post, so the tap sends
                    // an unlike; any other value sends a like.
                    if (bean?.isLike == 1) {
                        //取消赞
                        isLike = false
                        bean?.let {
                            presenter.getUnLike(it.id)
                        }
                    } else {
                        //赞
                        isLike = false
                        bean?.let {
                            presenter.getLike(it.id)
                        }
                    }
                }
                R.id.root -> {
                    // Opens the detail screen with the tapped post's id as the "id" extra.
                    startActivity(Intent(context, StudyCircleDetailActivity::class.java).putExtra("id", bean?.id))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinSuccess(e: JoinSuccessEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCircle(e: UpdateEvent) {
        // Only updates posted from the detail or switch-students screens reload the feed; the
        // comparison is on simple class names.
        if (e.className == StudyCircleDetailActivity::class.java.simpleName || e.className == SwitchStudentsActivity::class.java.simpleName) {
            initData()
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.view_btn_join -> {
                // Request code 1001 is the one onActivityResult checks to reload after a
                // successful join.
                startActivityForResult(Intent(v.context, JoinClassActivity::class.java), 1001)
            }
            R.id.tv_my_dynamic -> {
                startActivity(Intent(context, MyDynamicActivity::class.java))
            }
            R.id.tv_class -> {
                if (!::classes.isInitialized || classes.isEmpty()) {
                    showToast("您还没有加入班级")
                    return
                }
                // The popup, its list and its listeners are built anew on every tap of the class
                // label.
                val utils = PopupWindowUtils.from(context)
                if (isPad()) {
                    utils.showPopupWindow(toolbar, R.layout.popup_class_pad)
                } else {
                    // On phones the popup spans the full width; the pad layout keeps its own
                    // width.
                    utils.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    utils.showPopupWindow(toolbar, R.layout.popup_class)
                }
                utils.setAnimationStyle(R.style.dialog_animation_from_top_scale)
                val rvClass = utils.getView(R.id.rv_class) as RecyclerView
                rvClass.addItemDecoration(
                    LayoutSpacesItemDecoration(
                        context,
                        LinearLayout.VERTICAL,
                        DensityUtil.dp2px(context, 16f), ContextCompat.getColor(requireContext(), R.color.transparent)
                    )
                )
                rvClass.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val classAdapter = ClassAdapter()
                rvClass.adapter = classAdapter
                // The adapter gets a new list, but its elements are the same objects as in
                // classes, so isSelect changes below are shared.
                classAdapter.setNewInstance(classes.toMutableList())
                classAdapter.addChildClickViewIds(R.id.root)
                classAdapter.setOnItemChildClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.root -> {
                            val bean = adapter.getItem(position) as ClassBean.DataBean
                            UserConfig.setClassId(bean.id)
                            // A class switch starts again from page one so onStudyCircleList
                            // replaces the list instead of appending, and the choice is saved for
                            // the next launch.
                            page = 1
                            classId = bean.id
                            presenter.getStudyCircleList(page, size, bean.id)
                            // Marks only the chosen class as selected and shows its name on the
                            // label.
                            for (j in classes.indices) {
                                classes[j].let {
                                    if (it.id == bean.id) {
                                        tv_class?.text = classes[j].name
                                        classes[j].isSelect = true
                                    } else {
                                        classes[j].isSelect = false
                                    }
                                }
                            }
                            utils.dismiss()
                        }
                    }
                }
                if (isPad()) {
                    // The pad popup dims the window; the dismiss listener below restores full
                    // opacity.
                    setBackgroundAlpha(0.6f)
                }
                utils.showDown()
                utils.setOnClickListener(R.id.btn_cancel, View.OnClickListener {
                    utils.dismiss()
                })
                utils.setOnDismissListener(PopupWindow.OnDismissListener {
                    if (isPad()) {
                        setBackgroundAlpha(1f)
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when JoinClassActivity returns RESULT_OK for request 1001.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            initData()
        }
    }

    override fun classList(result: List<ClassBean.DataBean>) {
        if (result.isNotEmpty()) {
            classes = result
            view_no_message.visibility = View.GONE
            cl_1.visibility = View.VISIBLE
            // A class id saved earlier is reused when it is among the classes; otherwise the first
            // class is chosen, and either way it is saved back so the next load opens the same class.
            classId = UserConfig.getClassId().toLong()
            if (classId != -1L && result.any { it.id == classId }) {
                // Clears isSelect on entries before the saved class and stops at the match.
                for (i in result.indices) {
                    if (result[i].id == classId) {
                        tv_class.text = result[i].name
                        result[i].isSelect = true
                        break
                    }
                    result[i].isSelect = false
                }
            } else {
                // Used when nothing was saved or the saved class is no longer listed; for saved id
                // 7 and classes with ids 3 and 5, class 3 is chosen.
                classId = result[0].id
                result[0].isSelect = true
                tv_class.text = result[0].name
            }
            UserConfig.setClassId(classId)
            // Requests the page held in page, which the refresh listener has set to 1.
            presenter.getStudyCircleList(page, size, classId)
        } else {
            // No getStudyCircleList follows to end the refresh, so it ends here.
            srl.finishRefresh(true)
            view_no_message.visibility = View.VISIBLE
            cl_1.visibility = View.GONE
        }
    }

    override fun onStudyCircleList(result: StudyCircleBean.DataBean) {
        result.records?.let { list ->
            srl.finishRefresh(true)
            // Page one replaces the adapter contents; later pages end the load-more and append.
            if (page == 1) {
                if (list.isEmpty()) {
                    view_no_state.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                    // Leaving the let here skips the load-more toggle below, so load-more keeps
                    // whatever state it had.
                    return@let
                } else {
                    view_no_state.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                    mStudyCircleAdapter.data.clear()
                    mStudyCircleAdapter.notifyDataSetChanged()
                    mStudyCircleAdapter.setNewInstance(list.toMutableList())
                }
            } else {
                srl.finishLoadMore(true)
                mStudyCircleAdapter.addData(list)
            }
            // result.pages is the total page count: with pages equal to 3, load-more is turned off
            // once page 3 has arrived.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        }
    }

    /**
     * Updates the tapped record locally instead of reloading: the count goes up by one, the user's
     * name is added to the likers, and the row at clickPos is replaced.
     */
    override fun onLike() {
        bean?.let {
            it.likeCount = it.likeCount!! + 1
        }
        bean?.let {
            it.isLike = 1
        }
        bean?.let {
            it.likeStudentList?.add(UserConfig.getName())
        }
        tv_zan.text = bean?.likeCount.toString()
        mStudyCircleAdapter.setData(clickPos, bean!!)

        // Reopens the gate so the next like tap is sent.
        isLike = true
    }

    /**
     * Mirror of onLike: clears the like flag, lowers the count by one and removes the user's name
     * before replacing the row.
     */
    override fun onUnLike() {
        bean?.let {
            it.isLike = 0
        }
        bean?.let {
            it.likeCount = it.likeCount!! - 1
        }
        bean?.let {
            it.likeStudentList?.remove(UserConfig.getName())
        }
        tv_zan.text = bean?.likeCount.toString()
        mStudyCircleAdapter.setData(clickPos, bean!!)

        isLike = true
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // On page one the failed call was a refresh or first load; otherwise it was a load-more,
        // and page is moved back so the same page is asked for again.
        if (page == 1) {
            srl?.finishRefresh(false)
        } else {
            srl?.finishLoadMore(false)
            --page
        }
    }

    override fun onBackPressedIntercept(): Boolean {
        // The result depends only on the device type: true on phones, false on pads.
        return !isPad()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initView.
        EventBus.getDefault().unregister(this)
    }
}
