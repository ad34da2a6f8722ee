/*
 * Contract for word dictation detail and its submission. The Model uses one bean type for both
 * replies, so both View callbacks take WordDictationDetailBean.DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.WordDictationDetailBean

import io.reactivex.Observable

/**
 * 单词听写详情
 */
interface IWordDictationDetailContract {
    interface View : BaseView {
        fun onWordDictationDetail(result: WordDictationDetailBean.DataBean)

        fun onWordDictationSubmit(result: WordDictationDetailBean.DataBean)
    }

    interface Presenter {
        /**
         * Combines the ids that place one word inside a task and study with the student's typed
         * input, so a single request both names the word and carries the answer.
         */
        fun getWordDictationDetail(classId: Long, taskId: Long, studyId: Long, wordId: Long, studentInput: String, type: Int, wordDictationId: String)

        fun getWordDictationSubmit(taskId: Long, studyId: Long)
    }

    interface Model {
        fun getWordDictationDetail(map: Map<String, Any>): Observable<WordDictationDetailBean>

        fun getWordDictationSubmit(map: Map<String, Any>): Observable<WordDictationDetailBean>
    }
}
