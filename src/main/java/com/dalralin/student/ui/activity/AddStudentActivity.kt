/*
 * A form screen that collects a student's name, English name, grade, birthday, sex and an optional
 * avatar, then passes them to the presenter to create the record. Clicks are routed through
 * onNotManyClick by view id. The grade list and the image upload are asynchronous: their results
 * come back through onGradeList and postFiles, which fill gradeId and imgUrl. The private fields
 * are the state shared between these callbacks and the add button, which reads them all at submit
 * time. A picked image travels through onActivityResult, is uploaded as multipart, and is shown
 * from imgPath once postFiles answers. onAddStudent ends the screen with RESULT_OK.
 */
package com.dalralin.student.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IAddStudentContract
import com.dalralin.student.presenter.AddStudentPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.GlideEngine
import com.dalralin.student.ui.dialog.SelectClassesDialog
import kotlinx.android.synthetic.main.activity_add_student.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddStudentActivity : BaseActivity<AddStudentPresenter>(), IAddStudentContract.View {
    override fun initPresenter() = AddStudentPresenter(this)
    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    /**
     * imgUrl stays empty until an upload returns a URL; the avatar is not validated, so an empty
     * value can be submitted.
     */
    private var imgUrl = ""
    /**
     * -1 means no grade has been chosen yet, and the add button refuses to submit while it holds
     * that value.
     */
    private var gradeId = -1L
    /**
     * Holds the yyyy-MM-dd form built in the date callback; it stays empty until a date is picked.
     */
    private var birthday = ""
    /**
     * 1 is boy and 2 is girl; 1 is what gets sent if the radio group never reports a change.
     */
    private var sex = 1
    private fun initClick() {
        riv.setOnClickListener(this)
        tv_grade.setOnClickListener(this)
        tv_birthday.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        // Only the two known radio ids change sex; any other id leaves the previous value in
        // place.
        rg.setOnCheckedChangeListener { _, i ->
            if (i == R.id.rb_boy) {
                sex = 1
            } else if (i == R.id.rb_girl) {
                sex = 2
            }
        }
        // Swapping the key listener limits typed characters to those in the string resource, and
        // the overridden input type is what the keyboard is told to show.
        edt_english_name.keyListener = object : DigitsKeyListener() {
            override fun getAcceptedChars(): CharArray {
                return resources.getString(R.string.can_only_input_alphabet).toCharArray()
            }

            override fun getInputType(): Int {
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }
        edt_name.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // The add button is enabled only while the name field has text; whitespace-only text
            // still enables it, which is why the submit check trims first.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(p0!=null){
                    btn_add.isEnabled=p0.isNotEmpty()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })


    }

    override fun getLayoutId() = R.layout.activity_add_student

    override fun onStatusBarDark() =
        true

    override fun onStatusBarLoad() = true


    private var imgPath = ""
    private fun initView() {
        // Paired with finishActivity in onDestroy.
        addActivity(this)
        tvTitle.text = "添加学员"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)

    }

    override fun onNotManyClick(v: View?) {
        v?.let {
            // Handles the four views registered in initClick.
            when (it.id) {
                R.id.riv -> {
                    DialogUtils.getInstance()
                        .getPhotoDialog(this, object : DialogUtils.ChoiceCallBack {
                            override fun onCallBack(content: String, code: Int) {
                                // Code 0 opens the camera; any other code opens the gallery
                                // limited to one image. Both results return to onActivityResult
                                // under their own request codes.
                                if (code == 0) {//调取相机
                                    PictureSelector.create(this@AddStudentActivity)
                                        .openCamera(
                                            PictureMimeType.ofImage()
                                        )
                                        .isAndroidQTransform(true)
                                        .imageEngine(
                                            GlideEngine.get()
                                        )
                                        .imageSpanCount(4)
                                        .selectionMode(2)
                                        .isPreviewImage(true)
                                        .forResult(PictureConfig.REQUEST_CAMERA)
                                } else {//调取相册
                                    PictureSelector.create(this@AddStudentActivity)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageEngine(
                                            GlideEngine.get()
                                        )
                                        .isAndroidQTransform(true)
                                        .maxSelectNum(1)
                                        .imageSpanCount(4)
                                        .selectionMode(2)
                                        .isPreviewImage(true)
                                        .isCamera(false)
                                        .forResult(PictureConfig.CHOOSE_REQUEST)
                                }
                            }
                        }).show()

                }
                R.id.tv_grade -> {
                    // The list arrives later in onGradeList, which opens the picker, so nothing is
                    // shown until the presenter answers.
                    presenter.getGradeList()
                }
                R.id.tv_birthday -> {
                   DialogUtils.getInstance().SelectDateDialog(this@AddStudentActivity,object :DialogUtils.DateCallBack{
                       // The shown text and the stored value are built separately: for 2018, 3, 5
                       // the label reads 2018年3月5日, and parsing that with the M/d pattern and
                       // reformatting gives birthday "2018-03-05".
                       override fun onCallBack(year:Int, month: Int, day: Int) {
                           tv_birthday.text="${year}年$month"+"月"+"$day"+"日"
                           val sdf =  SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
                           val sdf1 = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                           birthday=sdf1.format(sdf.parse("${year}年${month}月${day}日")!!)
                       }
                   }).show()
                }
                R.id.btn_add -> {
                    // The checks run in order and stop at the first failure with a toast: empty
                    // name, name over 20 characters, empty English name, English name over 20, no
                    // grade, and no birthday.
                    val name = edt_name.text.toString().trim()
                    val nameEnglish = edt_english_name.text.toString().trim()
                    if (name.isEmpty()) {
                        showToast("请输入宝贝姓名")
                        return
                    } else if (name.length > 20) {
                        showToast("名字最长不能超过20个字")
                        return
                    } else if (nameEnglish.isEmpty()) {
                        showToast("请输入宝贝英文名")
                        return
                    } else if (nameEnglish.length > 20) {
                        showToast("英文名最长不能超过20个字")
                        return
                    } else if (gradeId == -1L) {
                        showToast("请选择宝贝年级")
                        return
                    } else if (birthday.isEmpty()) {
                        showToast("请选择学生生日")
                        return
                    } else {
                        // Success is reported through onAddStudent.
                        presenter.addStudent(birthday, nameEnglish, gradeId, imgUrl, name, sex)
                    }

                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or any other result code, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                PictureConfig.CHOOSE_REQUEST -> {
                    /**
                     * 图片、视频、音频选择结果回调
                     */
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // Only the first item is used. On Android Q and later the androidQToPath field
                    // is read instead of path, to match the isAndroidQTransform(true) request.
                    if (selectList.size > 0) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)imgPath=selectList[0].androidQToPath
                        else imgPath = selectList[0].path
                        // Builds a single-part form whose field is named "files"; only its parts
                        // list is handed to the presenter, not the built body.
                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file =
                            File(imgPath)
                        val photoRequestBody =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        builder.addFormDataPart("files", file.name, photoRequestBody)
                        val parts = builder.build().parts()
                        //将图片上传到服务器
                        presenter.postFiles(parts)
                    }
                }
                // Handled the same way as the gallery result.
                PictureConfig.REQUEST_CAMERA -> {
                    /**
                     * 图片、视频、音频选择结果回调
                     */
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)imgPath=selectList[0].androidQToPath
                        else imgPath = selectList[0].path
                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file =
                            File(imgPath)
                        val photoRequestBody =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        builder.addFormDataPart("files", file.name, photoRequestBody)
                        val parts = builder.build().parts()
                        //将图片上传到服务器
                        presenter.postFiles(parts)
                    }
                }
            }
        }
    }

    override fun postFiles(result: PicturesBean) {
        // The preview is loaded from the local imgPath, not the returned URL. imgUrl is only
        // replaced when the response holds at least one entry; otherwise the earlier value is
        // kept.
        showHeadImageForNet(imgPath, riv)
        if (result.data.size > 0)
            imgUrl = result.data[0].url
    }

    override fun onGradeList(result: List<GradeBean.DataBean>) {
        if (result.isNotEmpty()) {
            // Beans with a null name are skipped, so the dialog can list fewer entries than the
            // result holds.
            val titles: MutableList<String>? = ArrayList()
            for (bean in result) {
                bean.name?.let { titles?.add(it) }
            }
            val selectClassesDialog = SelectClassesDialog.newInstance(titles as ArrayList<String>?)
            selectClassesDialog.show(supportFragmentManager, "")
            selectClassesDialog.setOnClickListener(object : SelectClassesDialog.onDeleteClickListener {
                // The id is found by matching the chosen name against the beans. If two grades
                // share a name, the first one wins, and if none matches, gradeId keeps its old
                // value, which may still be -1.
                override fun onItem(name: String?) {
                    tv_grade.text = name
                    for (bean in result) {
                        if (bean.name.equals(name)) {
                            gradeId = bean.id
                            break
                        }
                    }
                    selectClassesDialog.dismissAllowingStateLoss()
                }

            })
        } else showToast("当前没有班级信息")


    }

    override fun onAddStudent() {
        // RESULT_OK tells the calling screen that a student was created.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    private fun initData() {

    }
}
