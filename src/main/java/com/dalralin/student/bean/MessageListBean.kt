/*
 * Models a paged message list whose records sit under data; each record is a MultiItemEntity, so a
 * multi-type list adapter gets its view type from that record's type field.
 */
package com.dalralin.student.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalralin.student.base.BaseBean

class MessageListBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var total = 0
        var size = 0
        var current = 0
        var pages = 0
        var records: List<RecordsBean>? = null

        class RecordsBean : MultiItemEntity {
            var id: Long = 0
            var state = false
            var isRead = 0
            var taskStatus = 0
            var taskId: Long = 0
            var content: String? = null
            var type = 0
            var taskType = 0
            var addTime: String? = null
            var taskTime: String? = null

            /**
             * Mirrors type directly, so changing a record's type also changes its adapter view
             * type.
             */
            override val itemType: Int
                get() = type
        }
    }
}
