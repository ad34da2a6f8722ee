/*
 * Profile editing screen: it receives a serialized MyInfoBean.DataBean in the "bundle" extra,
 * shows it in the rows and a class list, and lets the user change the birthday, sex, name, English
 * name, grade and avatar. Every edit first updates one local field, then sends all six profile
 * fields to presenter.updateMyInfo, so those fields must always hold the current values. Names are
 * edited in EditInfoActivity (results 1004/1005), and joining a class (1001) reloads the grade
 * list. A picked or captured photo is uploaded via postFiles, and postFilesSuccess stores the
 * returned URL and re-sends the profile. Each successful update shows a toast and posts an
 * UpdateEvent.
 */
package com.dalralin.student.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IMyInfoContract
import com.dalralin.student.presenter.MyInfoPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.GlideEngine
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.adapter.ClassInfoAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.ui.dialog.SelectClassesDialog
import kotlinx.android.synthetic.main.activity_my_info.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the View of IMyInfoContract: it fires presenter requests and receives their results in
 * onGradeList, updateMyInfo and postFilesSuccess.
 */
class MyInfoActivity : BaseActivity<MyInfoPresenter>(), IMyInfoContract.View {
    var mClassInfoAdapter: ClassInfoAdapter? = null
    /**
     * These six fields together form the full profile payload; each updateMyInfo call sends all of
     * them, not just the one that changed.
     */
    private var name: String = ""
    private var english_name: String = ""
    private var birthday: String = ""
    /**
     * 1 is shown as 男 and any other value as 女; the sex dialog's id string is parsed into this
     * field.
     */
    private var sex: Int = 1
    /**
     * Stays 0 until initData copies it from the profile or a grade is chosen in onGradeList.
     */
    private var gradeId: Long = 0
    private var headPortrait: String = ""
    override fun initPresenter(): MyInfoPresenter {
        return MyInfoPresenter(this)
    }

    /**
     * initView must run before initData, because it creates mClassInfoAdapter; otherwise the
     * null-safe adapter calls in initData would silently skip the class list.
     */
    override fun initActivity() {
        initView()
        initClick()
        initData()

    }

    private fun initData() {
        val bundle: Bundle? = intent.extras
        // The launching intent must carry a MyInfoBean.DataBean under "bundle"; if the extra is
        // absent, the cast of null to this non-null type throws.
        val dataBean: MyInfoBean.DataBean = bundle?.getSerializable("bundle") as MyInfoBean.DataBean
        name = dataBean.name ?: ""
        english_name = dataBean.englishName ?: ""
        // A missing birthday becomes an empty string, and that empty string is what later updates
        // send.
        birthday = dataBean.birthday?.toString() ?: ""
        sex = dataBean.sex
        gradeId = dataBean.gradeId

        stv_name.setRightString(dataBean.name)
        stv_english_name.setRightString(dataBean.englishName)
        stv_birthday.setRightString(dataBean.birthday)
        val sexs: String = if (dataBean.sex == 1) {
            "男"
        } else {
            "女"
        }
        // headPortrait is only replaced when the profile has one, so without an avatar it keeps ""
        // and nothing is loaded into riv.
        dataBean.headPortrait?.let {
            headPortrait = it
            showHeadImageForNet(it, riv)
        }
        stv_sex.setRightString(sexs)
        stv_grade.setRightString(dataBean.grade)
        stv_mobile.setRightString(dataBean.mobile)
        // Clears the adapter's old rows, then installs a mutable copy of the profile's class list.
        mClassInfoAdapter?.data?.clear()
        mClassInfoAdapter?.notifyDataSetChanged()
        mClassInfoAdapter?.setNewInstance(dataBean.classList?.toMutableList())
    }

    /**
     * The activity itself is the listener for every editable row; the rows are told apart by view
     * id in onNotManyClick.
     */
    private fun initClick() {
        stv_grade.setOnClickListener(this)
        stv_name.setOnClickListener(this)
        stv_english_name.setOnClickListener(this)
        stv_sex.setOnClickListener(this)
        rl.setOnClickListener(this)
        stv_birthday.setOnClickListener(this)
        stv_new_class.setOnClickListener(this)
    }

    private fun initView() {
        /**
         * 将此Activity添加到管理类中
         */
        addActivity(this)

        tvTitle.text = "个人资料"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        //设置班级RecyclerView
        rv.layoutManager=object : LinearLayoutManager(this@MyInfoActivity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mClassInfoAdapter = ClassInfoAdapter()
        rv.adapter = mClassInfoAdapter
        // Puts 24dp of transparent spacing between class items, converted to pixels for the
        // current screen density.
        rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                this,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(this, 24f), ContextCompat.getColor(this, R.color.transparent)
            )
        )
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            // Picking a date updates the row at once, converts the date to the server format and
            // sends the whole profile.
            R.id.stv_birthday -> {
                DialogUtils.getInstance()
                    .SelectDateDialog(this, object : DialogUtils.DateCallBack {
                        override fun onCallBack(year: Int, month: Int, day: Int) {
                            stv_birthday.setRightString("${year}年${month}月${day}日")
                            val sf =
                                SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
                            val sf2 =
                                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                            // The display string is parsed with the unpadded pattern and
                            // re-formatted as yyyy-MM-dd, so a single-digit month such as 3
                            // becomes "03".
                            birthday = sf2.format(sf.parse("${year}年${month}月${day}日")!!)
                            presenter.updateMyInfo(
                                birthday,
                                english_name,
                                headPortrait,
                                name,
                                sex,
                                gradeId
                            )
                        }
                    })
                    .show()
            }
            R.id.stv_new_class -> {
                // Request code 1001 is handled in onActivityResult, which reloads the grade list
                // after a class is joined.
                startActivityForResult(Intent(this, JoinClassActivity::class.java), 1001)
            }
            R.id.rl -> {
                DialogUtils.getInstance().getPhotoDialog(this, object : DialogUtils.ChoiceCallBack {
                    //弹出选择头像对话框的回调
                    override fun onCallBack(text: String?, which: Int) {
                        // Choice 0 opens the camera and any other choice opens the gallery. They
                        // return under REQUEST_CAMERA and CHOOSE_REQUEST respectively, and both
                        // are handled the same way in onActivityResult.
                        if (which == 0) {//调用照相
                            PictureSelector.create(this@MyInfoActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .isAndroidQTransform(true)                  //是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && enableCrop(false);有效,默认处理
                                .imageEngine(GlideEngine.get())              //图片加载引擎 需要实现 ImageEngine 接口
                                .imageSpanCount(4)                           //照片每行显示个数
                                .selectionMode(2)                            //单选 or 多选
                                .isPreviewImage(true)                         //是否可预览图片 true or false
                                .forResult( PictureConfig.REQUEST_CAMERA)                   //请求码，在onActivityResult中接收返回值
                        } else {//调用相册
                            PictureSelector.create(this@MyInfoActivity)
                                .openGallery(PictureMimeType.ofImage())  //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                .imageEngine(GlideEngine.get())   //外部传入图片加载引擎，必传项
                                .isAndroidQTransform(true)       //是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && enableCrop(false);有效,默认处理
                                .maxSelectNum(1)
                                .imageSpanCount(4)                 //每行显示个数 int
                                .selectionMode(2)            //多选 or 单选
                                .isPreviewImage(true)               //是否可预览图片 true or false
                                .isCamera(false)                   //是否显示拍照按钮 true or false
                                .forResult(PictureConfig.CHOOSE_REQUEST)       //结果回调onActivityResult code
                        }
                    }
                }).show()
            }
            R.id.stv_sex -> {
                DialogUtils.getInstance()
                    .getSexDialog(this, object : DialogUtils.LabelIdCallBack {
                        override fun onCallBack(string: String?, id: String?) {
                            stv_sex.setRightString(string)
                            // The dialog's id must be a numeric string; a null or non-numeric id
                            // throws here before any update is sent.
                            sex = id!!.toInt()
                            presenter.updateMyInfo(
                                birthday,
                                english_name,
                                headPortrait,
                                name,
                                sex,
                                gradeId
                            )
                        }
                    })
                    .show()
            }
            R.id.stv_name -> {
                // EditInfoActivity receives its title, hint, current value and a type (0 for name,
                // 1 for English name); its reply comes back under request code 1004 in the
                // "intent" extra.
                val bundle = Bundle()
                bundle.putString("title", "修改姓名")
                bundle.putString("hint", "请输入宝贝姓名")
                bundle.putString("content", name)
                bundle.putInt("type", 0)
                startActivityForResult(
                    Intent(this, EditInfoActivity::class.java)
                        .putExtra("bundle", bundle), 1004
                )
            }
            R.id.stv_english_name -> {
                val bundle = Bundle()
                bundle.putString("title", "修改英文名")
                bundle.putString("hint", "请输入宝贝英文姓名")
                bundle.putString("content", english_name)
                bundle.putInt("type", 1)
                startActivityForResult(
                    Intent(this, EditInfoActivity::class.java)
                        .putExtra("bundle", bundle), 1005
                )
            }
            R.id.stv_grade -> {
                // The result arrives in onGradeList, which opens the grade picker.
                presenter.getGradeList()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored entirely, so no field changes and nothing is
        // sent.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //加入班级后获取年级列表
                1001 -> {
                    presenter.getGradeList()
                }
                //修改姓名
                1004 -> {
                    // The edited name replaces the field before the update, so the request carries
                    // the new value together with the unchanged others.
                    name = data?.getStringExtra("intent").toString()
                    stv_name.setRightString(name)
                    presenter.updateMyInfo(
                        birthday,
                        english_name,
                        headPortrait,
                        name,
                        sex,
                        gradeId
                    )
                }
                //修改英文名
                1005 -> {
                    english_name = data?.getStringExtra("intent").toString()
                    stv_english_name.setRightString(english_name)
                    presenter.updateMyInfo(
                        birthday,
                        english_name,
                        headPortrait,
                        name,
                        sex,
                        gradeId
                    )
                }
                PictureConfig.REQUEST_CAMERA -> {
                    if (PictureSelector.obtainMultipleResult(data).size > 0) {
                        // On Android Q and above the sandbox copy path is used (the selector was
                        // opened with isAndroidQTransform(true)); older versions use the original
                        // file path.
                        imgPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            PictureSelector.obtainMultipleResult(data)[0].androidQToPath
                        } else {
                            PictureSelector.obtainMultipleResult(data)[0].path
                        }
                        // Builds a form-data body with one part named "files" holding the image,
                        // and passes only its parts list to the presenter.
                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file = File(imgPath)
                        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        builder.addFormDataPart("files", file.name, body)
                        val part = builder.build().parts()

                        presenter.postFiles(part)

                    }
                }
                PictureConfig.CHOOSE_REQUEST -> {
                    // The gallery branch mirrors the camera branch; maxSelectNum(1) means only the
                    // first result is ever used.
                    if (com.luck.picture.lib.PictureSelector.obtainMultipleResult(data).size > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imgPath =
                                com.luck.picture.lib.PictureSelector.obtainMultipleResult(
                                    data
                                )[0].androidQToPath
                        } else {
                            imgPath =
                                com.luck.picture.lib.PictureSelector.obtainMultipleResult(
                                    data
                                )[0].path
                        }
                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file = File(imgPath)
                        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        builder.addFormDataPart("files", file.name, body)
                        val part = builder.build().parts()
                        presenter.postFiles(part)
                    }
                }
            }

        }
    }

    /**
     * An empty list shows a toast instead of a dialog. Names are collected with null names
     * skipped, and the chosen string is matched back to a grade by name.
     */
    override fun onGradeList(result: MutableList<GradeBean.DataBean>) {
        if (result.isNotEmpty()) {
            val list = ArrayList<String>()
            for ((index, item) in result.withIndex()) {
                item.name?.let { list.add(it) }
            }
            val dialog: SelectClassesDialog =
                SelectClassesDialog.newInstance(list)
            dialog.show(supportFragmentManager, "")
            dialog.setOnClickListener(object : SelectClassesDialog.onDeleteClickListener {
                override fun onItem(data: String) {
                    stv_grade.setRightString(data)
                    // With duplicate names the first matching grade wins, and break stops further
                    // updates; if nothing matches, the row text changes but no update is sent.
                    for (i in result) {
                        if (i.name.equals(data)) {
                            gradeId = i.id
                            presenter.updateMyInfo(
                                birthday,
                                english_name,
                                headPortrait,
                                name,
                                sex,
                                gradeId
                            )
                            break
                        }
                    }
                    // The picker closes whether or not a match was found.
                    dialog.dismissAllowingStateLoss()
                }

            })
        } else {
            showToast("当前没有班级信息")
        }
    }

    /**
     * The event carries this class's simple name so that subscribers can tell which screen changed
     * the profile.
     */
    override fun updateMyInfo() {
        showToast("修改成功")
        EventBus.getDefault().post(UpdateEvent(MyInfoActivity::class.java.simpleName))
    }

    /**
     * An empty upload result keeps the previous headPortrait, which is still reloaded into riv and
     * re-sent with the profile.
     */
    override fun postFilesSuccess(result: List<PicturesBean.ResultBean>) {
        if (result.isNotEmpty()) {
            headPortrait = result[0].url
        }
        showHeadImageForNet(headPortrait, riv)
        presenter.updateMyInfo(
            birthday,
            english_name,
            headPortrait,
            name,
            sex,
            gradeId
        )
    }

    /**
     * Holds the local path of the last picked or captured image, used only to build the upload
     * file.
     */
    var imgPath: String = ""

    override fun onDestroy() {
        super.onDestroy()
        /**
         * 销毁之前将此Activity从管理类中移除
         */
        finishActivity(this)
    }

    /**
     * Supplies the layout whose views the synthetic properties above refer to.
     */
    override fun getLayoutId() = R.layout.activity_my_info

    override fun onStatusBarDark() = true

    override fun onStatusBarLoad() = true
}
