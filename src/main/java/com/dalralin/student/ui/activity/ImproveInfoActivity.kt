/*
 * Collects a name, gender, birthday and avatar for the mobile number passed in and submits them as
 * the user's profile. Tapping the avatar opens a camera-or-gallery dialog. The picked file is
 * uploaded through the presenter, and its postFiles callback stores the returned URL. Saving
 * checks the name, the birthday and that URL in turn. The presenter's perfectInfo callback then
 * sets the config and opens MainActivity.
 */
package com.dalralin.student.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.dalralin.student.MainActivity
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IImproveInfoContract
import com.dalralin.student.presenter.ImproveInfoPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.GlideEngine
import com.dalralin.student.tools.UserConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_improve_info.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ImproveInfoActivity : BaseActivity<ImproveInfoPresenter>(),
    IImproveInfoContract.View {
    /**
     * 1 for men, 2 for women; stays 1 until the other radio button is checked.
     */
    private var sex: Int = 1
    /**
     * Kept as yyyy-MM-dd; stays empty until a date is picked, and while empty it blocks saving.
     */
    private var birthday: String = ""
    /**
     * Set from the mobile extra in initData; a missing extra throws at the !!.
     */
    private lateinit var mobile: String
    /**
     * Server URL of the uploaded avatar; empty until an upload returns at least one entry.
     */
    private var imgUrl: String = ""
    /**
     * Local path of the chosen image, shown as the avatar once the upload answers.
     */
    private var imgPath: String = ""

    override fun initPresenter(): ImproveInfoPresenter = ImproveInfoPresenter(this)

    override fun initActivity() {
        initView()
        initClick()
        initData()

    }

    override fun initSystem() {
        super.initSystem()
        // Tablets are locked to landscape, phones to portrait.
        requestedOrientation =
            if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text = "完善信息"
        tvTitle.visibility = View.VISIBLE
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolbarNav(toolbar)
    }

    private fun initData() {
        mobile = intent.getStringExtra("mobile")!!
    }

    private fun initClick() {
        btn_save.setOnClickListener(this)
        iv_head.setOnClickListener(this)
        tv_birthday.setOnClickListener(this)
        rg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_men -> sex = 1
                R.id.rb_women -> sex = 2
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.iv_head -> {
                    // The dialog's which index 0 opens the camera; any other index opens the
                    // gallery.
                    DialogUtils.getInstance().getPhotoDialog(this) { id, which ->
                        if (which == 0) {
                            PictureSelector
                                .create(this)
                                .openCamera(PictureMimeType.ofImage())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.get())
                                .imageSpanCount(4)
                                .selectionMode(2)
                                .isPreviewImage(true)
                                .forResult(PictureConfig.REQUEST_CAMERA)
                        } else {
                            // Picks a single image; the result comes back under CHOOSE_REQUEST.
                            PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.get())
                                .isAndroidQTransform(true)
                                .maxSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(2)
                                .isPreviewImage(true)
                                .isCamera(false)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                        }
                    }.show()
                }
                R.id.tv_birthday -> {
                    DialogUtils.getInstance()
                        .SelectDateDialog(this) { year, month, day ->
                            tv_birthday.text = "$year" + "年" + "$month" + "月" + "$day" + "日"
                            // For example, 2010, 3, 7 is displayed as 2010年3月7日 and stored as
                            // 2010-03-07; the M and d patterns accept one- or two-digit values.
                            val formats = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
                            val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                            val date = formats.parse("$year" + "年" + "$month" + "月" + "$day" + "日")
                            val s = format.format(date!!)
                            birthday = s
                        }.show()

                }
                R.id.btn_save -> {
                    val name = et_name.text.toString()
                    // Checks run in this order and only the first failure is shown; a name made
                    // only of spaces passes the empty check.
                    if (name.isEmpty()) {
                        showToast("姓名不能为空")
                    } else if (birthday.isEmpty()) {
                        showToast("请选择生日")
                    } else if (imgUrl.isEmpty()) {
                        showToast("请上传头像")
                    } else {
                        // Sex is sent as 1 or 2 and the birthday in its yyyy-MM-dd form.
                        presenter.perfectInfo(imgUrl, name, birthday, sex, mobile)
                    }

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored, leaving the earlier path and URL.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //头像
                PictureConfig.REQUEST_CAMERA -> {
                    val localMedias = PictureSelector.obtainMultipleResult(data)
                    // An empty result leaves imgPath and imgUrl unchanged.
                    if (localMedias.size > 0) {
                        // androidQToPath pairs with isAndroidQTransform(true) in the request;
                        // older versions use path directly.
                        imgPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            localMedias[0].androidQToPath
                        } else {
                            localMedias[0].path

                        }
                        // Builds a one-part form under the field name files and passes its parts
                        // to the presenter; imgUrl is set only later, in the postFiles callback.
                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file = File(imgPath)
                        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        builder.addFormDataPart("files", file.name, body)
                        val parts = builder.build().parts()
                        presenter.postFiles(parts)

                    }
                }
                // Same upload as the camera branch.
                PictureConfig.CHOOSE_REQUEST -> {
                    val localMedias = PictureSelector.obtainMultipleResult(data)
                    if (localMedias.size > 0) {
                        imgPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            localMedias[0].androidQToPath
                        } else {
                            localMedias[0].path

                        }

                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file = File(imgPath)
                        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        builder.addFormDataPart("files", file.name, body)
                        val parts = builder.build().parts()
                        presenter.postFiles(parts)

                    }
                }
            }
        }
    }


    override fun perfectInfo() {
        // Config 1 is set before MainActivity starts, and this screen is then closed.
        UserConfig.setConfig(1)
        startActivity(Intent(this, MainActivity::class.java))
        finishActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun postFiles(bean: PicturesBean) {
        // The local image is shown even when the response has no entries; in that case imgUrl
        // keeps its old value, and saving stays blocked if that value was empty.
        showHeadImageForNet(imgPath, iv_head)
        if (bean.data.size > 0) {
            imgUrl = bean.data[0].url
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_improve_info

    override fun onStatusBarDark(): Boolean = true

    override fun onStatusBarLoad(): Boolean = true

}
