package com.dalralin.student.account

import android.os.Bundle
import com.dalralin.student.AppDriver
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment

/** Steps the account tests share: the first-run consent, reading a texted code, WeChat's answer. */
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

    /** What WeChat does after the user answers its sign-in page: it starts the app's WXEntryActivity with the SDK's bundle. */
    fun weChatAnswers(app: AppDriver, errCode: Int, code: String?, state: String) {
        val resp = SendAuth.Resp()
        resp.errCode = errCode
        resp.code = code
        resp.state = state
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        val args = MMessageActV2.Args()
        args.targetPkgName = RuntimeEnvironment.getApplication().packageName
        args.bundle = bundle
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args)
        app.settle()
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

    const val OK = BaseResp.ErrCode.ERR_OK
}
