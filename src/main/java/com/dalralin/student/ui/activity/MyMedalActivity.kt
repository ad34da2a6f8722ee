/*
 * Shows the user's medals in two non-scrolling grids inside a scroll view: a four-column sign-in
 * grid and a three-column study grid. Both grids are first filled from resource arrays with every
 * medal marked not obtained. The presenter's medal list then marks the obtained medals and offers
 * the unconfirmed ones one at a time through a dialog. Accepting a medal calls the presenter,
 * whose onToAcceptMedal callback marks that medal and opens the next dialog, so item, type,
 * _clickPos and i carry the pending medal between the two calls. Scrolling fades the toolbar and
 * the status-bar strip from transparent to white.
 */
package com.dalralin.student.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.MedalBean
import com.dalralin.student.bean.MyMedalBean
import com.dalralin.student.contract.IMedalContract
import com.dalralin.student.presenter.MedalPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.ui.adapter.MedalAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration
import com.dalralin.student.widght.CustomScrollView
import kotlinx.android.synthetic.main.activity_my_medal.*

class MyMedalActivity : BaseActivity<MedalPresenter>(), IMedalContract.View {
    //签到勋章
    private var mSignMedalAdapter: MedalAdapter? = null

    //学习勋章
    private var mStudyMedalAdapter: MedalAdapter? = null
    // Medal type codes as they arrive in MyMedalBean.DataBean.type; the range sign..voice (0..4)
    // is also the set of unconfirmed types that get queued.
    private var sign = 0
    private val study = 1
    private val homework = 2
    private val share = 3
    private val voice = 4

    // Alpha of the toolbar and the status-bar strip, kept within 0..255 by the scroll listener.
    var scrollY = 0
    // Title colour channels: 51 (dark grey) once the toolbar is opaque, 255 (white) otherwise.
    var red: Int = 51
    var green: Int = 51
    var blue: Int = 51


    // Adapter position, grid item and type of the medal last passed to receiveMedal;
    // onToAcceptMedal relies on them still describing the medal whose dialog was accepted.
    var _clickPos = -1
    var item: MedalBean? = null
    var type = -1
    // Copy of the non-empty data list from the last onMedalList.
    var result:MutableList<MyMedalBean.DataBean>? = null
    // Index into NoObtainedMedal of the medal whose accept dialog is showing; advanced in
    // onToAcceptMedal.
    var i = 0
    // Medals split by isConfirm: non-zero goes to ObtainedMedal, zero with a known type goes to
    // NoObtainedMedal.
    var ObtainedMedal = mutableListOf<MyMedalBean.DataBean>()
    var NoObtainedMedal = mutableListOf<MyMedalBean.DataBean>()

    override fun initPresenter(): MedalPresenter =
            MedalPresenter(this)

    // Order matters: initView creates the adapters that initClick attaches listeners to, and
    // initData fills them before it asks the presenter, whose result looks items up by position.
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initClick() {
        //滑动监听
        csv.setOnScrollListener(object : CustomScrollView.OnScrollListener {
            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) {
                print("=========>>>>>>>$t")
                // Worked values: t = 100 gives alpha 100 with a white title and white nav icons; t
                // = 300 clamps to 255 with a title of rgb(51,51,51); a negative overscroll t
                // resets alpha to 0.
                if (t >= 255) {
                    scrollY = 255
                    red = 51
                    green = 51
                    blue = 51
                    initToolbarNav(toolbar)
                } else if (t in 0..254) {
                    scrollY = t
                    red = 255
                    green = 255
                    blue = 255
                    initToolbarNavWhite(toolbar)
                } else {
                    scrollY = 0
                    red = 255
                    green = 255
                    blue = 255
                    initToolbarNavWhite(toolbar)
                }
                tvTitle.setTextColor(Color.argb(255, red, green, blue))
                view_1.setBackgroundColor(Color.argb(scrollY, 255, 255, 255))
                toolbar.setBackgroundColor(Color.argb(scrollY, 255, 255, 255))
            }
        })

        // Tapping a medal the user already has shows a toast, tapping one they lack opens its rule
        // dialog, and a null state does nothing.
        mSignMedalAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as MedalBean
            bean.state?.let { state ->
                if (state) {
                    showToast("您已获得该勋章")
                } else {
                    DialogUtils.getInstance()
                            .getMedalRuleDialog(this, bean)
                            .show()
                }
            }
        }
        // Same behaviour for the study grid.
        mStudyMedalAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as MedalBean
            bean.state?.let { state ->
                if (state) {
                    showToast("您已获得该勋章")
                } else {
                    DialogUtils.getInstance()
                            .getMedalRuleDialog(this, bean)
                            .show()
                }
            }
        }
    }

    private fun initView() {
        // Paired with finishActivity in onDestroy.
        addActivity(this)
        setStatusBarLight(false)

        tvTitle.text = "我的勋章"
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvTitle.visibility = View.VISIBLE
        initToolbarNavWhite(toolbar)

        // Starts fully transparent so the header shows through until the user scrolls.
        tvTitle.setTextColor(Color.argb(255, 255, 255, 255))
        view_1.setBackgroundColor(Color.argb(0, 255, 255, 255))

        // The cast requires view_1 to sit in a LinearLayout; its height is set to the status bar
        // height so the toolbar starts below the status bar.
        val linearParams = view_1.layoutParams as LinearLayout.LayoutParams
        linearParams.height = DensityUtil.getStatusBarHeight(this)// 控件的高设为状态栏高度
        view_1.layoutParams = linearParams
        view_1.visibility = View.VISIBLE

        toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255))

        // Grid scrolling is turned off so the outer scroll view handles all scrolling.
        rv_sign_medal.layoutManager = object : GridLayoutManager(this, 4) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }
        rv_sign_medal.addItemDecoration(GridSpacesItemDecoration(4, DensityUtil.dp2px(this, 15f), true))
        mSignMedalAdapter = MedalAdapter()
        rv_sign_medal.adapter = mSignMedalAdapter

        rv_study_medal.layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }
        rv_study_medal.addItemDecoration(GridSpacesItemDecoration(3, DensityUtil.dp2px(this, 25f), true))
        mStudyMedalAdapter = MedalAdapter()
        rv_study_medal.adapter = mStudyMedalAdapter

        // The optional string extra named "intent" is passed to showHeadImageForNet for riv;
        // onMedalList may later replace it with headPortrait.
        val intent = intent.getStringExtra("intent")
        intent?.let {
            showHeadImageForNet(it, riv)
        }
    }

    // The four sign arrays are parallel: entry i of each gives the image, the not-obtained image,
    // the name and the count of the same medal. The loop runs over the length of the image array.
    // Name and count entries are resource ids resolved through getString.
    private fun initData() {
        val signArray = resources.obtainTypedArray(R.array.sign_medal)
        val signArrayNot = resources.obtainTypedArray(R.array.sign_medal_not)
        val signNameArray = resources.obtainTypedArray(R.array.sign_medal_name)
        val signCountArray = resources.obtainTypedArray(R.array.sign_medal_count)
        val signList = mutableListOf<MedalBean>()
        for (i in 0 until signArray.length()) {
            val signName = resources.getString(signNameArray.getResourceId(i, 0))
            val signCount = resources.getString(signCountArray.getResourceId(i, 0))
            val signImage = signArray.getResourceId(i, 0)
            val signImageNot = signArrayNot.getResourceId(i, 0)
            val signMedal =
                    MedalBean(
                            signName,
                            signCount,
                            signImage,
                            signImageNot,
                            false
                    )
            signList.add(signMedal)
        }
        mSignMedalAdapter?.setNewInstance(signList)
        // Recycled only after every value has been copied into a MedalBean, since a TypedArray
        // must not be read after recycle.
        signArray.recycle()
        signArrayNot.recycle()
        signNameArray.recycle()
        signCountArray.recycle()

        // The study grid holds the study, homework, share and voice medals in one list;
        // receiveMedal's level offsets depend on the order of these arrays.
        val studyArray = resources.obtainTypedArray(R.array.study_medal)
        val studyArrayNot = resources.obtainTypedArray(R.array.study_medal_not)
        val studyNameArray = resources.obtainTypedArray(R.array.study_medal_name)
        val studyCountArray = resources.obtainTypedArray(R.array.study_medal_count)
        val studyList = mutableListOf<MedalBean>()
        for (i in 0 until studyArray.length()) {
            val studyName = resources.getString(studyNameArray.getResourceId(i, 0))
            val studyCount = resources.getString(studyCountArray.getResourceId(i, 0))
            val studyImage = studyArray.getResourceId(i, 0)
            val studyImageNot = studyArrayNot.getResourceId(i, 0)
            val studyMedal =
                    MedalBean(
                            studyName,
                            studyCount,
                            studyImage,
                            studyImageNot,
                            false
                    )
            studyList.add(studyMedal)
        }
        studyArray.recycle()
        studyArrayNot.recycle()
        studyNameArray.recycle()
        studyCountArray.recycle()

        mStudyMedalAdapter?.setNewInstance(studyList)

        // Must run after both adapters are filled, since onMedalList reads items by position.
        presenter.getMedalList()
    }

    // A null or empty data list leaves every medal unobtained; the head image from extra is
    // applied either way.
    override fun onMedalList(result: MyMedalBean) {
        //0否 1是
        result.data.takeIf { !it.isNullOrEmpty() }?.let {
            this.result = it.toMutableList()
            it.forEach { bean ->
                if (bean.isConfirm == 0) {
                    // Unconfirmed medals of an unknown type are dropped here; obtained ones are
                    // not filtered, but receiveMedal ignores types outside 0..4.
                    if (bean.type in sign..voice) NoObtainedMedal.add(bean)
                } else {
                    ObtainedMedal.add(bean)
                }
            }
            // Obtained medals are marked first, so the shared item, type and _clickPos end up
            // describing the unconfirmed medal whose dialog opens next.
            if (!ObtainedMedal.isNullOrEmpty()) {
                ObtainedMedal.forEach { bean ->
                    receiveMedal(bean)
                }
            }
            if (!NoObtainedMedal.isNullOrEmpty()) {
                // Only one dialog opens here (i starts at 0); the rest follow one at a time from
                // onToAcceptMedal.
                receiveMedal(NoObtainedMedal[i])
            }
        }
        result.extra?.let {
            it.headPortrait?.let { it1 -> showHeadImageForNet(it1, riv) }
        }
    }

    // Maps a medal to its grid position. Sign medals use level - 1 in the sign grid. In the study
    // grid, study uses level - 1, homework level + 2, share level + 5 and voice level + 8, so
    // homework level 1 is position 3 and voice level 1 is position 9. Unconfirmed medals open the
    // new-medal dialog, whose callback sends the bean's own level and type to the presenter.
    // Confirmed ones are marked obtained at once. A null bean or an unknown type leaves all state
    // unchanged.
    private fun receiveMedal(bean: MyMedalBean.DataBean?) {
        bean?.also {
            type = it.type
            if (type == sign) {
                item = mSignMedalAdapter?.getItem(it.level.minus(1))
                _clickPos = it.level.minus(1)
                if (it.isConfirm == 0) {
                    DialogUtils.getInstance()
                            .getNewMedalDialog(this,
                                    item,
                                    DialogUtils.ChoiceCallBack { _, _ ->
                                        presenter.getToAcceptMedal(it.level, it.type)
                                    })
                            .show()
                } else {
                    // Replaces the item at _clickPos in the adapter so the grid shows it as
                    // obtained.
                    item?.state = true
                    item?.let { it1 -> mSignMedalAdapter?.setData(_clickPos, it1) }
                }
            } else if (type == study) {
                item = mStudyMedalAdapter?.getItem(it.level.minus(1))
                _clickPos = it.level.minus(1)
                if (it.isConfirm == 0) {
                    DialogUtils.getInstance()
                            .getNewMedalDialog(this,
                                    item,
                                    DialogUtils.ChoiceCallBack { _, _ ->
                                        presenter.getToAcceptMedal(it.level, it.type)
                                    })
                            .show()
                } else {
                    item?.state = true
                    item?.let { it1 -> mStudyMedalAdapter?.setData(_clickPos, it1) }
                }
            } else if (type == homework) {
                item = mStudyMedalAdapter?.getItem(it.level.plus(2))
                _clickPos = it.level.plus(2)
                if (it.isConfirm == 0) {
                    DialogUtils.getInstance()
                            .getNewMedalDialog(this,
                                    item,
                                    DialogUtils.ChoiceCallBack { _, _ ->
                                        presenter.getToAcceptMedal(it.level, it.type)
                                    })
                            .show()
                } else {
                    item?.state = true
                    item?.let { it1 -> mStudyMedalAdapter?.setData(_clickPos, it1) }
                }
            } else if (type == share) {
                item = mStudyMedalAdapter?.getItem(it.level.plus(5))
                _clickPos = it.level.plus(5)
                if (it.isConfirm == 0) {
                    DialogUtils.getInstance()
                            .getNewMedalDialog(this,
                                    item,
                                    DialogUtils.ChoiceCallBack { _, _ ->
                                        presenter.getToAcceptMedal(it.level, it.type)
                                    })
                            .show()
                } else {
                    item?.state = true
                    item?.let { it1 -> mStudyMedalAdapter?.setData(_clickPos, it1) }
                }
            } else if (type == voice) {
                item = mStudyMedalAdapter?.getItem(it.level.plus(8))
                _clickPos = it.level.plus(8)
                if (it.isConfirm == 0) {
                    DialogUtils.getInstance()
                            .getNewMedalDialog(this,
                                    item,
                                    DialogUtils.ChoiceCallBack { _, _ ->
                                        presenter.getToAcceptMedal(it.level, it.type)
                                    })
                            .show()
                } else {
                    item?.state = true
                    item?.let { it1 -> mStudyMedalAdapter?.setData(_clickPos, it1) }
                }
            }
        }
    }

    // Runs after the presenter accepts a medal and trusts the item, type and _clickPos left by the
    // last receiveMedal call. Any type other than sign writes to the study grid. After that, the
    // next queued medal, if any, gets its dialog; with three queued medals, for example, i goes to
    // 1 and then 2, and the chain stops at 3.
    override fun onToAcceptMedal() {

        item?.state = true
        if (type == sign) {
            item?.let { mSignMedalAdapter?.setData(_clickPos, it) }
        } else {
            item?.let { mStudyMedalAdapter?.setData(_clickPos, it) }
        }
        i++
        if (i < NoObtainedMedal.size) {
            receiveMedal(NoObtainedMedal[i])
        }
    }

    // Counterpart of addActivity in initView.
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    // Status-bar options reported to BaseActivity, all enabled for this screen.
    override fun onStatusBarLoad(): Boolean =
            true

    override fun onStatusBarDark(): Boolean =
            true

    override fun onTranslucentStatus(): Boolean =
            true

    // Layout that supplies csv, toolbar, tvTitle, view_1, riv and both grids through the synthetic
    // import.
    override fun getLayoutId(): Int =
            R.layout.activity_my_medal

}
