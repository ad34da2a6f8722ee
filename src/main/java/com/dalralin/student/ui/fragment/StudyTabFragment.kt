/*
 * Drives a student's study home screen: it builds two content lists, starts a pull-to-refresh and
 * fills the lists from what the presenter returns. A refresh asks the presenter for the class
 * list. classList then settles on a class id, stores it in UserConfig and requests study data, and
 * onStudyData fills the dubbing and follow-reading sections and ends the refresh. With no classes,
 * a no-message view replaces the content. The same reload also runs when the fragment is shown
 * again, after a successful join-class result and on two EventBus events.
 */
package com.dalralin.student.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.StudyBean
import com.dalralin.student.contract.IStudyContract
import com.dalralin.student.presenter.StudyPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.JoinSuccessEvent
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.activity.BreakThroughActivity
import com.dalralin.student.ui.activity.FollowReadingActivity
import com.dalralin.student.ui.activity.InterestingDubbingActivity
import com.dalralin.student.ui.activity.InterestingDubbingDetailActivity
import com.dalralin.student.ui.activity.JoinClassActivity
import com.dalralin.student.ui.activity.SelectUnitListActivity
import com.dalralin.student.ui.activity.SharpenEarActivity
import com.dalralin.student.ui.activity.SwitchStudentsActivity
import com.dalralin.student.ui.activity.WordDictationActivity
import com.dalralin.student.ui.adapter.StudyFollowReadingAdapter
import com.dalralin.student.ui.adapter.StudyInterestingDubbingAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration
import com.dalralin.student.ui.pad.activity.InterestingDubbingPadActivity
import com.dalralin.student.widght.CustomRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view side of IStudyContract, so the presenter made in createPresenter calls back
 * into classList, onStudyData and onError.
 */
class StudyTabFragment : BaseFragment<StudyPresenter>(), IStudyContract.View {

    companion object {
        /**
         * Returns a new, argument-free instance on every call.
         */
        fun get() = StudyTabFragment()
    }

    /**
     * Both adapters are assigned only in initView, so reading them before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mStudyFollowUpReadingOfTextBookAdapter: StudyFollowReadingAdapter
    private lateinit var mStudyInterestingDubbingAdapter: StudyInterestingDubbingAdapter
    
    override fun createPresenter(): StudyPresenter {
        return StudyPresenter(this)
    }

    /**
     * The order matters: initView creates the adapters that initClick attaches item listeners to,
     * and initData then starts the first load.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initClick()
        initData()
    }

    var scrollY = 0

    /**
     * The fragment itself is the click listener for each view here, and the view ids are matched
     * in the when branches of onNotManyClick.
     */
    private fun initClick() {
        requireView().findViewById<TextView>(R.id.tv_word_listener).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_follow_up_reading_of_textbook).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sharpen_ear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_interesting_dubbing).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_break_through).setOnClickListener(this)

        // 更多
        requireView().findViewById<RelativeLayout>(R.id.rl_homework_qpy_more).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_homework_jcgd_more).setOnClickListener(this)

        mStudyInterestingDubbingAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as StudyBean.DataBean.DubbingListBean
            // The same item id goes into both the "id" and "objectId" extras, and source 1 goes
            // with it.
            val intent = Intent(context, InterestingDubbingDetailActivity::class.java).putExtra("id", item.id).putExtra("objectId", item.id).putExtra("source", 1)
            startActivity(intent)
        }
        mStudyFollowUpReadingOfTextBookAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as StudyBean.DataBean.FollowReadListBean
            // Opens the unit list for the tapped textbook with type 1 and source 1.
            val intent = Intent(context, SelectUnitListActivity::class.java).putExtra("id", item.id).putExtra("type", 1).putExtra("source", 1)
            startActivity(intent)
        }
    }

    private var isFirstOpenApp = true

    private fun initData() {
        // The listener is set again on every call, and it only asks the presenter for the class
        // list; the study data follows from classList.
        requireView().findViewById<CustomRefreshLayout>(R.id.srl).setOnRefreshListener {
            presenter.classList()
        }
        // Each call (the first, onHiddenChanged, onActivityResult and the EventBus handlers) reloads.
        if(isFirstOpenApp){
            isFirstOpenApp = false
        }
        requireView().findViewById<CustomRefreshLayout>(R.id.srl)?.autoRefresh()
    }


    /**
     * With an empty list the recycler is hidden and the notice is shown. The "more" row is only
     * ever made visible here, so once it has been shown it stays visible even after a later empty
     * result.
     */
    private fun initFollowUpReadingOfTextBook(list: List<StudyBean.DataBean.FollowReadListBean>) {
        if (list.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_follow_up_reading_of_textbook_notice).visibility = View.VISIBLE

        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_follow_up_reading_of_textbook_notice).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_homework_jcgd_more).visibility = View.VISIBLE

            // toMutableList hands the adapter its own copy rather than the result list itself.
            mStudyFollowUpReadingOfTextBookAdapter.setNewInstance(list.toMutableList())

        }
    }

    /**
     * Same pattern as the follow-reading section: an empty list shows the notice, and a non-empty
     * one shows the list and its "more" row.
     */
    private fun initInterestingDubbing(list: List<StudyBean.DataBean.DubbingListBean>) {
        if (list.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rv_interesting_dubbing).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_interesting_dubbing_notice).visibility = View.VISIBLE

        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_interesting_dubbing).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_homework_qpy_more).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_interesting_dubbing_notice).visibility = View.GONE

            mStudyInterestingDubbingAdapter.setNewInstance(list.toMutableList())
        }
    }

    /**
     * Set to 1 on pads and null on phones in initView, then passed unchanged to getStudyData.
     */
    var loginType: Int? = null

    private var toolbar: Toolbar? =null
    private fun initView(view: View) {
        // Registered once per view creation and matched by the unregister in onDestroy.
        EventBus.getDefault().register(this)
        if(isPad()){
            // Only on pads is the toolbar given a transparent background and a back arrow that
            // pops this fragment.
            toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            toolbar?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
            toolbar?.setNavigationIcon(R.drawable.icon_fanh_white)
            toolbar?.setNavigationOnClickListener { pop() }
        }
        // The join prompt is always made visible and wired here, whatever the class state turns
        // out to be.
        requireView().findViewById<TextView>(R.id.tv_notice).setText("您还没有加入班级")
        requireView().findViewById<ConstraintLayout>(R.id.cl_join).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.view_btn_join).setOnClickListener(this)
        setStatusBarLight(false)
              mStudyFollowUpReadingOfTextBookAdapter = StudyFollowReadingAdapter()
              mStudyInterestingDubbingAdapter = StudyInterestingDubbingAdapter()
              if (isPad()) {
                  loginType = 1
                  // On pads, follow-reading uses 3 columns and dubbing uses 2. Both get 11dp
                  // spacing converted to pixels, with no top spacing, and only the 3-column grid
                  // gets left and right edge spacing.
                  val  manager = GridLayoutManager(context, 3)
                  requireView().findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)!!.layoutManager = manager
                  val decoration = GridSpacesItemDecoration(3,DensityUtil.dp2px(context,11f), true)
                  decoration.r_and_l_space = true
                  decoration.top = false
                  requireView().findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)!!.addItemDecoration(decoration)
                  requireView().findViewById<RecyclerView>(R.id.rv_interesting_dubbing)!!.layoutManager = GridLayoutManager(context, 2)
                  val decoration1 = GridSpacesItemDecoration(2,DensityUtil.dp2px(context,11f), true)
                  decoration1.r_and_l_space = false
                  decoration1.top = false
                  requireView().findViewById<RecyclerView>(R.id.rv_interesting_dubbing)!!.addItemDecoration(decoration1)


            } else {
                  loginType = null
                  // On phones, both sections scroll as single horizontal rows.
                  requireView().findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook)!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                  requireView().findViewById<RecyclerView>(R.id.rv_interesting_dubbing)!!.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)


            }
        requireView().findViewById<RecyclerView>(R.id.rv_follow_up_reading_of_textbook).adapter = mStudyFollowUpReadingOfTextBookAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_interesting_dubbing).adapter = mStudyInterestingDubbingAdapter
            }

    /**
     * Reloads whenever the fragment is shown again, for example when tabs are switched by
     * show/hide, and resets the status bar style first.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarLight(false)
            initData()
        }
    }

    /**
     * Every feature screen opens with source 1. Both the dubbing entry and its "more" row pick the
     * pad or phone activity by isPad().
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.tv_word_listener -> {
                startActivity(Intent(context, WordDictationActivity::class.java).putExtra("source", 1))
            }
            R.id.tv_follow_up_reading_of_textbook -> {
              startActivity(Intent(context, FollowReadingActivity::class.java).putExtra("source", 1))
            }
            R.id.tv_sharpen_ear -> {
                startActivity(Intent(context, SharpenEarActivity::class.java).putExtra("source", 1))
            }
            R.id.tv_interesting_dubbing -> {
                if(isPad()){
                    startActivity(Intent(context, InterestingDubbingPadActivity::class.java).putExtra("source", 1))
                }else{
                    startActivity(Intent(context, InterestingDubbingActivity::class.java).putExtra("source", 1))
                }
            }
            R.id.tv_break_through -> {
                startActivity(Intent(context, BreakThroughActivity::class.java).putExtra("source", 1))
            }
            R.id.rl_homework_qpy_more -> {
                if(isPad()){
                    startActivity(Intent(context, InterestingDubbingPadActivity::class.java).putExtra("source", 1))
                }else{
                    startActivity(Intent(context, InterestingDubbingActivity::class.java).putExtra("source", 1))
                }

            }
            R.id.rl_homework_jcgd_more -> {
                startActivity(Intent(context, FollowReadingActivity::class.java).putExtra("source", 1))
            }
            R.id.view_btn_join -> {
                // Request code 1001 is the one onActivityResult checks to reload after joining a
                // class.
                startActivityForResult(Intent(context, JoinClassActivity::class.java), 1001)
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 1001 reloads; a cancelled join leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                   initData()
                }
                else -> {}
            }
        }
    }


    /**
     * Delivered on the main thread because the handler touches views through initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinSuccess(e: JoinSuccessEvent){
        initData()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateInfo(e: UpdateEvent){
        // Only update events whose className equals SwitchStudentsActivity's simple name trigger a
        // reload; all others are ignored.
        if(e.className.equals(SwitchStudentsActivity::class.java.simpleName)){
            initData()
        }
    }

    /**
     * When the list is empty, the refresh ends, the no-message view is shown instead of the
     * content and no study data is requested.
     */
    override fun classList(result: List<ClassBean.DataBean>) {
        if (!result.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl).visibility = View.VISIBLE
            // The stored id is a Long, compared with -1L. For example, if 7 is stored and the list
            // ids are [3, 5], 7 is not found, so 3 is chosen and saved.
            var classId= UserConfig.getClassId()
            // -1 means no class has been chosen yet, and a stored id missing from the list is
            // stale; either way take the first one
            if(classId==-1L || result.none { it.id == classId }){
                classId = result[0].id
            }
            UserConfig.setClassId(classId)
            // The refresh stays running until onStudyData or onError ends it.
            presenter.getStudyData(classId, false, loginType)
        } else {
            // No onStudyData follows to end the refresh, so it ends here.
            requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)
            requireView().findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl).visibility = View.GONE
        }
    }


    /**
     * A null list skips its section, so that section keeps whatever it showed before.
     */
    override fun onStudyData(result: StudyBean.DataBean) {
        requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh()
        result.dubbingList?.let { initInterestingDubbing(it) }
        result.followReadList?.let { initFollowUpReadingOfTextBook(it) }
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // Passing false ends the refresh as a failed one, so the spinner does not keep running
        // after an error.
        requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(false)
    }

    override fun getLayoutId() = R.layout.fragment_study

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressedIntercept(): Boolean {
        // Returns true on phones and false on pads, where the toolbar arrow set up in initView
        // pops the fragment.
        return !isPad()
    }
}
