/*
 * Holds one detail record of integer score fields plus wrong sentences, each carrying audio
 * strings and word ranges that sort by their start index.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MyStudyReportDetailBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var id: Long = 0
        var name: String? = null
        var headPortrait: String? = null
        var accuracyPronunciation = 0
        var reactionRate = 0
        var structuralIntegrity = 0
        var sentenceFluency = 0
        var wordOmission = 0
        var wordMisuse = 0
        var wordPronunciation = 0
        var sentenceRhythm = 0
        var sentenceComplete = 0
        var sentencePronunciation = 0
        var pron = 0
        /**
         * Defaults to null rather than an empty list, so callers must null-check before iterating.
         */
        var wrongSentenceList: List<WrongSentenceListBean>? = null

        class WrongSentenceListBean {
            var sentence: String? = null
            var originalAudio: String? = null
            var studentAudio: String? = null
            var wordList: List<WordListBean>? = null
        }

        /**
         * Orders ranges by beginIndex alone, so ranges with the same start compare equal even when
         * endIndex differs; for example, starts 3 and 7 give 3 - 7 = -4, placing the first range
         * before the second.
         */
        class WordListBean : Comparable<WordListBean> {
            var beginIndex = 0
            var endIndex = 0
            override fun compareTo(other: WordListBean): Int {
                return beginIndex - other.beginIndex
            }
        }
    }
}
