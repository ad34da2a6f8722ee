/*
 * Loads the grade list, saves profile changes and uploads files through the shared api helper,
 * returning each Observable unchanged.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IMyInfoContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable
import okhttp3.MultipartBody

class MyInfoModel : IMyInfoContract.Model{
    override fun getGradeList(): Observable<GradeBean> {
        // gradeList is read as a property, so no filter map can be passed.
        return RetrofitHelper.getInstance().apiHelper.gradeList
    }

    override fun updateMyInfo(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.updateMyInfo(map)
    }

    /**
     * Uses the same fixed upload address and parts list as the dubbing model's postFiles, and
     * returns a PicturesBean for the upload.
     */
    override fun postFiles(params: List<MultipartBody.Part>): Observable<PicturesBean> {
        return RetrofitHelper.getInstance().apiHelper.postFiles("https://api.school-app.example/api/file/attachment/uploadBatch",params)
    }
}
