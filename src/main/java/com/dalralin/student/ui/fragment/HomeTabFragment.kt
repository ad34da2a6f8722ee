/*
 * Drives a home tab that shows the student's current class, a banner, today's tasks, medals and an
 * unread-message badge, and sends taps on to other screens. initFragment binds the views, attaches
 * listeners and starts a refresh. Each refresh asks the presenter for the class list; the
 * classList callback picks a class, stores its id in UserConfig and requests that class's home
 * data and message count, and their callbacks fill the sections and end the refresh. The class
 * popup, a return from the message list, a join, showing the tab again and certain EventBus events
 * all re-enter this same chain. Tablet layouts (isPad) get different spacing, popups and
 * destinations, and also load personal info for the header.
 */
package com.dalralin.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.HomeBean
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.contract.IHomeContract
import com.dalralin.student.presenter.HomePresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.PopupWindowUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.JoinSuccessEvent
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.activity.BreakThroughReportActivity
import com.dalralin.student.ui.activity.ChartsActivity
import com.dalralin.student.ui.activity.ClassScheduleActivity
import com.dalralin.student.ui.activity.JoinClassActivity
import com.dalralin.student.ui.activity.MessageListActivity
import com.dalralin.student.ui.activity.MyHomeWorkActivity
import com.dalralin.student.ui.activity.MyHomeWorkDetailActivity
import com.dalralin.student.ui.activity.MyHomeWorkNotDetailActivity
import com.dalralin.student.ui.activity.MyMedalActivity
import com.dalralin.student.ui.activity.MyRedLittleSafflowerActivity
import com.dalralin.student.ui.activity.SignInActivity
import com.dalralin.student.ui.activity.StudyResultActivity
import com.dalralin.student.ui.activity.SwitchStudentsActivity
import com.dalralin.student.ui.activity.WebActivity
import com.dalralin.student.ui.adapter.BannerAdapter
import com.dalralin.student.ui.adapter.ClassAdapter
import com.dalralin.student.ui.adapter.HomeAchievementAdapter
import com.dalralin.student.ui.adapter.HomeTodayAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.ui.pad.activity.MineDetailActivity
import com.dalralin.student.widght.CustomRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeTabFragment : BaseFragment<HomePresenter>(), IHomeContract.View {
    var isFirstOpenApp = true
    // 首页任务
    private var rvTodayHomework: RecyclerView? = null
    /**
     * Created inside initView only when rv_today_homework exists. initClick, initTask and
     * classList all use it, so the layout must contain that list or those calls throw for an
     * uninitialised lateinit.
     */
    private lateinit var homeTodayAdapter: HomeTodayAdapter

    // 奖章
    private var rvAchievement: RecyclerView? = null
    private var viewNoAchievement: LinearLayout? = null
    private var viewMedalMore: RelativeLayout? = null
    /**
     * Created in initView only when rv_achievement exists; initMedal and classList both need it.
     */
    private lateinit var homeAchievementAdapter: HomeAchievementAdapter

    private var toolbar: Toolbar? = null
    /**
     * Typed to the banner item and its adapter; initBinder installs a fresh BannerAdapter on it
     * for every non-null banner list.
     */
    private var banner: Banner<HomeBean.DataBean.BannerBean, BannerAdapter>? = null
    private var tvNotice: TextView? = null
    private var viewJoin: TextView? = null
    private var tvClass: TextView? = null
    private var clJoin: ConstraintLayout? = null
    private var srl: CustomRefreshLayout? = null
    private var rl: FrameLayout? = null
    private var viewNoWork: FrameLayout? = null
    private var ivSchoolTimetable: ImageView? = null
    private var ivMsg: ImageView? = null
    private var ll_phb: LinearLayout? = null
    private var rlHomeworkMore: RelativeLayout? = null

    private var viewHomework: LinearLayout? = null
    private var viewSign: LinearLayout? = null
    private var viewStudy: RelativeLayout? = null
    private var viewStudyCircle: LinearLayout? = null
    private var viewShop: LinearLayout? = null
    private var viewClass: LinearLayout? = null
    private var ll_xx: LinearLayout? = null

    private var cl: ConstraintLayout? = null
    private var cl1: ConstraintLayout? = null
    private var rivImage: RoundedImageView? = null
    private var tvName: TextView? = null
    private var tvPoint: TextView? = null
    private var cvSmallFlower: ConstraintLayout? = null
    private var tvSmallFlower: TextView? = null
    private var viewNoMessage: ConstraintLayout? = null

    /**
     * Replaced on each initBinder call. The banner click listener reads this field when tapped, so
     * a tap resolves its position against the newest banner list.
     */
    private lateinit var mAdapter: BannerAdapter

    // Launchers must be registered before the fragment is created
    private val messageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Runs whatever result code the message list returns, and re-reads the unread count
            // for the class id held in UserConfig, which classList and the class popup keep
            // current.
            presenter.getMessageCount(UserConfig.getClassId())
        }
    private val joinClassLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { initData() }

    override fun createPresenter(): HomePresenter {
        // The presenter gets this fragment as its IHomeContract.View, whose methods below receive
        // its results.
        return HomePresenter(this)
    }

    /**
     * Order matters: initView creates the adapters that initClick attaches listeners to, and
     * initData comes last so the refresh starts only once the views and listeners are in place.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initClick()
        initData()
    }

    /**
     * Starts empty, so tapping the class title before the first classList result shows the
     * not-joined toast; each classList call replaces it.
     */
    private var classes: List<ClassBean.DataBean> = mutableListOf()
    /**
     * Installs the pull-to-refresh listener and reloads through autoRefresh: on the first call and
     * on later calls (after a join, a shown tab or an update event).
     */
    private fun initData() {
        // A refresh starts only the class-list request; home data and the unread count follow from
        // classList. Only tablets also fetch personal info for the header.
        srl?.setOnRefreshListener {
            presenter.classList()
            if (isPad()) presenter.getMyInfo()
        }
        if (isFirstOpenApp) {
            isFirstOpenApp = false
        }
        srl?.autoRefresh()
    }

    private fun initView(view: View) {
        // Registered here and unregistered in onDestroyView, so each view creation is paired with
        // one teardown; EventBus rejects a second registration of the same subscriber without an
        // unregister in between.
        EventBus.getDefault().register(this)
        toolbar = view.findViewById(com.luck.picture.lib.R.id.toolbar)
        tvNotice = view.findViewById(R.id.tv_notice)
        viewJoin = view.findViewById(R.id.tv_join)
        clJoin = view.findViewById(R.id.cl_join)
        rl = view.findViewById(R.id.rl)
        rvTodayHomework = view.findViewById(R.id.rv_today_homework)
        rvAchievement = view.findViewById(R.id.rv_achievement)
        viewNoAchievement = view.findViewById(R.id.view_no_achievement)
        viewNoWork = view.findViewById(R.id.view_no_work)
        rlHomeworkMore = view.findViewById(R.id.rl_homework_more)

        banner = view.findViewById(R.id.banner)
        srl = view.findViewById(R.id.srl)
        tvClass = view.findViewById(R.id.tv_class)
        ivSchoolTimetable = view.findViewById(R.id.iv_school_timetable)
        ivMsg = view.findViewById(R.id.iv_msg)
        ll_phb = view.findViewById(R.id.ll_phb)
        viewHomework = view.findViewById(R.id.ll_homework)
        viewSign = view.findViewById(R.id.ll_sign)
        viewStudy = view.findViewById(R.id.rl_study)
        viewStudyCircle = view.findViewById(R.id.ll_study_circle)
        viewShop = view.findViewById(R.id.ll_shop)
        viewClass = view.findViewById(R.id.ll_class)
        ll_xx = view.findViewById(R.id.ll_xx)

        viewMedalMore = view.findViewById(R.id.rl_medal_more)

        viewNoMessage = view.findViewById(R.id.view_no_message)
        cl = view.findViewById(R.id.cl)
        cl1 = view.findViewById(R.id.cl1)
        rivImage = view.findViewById(R.id.riv_image)
        tvName = view.findViewById(R.id.tv_name)
        tvPoint = view.findViewById(R.id.tv_point)
        cvSmallFlower = view.findViewById(R.id.cv_small_flower)
        tvSmallFlower = view.findViewById(R.id.tv_small_flower)

        // Starts in the not-joined state until a class list arrives.
        tvNotice?.text = "您还没有加入班级"
        clJoin?.visibility = View.VISIBLE
        // Top padding equal to the status bar height keeps the content from drawing under the
        // status bar.
        rl?.setPadding(0, DensityUtil.getStatusBarHeight(context), 0, 0)
        // 今日任务
        rvTodayHomework?.run {
            layoutManager = LinearLayoutManager(this@HomeTabFragment.context, RecyclerView.VERTICAL, false)
            // 8 dp transparent gaps between task rows; the colour is transparent, so only the
            // spacing shows.
            addItemDecoration(
                LayoutSpacesItemDecoration(
                    this@HomeTabFragment.context, LinearLayout.VERTICAL,
                    DensityUtil.dp2px(this@HomeTabFragment.context, 8F),
                    ContextCompat.getColor(requireContext(), R.color.transparent)
                )
            )
            homeTodayAdapter = HomeTodayAdapter(isPad())
            adapter = homeTodayAdapter
        }

        // 奖章
        rvAchievement?.run {
            layoutManager = LinearLayoutManager(this@HomeTabFragment.context, RecyclerView.VERTICAL, false)
            // Tablets get no spacing between medal rows; phones get 16 dp gaps.
            when (isPad()) {
                true -> {}
                false -> addItemDecoration(
                    LayoutSpacesItemDecoration(
                        this@HomeTabFragment.context, LinearLayout.VERTICAL,
                        DensityUtil.dp2px(this@HomeTabFragment.context, 16F),
                        ContextCompat.getColor(requireContext(), R.color.transparent)
                    )
                )
            }
            homeAchievementAdapter = HomeAchievementAdapter()
            adapter = homeAchievementAdapter
        }

        setStatusBarLight(true)
    }

    /**
     * Hiding and showing a fragment does not recreate it, so returning to this tab restores the
     * status bar style and reloads everything through initData; hiding does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarLight(true)
            initData()
        }
    }

    /**
     * A null list leaves both views as they are. An empty list hides the list and shows the
     * placeholder but keeps the old adapter items, which classList clears when no class remains.
     * Example: three medals show the list with three rows; zero medals show view_no_achievement.
     */
    private fun initMedal(achievementList: List<HomeBean.DataBean.AchievementBean>?) {
        achievementList?.let {
            when (achievementList.isNotEmpty()) {
                true -> {
                    rvAchievement?.visibility = View.VISIBLE
                    viewNoAchievement?.visibility = View.GONE
                    homeAchievementAdapter.setNewInstance(achievementList.toMutableList())
                }
                false -> {
                    rvAchievement?.visibility = View.GONE
                    viewNoAchievement?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Same null and empty handling as initMedal, except that the "more" row stays visible in both
     * branches, so the homework list can still be reached when there are no tasks today.
     */
    private fun initTask(todayTaskList: List<HomeBean.DataBean.TodayTaskBean>?) {
        todayTaskList?.let {
            when (todayTaskList.isNotEmpty()) {
                true -> {
                    rvTodayHomework?.visibility = View.VISIBLE
                    viewNoWork?.visibility = View.GONE
                    rlHomeworkMore?.visibility = View.VISIBLE
                    homeTodayAdapter.setNewInstance(todayTaskList.toMutableList())
                }
                false -> {
                    rvTodayHomework?.visibility = View.GONE
                    viewNoWork?.visibility = View.VISIBLE
                    rlHomeworkMore?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so initData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinSuccess(e: JoinSuccessEvent) = initData()

    /**
     * Only updates posted with the simple class name of one of these three activities reload the
     * tab; any other className is ignored. For example, an event from StudyResultActivity reloads,
     * while one from SignInActivity does not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateHomeWork(e: UpdateEvent) {
        when (e.className) {
            BreakThroughReportActivity::class.java.simpleName,
            StudyResultActivity::class.java.simpleName,
            SwitchStudentsActivity::class.java.simpleName -> initData()
        }
    }

    /**
     * A null list keeps the current banner. Otherwise each home-data result builds a new adapter,
     * sets a new indicator and starts autoplay. A tap opens WebActivity with the tapped item's
     * type and content extras.
     */
    private fun initBinder(bannerList: List<HomeBean.DataBean.BannerBean>?) {
        bannerList?.let {
            mAdapter = BannerAdapter(bannerList)
            banner?.run {
                setAdapter(mAdapter)
                setIndicator(CircleIndicator(activity))
                start()
                setOnBannerListener { _, position ->
                    startActivity(
                        Intent(this@HomeTabFragment.context, WebActivity::class.java)
                            .putExtra("type", mAdapter.getData(position).type)
                            .putExtra("content", mAdapter.getData(position).content)
                    )
                }
            }
        }
    }

    /**
     * Every view here uses the fragment as its click listener, and onNotManyClick dispatches on
     * the ids. The class title, timetable and message icons are made visible here whatever the
     * layout sets.
     */
    private fun initClick() {
        viewJoin?.setOnClickListener(this)
        tvClass?.visibility = View.VISIBLE
        ivSchoolTimetable?.visibility = View.VISIBLE
        ivMsg?.visibility = View.VISIBLE
        tvClass?.setOnClickListener(this)
        ivMsg?.setOnClickListener(this)
        ll_phb?.setOnClickListener(this)
        ivSchoolTimetable?.setOnClickListener(this)
        viewHomework?.setOnClickListener(this)
        viewSign?.setOnClickListener(this)
        viewStudy?.setOnClickListener(this)
        viewStudyCircle?.setOnClickListener(this)
        viewShop?.setOnClickListener(this)

        viewClass?.setOnClickListener(this)
        ll_xx?.setOnClickListener(this)

        rlHomeworkMore?.setOnClickListener(this)
        viewMedalMore?.setOnClickListener(this)

        rivImage?.setOnClickListener(this)
        cvSmallFlower?.setOnClickListener(this)


        srl?.setOnMovingListener(object : CustomRefreshLayout.OnMovingListener {
            override fun onMoving(percent: Float) {
                println("==============>>>>>>>onMoving$percent")
                // Worked example: percent 1.0 gives a scale of 1.05, which is applied; percent 2.0
                // gives 1.1, which is not. Only |percent| from 0 up to, but not including, 2
                // changes the banner. Other values leave the last applied scale in place.
                var scale = abs(percent) / 20 + 1f
                if (scale >= 1f && scale < 1.1f) {
                    banner?.scaleX = scale
                    banner?.scaleY = scale
                }
            }
        })
        // States 1 and 3 open the detail screen with id and type; any other state opens the
        // not-detail screen with only the id. For example, state 2 goes to
        // MyHomeWorkNotDetailActivity.
        homeTodayAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as HomeBean.DataBean.TodayTaskBean
            if (bean.state == 1 || bean.state == 3) {
                startActivity(
                    Intent(context, MyHomeWorkDetailActivity::class.java)
                        .putExtra("id", bean.id)
                        .putExtra("type", bean.type)
                )
            } else {
                startActivity(
                    Intent(context, MyHomeWorkNotDetailActivity::class.java)
                        .putExtra("id", bean.id)
                )
            }
        }
    }

    /**
     * Dispatches on the view id; a null view or an id not listed here does nothing.
     */
    override fun onNotManyClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.tv_class -> {
                // classes is empty before the first result and after an empty one, so there is
                // nothing to pick.
                if (classes.isEmpty()) {
                    showToast("您还没有加入班级")
                    return
                }
                // A new popup is built on each tap, so the decoration and adapter below go onto a
                // fresh list every time.
                val popupWindow = PopupWindowUtils.from(context)
                // Tablets anchor a bottom-scale popup to the class title; phones use a full-width
                // top-scale popup anchored to the toolbar.
                if (isPad()) {
                    popupWindow.setAnimationStyle(R.style.dialog_animation_from_bottom_scale)
                    popupWindow.showPopupWindow(tvClass, R.layout.popup_class_pad)
                } else {
                    popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                    popupWindow.setAnimationStyle(R.style.dialog_animation_from_top_scale)
                    popupWindow.showPopupWindow(toolbar, R.layout.popup_class)
                }
                val rv = popupWindow.getView(R.id.rv) as RecyclerView
                rv.addItemDecoration(
                    LayoutSpacesItemDecoration(
                        context, LinearLayout.VERTICAL, DensityUtil.dp2px(context, 4F),
                        ContextCompat.getColor(requireContext(), R.color.transparent)
                    )
                )
                rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val adapter = ClassAdapter()
                rv.adapter = adapter
                // Clicks come from the child view with id root, which is why the handler below
                // checks that id.
                adapter.addChildClickViewIds(R.id.root)
                adapter.setNewInstance(classes.toMutableList())
                // Picking a class stores its id and loads its home data and unread count directly,
                // with no refresh spinner; homeData still calls finishRefresh.
                adapter.setOnItemChildClickListener { oneAdapter, view, position ->
                    if (view.id == R.id.root) {
                        val bean = oneAdapter.getItem(position) as ClassBean.DataBean
                        UserConfig.setClassId(bean.id)
                        presenter.homeData(bean.id)
                        presenter.getMessageCount(bean.id)

                        // Walks the fragment's classes rather than the adapter's list;
                        // toMutableList copied only the list, so both hold the same beans and the
                        // new select flags show in the next popup.
                        for (i in classes.indices) {
                            if (classes[i].id == bean.id) {
                                tvClass?.text = classes[i].name
                                classes[i].setSelect(true)
                            } else classes[i].setSelect(false)
                        }
                        popupWindow.dismiss()
                    }
                }
                // On tablets the window behind is dimmed to 0.6 while the popup is open; the
                // dismiss listener below restores 1.0, so any way of closing the popup undims it.
                when (isPad()) {
                    true -> {
                        popupWindow.showRight()
                        setBackgroundAlpha(0.6f)
                    }
                    false -> popupWindow.showDown()
                }
                // The view_add entry only closes the popup here.
                popupWindow.setOnClickListener(R.id.view_add) {
                    popupWindow.dismiss()
                }
                popupWindow.setOnDismissListener {
                    if (isPad()) setBackgroundAlpha(1.0f)
                }
            }
            R.id.ll_phb -> {
                startActivity(Intent(v.context, ChartsActivity::class.java))
            }
            // Tablets open the detail screen with menu 6; phones use the launcher, so returning
            // reloads through initData.
            R.id.tv_join -> {
                if (isPad()) {
                    startActivity(Intent(requireContext(), MineDetailActivity::class.java).putExtras(Bundle().also {
                        it.putInt("menu", 6)
                    }))
                } else {
                    joinClassLauncher.launch(Intent(v.context, JoinClassActivity::class.java))
                }
            }
            // Both message entries, iv_msg and ll_xx, go through messageLauncher, so the badge
            // count is refreshed on return.
            R.id.iv_msg -> {
                messageLauncher.launch(Intent(v.context, MessageListActivity::class.java))
            }
            R.id.iv_school_timetable -> {
                startActivity(Intent(v.context, ClassScheduleActivity::class.java))
            }
            R.id.ll_class -> {
                startActivity(Intent(v.context, ClassScheduleActivity::class.java))
            }
            R.id.ll_xx -> {
                messageLauncher.launch(Intent(v.context, MessageListActivity::class.java))
            }
            R.id.rl_homework_more -> {
                startActivity(Intent(v.context, MyHomeWorkActivity::class.java))
            }
            // Tablets show medals inside the detail screen with menu 5; phones open the medal
            // list.
            R.id.rl_medal_more -> {
                when (isPad()) {
                    true -> startActivity(
                        Intent(context, MineDetailActivity::class.java).putExtras(
                            Bundle().also { it.putInt("menu", 5) })
                    )
                    false -> {
                        startActivity(Intent(v.context, MyMedalActivity::class.java))
                    }
                }
            }

            R.id.ll_homework -> {
                startActivity(Intent(v.context, MyHomeWorkActivity::class.java))
            }
            R.id.ll_sign -> {
                startActivity(Intent(v.context, SignInActivity::class.java))
            }
            // These two entries and riv_image below switch fragments through start instead of
            // opening an activity.
            R.id.rl_study -> start(StudyTabFragment.get())
            R.id.ll_study_circle -> start(StudyCircleTabFragment.get())
            // The shop opens the detail screen with menu 2 on both phones and tablets.
            R.id.ll_shop -> startActivity(
                Intent(context, MineDetailActivity::class.java)
                    .putExtras(Bundle().also { it.putInt("menu", 2) })
            )

            R.id.riv_image -> start(MineTabFragment.get())
            R.id.cv_small_flower -> startActivity(Intent(context, MyRedLittleSafflowerActivity::class.java))
        }
    }

    /**
     * An empty result ends the refresh (no homeData follows to end it), drops the previous class
     * (a child switched to has none): its list, name, unread count, today's tasks and medals;
     * it shows the no-message view and hides both class panels.
     */
    override fun classList(result: List<ClassBean.DataBean>) {
        // A non-empty list becomes the popup's source and brings back both class panels.
        if (result.isNotEmpty()) {
            classes = result
            viewNoMessage?.visibility = View.GONE
            cl?.visibility = View.VISIBLE
            cl1?.visibility = View.VISIBLE
            var classId = UserConfig.getClassId()
            // 没有选中班级,默认选择第一个班级为当前班级
            if (classId == -1L || result.none { it.id == classId }) {
                classId = result[0].id
                result[0].setSelect(true)
                tvClass?.text = result[0].name
            } else {
                // Items before the match are deselected and the loop stops at the match, so items
                // after it keep their old select flag. A stored id that matches no item takes the
                // branch above instead.
                for (i in result.indices) {
                    if (classId != null && result[i].id == classId) {
                        tvClass?.text = result[i].name
                        result[i].setSelect(true)
                        break
                    }
                    result[i].setSelect(false)
                }
            }
            // Stored before the requests, so messageLauncher and later refreshes use the same id.
            // The refresh spinner stays until homeData or onError ends it.
            UserConfig.setClassId(classId)
            presenter.homeData(classId)
            presenter.getMessageCount(classId)
        } else {
            srl?.finishRefresh(true)
            classes = result
            tvClass?.text = "选择班级"
            tvPoint?.visibility = View.GONE
            homeTodayAdapter.setNewInstance(null)
            homeAchievementAdapter.setNewInstance(null)
            viewNoMessage?.visibility = View.VISIBLE
            cl?.visibility = View.GONE
            cl1?.visibility = View.GONE
        }
    }

    /**
     * Ends the refresh first, then fills the banner, tasks and medals; each section ignores a null
     * list and keeps what it showed.
     */
    override fun homeData(result: HomeBean.DataBean) {
        srl?.finishRefresh(true)
        initBinder(result.bannerList)
        initTask(result.todayTaskList)
        initMedal(result.achievementList)
    }

    /**
     * Zero or a negative count hides the badge; a count of 3 shows "3".
     */
    override fun getMessageCount(result: Int) {
        when (result > 0) {
            true -> {
                tvPoint?.visibility = View.VISIBLE
                tvPoint?.text = result.toString()
            }
            false -> tvPoint?.visibility = View.GONE
        }
    }

    /**
     * Reached only through the tablet refresh path in initData. The head image loads only when
     * both the view and the URL are non-null. Example: name A with English name Amy shows A(Amy);
     * a null or empty English name shows just the name.
     */
    override fun onMyInfo(result: MyInfoBean.DataBean) {
        rivImage?.let {
            result.headPortrait?.let { url ->
                showHeadImageForNet(url, it)
            }
        }
        if (result.englishName.isNullOrEmpty()) {
            tvName?.text = result.name
        } else tvName?.text = "${result.name}(${result.englishName})"
        tvSmallFlower?.text = "${result.flowers}小红花"
    }

    /**
     * Ends the refresh as failed after the base handling, so the spinner stops when a request
     * fails.
     */
    override fun onError(msg: String) {
        super.onError(msg)
        srl?.finishRefresh(false)
    }

    /**
     * Pairs with the registration in initView, so events stop reaching a fragment whose views are
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    companion object {
        /**
         * Returns a new instance on every call; no instance is cached.
         */
        fun get(): HomeTabFragment {
            return HomeTabFragment()
        }
    }
}
