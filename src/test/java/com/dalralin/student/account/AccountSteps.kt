package com.dalralin.student.account

import com.dalralin.student.AppDriver
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Steps the account tests share: the first-run consent, reading a texted code. */
object AccountSteps {

    /** The privacy dialog's "同意", then the permission screen's "确定": back on the login screen. */
    fun agree(app: AppDriver) {
        app.click("同意")
        app.click("view_btn")
    }

    /** The last code the backend texted to mobile (its console line "SMS to <mobile>: <code>"). */
    fun textedCode(app: AppDriver, mobile: String): String {
        val line = app.backend.console().last { it.startsWith("SMS to $mobile: ") }
        return line.substringAfter(": ")
    }

    /** Registers mobile with password md5 on the backend as another device would (sendCode, verify, register). */
    fun registerElsewhere(app: AppDriver, mobile: String, md5: String) {
        post(app, "code/sendCode", "mobile" to mobile, "type" to "0")
        post(app, "code/verify", "mobile" to mobile, "code" to textedCode(app, mobile))
        post(app, "auth/register", "mobile" to mobile, "password" to md5)
    }

    private fun post(app: AppDriver, path: String, vararg fields: Pair<String, String>) {
        val form = FormBody.Builder()
        fields.forEach { form.add(it.first, it.second) }
        OkHttpClient().newCall(Request.Builder().url(app.backend.baseUrl() + "api/" + path).post(form.build()).build())
            .execute().use { check(it.body()!!.string().contains("\"code\":0")) { "backend refused $path" } }
    }
}
