/*
 * Builds an HTML string in which chosen character ranges of a sentence are wrapped in red font
 * tags, to mark wrong words. getWrongSentence first drops ranges that repeat an earlier begin
 * index, sorts the rest through WrongWordBean's comparison, then walks them in order, emitting the
 * text before the first range, each range in red, and the plain gap up to the next range. A lazily
 * created shared instance is reached through get().
 */
package com.dalralin.student.tools

@Suppress("SameParameterValue", "unused")
class SentenceUtils {
    /**
     * 获取染色后句子
     * @param sentence
     * @param redWordList
     */
    fun getWrongSentence(sentence: String, redWordList: List<WrongWordBean>): String {
        // Output pieces in sentence order; they are joined into one string at the end.
        val regList: MutableList<String> = ArrayList()
        /** 去重错误单词  */
        val realRedWordList: MutableList<WrongWordBean> = ArrayList()

        for (wrongWordBean in redWordList) {
            if (realRedWordList.isEmpty()) {
                realRedWordList.add(wrongWordBean)
            } else {
                // Of ranges with the same begin index, only the first one seen is kept.
                val useless = realRedWordList.filter { it.beginIndex == wrongWordBean.beginIndex }
                if (useless.isEmpty())
                    realRedWordList.add(wrongWordBean)
            }
        }
        /** 按开始下标排序  */
        realRedWordList.sort()
        if (realRedWordList.isEmpty()) return sentence
        var string = ""

        for (i in realRedWordList.indices) {
            val wrongWordBean = realRedWordList[i]
            /** 当前错误单词开始下标  */
            val beginIndex = wrongWordBean.beginIndex
            /** 当前错误单词结束坐标 */
            val endIndex = wrongWordBean.endIndex + 1

            val redString = when {
                endIndex >= sentence.length -> {
                    if (beginIndex >= sentence.length) break
                    sentence.substring(beginIndex)
                }
                else -> {
                    sentence.substring(beginIndex, endIndex)
                }
            }
            /** 开始下标不是0, 把头部加入  */
            if (i == 0 && !(beginIndex == 0)) {
                val subString = sentence.substring(0, beginIndex)
                regList.add(subString)
            }
            /** 加入红色的错误单词  */
            if (redString.isNotEmpty()) regList.add(String.format("<font color = '#FF4444'>%s</font>", redString))

            val notRedString = when {
                wrongWordBean.endIndex >= sentence.length || i + 1 >= realRedWordList.size -> when {
                    realRedWordList[i].endIndex + 1 < sentence.length -> sentence.substring(realRedWordList[i].endIndex + 1)
                    else -> ""
                }
                else -> when {
                    realRedWordList[i + 1].beginIndex < sentence.length -> sentence.substring(wrongWordBean.endIndex + 1, maxOf(wrongWordBean.endIndex + 1, realRedWordList[i + 1].beginIndex))
                    else -> sentence.substring(wrongWordBean.endIndex + 1)
                }
            }

            if (notRedString.isNotEmpty()) regList.add(notRedString)
        }

        if (regList.isNotEmpty()) for (word in regList) {
            string += word
        }

        return string
    }

    class WrongWordBean : Comparable<WrongWordBean> {
        /** 错误单词开始下标  */
        var beginIndex: Int = 0
        /** 错误单词结束下标  */
        var endIndex: Int = 0

        override fun compareTo(other: WrongWordBean): Int {
            // Orders by begin index only; endIndex plays no part in sorting.
            return beginIndex - other.beginIndex
        }
    }

    companion object {

        @Volatile
        private var instance: SentenceUtils? = null
            get() {
                // Creation is checked again under the class lock, so the getter always returns a
                // built instance and get() never sees null.
                if (field == null) {
                    synchronized(SentenceUtils::class.java) {
                        if (field == null) field = SentenceUtils()
                    }
                }
                return field
            }

        fun get(): SentenceUtils {
            return instance!!
        }
    }
}
