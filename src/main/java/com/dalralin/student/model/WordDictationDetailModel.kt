/*
 * Fetches dictation details and sends the submit request, each by forwarding the caller's map
 * unchanged to the same-named apiHelper method.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.WordDictationDetailBean
import com.dalralin.student.contract.IWordDictationDetailContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 单词听写详情
 */
class WordDictationDetailModel: IWordDictationDetailContract.Model {

    override fun getWordDictationDetail(map: Map<String, Any>): Observable<WordDictationDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getWordDictationDetail(map)
    }

    /**
     * The submit reply has the same WordDictationDetailBean type as the detail fetch above.
     */
    override fun getWordDictationSubmit(map: Map<String, Any>): Observable<WordDictationDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getWordDictationSubmit(map)
    }
}
