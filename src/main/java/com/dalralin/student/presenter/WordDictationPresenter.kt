/*
 * Loads one page of dictation records for a class through the model on RxJavaHelper, passing
 * non-null data to the view when apiCode is 0 and reporting failures to the view after the default
 * handling.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.WordDictationBean
import com.dalralin.student.contract.IWordDictationContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.WordDictationModel

/**
 * Description: wordDictationPresenter
 */
class WordDictationPresenter(view: IWordDictationContract.View) : BasePresenter<IWordDictationContract.View>(view), IWordDictationContract.Presenter {

    private val model: WordDictationModel = WordDictationModel()

    /**
     * Puts classId, page and size into the map as given, with no range check.
     */
    override fun getWordDictation(classId: Long, page: Int, size: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map["classId"] = classId
        map["page"] = page
        map["size"] = size

        RxJavaHelper.getInstance().toSubscribe(model.getWordDictation(map), object : DataCallback<WordDictationBean>() {
            override fun onSuccess(response: WordDictationBean?) {
                // A non-zero apiCode or null data ends with neither onWordDictation nor onError
                // called, so an indicator the view stops in onError stays on.
                if (response != null && response.apiCode == 0) {
                    response.data?.let { view.onWordDictation(it) }
                }
            }

            // The view stops its refresh or load-more indicator on failure.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }
}
