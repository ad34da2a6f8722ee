/*
 * Collects a new student's details on a form and submits them through AddStudentPresenter. Taps
 * open a photo picker, a grade list that the presenter fetches, or a date dialog. Each result is
 * stored in a field (imgUrl, gradeId, birthday, sex), and the add button reads these fields later.
 * A picked photo is uploaded first through postFiles, and only the URL the server sends back
 * becomes imgUrl, so a student added before that callback is submitted with an empty image URL.
 * When the add succeeds, the fragment sets an OK result and pops itself.
 */
package com.dalralin.student.ui.pad.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IAddStudentContract
import com.dalralin.student.presenter.AddStudentPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.GlideEngine
import com.dalralin.student.ui.dialog.SelectClassesDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_add_student_pad.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddStudentFragment : BaseFragment<AddStudentPresenter>(), IAddStudentContract.View {
    override fun getLayoutId(): Int = R.layout.fragment_add_student_pad
    override fun onBackPressedIntercept(): Boolean = false
    /**
     * Empty until postFiles returns at least one URL. It is passed as is to addStudent, and an
     * empty value does not block submission.
     */
    private var imgUrl = ""
    /**
     * -1 means no grade has been chosen yet. btn_add refuses to submit until the dialog from
     * onGradeList sets a real id.
     */
    private var gradeId = -1L
    /**
     * Holds the chosen date as yyyy-MM-dd. While it is empty, submission is blocked.
     */
    private var birthday = ""
    /**
     * 1 for rb_boy and 2 for rb_girl, set by the radio group listener. It stays 1 if the group is
     * never changed.
     */
    private var sex = 1
    override fun createPresenter(): AddStudentPresenter {
        return AddStudentPresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    /**
     * Local path of the last picked image, kept so postFiles can show it once the upload answers.
     */
    private var imgPath:String = ""
    private fun initData() {

    }

    companion object {
        fun get():AddStudentFragment{
            return AddStudentFragment()
        }
    }

    private fun initClick() {
        riv.setOnClickListener(this)
        tv_grade.setOnClickListener(this)
        tv_birthday.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        rg.setOnCheckedChangeListener { radioGroup, i ->
            when(i){
                R.id.rb_boy->{sex = 1}
                R.id.rb_girl->{sex = 2}
            }
        }
        // Accepts only characters taken from the can_only_input_alphabet string resource, and
        // reports an input type that combines the two password variations.
        edt_english_name.setKeyListener(object : DigitsKeyListener() {
            override fun getInputType(): Int {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            }

            protected override fun getAcceptedChars(): CharArray {
                return resources.getString(R.string.can_only_input_alphabet).toCharArray()
            }
        })
        edt_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
                // The add button is enabled only while the name has text, so clearing the field
                // disables it. The length and the other fields are still checked on click.
                if(s!=null){
                    btn_add.isEnabled = s.isNotEmpty()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun initView() {

    }

    /**
     * Dispatches on the view ids registered in initClick. A null view matches no branch.
     */
    override fun onNotManyClick(v: View?) {
        when(v?.id){
            R.id.riv->{
                DialogUtils.getInstance().getPhotoDialog(context,
                    object : DialogUtils.ChoiceCallBack {
                        @SuppressLint("CheckResult")
                        override fun onCallBack(api: String?, index: Int) {
                            // Index 0 opens the camera, and any other index opens the gallery
                            // limited to one image. Both requests come back to onActivityResult
                            // under their own request codes.
                            if (index==0){
                                PictureSelector.create(this@AddStudentFragment)
                                    .openCamera(PictureMimeType.ofImage())
                                    .isAndroidQTransform(true)
                                    .imageEngine(GlideEngine.get())
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .isPreviewImage(true)
                                    .forResult(PictureConfig.REQUEST_CAMERA)
                            }else{
                                PictureSelector.create(this@AddStudentFragment)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.get())
                                    .isAndroidQTransform(true)
                                    .maxSelectNum(1)
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .isPreviewImage(true)
                                    .isCamera(false)
                                    .forResult(PictureConfig.CHOOSE_REQUEST)
                            }
                        }
                    }).show()
            }

            R.id.tv_grade->{
                // Grades are fetched again on every tap. The picker dialog is built in onGradeList
                // when the list arrives.
                presenter.getGradeList()
            }
            R.id.tv_birthday->{
                DialogUtils.getInstance().SelectDateDialog(context, object : DialogUtils.DateCallBack {
                    override fun onCallBack(year: Int, month: Int, day: Int) {
                        // For example, 2015, 3, 7 is shown as 2015年3月7日 and stored as 2015-03-07,
                        // because the label text is reparsed with the pattern yyyy年M月d日 and then
                        // reformatted with zero padding.
                        tv_birthday.text = "$year" + "年" + "$month" + "月" + day + "日"
                        val format = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
                        birthday =  SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(format.parse("$year" + "年" + "$month" + "月" + day + "日")!!)
                    }
                }).show()
            }
            R.id.btn_add->{
                // Both names are trimmed before the checks, so surrounding spaces neither count
                // toward the 20-character limit nor get submitted.
                val trim = edt_name.text.toString().trim()
                val enName = edt_english_name.text.toString().trim()
                // The checks run in this order and stop at the first failure with a toast: name
                // empty, name too long, English name empty, English name too long, no grade, no
                // birthday.
                if (trim.isEmpty()){
                    showToast("请输入宝贝姓名")
                    return
                }
                if (trim.length > 20){
                    showToast("名字最长不能超过20个字")
                    return
                }
                if (enName.isEmpty()){
                    showToast("请输入宝贝英文名")
                    return
                }
                if (enName.length > 20){
                    showToast("英文名最长不能超过20个字")
                    return
                }

                if (gradeId == -1L) {
                    showToast("请选择宝贝年级")
                    return
                }
                if (birthday.isEmpty()){
                    showToast("请选择学生生日")
                    return
                }
                presenter.addStudent(birthday,enName,gradeId,imgUrl,trim,sex)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick falls through without changing imgPath or starting an upload.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only the first selected item is used. On Android Q and later, androidQToPath is
                // read instead of path. The file is wrapped in a multipart form part named files,
                // and the built body's parts list is what postFiles sends.
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        val fileBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imgPath = selectList[0].androidQToPath
                        } else {
                            imgPath = selectList[0].path
                        }
                        val file = File(imgPath)
                        val fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        fileBuilder.addFormDataPart("files", file.name, fileRQ)
                        val parts = fileBuilder.build().parts()
                        presenter.postFiles(parts)
                    }
                }

                // Performs the same single-file upload as the gallery branch, for a photo taken
                // with the camera.
                PictureConfig.REQUEST_CAMERA->{
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        val fileBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imgPath = selectList[0].androidQToPath
                        } else {
                            imgPath = selectList[0].path
                        }
                        val file = File(imgPath)
                        val fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        fileBuilder.addFormDataPart("files", file.name, fileRQ)
                        val parts = fileBuilder.build().parts()
                        presenter.postFiles(parts)
                    }
                }
            }
        }
    }

    /**
     * Shows the local imgPath image in riv before the response is checked, then keeps the first
     * returned URL. An empty data list leaves imgUrl at its previous value.
     */
    override fun postFiles(result: PicturesBean) {
        showHeadImageForNet(imgPath,riv)
        if (result.data.isNotEmpty()){
            imgUrl = result.data[0].url
        }
    }

    override fun onGradeList(result: List<GradeBean.DataBean>) {
        if (result.isNotEmpty()){
            val list = ArrayList<String>()
            for (bean in result) {
                // Grades with a null name are left out of the dialog's list.
                bean.name?.let { list.add(it) }
            }
            val dialog = SelectClassesDialog.newInstance(list)
            dialog.show(this.childFragmentManager,"")
            dialog.setOnClickListener(object :SelectClassesDialog.onDeleteClickListener{
                override fun onItem(data: String?) {
                    tv_grade.text = data
                    // Maps the picked name back to an id using the first grade with an equal name,
                    // so duplicate names resolve to the earliest one. If no grade matches, gradeId
                    // keeps its previous value.
                    for (datum in result) {
                        if (datum.name.equals(data)){
                            gradeId = datum.id
                            break
                        }
                    }
                    dialog.dismissAllowingStateLoss()
                }

            })
        }else{
            showToast("当前没有班级信息")
        }
    }

    /**
     * Runs after the presenter reports a successful add. It shows a toast, sets RESULT_OK with no
     * data, and then pops this fragment.
     */
    override fun onAddStudent() {
        showToast("添加成功")
        setFragmentResult(Activity.RESULT_OK,null)
        pop()
    }
}
