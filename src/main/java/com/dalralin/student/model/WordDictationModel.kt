/*
 * Fetches the dictation list by passing the caller's map unchanged to apiHelper.getWordDictation
 * and returning its Observable directly; the class holds no state.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.WordDictationBean
import com.dalralin.student.contract.IWordDictationContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 单词听写列表
 */
class WordDictationModel : IWordDictationContract.Model {
    override fun getWordDictation(map: Map<String, Any>): Observable<WordDictationBean> {
        return RetrofitHelper.getInstance().apiHelper.getWordDictation(map)
    }
}
