/*
 * Loads unit lists for three study modes (sharpen-ear, follow-reading and break-through) and the
 * last study progress. Each is one RxJavaHelper subscription over a request map built from the
 * arguments. Success means a non-null response with apiCode 0 and non-null data, which is then
 * handed to a view callback. Only the progress request passes error messages to the view; the unit
 * list requests build their callbacks with the view's context instead.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.bean.UnitSharpenEarBean
import com.dalralin.student.contract.ISelectUnitListContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SelectUnitListModel

class SelectUnitListPresenter(view: ISelectUnitListContract.View) : BasePresenter<ISelectUnitListContract.View>(view),
    ISelectUnitListContract.Presenter {
    
    private val model: SelectUnitListModel = SelectUnitListModel()

    /**
     * The id is sent under the key sharpenId; for example, 5 gives the map {sharpenId=5}.
     */
    override fun getSharpenEarUnitList(sharpenId: Long) {
        val map = java.util.HashMap<String, Any>()
        map.put("sharpenId", sharpenId)
        RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarUnitList(map), object : DataCallback<UnitSharpenEarBean>(view.viewContext) {
            override fun onSuccess(response: UnitSharpenEarBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        it.data?.let {
                            view.onSharpenEarUnitList(it)
                        }
                    }
                }
            }
        })        
    }

    /**
     * Both ids go into the map, and the result is delivered through the same view callback as the
     * sharpen-ear list, so the view handles both with one method.
     */
    override fun getFollowReadingUnitList(classId: Long, readId: Long) {
        val map = java.util.HashMap<String, Any>()
        map.put("readId", readId)
        map.put("classId", classId)
        RxJavaHelper.getInstance().toSubscribe(model.getFollowReadingUnitList(map), object : DataCallback<UnitSharpenEarBean>(view.viewContext) {
            override fun onSuccess(response: UnitSharpenEarBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        it.data?.let {data->
                            view.onSharpenEarUnitList(data)
                        }
                    }
                }
            }
        })        
    }

    override fun getBreakThroughUnitList(breakId: Long) {
        val map = java.util.HashMap<String, Any>()
        map.put("breakId", breakId)
        RxJavaHelper.getInstance().toSubscribe(model.getBreakThroughUnitList(map), object : DataCallback<UnitSharpenEarBean>(view.viewContext) {
            override fun onSuccess(response: UnitSharpenEarBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        it.data?.let {data->
                            view.onBreakThroughUnitList(data)
                        }
                    }
                }
            }
        })        
    }
    

    /**
     * Sends four keys, contentId, dubbingType, objectId and type, where type is a string and the
     * other three are numbers.
     */
    override fun getStudyLastProgress(contentId:Long,dubbingType: Int, objectId: Long, type: String) {
        val map = java.util.HashMap<String, Any>()
        map.put("contentId", contentId)
        map.put("dubbingType", dubbingType)
        map.put("objectId", objectId)
        map.put("type", type)
        RxJavaHelper.getInstance().toSubscribe(model.getStudyLastProgress(map), object : DataCallback<StudyProgressBean>() {
            override fun onSuccess(response: StudyProgressBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        it.data?.let {data->
                            view.onStudyLastProgress(data)
                        }
                    }
                }
            }

            // After the base handling, the message also reaches the view, so a failed progress
            // lookup is visible to it.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        }) 
    }
}
