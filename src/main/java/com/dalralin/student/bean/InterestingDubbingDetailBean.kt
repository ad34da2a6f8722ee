/*
 * Holds one dubbing item's detail: video, share and cover URLs, an int isSign, a nullable type and
 * three nullable lists for rankings, fragments and audio fragments. FragmentListBean joins timing,
 * audio and sentence fields with mutable score, progress and flag fields, and reuses
 * StudyResultBean.RedWordBean for its words.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class InterestingDubbingDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var name: String? = null
        var videoUrl: String? = null
        var shareUrl: String? = null
        var coverPicUrl: String? = null
        /**
         * Though an Int, the is prefix makes Kotlin expose isSign() and setSign() to Java callers;
         * the same holds for isLike below.
         */
        var isSign = 0
        /**
         * The dubbing type; stays null when the key is absent.
         */
        var type: Int? = null
        var rankingList: MutableList<RankingListBean>? = null
        var fragmentList: MutableList<FragmentListBean>? = null
        var audioFragmentList: MutableList<AudioFragmentBean>? = null

        class RankingListBean {
            var id: Long = 0
            var isLike = 0
            var likeCount = 0
            var headPortrait: String? = null
            var name: String? = null
            var publishTime: String? = null
        }

        class FragmentListBean {
            var id: Long = 0
            var startNode: String? = null
            var endNode: String? = null
            var audioUrl: String? = null
            /**
             * 配音录音地址
             */
            var submitAudioUrl: String? = null
            var sentence: String? = null
            var duration = 0

            //-1 未评分
            var score = -1
            var progress = 0.0
            var isAnim = false
            var isPlayer = false
            var isLoad = false

            /**
             * Typed as List, not MutableList, so Kotlin code cannot add to it through this
             * property.
             */
            var redWordList: List<StudyResultBean.RedWordBean>? = null
        }

        class AudioFragmentBean {
            var audioUrl: String? = null
            var startNode: String? = null
        }
    }
}
