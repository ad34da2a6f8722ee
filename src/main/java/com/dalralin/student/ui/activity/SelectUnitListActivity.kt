/*
 * Shows the lessons of one unit and opens a study screen for the lesson the user taps, with the
 * integer "type" extra (0, 1 or 2) choosing both the list to load and the screen to open.
 * initActivity runs initView, which reads the intent extras and builds the RecyclerView and
 * adapter, then initClick, then initData, which asks the presenter for the list matching type. The
 * presenter answers through one of three list callbacks, which fill the adapter or show the empty
 * view. A tap stores the lesson in lessonBean and requests its last progress, and
 * onStudyLastProgress combines that lesson with the result to build the next Intent.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.bean.UnitSharpenEarBean
import com.dalralin.student.contract.ISelectUnitListContract
import com.dalralin.student.presenter.SelectUnitListPresenter
import com.dalralin.student.tools.Constants
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.adapter.SelectUnitListAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_select_unit.*

class SelectUnitListActivity : BaseActivity<SelectUnitListPresenter>(),
    ISelectUnitListContract.View {

    // Set only in the type 2 branch of the tap handler and read only when building the
    // GameActivity intent.
    private var lessonTitle: String = ""
    private var lessonId: Long = -1
    // Assigned by the tap handler before every progress request, and onStudyLastProgress reads it,
    // so that callback relies on a tap having happened first.
    private lateinit var lessonBean: UnitSharpenEarBean.DataBean.LessonListBean
    private var unitId: Long = -1
    // Stays -1 if the extra is missing, which matches no branch in initData, the tap handler or
    // onStudyLastProgress, so no list loads and taps start nothing.
    private var type = -1
    // Passed unchanged to every next screen; for type 1 a value of 2 also blocks lessons already
    // signed.
    private var source: Int = -1
    private lateinit var mSelectUnitFollowReadingAdapter: SelectUnitListAdapter

    override fun initPresenter(): SelectUnitListPresenter {
        return SelectUnitListPresenter(this)
    }

    override fun initActivity() {
        initView()
        // initClick reads the lateinit adapter that initView creates, so swapping these calls
        // would throw UninitializedPropertyAccessException.
        initClick()
        initData()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (!isPad) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_unit
    }

    private fun initClick() {
        mSelectUnitFollowReadingAdapter.setOnItemTvClickListener(object :
            SelectUnitListAdapter.OnItemTvClickListener {
            override fun onTv(bean: UnitSharpenEarBean.DataBean.LessonListBean) {
                lessonBean = bean
                // Type 2 skips the readConfig check and stores the id and name, because the game
                // intent sends them as strings.
                if (type == 2) {
                    lessonId = lessonBean.id
                    lessonTitle = lessonBean.name!!
                    presenter.getStudyLastProgress(
                        lessonBean.id,
                        -1,
                        unitId,
                        Constants.StudyType.BREAK.value
                    )
                } else {
                    // For types 0 and 1 a lesson is studiable only when readConfig is 1; any other
                    // value shows a toast and sends no request.
                    if (lessonBean.readConfig == 1) {
                        when (type) {
                            0 -> {
                                presenter.getStudyLastProgress(
                                    lessonBean.id,
                                    -1,
                                    unitId,
                                    Constants.StudyType.SHARPEN.value
                                )
                            }
                            1 -> {
                                // The return leaves the handler before the READ progress request
                                // is sent.
                                if (source == 2 && lessonBean.isSign == 1) {
                                    showToast("已经使用该教材跟读签到过")
                                    return
                                }
                                presenter.getStudyLastProgress(
                                    lessonBean.id,
                                    -1,
                                    unitId,
                                    Constants.StudyType.READ.value
                                )
                            }
                        }
                    } else {
                        showToast("该课时暂不能学习")
                    }
                }
            }
        })
    }

    private fun initView() {
        addActivity(this)
        initToolbarNav(toolbar)
        tvTitle.text = "选择单元"
        tvTitle.visibility = View.VISIBLE
        if (intent != null) {
            unitId = intent.getLongExtra("id", -1)
            type = intent.getIntExtra("type", -1)
            source = intent.getIntExtra("source", -1)
        }
        mSelectUnitFollowReadingAdapter = SelectUnitListAdapter()
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val linearLayoutDecoration = LayoutSpacesItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dp2px(this, 20F),
            ContextCompat.getColor(this, R.color.transparent))
        linearLayoutDecoration.isDrawBottom = true
        rv.addItemDecoration(linearLayoutDecoration)
        rv.adapter = mSelectUnitFollowReadingAdapter
    }

    private fun initData() {
        when (type) {
            0 -> {
                presenter.getSharpenEarUnitList(unitId)
            }
            1 -> {
                val classId = UserConfig.getClassId()
                presenter.getFollowReadingUnitList(classId, unitId)
            }
            2 -> {
                presenter.getBreakThroughUnitList(unitId)
            }
        }
    }

    // All three list callbacks behave alike: an empty list hides the RecyclerView and shows the
    // placeholder, otherwise the adapter gets a mutable copy of the list.
    override fun onSharpenEarUnitList(bean: List<UnitSharpenEarBean.DataBean>) {
        if (bean.isNotEmpty()) {
            view_no_message.visibility = View.GONE
            rv.visibility = View.VISIBLE
            mSelectUnitFollowReadingAdapter.setNewInstance(bean.toMutableList())
        } else {
            view_no_message.visibility = View.VISIBLE
            rv.visibility = View.GONE
        }
    }

    override fun onFollowReadingUnitList(bean: List<UnitSharpenEarBean.DataBean>) {
        if (bean.isNotEmpty()) {
            view_no_message.visibility = View.GONE
            rv.visibility = View.VISIBLE
            mSelectUnitFollowReadingAdapter.setNewInstance(bean.toMutableList())
        } else {
            view_no_message.visibility = View.VISIBLE
            rv.visibility = View.GONE
        }
    }

    override fun onBreakThroughUnitList(bean: List<UnitSharpenEarBean.DataBean>) {
        if (bean.isNotEmpty()) {
            view_no_message.visibility = View.GONE
            rv.visibility = View.VISIBLE
            mSelectUnitFollowReadingAdapter.setNewInstance(bean.toMutableList())
        } else {
            view_no_message.visibility = View.VISIBLE
            rv.visibility = View.GONE
        }
    }

    // Example: with type 0 and a tapped lesson of id 5, SharpenEarDetailActivity starts with
    // listenId 5, plus the id and number returned by the progress request and the lesson's audio
    // URL and audio type.
    override fun onStudyLastProgress(result: StudyProgressBean.DataBean) {
        when (type) {
            0 -> {
                startActivity(
                    Intent(this, SharpenEarDetailActivity::class.java)
                        .putExtra("listenId", lessonBean.id)
                        .putExtra("objectId", result.id)
                        .putExtra("num", result.number)
                        .putExtra("id", unitId)
                        .putExtra("source", source)
                        .putExtra("audio_url", lessonBean.audioUrl)
                        .putExtra("type", lessonBean.audioType)
                )
            }
            1 -> {
                startActivity(
                    Intent(this, FollowReadingDetailActivity::class.java)
                        .putExtra("objectId", result.id)
                        .putExtra("num", result.number)
                        .putExtra("id", unitId)
                        .putExtra("source", source)
                        .putExtra("listenId", lessonBean.id)
                )
            }
            2 -> {
                // A game starts only when hasGame is 1; its ids go out as strings and its "type"
                // as the string "1".
                if (lessonBean.hasGame == 1) {
                    startActivity(
                        Intent(this, GameActivity::class.java)
                            .putExtra("type", "1")
                            .putExtra("objId", result.id.toString())
                            .putExtra("lessonId", lessonId.toString())
                            .putExtra("title", lessonTitle)
                            .putExtra("source", source)
                    )
                }else {
                    showToast("该课时暂未配置闯关游戏")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in initView.
        finishActivity(this)
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }
}
