/*
 * Models a paged list of work records; each record defines equals and hashCode over the same six
 * content fields, so records with matching content compare equal and hash alike in sets and maps.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MyWorksBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var total = 0
        var size = 0
        var current = 0
        var pages = 0
        var records: List<RecordsBean>? = null

        class RecordsBean {
            var id: Long = 0
            var name: String? = null
            var score: Int? = null
            var picUrl: String? = null
            var addTime: String? = null
            var mediaUrl: String? = null
            /**
             * Because state takes no part in hashCode, toggling it on a record already stored in a
             * hash set or map leaves lookups working.
             */
            var state = false

            // state is left out of equality and hash
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RecordsBean) return false

                // Fields are checked in order and the first mismatch returns false; a nullable
                // field counts as equal when both sides are null.
                if (id != other.id) return false
                if (name != other.name) return false
                if (score != other.score) return false
                if (picUrl != other.picUrl) return false
                if (addTime != other.addTime) return false
                if (mediaUrl != other.mediaUrl) return false

                return true
            }

            override fun hashCode(): Int {
                // Each following step multiplies the running result by 31 and then adds the next
                // field's hash, counting null as zero.
                var result = id.hashCode()
                result = 31 * result + (name?.hashCode() ?: 0)
                // Adds the score value itself as its hash, so a null score and a score of 0 hash
                // alike, although equals still tells them apart.
                result = 31 * result + (score ?: 0)
                result = 31 * result + (picUrl?.hashCode() ?: 0)
                result = 31 * result + (addTime?.hashCode() ?: 0)
                result = 31 * result + (mediaUrl?.hashCode() ?: 0)
                return result
            }
        }
    }
}
