/*
 * Models a list of pages, each with a picture URL, a page-turn time string and a list of areas.
 * Each area carries its audio URLs, sentence and time strings. It also carries corner coordinates
 * and frames as strings, plus red-word index ranges. Areas also hold mutable display state (score,
 * state, progress, load and animation flags). Equality and hashing depend on the content and the
 * score, state and progress, but not on the flags.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class FollowReadingDetailBean : BaseBean() {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Long = 0
        var picUrl: String? = null
        var turnPageTime: String? = null
        var areaList: List<AreaListBean>? = null

        class AreaListBean {
            var isAnim //是否正在动画
                    = false
            var duration = 0
            var id: Long = 0
            var audioUrl: String? = null
            /**
             * 跟读原音地址
             */
            var submitAudioUrl: String? = null
            var sentence: String? = null
            var beginTime: String? = null
            var endTime: String? = null

            //不同状态，背景色，当前分数，
            var score = -1
            var state = 0
            var lowerRight: String? = null
            var topLeft: String? = null
            var progress = 0.0
            /**
             * Like isAnim and duration, isLoad is left out of equals and hashCode, so changing it
             * never changes equality.
             */
            var isLoad = false


            var frameList: List<FrameBean>? = null

            // beginIndex从0开始，endIndex以实际数为准，一般为字符长度-1
            var redWordList: MutableList<RedWordBean>? = null

            class FrameBean {
                var topLeft: String? = null
                var lowerRight: String? = null
                /*
                 * 是否需要触发 ,，1 ,需要，-1 不需要
                 */
                var isTrigger = 0
            }

            /**
             * Compares id, both audio URLs, sentence, score, state, times, corners, progress and
             * both lists. The lists compare element by element with their elements' equals.
             * FrameBean and RedWordBean do not override equals, so their elements match only when
             * they are the same instance.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AreaListBean) return false

                if (id != other.id) return false
                if (audioUrl != other.audioUrl) return false
                if (submitAudioUrl != other.submitAudioUrl) return false
                if (sentence != other.sentence) return false
                if (score != other.score) return false
                if (state != other.state) return false
                if (beginTime != other.beginTime) return false
                if (endTime != other.endTime) return false
                if (lowerRight != other.lowerRight) return false
                if (topLeft != other.topLeft) return false
                if (progress != other.progress) return false
                if (redWordList != other.redWordList) return false
                if (frameList != other.frameList) return false

                return true
            }

            /**
             * Uses exactly the fields that equals uses, so equal areas hash alike. Null fields add
             * 0. The Long id folds to an Int by xor of its halves; for example, id 0x100000002
             * gives 2 xor 1 = 3. Every later field multiplies the running value by 31 first.
             * Because score, state and progress are mutable, changing them while the area sits in
             * a hash-based set or map key moves its hash.
             */
            override fun hashCode(): Int {
                var result = (id xor (id ushr 32)).toInt()
                result = 31 * result + (audioUrl?.hashCode() ?: 0)
                result = 31 * result + (submitAudioUrl?.hashCode() ?: 0)
                result = 31 * result + (sentence?.hashCode() ?: 0)
                result = 31 * result + score
                result = 31 * result + state
                result = 31 * result + (beginTime?.hashCode() ?: 0)
                result = 31 * result + (endTime?.hashCode() ?: 0)
                result = 31 * result + (lowerRight?.hashCode() ?: 0)
                result = 31 * result + (topLeft?.hashCode() ?: 0)
                result = 31 * result + progress.hashCode()
                result = 31 * result + (redWordList?.hashCode() ?: 0)
                result = 31 * result + (frameList?.hashCode() ?: 0)
                return result
            }

            /**
             * Orders red words by beginIndex alone: 3 against 7 yields -4, so sorting puts them in
             * ascending order. Two words with the same beginIndex compare as 0 whatever their
             * endIndex.
             */
            class RedWordBean : Comparable<RedWordBean> {
                var beginIndex = 0
                var endIndex = 0
                override operator fun compareTo(other: RedWordBean): Int {
                    return beginIndex - other.beginIndex
                }
            }
        }
    }

}
