/*
 * Contract for the word pass page: the Presenter loads a class's word dictation data one page of
 * size entries at a time, and the View receives the DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.WordDictationBean

import io.reactivex.Observable

/**
 * 单词过关
 */

interface IWordDictationContract {
    interface View : BaseView {
        fun onWordDictation(result: WordDictationBean.DataBean)
    }

    interface Presenter {
        fun getWordDictation(classId: Long, page: Int, size: Int)
    }

    interface Model {
        fun getWordDictation(map: Map<String, Any>): Observable<WordDictationBean>
    }
}
