/*
 * Feedback screen where the user types up to 200 characters, picks a category with a radio group
 * and attaches up to 9 images from the gallery or camera. The photos list holds the chosen image
 * paths plus a trailing "1" placeholder that the adapter shows as the add tile, and
 * selectMediaList keeps the matching LocalMedia items at the same indices for preview. On submit,
 * any images are first uploaded as multipart parts. postFiles then joins the returned urls into a
 * comma-separated string and calls commit. With no images, commit is called directly with an empty
 * files string. onFeedBack confirms success and closes the screen.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IFeedBackContract
import com.dalralin.student.presenter.FeedbackPresenter
import com.dalralin.student.ui.adapter.AddPhotoAdapter
import com.dalralin.student.widght.CustomRadioGroup
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.GlideEngine

import java.io.File

import kotlinx.android.synthetic.main.activity_feedback.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FeedbackActivity : BaseActivity<FeedbackPresenter>(), IFeedBackContract.View {
    private var adapter: AddPhotoAdapter? = null
    /**
     * Real image paths come first, and the "1" placeholder is last whenever there are fewer than 9
     * images, so index i of a real image matches index i of selectMediaList.
     */
    var photos = ArrayList<String>()//存储图片集合
    var selectMediaList = ArrayList<LocalMedia>()
    var max = 9//上传图片最大数量
    /**
     * Set from the radio group to 1 to 4, and sent to the presenter as a Long in commit.
     */
    private var classify = 1 // 默认1是使用反馈
    /**
     * Comma-separated upload urls built in postFiles. It stays empty when no image is attached.
     */
    private var files = ""//图片url
    override fun initPresenter(): FeedbackPresenter {
        return FeedbackPresenter(this)
    }

    override fun initActivity() {
        initView()
        initData()
        initClick()
    }

    private fun initClick() {
        btn_commit.setOnClickListener(this)
        // rb_use, rb_content and rb_tort map to 1, 2 and 3, and any other checked id maps to 4.
        rg.setOnCheckedChangeListener(object : CustomRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: CustomRadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_use -> classify = 1
                    R.id.rb_content -> classify = 2
                    R.id.rb_tort -> classify = 3
                    else -> classify = 4
                }
            }
        })
        edt_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Only recolours and updates the counter. Text over 200 characters is not cut here,
            // and the limit is enforced in commit().
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (s.length > 200) {
                        tv_input_count.setTextColor(Color.RED)
                    } else {
                        tv_input_count.setTextColor(ContextCompat.getColor(this@FeedbackActivity,R.color.textColor))
                    }
                    tv_input_count.text = "${s.length}/200"
                }

            }

        })
    }


    private fun initData() {
        rv_photo.visibility = View.VISIBLE
        max = 9
        // Seeds the list with the placeholder alone, so the grid starts with just the add tile.
        photos.add("1")
        rv_photo.layoutManager = GridLayoutManager(this, 3)
        adapter = AddPhotoAdapter()
        rv_photo.adapter = adapter
        // The child click listener below only fires for views whose ids are registered here.
        adapter?.addChildClickViewIds(R.id.iv_pic,R.id.iv_delete)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

                when {
                    view.id == R.id.iv_pic -> {
                        // Tapping the placeholder opens the source dialog, where what == 1 picks
                        // the gallery and any other value picks the camera. Tapping a real image
                        // previews it instead.
                        if (photos[position]=="1") {
                            DialogUtils.getInstance().getPhotoDialog(
                                    this@FeedbackActivity,
                                    object : DialogUtils.ChoiceCallBack {
                                        override fun onCallBack(s: String?, what: Int) {
                                            if (what == 1) {
                                                // The selection limit counts the placeholder in
                                                // photos.size, hence the +1. For example, 3 images
                                                // plus the placeholder gives size 4, so 9 - 4 + 1 =
                                                // 6 more may be picked.
                                                PictureSelector.create(this@FeedbackActivity)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .isAndroidQTransform(true)
                                                    .imageEngine(GlideEngine.get())
                                                    .maxSelectNum(max - photos.size + 1)
                                                    .imageSpanCount(4)
                                                    .selectionMode(PictureConfig.MULTIPLE)
                                                    .isPreviewImage(true)
                                                    .isCamera(false)
                                                    .forResult(PictureConfig.CHOOSE_REQUEST)
                                            } else {
                                                // The camera request sets no maxSelectNum, unlike
                                                // the gallery request.
                                                PictureSelector.create(this@FeedbackActivity)
                                                    .openCamera(PictureMimeType.ofImage())
                                                    .isAndroidQTransform(true)
                                                    .imageEngine(GlideEngine.get())
                                                    .imageSpanCount(4)
                                                    .selectionMode(PictureConfig.MULTIPLE)
                                                    .isPreviewImage(true)
                                                    .forResult(PictureConfig.REQUEST_CAMERA)
                                            }
                                        }

                                    }).show()
                        } else {
                            // position is used directly in selectMediaList, which relies on both
                            // lists staying aligned.
                            PictureSelector.create(this@FeedbackActivity)
                                .themeStyle(0)
                                .openExternalPreview(position, selectMediaList)
                        }
                    }
                    view.id == R.id.iv_delete -> {
                        // Both lists lose the same index so they stay aligned.
                        selectMediaList.removeAt(position)
                        photos.removeAt(position)
                        // With 9 images there is no placeholder, so after a delete the last entry
                        // is a path and the add tile is restored. For example, 9 paths become 8
                        // paths plus "1".
                        if (photos.get(photos.size - 1) != "1") {
                            photos.add("1")
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        })
        adapter?.setNewInstance(photos)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick leaves both lists untouched.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            PictureConfig.REQUEST_CAMERA -> {//相机回调
                // Drops the trailing placeholder so the new paths are appended after the existing
                // ones, and the placeholder can be re-added at the end.
                photos.removeAt(photos.size - 1)
                val list = PictureSelector.obtainMultipleResult(data)
                for (i in list.indices) {
                    // On Android Q and later androidQToPath is stored instead of path, and these
                    // strings later become File objects at upload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        photos.add(list[i].androidQToPath)
                    } else {
                        photos.add(list[i].path)
                    }
                    selectMediaList.add(list[i])
                }
                // The placeholder is re-added only while there are fewer than 9 entries. For
                // example, 8 images gain a placeholder, but 9 images do not.
                if (photos.size < 9) {
                    photos.add("1")
                }
                adapter?.notifyDataSetChanged()
            }
            // Same steps as the camera branch: remove the placeholder, append the results, then
            // re-add the placeholder if there is room.
            PictureConfig.CHOOSE_REQUEST -> {//相册回调
                photos.removeAt(photos.size - 1)
                val list = PictureSelector.obtainMultipleResult(data)
                for (i in list.indices) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        photos.add(list[i].androidQToPath)
                    } else {
                        photos.add(list[i].path)
                    }
                    selectMediaList.add(list[i])
                }
                if (photos.size < 9) {
                    photos.add("1")
                }
                adapter?.notifyDataSetChanged()
            }

        }
    }


    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    private fun initView() {
        this.addActivity(this)
        tvTitle.text = "问题反馈"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            R.id.btn_commit -> {
                // A list holding only the placeholder has size 1, so size > 1 means at least one
                // real image is attached.
                if (photos.size > 1) {
                    var builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    photos.forEach {
                        // Skips the placeholder so only real paths are turned into files.
                        if (it != "1") {
                            val file = File(it)
                            val multipartBody = RequestBody.create(
                                MediaType.parse("multipart/form-data"),
                                file
                            )
                            // Every image goes into a part named "files" and keeps its own file
                            // name.
                            builder.addFormDataPart("files", file.name, multipartBody)
                        }
                    }
                    val multipartBody = builder.build()
                    // The upload result comes back through postFiles, which then calls commit.
                    presenter.postFiles(multipartBody.parts())
                } else {
                    // Clears any urls left from an earlier upload so they are not sent with an
                    // image-less submission.
                    files = ""
                    commit()
                }
            }
        }
    }

    /**
     * View callback after the feedback request: shows a success toast and closes this screen.
     */
    override fun onFeedBack() {
        showToast("提交成功")
        finishActivity(this@FeedbackActivity)
    }

    /**
     * Builds the url string by appending each url with a comma and then dropping the final comma.
     * For example, urls a and b give "a,b," and then "a,b". An empty result leaves files as "" and
     * the length check skips the substring.
     */
    override fun postFiles(result: PicturesBean) {
        files = ""
        result.data.forEach {
            files += it.url + ","
        }
        if (files.isNotEmpty()) {
            files = files.substring(0, files.length - 1)
        }
        commit()
    }

    /**
     * Checks the text before sending: empty text or more than 200 characters shows a toast and
     * stops. Otherwise the category, text and current files string go to the presenter.
     */
    private fun commit() {
        val feedTxt = edt_content.text.toString()
        if (feedTxt.isEmpty()) {
            showToast("反馈内容不能为空")
            return
        }
        if (feedTxt.length > 200) {
            showToast("反馈内容不能超过200字")
            return
        }
        presenter.getFeedBack(classify.toLong(), feedTxt, files)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this@FeedbackActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }
}
