package com.dalralin.student.tools

import cn.jpush.android.api.JPushInterface
import com.dalralin.student.app.MyApplication

object Constants {

    /**
     * The push registration id of this device, sent with logins and student switches;
     * "" before the application has started or while push has none.
     */
    val RegistrationId: String
        get() = MyApplication.app?.let { JPushInterface.getRegistrationID(it) } ?: ""

    /**
     * Kinds of study; value is what the server and the screens' "type" extras use.
     */
    enum class StudyType(val value: String) {
        READ("READ"),
        DUBBING("DUBBING"),
        SHARPEN("SHARPEN"),
        WORD("WORD"),
        BREAK("BREAK")
    }
}
