/*
 * A fragment for a "mine" tab that shows the current student's profile and links to the
 * profile-related screens. After the layout is inflated, initFragment looks up the views, wires
 * clicks and the scroll listener, then asks MinePresenter for the profile. The presenter replies
 * through onMyInfo or onError. The profile is fetched again on every resume, on pull-to-refresh,
 * and when an UpdateEvent names MyInfoActivity or SwitchStudentsActivity. Clicks open phone
 * activities directly, or open MineDetailActivity with a menu index when isPad() is true. The
 * fragment registers on the default EventBus in initView and unregisters in onDestroy.
 */
package com.dalralin.student.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.contract.IMineContract
import com.dalralin.student.presenter.MinePresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.event.JoinSuccessEvent
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.activity.AcademicReportActivity
import com.dalralin.student.ui.activity.JoinClassActivity
import com.dalralin.student.ui.activity.MyInfoActivity
import com.dalralin.student.ui.activity.MyMedalActivity
import com.dalralin.student.ui.activity.MyRedLittleSafflowerActivity
import com.dalralin.student.ui.activity.MyWorksActivity
import com.dalralin.student.ui.activity.SettingActivity
import com.dalralin.student.ui.activity.SmallFlowerMallActivity
import com.dalralin.student.ui.activity.SwitchStudentsActivity
import com.dalralin.student.ui.pad.activity.MineDetailActivity
import com.dalralin.student.widght.CustomRefreshLayout
import com.dalralin.student.widght.CustomScrollView
import com.dalralin.student.widght.SuperTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineTabFragment : BaseFragment<MinePresenter>(), IMineContract.View {


    companion object {
        fun get(): MineTabFragment {
            return MineTabFragment()
        }
    }

    private var toolbar: Toolbar? = null
    private var tvTitle: TextView? = null
    private var csv: CustomScrollView? = null
    private var ll_my_red_flower: LinearLayout? = null//红花
    private var view_1: View? = null
    private var riv: RoundedImageView? = null
    private var cl_info: ConstraintLayout? = null
    private var tv_name: TextView? = null
    private var tv_phone: TextView? = null
    private var tv_study_time: TextView? = null //学习时长
    private var tv_my_flower: TextView? = null//我的红花数量
    private var stv_join_class: SuperTextView? = null//加入班级
    private var stv_my_info: SuperTextView? = null//我的信息
    private var stv_setting: SuperTextView? = null//设置
    private var stv_switch_students: SuperTextView? = null//切换学生

    private var tv_join_class: TextView? = null//加入班级
    private var tv_my_info: TextView? = null//我的信息
    private var tv_setting: TextView? = null//设置
    private var tv_switch_students: TextView? = null//切换学生

    private var tv_point_mall: TextView? = null//小红花商城
    private var tv_my_works: TextView? = null//我的作品
    private var tv_my_medal: TextView? = null//我的勋章
    private var tv_academic_report: TextView? = null//学业报告
    private var srl: CustomRefreshLayout? = null//刷新控件
    /**
     * Last profile delivered to onMyInfo and read by the click handler for the settings, info and
     * medal extras; it stays null until the first successful load, so those extras are null before
     * then.
     */
    private var info: MyInfoBean.DataBean? = null
    /**
     * Alpha applied to the title bar, clamped to 0..255 by the scroll listener.
     */
    var scrollY: Int = 0 //滚动距离

    override fun createPresenter(): MinePresenter {
        return MinePresenter(this)
    }

    /**
     * Order matters: the views must be found before click and scroll listeners are attached to
     * them, and both must be in place before the first fetch returns.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initClick()
        initData()
    }

    /**
     * Also called from onResume and onUpdateInfo, so each call replaces the refresh listener with
     * an equivalent one and starts another fetch.
     */
    private fun initData() {
        srl?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter.getMyInfo()
            }
        })
        presenter.getMyInfo()
    }

    private fun initClick() {
        ll_my_red_flower?.setOnClickListener(this)
        stv_my_info?.setOnClickListener(this)
        stv_setting?.setOnClickListener(this)
        stv_join_class?.setOnClickListener(this)
        stv_switch_students?.setOnClickListener(this)

        tv_my_info?.setOnClickListener(this)
        tv_setting?.setOnClickListener(this)
        tv_join_class?.setOnClickListener(this)
        tv_switch_students?.setOnClickListener(this)

        tv_point_mall?.setOnClickListener(this)
        tv_my_works?.setOnClickListener(this)
        tv_my_medal?.setOnClickListener(this)
        tv_academic_report?.setOnClickListener(this)
        cl_info?.setOnClickListener(this)

        //滚动变色
        csv?.setOnScrollListener(object : CustomScrollView.OnScrollListener {
            // Maps the vertical scroll offset straight to alpha. For example, y = 100 gives
            // argb(100, 51, 51, 51) for the title text, and y = 300 clamps to 255, which is fully
            // opaque. A negative y, as from overscroll, clamps to 0.
            override fun onScroll(x: Int, y: Int, oldX: Int, oldY: Int) {
                print("=========>>>>>>>$y")
                //Y轴滑动距离 0-255 对应标题栏的透明度
                if (y >= 255) {
                    scrollY = 255
                } else if (y in 0..254) {
                    scrollY = y;
                } else {
                    scrollY = 0
                }
                tvTitle?.setTextColor(Color.argb(scrollY, 51, 51, 51));
                view_1?.setBackgroundColor(Color.argb(scrollY, 255, 255, 255));
                toolbar?.setBackgroundColor(Color.argb(scrollY, 255, 255, 255));
            }
        })

    }

    /**
     * Registers this fragment for EventBus delivery before the views are looked up; onDestroy
     * undoes the registration.
     */
    private fun initView(view: View) {
        EventBus.getDefault().register(this)
        tvTitle = view.findViewById(R.id.tvTitle)
        view_1 = view.findViewById(R.id.view_1)
        toolbar = view.findViewById(com.luck.picture.lib.R.id.toolbar)
        ll_my_red_flower = view.findViewById(R.id.ll_my_red_flower)
        riv = view.findViewById(R.id.riv)
        cl_info = view.findViewById(R.id.cl_info)
        tv_name = view.findViewById(R.id.tv_name)
        tv_phone = view.findViewById(R.id.tv_phone)
        tv_study_time = view.findViewById(R.id.tv_study_time)
        tv_my_flower = view.findViewById(R.id.tv_my_flower)
        stv_join_class = view.findViewById(R.id.stv_join_class)
        stv_my_info = view.findViewById(R.id.stv_my_info)
        stv_setting = view.findViewById(R.id.stv_setting)
        stv_switch_students = view.findViewById(R.id.stv_switch_students)

        tv_join_class = view.findViewById(R.id.tv_join_class)
        tv_my_info = view.findViewById(R.id.tv_my_info)
        tv_setting = view.findViewById(R.id.tv_setting)
        tv_switch_students = view.findViewById(R.id.tv_switch_students)

        tv_point_mall = view.findViewById(R.id.tv_point_mall)
        tv_my_works = view.findViewById(R.id.tv_my_works)
        tv_my_medal = view.findViewById(R.id.tv_my_medal)
        tv_academic_report = view.findViewById(R.id.tv_academic_report)
        srl = view.findViewById(R.id.srl)
        // Only when isPad() is true does the toolbar get a back icon, whose click calls pop().
        if (isPad()) {
            toolbar?.setNavigationIcon(R.drawable.icon_fanh_white)
            toolbar?.setNavigationOnClickListener (object : View.OnClickListener {
                override fun onClick(v: View?) {
                    pop()
                }

            })
        }
        tvTitle?.text = "我的"
        tvTitle?.visibility = View.VISIBLE
        view_1?.visibility = View.VISIBLE

        // Sizes the spacer view to the status-bar height, so its fading background sits behind the
        // status bar. This needs view_1's layout params to be LinearLayout params.
        val params = view_1?.layoutParams as LinearLayout.LayoutParams
        params.height = DensityUtil.getStatusBarHeight(context);
        view_1?.layoutParams = params

        //初始化透明
        tvTitle?.setTextColor(Color.argb(0, 51, 51, 51));
        view_1?.setBackgroundColor(Color.argb(0, 255, 255, 255));
        toolbar?.setBackgroundColor(Color.argb(0, 255, 255, 255));
        setStatusBarLight(false)
    }

    /**
     * When the tab becomes visible again, the status-bar style is set back to the same value
     * initView used.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarLight(false)
        }
    }

    //UpdateEvent 更新信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateInfo(e: UpdateEvent) {
        if (e.className == MyInfoActivity::class.java.simpleName ||
            e.className == SwitchStudentsActivity::class.java.simpleName
        ) {
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Routes clicks by view id. The stv_* rows and cl_info open phone activities. The tv_* rows
     * either always open MineDetailActivity (info, settings, join class, switch students) or do so
     * only when isPad() is true (mall, works, medal, report). Ids not listed do nothing.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            // Passes the mobile and unionId of the last loaded profile; both are null if no
            // profile has loaded yet.
            R.id.stv_setting -> {
                startActivity(
                    Intent(context, SettingActivity::class.java).putExtra(
                        "intent",
                        info?.mobile
                    ).putExtra("id", info?.unionId)
                )
            }
            R.id.tv_setting -> {
                getMineDetail(7)
            }
            R.id.ll_my_red_flower -> {//红花
                startActivity(Intent(context, MyRedLittleSafflowerActivity::class.java))
            }
            R.id.stv_switch_students -> {//切换学生
                startActivity(Intent(context, SwitchStudentsActivity::class.java))
            }
            R.id.tv_switch_students -> {//切换学生
                getMineDetail(0)
            }
            // Sends the whole profile object as a Serializable under the key "bundle".
            R.id.cl_info, R.id.stv_my_info -> {//我的信息
                val bundle = Bundle()
                bundle.putSerializable("bundle", info)
                startActivity(Intent(context, MyInfoActivity::class.java).putExtras(bundle))
            }
            R.id.tv_my_info -> {//我的信息
                getMineDetail(1)
            }
            R.id.stv_join_class -> {//加入班级
                // Request code 1001 is the one onActivityResult checks to detect a successful
                // join.
                startActivityForResult(Intent(context, JoinClassActivity::class.java), 1001)
            }
            R.id.tv_join_class -> {//加入班级
                getMineDetail(6)
            }
            // In each pad branch, the early return stops the phone activity from also being
            // started.
            R.id.tv_point_mall -> {//小红花商城
                if (isPad()) {
                    getMineDetail(2)
                    return
                }
                startActivity(Intent(context, SmallFlowerMallActivity::class.java))
            }
            R.id.tv_my_works -> {//我的作品
                if (isPad()) {
                    getMineDetail(4)
                    return
                }
                startActivity(Intent(context, MyWorksActivity::class.java))
            }
            R.id.tv_my_medal -> {//我的勋章
                if (isPad()) {
                    getMineDetail(5)
                    return
                }
                startActivity(Intent(context, MyMedalActivity::class.java).putExtra("intent",info?.headPortrait))
            }
            R.id.tv_academic_report -> {//学业报告
                if (isPad()) {
                    getMineDetail(3)
                    return
                }
                startActivity(Intent(context, AcademicReportActivity::class.java))
            }
        }
    }

    /**
     * Opens MineDetailActivity with an int under "menu". Within this file the indices used are 0
     * switch students, 1 my info, 2 mall, 3 report, 4 works, 5 medal, 6 join class and 7 settings.
     * Their meaning is decided by MineDetailActivity.
     */
    fun getMineDetail(position:Int) {
        var bundle = Bundle()
        bundle.putInt("menu",position)
        startActivity(Intent(context, MineDetailActivity::class.java).putExtras(bundle))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on RESULT_OK for request 1001 from the join-class launch. It then broadcasts
        // JoinSuccessEvent to other subscribers rather than reloading here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            EventBus.getDefault().post(JoinSuccessEvent())
        }
    }

    /**
     * Ends the refresh animation as successful, then caches the profile for the click handlers.
     * The avatar is loaded only when both headPortrait and the image view are non-null.
     */
    override fun onMyInfo(result: MyInfoBean.DataBean) {
        srl?.finishRefresh(true)
        info = result
        result.headPortrait?.let {
            riv?.let { _riv ->
                showHeadImageForNet(it, _riv)
            }
        }
        // With name A and englishName B the label reads "A(B)". With a null or empty englishName
        // it shows only the name.
        if (result.englishName.isNullOrEmpty()) {
            tv_name?.text = result.name
        } else {
            tv_name?.text = "${result.name}(${result.englishName})"
        }
        tv_phone?.text = result.mobile
        // The string templates turn studyTime and flowers into text as-is, so a null value would
        // show as "null".
        tv_study_time?.text = "${result.studyTime}"
        tv_my_flower?.text = "${result.flowers}"
    }

    override fun onError(msg: String) {
        // Stops the refresh indicator as failed; the views keep whatever profile was shown last.
        srl?.finishRefresh(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns true on non-pad devices and false when isPad() is true.
     */
    override fun onBackPressedIntercept()= !isPad()
    override fun getLayoutId()= R.layout.fragment_mine
}
