/*
 * Shows a student's profile and sends each edit the user makes to the server through
 * MyInfoPresenter. initFragment registers the views, then fills the private fields and labels from
 * the MyInfoBean.DataBean stored under the "bundle" argument. Every edit changes one field and
 * then calls updateMyInfo with all six fields, so the fields together always hold the whole
 * profile being saved. A new avatar takes two steps: the picked image is uploaded with postFiles,
 * and postFilesSuccess then saves the returned URL. A grade change also takes two steps:
 * getGradeList loads the grades, and onGradeList shows a dialog whose choice sets gradeId.
 */
package com.dalralin.student.ui.pad.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IMyInfoContract
import com.dalralin.student.presenter.MyInfoPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.GlideEngine
import com.dalralin.student.tools.event.UpdateEvent
import com.dalralin.student.ui.activity.EditInfoActivity
import com.dalralin.student.ui.adapter.ClassInfoAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.ui.dialog.SelectClassesDialog
import kotlinx.android.synthetic.main.fragment_my_info_pad.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class PersonInfoFragment : BaseFragment<MyInfoPresenter>(), IMyInfoContract.View {
    /**
     * Stays null until initView runs, which is why initData uses safe calls on it.
     */
    var mClassInfoAdapter: ClassInfoAdapter? = null
    /**
     * These six fields are the state that every updateMyInfo call sends, so editing one value
     * re-sends the others as they were last loaded or edited.
     */
    private var headPortrait: String = ""
    private var gradeId = 0L
    private var name: String = ""
    private var english_name: String = ""
    private var birthday: String = ""
    /**
     * The code shows 1 as 男 and any other value as 女.
     */
    private var sex: Int = 1

    /**
     * initView must run before initData, because initData fills the adapter that initView creates.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        val bundle = arguments
        if (bundle != null) {
            // Creating the fragment with get() only sets the arguments, so the caller must put the
            // bean under "bundle". If the bean is missing, the cast gives null and nothing is
            // filled in.
            val beanBundle = bundle.getSerializable("bundle") as MyInfoBean.DataBean?
            beanBundle?.let {
                // The name fields change only when the bean's value is non-null, so they keep
                // their empty default. A null birthday becomes an empty string.
                it.name?.let { beanName -> name = beanName }
                it.englishName?.let { beanEnglishName -> english_name = beanEnglishName }
                birthday = it.birthday ?: ""
                sex = it.sex
                gradeId = it.gradeId
                stv_name.setRightString(it.name)
                stv_english_name.setRightString(it.englishName)
                stv_birthday.setRightString(it.birthday)
                // This local sex hides the field, which was already set from it.sex above.
                val sex = if (it.sex == 1) {
                    "男"
                } else {
                    "女"
                }
                // The avatar field and the image change only when the bean has a portrait.
                it.headPortrait?.let {
                    headPortrait = it
                    showHeadImageForNet(it, riv)
                }
                stv_sex.setRightString(sex)
                stv_grade.setRightString(it.grade)
                stv_mobile.setRightString(it.mobile)
                // The adapter's data is cleared before setNewInstance gets a mutable copy of
                // classList, which is null when the bean has no list.
                mClassInfoAdapter?.data?.clear()
                mClassInfoAdapter?.notifyDataSetChanged()
                mClassInfoAdapter?.setNewInstance(it.classList?.toMutableList())
            }
        }
    }

    /**
     * Handles the views registered in initClick.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.rl -> {
                DialogUtils.getInstance()
                    .getPhotoDialog(context, object : DialogUtils.ChoiceCallBack {
                        override fun onCallBack(content: String?, type: Int) {
                            // Type 0 opens the camera and any other type opens the gallery.
                            // onActivityResult handles both request codes in one branch.
                            if (type == 0) {
                                PictureSelector
                                    .create(this@PersonInfoFragment)
                                    .openCamera(PictureMimeType.ofImage())
                                    .isAndroidQTransform(true)
                                    .imageEngine(GlideEngine.get())
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .isPreviewImage(true)
                                    .forResult(PictureConfig.REQUEST_CAMERA)
                            } else {
                                // 从相册选择图片
                                PictureSelector.create(this@PersonInfoFragment)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.get())// 外部传入图片加载引擎，必传项
                                    .isAndroidQTransform(true)  //Android Q 版本下是否需要拷贝文件至应用沙盒内
                                    .maxSelectNum(1)
                                    .imageSpanCount(4)// 每行显示个数 int
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .isPreviewImage(true)// 是否可预览图片 true or false
                                    .isCamera(false)// 是否显示拍照按钮 ture or false
                                    .forResult(PictureConfig.CHOOSE_REQUEST)
                            }
                        }
                    }).show()
            }
            // EditInfoActivity gets a bundle with the title, hint, current text and type 1.
            // Request code 1005 sends its result to the English-name branch of onActivityResult.
            R.id.stv_english_name -> {
                // 修改英文名称
                val bundle = Bundle()
                bundle.putString("title", "修改英文名")
                bundle.putString("hint", "请输入宝贝英文姓名")
                bundle.putString("content", english_name)
                bundle.putInt("type", 1)
                startActivityForResult(Intent(context, EditInfoActivity::class.java)
                    .putExtra("bundle", bundle), 1005)
            }
            R.id.stv_sex -> {
                DialogUtils.getInstance()
                    .getSexDialog(context, object : DialogUtils.LabelIdCallBack {
                        override fun onCallBack(name: String?, id: String?) {
                            stv_sex.setRightString(name)
                            // The dialog returns the sex id as a string, which is converted to the
                            // Int that updateMyInfo takes.
                            sex = id?.toInt()!!
                            getPresenter().updateMyInfo(birthday, english_name, headPortrait,
                                this@PersonInfoFragment.name, sex, gradeId)
                        }

                    }).show()
            }
            R.id.stv_birthday -> {
                DialogUtils.getInstance()
                    .SelectDateDialog(context, object : DialogUtils.DateCallBack {
                        @SuppressLint("SimpleDateFormat")
                        override fun onCallBack(year: Int, month: Int, day: Int) {
                            // The label uses the Chinese date form, and the saved value is
                            // re-formatted. For example, 2015, 3, 7 becomes "2015年3月7日", which is
                            // parsed and saved as "2015-03-07".
                            stv_birthday.setRightString("${year}年${month}月${day}日")
                            //将中文日期转换为date类型
                            val sdf = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
                            val sdf2 = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                            val date: Date = sdf.parse("${year}年${month}月${day}日")!!
                            birthday = sdf2.format(date)
                            getPresenter().updateMyInfo(birthday, english_name, headPortrait, name, sex, gradeId)
                        }

                    }).show()
            }
            R.id.stv_grade -> {
                // The grade dialog opens later, in onGradeList, when the presenter returns the
                // list.
                getPresenter().getGradeList()
            }
            R.id.stv_new_class -> {
                // onActivityResult has a 1001 branch, which asks for the grade list again.
                startForResult(JoinClassFragment.get(), 1001)
            }
            R.id.stv_name -> {
                // 修改姓名
                val bundle = Bundle()
                bundle.putString("title", "修改姓名")
                bundle.putString("hint", "请输入宝贝姓名")
                bundle.putString("content", name)
                bundle.putInt("type", 0)
                startActivityForResult(Intent(context, EditInfoActivity::class.java)
                    .putExtra("bundle", bundle), 1004)
            }
        }
    }

    private fun initView() {
        rv.run {
            // Vertical scrolling is turned off, so this list never scrolls on its own.
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            mClassInfoAdapter = ClassInfoAdapter()
            adapter = mClassInfoAdapter
        }
        // Adds a transparent gap of 24dp between class items.
        rv.addItemDecoration(LayoutSpacesItemDecoration(
            context,
            LinearLayoutManager.VERTICAL,
            DensityUtil.dp2px(context, 24f),
            ContextCompat.getColor(requireContext(), R.color.transparent))
        )
    }

    private fun initClick() {
        stv_grade.setOnClickListener(this)
        stv_new_class.setOnClickListener(this)
        stv_name.setOnClickListener(this)
        stv_english_name.setOnClickListener(this)
        stv_sex.setOnClickListener(this)
        rl.setOnClickListener(this)
        stv_birthday.setOnClickListener(this)
    }

    /**
     * Holds the path of the last image picked, which is the file to upload.
     */
    var imgPath: String = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        // On API 29 and above, the copy made because isAndroidQTransform(true) is
                        // set is used. Older versions use the original path.
                        imgPath = if (Build.VERSION.SDK_INT >= 29) {
                            selectList[0].androidQToPath
                        } else {
                            selectList[0].path
                        }
                        // A multipart form is built with one file under the field name "files",
                        // and its only part is taken out for postFiles.
                        val imgFiles: MutableList<MultipartBody.Part> = ArrayList()
                        //自己拼线上接口的格式
                        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val Imgfile = File(imgPath)
                        val image: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), Imgfile)
                        imgFiles.add(builder.addFormDataPart("files", Imgfile.name, image).build().parts()[0])
                        getPresenter().postFiles(imgFiles)
                    }
                }
                // Reached by the request code used when JoinClassFragment is opened.
                1001 -> {
                    getPresenter().getGradeList()
                }
                1004 -> {
                    // EditInfoActivity returns the edited text in the "intent" extra. Request code
                    // 1004 comes from the name editor and 1005 from the English-name editor.
                    name = "${data?.getStringExtra("intent")}"
                    stv_name.setRightString(name)
                    getPresenter().updateMyInfo(birthday, english_name, headPortrait, name, sex, gradeId)
                }
                1005 -> {
                    english_name = "${data?.getStringExtra("intent")}"
                    stv_english_name.setRightString(english_name)
                    getPresenter().updateMyInfo(birthday, english_name, headPortrait, name, sex, gradeId)
                }
            }
        }
    }

    /**
     * Grades with a null name are left out of the dialog. The chosen name is matched back to a
     * grade by its text, not by its position in the list.
     */
    override fun onGradeList(result: MutableList<GradeBean.DataBean>) {
        //选择班级
        if (result.isNotEmpty()) {
            val gradeNames: ArrayList<String> = arrayListOf()
            result.forEach {
                it.name?.let { it1 -> gradeNames.add(it1) }
            }
            val gradeDialog = SelectClassesDialog.newInstance(gradeNames)
            gradeDialog.show(childFragmentManager, "")
            gradeDialog.setOnClickListener(object : SelectClassesDialog.onDeleteClickListener {
                override fun onItem(gradeName: String) {
                    // The label changes at once, but gradeId and the server update change only
                    // when a grade with the same name is found. The loop stops at the first match.
                    val iterator: MutableIterator<GradeBean.DataBean> = result.iterator()
                    stv_grade.setRightString(gradeName)
                    while (iterator.hasNext()) {
                        val data = iterator.next()
                        if (data.name.equals(gradeName)) {
                            gradeId = data.id
                            getPresenter().updateMyInfo(birthday, english_name, headPortrait, name, sex,
                                gradeId)
                            break
                        }
                    }
                    // dismissAllowingStateLoss lets the dialog close even after the fragment's
                    // state has been saved.
                    gradeDialog.dismissAllowingStateLoss()
                }
            })
        } else {
            // An empty grade list shows a toast instead of the dialog.
            showToast("当前没有班级信息")
        }
    }

    /**
     * Called when a profile update succeeds. The event carries this class's simple name so that
     * subscribers can tell where the change came from.
     */
    override fun updateMyInfo() {
        showToast("修改成功")
        EventBus.getDefault().post(UpdateEvent(PersonInfoFragment::class.java.simpleName))
    }

    /**
     * If the upload returns no results, the old portrait stays, but it is still shown again and
     * saved again.
     */
    override fun postFilesSuccess(result: List<PicturesBean.ResultBean>) {
        if (result.isNotEmpty()) {
            headPortrait = result[0].url
        }
        showHeadImageForNet(headPortrait, riv)
        getPresenter().updateMyInfo(birthday, english_name, headPortrait, name, sex, gradeId)
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_info_pad

    override fun createPresenter(): MyInfoPresenter = MyInfoPresenter(this)

    override fun onBackPressedIntercept(): Boolean = false

    /**
     * Builds the fragment with the bundle as its arguments. initData reads the bean from this
     * bundle under the "bundle" key.
     */
    companion object {
        fun get(bundle: Bundle): PersonInfoFragment = PersonInfoFragment().apply { arguments = bundle }
    }
}
