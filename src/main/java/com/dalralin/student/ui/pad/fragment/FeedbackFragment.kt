/*
 * Collects a feedback report made of a category, a text of up to 200 characters and up to nine
 * photos taken from the gallery or camera, then sends it through FeedbackPresenter. The photos
 * list holds local paths plus a trailing "1" placeholder, which the grid shows as the add cell,
 * while selectMediaList keeps the matching picker entries for preview and deletion. On commit, any
 * photos are first uploaded as multipart parts, and the presenter returns their URLs to postFiles.
 * postFiles joins the URLs with commas and calls commit, which validates the text and submits.
 * Without photos, commit runs straight away. onFeedBack is the final success callback and closes
 * the fragment.
 */
package com.dalralin.student.ui.pad.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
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
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IFeedBackContract
import com.dalralin.student.presenter.FeedbackPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.GlideEngine
import com.dalralin.student.ui.adapter.AddPhotoAdapter
import com.dalralin.student.widght.CustomRadioGroup

import java.io.File

import kotlinx.android.synthetic.main.fragment_feedback_pad.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FeedbackFragment : BaseFragment<FeedbackPresenter>(), IFeedBackContract.View {

    /**
     * Created in initData, so it stays null until initFragment has run.
     */
    private var adapter: AddPhotoAdapter? = null

    /**
     * Holds the chosen paths in order, then the "1" placeholder while fewer than nine are chosen.
     * The adapter is given this same list instance, so editing it and calling notifyDataSetChanged
     * redraws the grid.
     */
    internal var photos = ArrayList<String>()
    /**
     * Picker results in the same order as the real paths in photos, so one index addresses both
     * lists for preview and delete.
     */
    internal var selectMediaList = ArrayList<LocalMedia>()

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
        initClick()
    }

    override fun createPresenter(): FeedbackPresenter {
        return FeedbackPresenter(this)
    }

    /**
     * Limit on the number of photos, used to work out how many the gallery picker may still
     * return.
     */
    private var max = 9
    /**
     * Category code sent with the feedback; starts at 1, the same value rb_use maps to, until the
     * user picks another option.
     */
    private var classify = 1
    /**
     * Comma-joined uploaded URLs, or empty when no photos are attached.
     */
    private var files = ""

    private fun initClick(){
        btn_commit.setOnClickListener(this)
        rg.setOnCheckedChangeListener(object : CustomRadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: CustomRadioGroup?, checkedId: Int) {
                // Any checked id other than the three listed maps to 4.
                classify = when(checkedId){
                    R.id.rb_use -> 1
                    R.id.rb_content -> 2
                    R.id.rb_tort -> 3
                    else -> 4
                }
            }

        })
        edt_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The counter turns red above 200 characters but typing is not blocked; commit is what
            // rejects overlong text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (s != null){
                    if (s.length > 200){
                        tv_input_count.setTextColor(Color.RED)
                    }else{
                        tv_input_count.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColor))
                    }
                    tv_input_count.text = "${s.length}/200"
                }
            }
        })
    }

    private fun initData() {
        rv_photo.visibility = View.VISIBLE
        max = 9
        // Seeds the placeholder so the grid opens with a single add cell.
        photos.add("1")
        rv_photo.layoutManager = GridLayoutManager(context, 3)
        adapter = AddPhotoAdapter()
        rv_photo.adapter = adapter
        adapter?.addChildClickViewIds(R.id.btn_add, R.id.iv_delete)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.btn_add) {
                    // Only the placeholder cell opens the source dialog; a real photo cell opens a
                    // preview instead.
                    if (photos[position] == "1") {
                        DialogUtils.getInstance()
                            .getPhotoDialog(
                                context,
                                object : DialogUtils.ChoiceCallBack {
                                    override fun onCallBack(str: String, position: Int) {
                                        // This position is the dialog's choice and shadows the
                                        // grid position: 1 opens the gallery, any other value
                                        // opens the camera.
                                        if (position == 1) {
                                            // The limit treats the placeholder as a free slot.
                                            // With two photos, photos has size 3, so 9 - 3 + 1 = 7
                                            // more may be chosen, giving nine in total. The camera
                                            // branch sets no limit.
                                            PictureSelector.create(this@FeedbackFragment)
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
                                            PictureSelector.create(this@FeedbackFragment)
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
                        // Uses the grid position directly as the index into selectMediaList, which
                        // relies on the two lists staying aligned.
                        PictureSelector.create(this@FeedbackFragment)
                            .themeStyle(0)
                            .openExternalPreview(position, selectMediaList)
                    }
                } else if (view.id == R.id.iv_delete) {
                    // Removing the same index from both lists keeps them aligned.
                    selectMediaList.removeAt(position)
                    photos.removeAt(position)
                    // When all nine slots were filled there was no placeholder, so after a delete
                    // the last entry is a real path and the add cell is appended again. An
                    // existing placeholder is not duplicated.
                    if ((photos[photos.size - 1] != "1")) {
                        photos.add("1")
                    }
                    // This adapter is the callback parameter, the same adapter that is bound to
                    // rv_photo.
                    adapter.notifyDataSetChanged()
                }
            }
        })
        adapter?.setNewInstance(photos)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored, leaving both lists unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Drops the trailing placeholder so the new paths follow the existing ones; it
                    // is put back below if room remains.
                    photos.removeAt(photos.size - 1)
                    val list = PictureSelector.obtainMultipleResult(data)

                    for (i in list.indices) {
                        // From Android Q on, the path comes from androidQToPath, the copy made
                        // because of isAndroidQTransform(true); older versions use path directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            photos.add(list[i].androidQToPath)
                        } else {
                            photos.add(list[i].path)
                        }
                        selectMediaList.add(list[i])
                    }
                    // Example: with 7 photos, picking 2 more gives size 9, so no placeholder is
                    // added and the add cell disappears.
                    if (photos.size < 9) {
                        photos.add("1")
                    }
                    adapter?.notifyDataSetChanged()
                }
                // Camera results are merged exactly like gallery results.
                PictureConfig.REQUEST_CAMERA -> {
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
                else -> {
                }
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_commit -> {
                // Size above 1 means at least one real path is present, because a list holding
                // only the placeholder has size 1.
                if (photos.size > 1) {
                    val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    //直接添加多个文件
                    for (s in photos) {
                        // Skips the placeholder entry.
                        if (s == "1")
                            continue
                        val file = File(s)
                        // Each file becomes a part under the form field "files", with its own file
                        // name.
                        val photo: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                        builder.addFormDataPart("files", file.name, photo)
                    }
                    val parts: MutableList<MultipartBody.Part> = builder.build().parts()
                    // The upload result arrives in postFiles, which then calls commit, so the text
                    // is only checked after the upload.
                    presenter.postFiles(parts)
                }else{
                    // Clears any URLs left from an earlier upload so none are sent with a
                    // photo-less report.
                    files = ""
                    commit()
                }
            }
            else -> {
            }
        }
    }

    override fun onFeedBack() {
        showToast("提交成功")
        pop()
    }

    override fun postFiles(result: PicturesBean) {
        // Example: URLs a and b build "a,b,", and the last character is then cut to give "a,b".
        files = ""
        for (datum in result.data) {
            files += "${datum.url},"
        }
        files = files.substring(0,files.length - 1)
        commit()
    }

    private fun commit(){
        // Validation sits here so it covers both the direct path and the path after an upload.
        val s = edt_content.text.toString()
        if (s.isEmpty()){
            showToast("反馈内容不能为空")
            return
        }
        if (s.length > 200){
            showToast("反馈内容不能超过200字")
            return
        }
        // The category is widened to Long for the presenter call; files is empty when no photos
        // were sent.
        presenter.getFeedBack(classify.toLong(),s,files)
    }

    private fun initView() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_feedback_pad

    companion object {
        fun get(): FeedbackFragment = FeedbackFragment()
    }
}
