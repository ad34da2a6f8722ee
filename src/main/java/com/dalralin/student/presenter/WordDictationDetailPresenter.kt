/*
 * Sends a student's dictation answer and, separately, a dictation submit through the model, runs
 * each request via RxJavaHelper and passes a non-null data part to the view only when the reply's
 * apiCode is 0. Both calls build a parameter map, leaving taskId and studyId out when they are -1.
 * Any other code or a null data is dropped without a view callback.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.WordDictationDetailBean
import com.dalralin.student.contract.IWordDictationDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.WordDictationDetailModel

/**
 * Description: wordDictationDetailPresenter
 */
class WordDictationDetailPresenter(view: IWordDictationDetailContract.View) : BasePresenter<IWordDictationDetailContract.View>(view), IWordDictationDetailContract.Presenter {

    private val model: WordDictationDetailModel = WordDictationDetailModel()

    /**
     * taskId and studyId use -1 to mean absent: the key is then left out of the request rather
     * than sent as -1.
     */
    override fun getWordDictationDetail(classId: Long, taskId: Long, studyId: Long, wordId: Long, studentInput: String, type: Int, wordDictationId: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["classId"] = classId
        if (taskId != -1L) {
            map["taskId"] = taskId
        }
        if (studyId != -1L) {
            map["studyId"] = studyId
        }
        map["wordId"] = wordId
        map["studentInput"] = studentInput
        map["type"] = type
        map["wordDictationId"] = wordDictationId

        // onErrors is not overridden here, so a failure never reaches the view.
        RxJavaHelper.getInstance().toSubscribe(model.getWordDictationDetail(map), object : DataCallback<WordDictationDetailBean>() {
            override fun onSuccess(response: WordDictationDetailBean?) {
                if (response != null && response.apiCode == 0) {
                    response.data?.let { view.onWordDictationDetail(it) }
                }
            }
        })
    }

    /**
     * Sends only the ids that are not -1; with both at -1 the map goes out empty.
     */
    override fun getWordDictationSubmit(taskId: Long, studyId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        if (taskId != -1L) {
            map["taskId"] = taskId
        }
        if (studyId != -1L) {
            map["studyId"] = studyId
        }

        // Unlike the answer call, this callback is built with the view's context.
        RxJavaHelper.getInstance().toSubscribe(model.getWordDictationSubmit(map), object : DataCallback<WordDictationDetailBean>(view.getViewContext()) {
            override fun onSuccess(response: WordDictationDetailBean?) {
                if (response != null && response.apiCode == 0) {
                    response.data?.let { view.onWordDictationSubmit(it) }
                }
            }
        })
    }
}
