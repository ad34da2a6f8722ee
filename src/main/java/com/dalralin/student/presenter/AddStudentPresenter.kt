/*
 * Backs adding a student: it uploads image parts, loads the grade list and submits the new
 * student. Each method hands a model request to RxJavaHelper's toSubscribe and calls its view
 * method only for a non-null reply with apiCode 0. The three requests are independent here,
 * because nothing in this class links the upload result to addStudent.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IAddStudentContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.AddStudentModel
import okhttp3.MultipartBody

/**
 * @ClassName AddStudentPresenter
 * @Description 新增学员
 */
class AddStudentPresenter(view: IAddStudentContract.View) :
    BasePresenter<IAddStudentContract.View>(view),
    IAddStudentContract.Presenter {
    private val model = AddStudentModel()
    override fun addStudent(
        birthday: String,
        englishName: String,
        gradeId: Long,
        headPortrait: String,
        name: String,
        sex: Int
    ) {
        // All six fields are sent as given under keys matching the parameter names. On success the
        // view receives no reply data.
        val map = mutableMapOf<String, Any>()
        map["birthday"] = birthday
        map["englishName"] = englishName
        map["gradeId"] = gradeId
        map["headPortrait"] = headPortrait
        map["name"] = name
        map["sex"] = sex
        RxJavaHelper.getInstance().toSubscribe(model.addStudent(map), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                response?.let {
                    if (it.apiCode == 0) {
                        view.onAddStudent()
                    }
                }
            }

        })
    }

    /**
     * The parts go to the model's upload, and the whole PicturesBean reaches view.postFiles rather
     * than only its data.
     */
    override fun postFiles(requestImgPart: MutableList<MultipartBody.Part>) {
        RxJavaHelper.getInstance().toSubscribe(model.upload(requestImgPart),
            object : DataCallback<PicturesBean>(view.getViewContext()) {
                override fun onSuccess(response: PicturesBean?) {
                    response?.let {
                        if (it.apiCode == 0) {
                            view.postFiles(it)
                        }
                    }
                }
            })
    }

    override fun getGradeList() {
        // Unlike the other two calls, this DataCallback is built without the view context. The
        // view is called only when the reply's data is non-null.
        RxJavaHelper.getInstance().toSubscribe(model.getGradeList(), object : DataCallback<GradeBean>() {
            override fun onSuccess(response: GradeBean?) {
                response?.let {
                    if (it.apiCode == 0) {
                        it.data?.let {
                            view.onGradeList(it)
                        }
                    }
                }
            }
        })
    }


}
