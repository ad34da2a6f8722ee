/*
 * Pad "mine" screen with two panes: a RecyclerView side menu of eight entries drawn by
 * MenuAdapter, and a content pane whose root fragment setStartFragment swaps. Tapping a row
 * highlights it and opens that entry's fragment. At launch, the "menu" intent extra preselects a
 * row, and setMyInfo fetches the profile first, opening the fragment only after the profile
 * arrives, because entries 1, 2 and 7 pass info into their fragments. An UpdateEvent from the
 * switch-student or personal-info fragments refreshes info without changing the pane. initView
 * must run before initData and initClick, because both of those use the lateinit mAdapter.
 */
package com.dalralin.student.ui.pad.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.bean.InterestingDubbingTypeBean.DataBean
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RetrofitHelper
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.ToastUtil
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.ui.pad.event.PopEvent
import com.dalralin.student.ui.pad.fragment.AcademicReportFragment
import com.dalralin.student.ui.pad.fragment.JoinClassFragment
import com.dalralin.student.ui.pad.fragment.MyMedalFragment
import com.dalralin.student.ui.pad.fragment.MyWorksFragment
import com.dalralin.student.ui.pad.fragment.PersonInfoFragment
import com.dalralin.student.ui.pad.fragment.SettingFragment
import com.dalralin.student.ui.pad.fragment.SmallFlowerMallFragment
import com.dalralin.student.ui.pad.fragment.SwitchStudentsFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineDetailActivity : BaseSimpleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_mine_detail_pad
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    // 设置状态栏深色浅色
    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onNotManyClick(v: View?) {

    }

    lateinit var mToolbar: Toolbar

    lateinit var rv: RecyclerView
    lateinit var mAdapter: MenuAdapter
    /**
     * Filled in initData from menus, with each DataBean's id set to its index, so a row's position
     * matches its branch in setStartFragment.
     */
    var list = mutableListOf<DataBean>()
    /**
     * Profile from the myInfo request; it stays null until a response with apiCode 0 and non-null
     * data arrives.
     */
    var info: MyInfoBean.DataBean? = null
    /**
     * Last position given to setStartFragment; the toolbar back handler checks it for entry 4.
     */
    private var _position = 0
    /**
     * The order matters: each index is the position used by setStartFragment and by the "menu"
     * extra.
     */
    private val menus = arrayOf("切换学员", "个人资料", "小红花商城", "学情报告", "我的作品", "我的勋章", "加入班级", "设置")
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_detail_pad)
        initView()
        initData()
        initClick()

    }

    private fun initClick() {
        // The selection is set before notifyDataSetChanged so that convert redraws every row with
        // the new highlight; only then is the content pane replaced.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.setSelection(position)
            mAdapter.notifyDataSetChanged()
            setStartFragment(position)
        }
    }

    /**
     * Positions outside 0..7 only record _position and load nothing.
     */
    fun setStartFragment(position: Int) {
        _position = position
        when (position) {
            0 -> loadRootFragment(R.id.mine_nav_host_fragment, SwitchStudentsFragment.get(), false, false)
            1 -> {
                var bundle: Bundle = Bundle()
                // If the profile has not come back yet, info is null and null is what gets stored.
                bundle.putSerializable("bundle", info)
                loadRootFragment(R.id.mine_nav_host_fragment, PersonInfoFragment.get(bundle), false, false)
            }
            2 -> {
                var bundle: Bundle = Bundle()
                bundle.putSerializable("bundle", info)
                loadRootFragment(R.id.mine_nav_host_fragment, SmallFlowerMallFragment.get(bundle), false, false)
            }
            3 -> loadRootFragment(R.id.mine_nav_host_fragment, AcademicReportFragment.get(), false, false)
            4 -> loadRootFragment(R.id.mine_nav_host_fragment, MyWorksFragment.get(), false, false)
            5 -> loadRootFragment(R.id.mine_nav_host_fragment, MyMedalFragment.get(), false, false)
            6 -> loadRootFragment(R.id.mine_nav_host_fragment, JoinClassFragment.get(), false, false)
            7 -> {
                var bundle: Bundle = Bundle()
                // With no profile yet, the safe calls put null strings for both keys.
                bundle.putString("bundle", info?.mobile)
                bundle.putString("id", info?.unionId)
                loadRootFragment(R.id.mine_nav_host_fragment, SettingFragment.get(bundle), false, false)
            }
        }
    }


    /**
     * On apiCode 0 with non-null data, it stores info and, when flag is true, opens entry position
     * so that fragment receives the fresh profile; any other code is dropped without notice.
     */
    private fun setMyInfo(position: Int, flag: Boolean) {
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.myInfo, object :
                DataCallback<MyInfoBean?>(this) {
                override fun onSuccess(response: MyInfoBean?) {
                    if (response != null && response.apiCode == 0) {
                        response.data?.let {
                            info = it
                            if (flag) {
                                setStartFragment(position)
                            }
                        }

                    }
                }

                // After the base class handles the error, the message is also shown as a long
                // toast.
                override fun onErrors(e: String?) {
                    super.onErrors(e)
                    ToastUtil.showLongToast(this@MineDetailActivity, e)
                }
            })
    }

    /**
     * Only events whose className equals the simple name of SwitchStudentsFragment or
     * PersonInfoFragment trigger a refetch; with flag false the position 0 is never used and the
     * visible fragment stays.
     */
    @Subscribe
    fun onUpdateInfoEvent(e: UpdateEvent) {
        if(e.className.equals(SwitchStudentsFragment::class.java.simpleName) || e.className.equals(PersonInfoFragment::class.java.simpleName)){
            setMyInfo(0, false)
        }
    }


    private fun initData() {
        val bundle = intent.extras
        var menu: Int? = null
        if (bundle != null) {
            // getInt returns 0 when extras exist but have no "menu" key, so that case opens entry
            // 0.
            menu = bundle.getInt("menu")
        }
        if (!list.isEmpty())
            list.clear()
        for (index in 0 until menus.size) {
            val dataBean = DataBean()
            dataBean.id = index.toLong()
            dataBean.name = menus[index]
            list.add(dataBean)
        }
        mAdapter.addData(list)
        // Without extras, menu stays null: row 0 looks selected through clickTemp's default, but
        // no profile is fetched and the pane stays empty until a row is tapped.
        menu?.let {
            mAdapter.setSelection(it)
            setMyInfo(it, true)
        }


    }

    private fun initView() {
        // Paired with unregister in onDestroy; onUpdateInfoEvent receives events only while
        // registered.
        EventBus.getDefault().register(this)
        addActivity(this)
        mToolbar = findViewById(R.id.toolbar)
        mToolbar.setNavigationIcon(R.drawable.icon_back)
        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // On entry 4, back posts a PopEvent instead of touching this activity's back
                // stack.
                if (_position == 4) {
                    EventBus.getDefault().post(PopEvent())
                } else {
                    //获取事务管理器,支持v4 中的fragment，若使用的是原生的fragment，管理器通过getFragmentManage（）就可以得到管理器
                    //获取到栈里面条目的个数
                    val count = supportFragmentManager.backStackEntryCount
                    // With an empty back stack the activity is finished; otherwise pop() is
                    // called.
                    if (count < 1) {
                        finishActivity(this@MineDetailActivity)
                    } else {
                        pop()
                    }
                }
            }

        })
        rv = findViewById(R.id.rv)

        mAdapter = MenuAdapter()
        // Adds 16 dp of transparent spacing between menu rows.
        rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dp2px(this, 16F), ContextCompat.getColor(this, R.color.transparent)
            )
        )
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = mAdapter

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }

    /**
     * Highlights one row: clickTemp holds the selected position, and convert compares it with each
     * holder's adapterPosition. setSelection does not redraw by itself, so the caller must notify
     * the adapter.
     */
    class MenuAdapter : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_menu) {
        private var clickTemp = 0

        fun setSelection(position: Int) {
            clickTemp = position
        }

        override fun convert(holder: BaseViewHolder, item: DataBean) {
            holder.setText(R.id.tv_name, item.name)
            val iv_bg: ImageView = holder.getView(R.id.iv_bg)
            if (clickTemp == holder.adapterPosition) {
                iv_bg.visibility = View.VISIBLE
                holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.colorPrimary))
            } else {
                // INVISIBLE rather than GONE keeps the background's space, so row layout does not
                // shift when the selection moves.
                iv_bg.visibility = View.INVISIBLE
                holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.textColor))
            }
        }
    }
}
