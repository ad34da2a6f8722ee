/*
 * Maps an evaluation response with Gson: an audio URL and a uuid at the top, plus a result object.
 * The result holds integer scores, a version string and nested fluency, rhythm and info objects.
 * It also holds a per-character details list. Property names follow the response keys, including
 * snake_case ones.
 */
package com.dalralin.student.bean

import com.google.gson.annotations.SerializedName

class EvalResultBean {
    /** 服务器给的资源地址 */
    var audioUrl: String? = null
    /**
     * Null when the response lacks a result, so check it before reading any score.
     */
    var result: ResultBean? = null
    /** 同步评测返回的唯一id */
    var uuid: String? = null

    /**
     * The Int fields start at 0, so a key missing from the JSON reads as 0, the same as a real
     * zero score.
     */
    class ResultBean {
        var rank = 0
        var pron = 0
        /** 是否截音，1表示截音 */
        var forceout = 0
        /**
         * Fluency, rhythm and info are nested objects and stay null when absent.
         */
        var fluency: FluencyBean? = null
        /**
         * 返回是否使用默认参考文本
         */
        var useref = 0
        var rhythm: RhythmBean? = null
        var wavetime = 0
        var delaytime  //提示延迟时间
                = 0
        var integrity = 0
        var info: InfoBean? = null
        /** 版本信息，返回类型为字符串 */
        var version: String? = null
        /** 准确度 */
        var accuracy = 0
        /** 单句整体评分 */
        var overall = 0
        var usehookw  //是否hookw网络拒识
                = 0
        /** 逐字逐词评分数据的数据格式为json结构，具体key说明 */
        var details: List<DetailsBean>? = null
        var pretime = 0
        /** 返回评分时长，单位为秒 */
        var systime = 0
        var res: String? = null

        /** 返回测评文本模式，分单句和文章两种, 单句返回0， 文章1 */
        var textmode = 0

        class RhythmBean {
            /** 语调(tone),语义重音(stress),节奏感(sense) */
            var overall = 0
            var sense = 0
            var stress = 0
            var tone = 0
        }

        class InfoBean {
            /** 静音前切 */
            var trunc = 0
            var tipId = 0
            /**
             * Clip and snr are Doubles, while the other info fields are Ints.
             */
            var clip = 0.0
            /** 0说明底噪大  */
            var snr = 0.0
            /** 音量  */
            var volume = 0
        }

        class FluencyBean {
            /** 流利度评分（流利度语速+流利度停顿） */
            var overall = 0
            var pause = 0
            var speed = 0
        }

        class DetailsBean {
            /**
             * SerializedName binds the JSON key char to charX, so charX can be renamed as long as
             * the annotation stays.
             */
            @SerializedName(value = "char")
            var charX: String? = null
            var score = 0
            /** 音素发音流利度，参考word流利度定义 */
            var fluency = 0
            var beginindex = 0
            /** 是否漏读、增读检测部分 */
            var indict = 0
            var accent = 0
            /** 语调扣分 */
            var toneref = 0
            /** 该字发音结束时间 */
            var end = 0
            var endindex = 0
            var dur = 0
            /**
             * The snake_case names bind to keys spelled the same way, so renaming them breaks the
             * mapping.
             */
            var pause_score = 0
            var pause_ref = 0
            var senseref = 0
            var start = 0
            var tonescore //语调得分
                    = 0
            var stressref = 0
            var stressscore //重音得分
                    = 0
            var conn_type = 0
            var conn_ref  //连读扣分
                    = 0
            var sensescore //节奏感得分
                    = 0
        }
    }

}
