/*
 * Each getter reads one key with its own default, and each setter writes one key through edit, so
 * values outlive the process in a private prefs file. The only shared state is preferences. It is
 * volatile, so a reference set by init on one thread is visible to readers on other threads.
 */
package com.dalralin.student.tools

import android.content.Context
import android.content.SharedPreferences

/**
 * The logged-in session (token, student, class, flags), kept in the app's SharedPreferences.
 * Until init has run every getter returns its default and setters are dropped.
 * Java calls the static getX/setX; Kotlin may also use token/name/userHead/config/bind as
 * properties, which go through the same getters and setters.
 */
object UserConfig {

    private const val PREFS_NAME = "user_config"
    private const val KEY_TOKEN = "token"
    private const val KEY_CLASS_ID = "classId"
    private const val KEY_NAME = "name"
    private const val KEY_USER_HEAD = "userHead"
    private const val KEY_CONFIG = "config"
    private const val KEY_BIND = "bind"
    private const val KEY_TIME = "time"
    private const val KEY_AGREE = "agree"
    private const val KEY_HOMEWORK_NOTICE = "homeWorkNotice"
    private const val KEY_SCHOOL_NOTICE = "schoolNotice"

    @Volatile
    private var preferences: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        // Uses the application context instead of the passed one. Calling init again only replaces
        // the reference with the same named prefs file.
        preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun edit(block: SharedPreferences.Editor.() -> Unit) {
        // apply writes in the background without blocking the caller. With no preferences, the ?.
        // chain skips both the block and the write, so every setter does nothing.
        preferences?.edit()?.apply { block() }?.apply()
    }

    var token: String?
        @JvmName("tokenProperty") get() = getToken()
        @JvmName("tokenProperty") set(value) = setToken(value)

    var name: String?
        @JvmName("nameProperty") get() = getName()
        @JvmName("nameProperty") set(value) = setName(value)

    /**
     * There is no static getUserHead, so this getter reads the key itself and defaults to an empty
     * string.
     */
    var userHead: String?
        @JvmName("userHeadProperty") get() = preferences?.getString(KEY_USER_HEAD, "") ?: ""
        @JvmName("userHeadProperty") set(value) = setUserHead(value)

    var config: Int
        @JvmName("configProperty") get() = getConfig()
        @JvmName("configProperty") set(value) = setConfig(value)

    var bind: Int
        @JvmName("bindProperty") get() = getBind()
        @JvmName("bindProperty") set(value) = setBind(value)

    @JvmStatic
    fun getToken(): String = preferences?.getString(KEY_TOKEN, "") ?: ""

    @JvmStatic
    fun setToken(token: String?) = edit { putString(KEY_TOKEN, token ?: "") }

    /**
     * -1 when no class is chosen.
     */
    @JvmStatic
    fun getClassId(): Long = preferences?.getLong(KEY_CLASS_ID, -1L) ?: -1L

    @JvmStatic
    fun setClassId(classId: Long) = edit { putLong(KEY_CLASS_ID, classId) }

    @JvmStatic
    fun getName(): String = preferences?.getString(KEY_NAME, "") ?: ""

    @JvmStatic
    fun setName(name: String?) = edit { putString(KEY_NAME, name ?: "") }

    @JvmStatic
    fun setUserHead(userHead: String?) = edit { putString(KEY_USER_HEAD, userHead ?: "") }

    /**
     * 0 while the student's info is not completed.
     */
    @JvmStatic
    fun getConfig(): Int = preferences?.getInt(KEY_CONFIG, 0) ?: 0

    @JvmStatic
    fun setConfig(config: Int) = edit { putInt(KEY_CONFIG, config) }

    /**
     * 0 while no mobile number is bound.
     */
    @JvmStatic
    fun getBind(): Int = preferences?.getInt(KEY_BIND, 0) ?: 0

    @JvmStatic
    fun setBind(bind: Int) = edit { putInt(KEY_BIND, bind) }

    /**
     * -1 when never set.
     */
    @JvmStatic
    fun getTime(): Long = preferences?.getLong(KEY_TIME, -1L) ?: -1L

    @JvmStatic
    fun setTime(time: Long) = edit { putLong(KEY_TIME, time) }

    @JvmStatic
    fun isAgree(): Boolean = preferences?.getBoolean(KEY_AGREE, false) ?: false

    @JvmStatic
    fun setAgree(agree: Boolean) = edit { putBoolean(KEY_AGREE, agree) }

    /**
     * This notice setting and the school one default to true, so both count as on until set false.
     */
    @JvmStatic
    fun getHomeWorkNotice(): Boolean = preferences?.getBoolean(KEY_HOMEWORK_NOTICE, true) ?: true

    @JvmStatic
    fun setHomeWorkNotice(notice: Boolean) = edit { putBoolean(KEY_HOMEWORK_NOTICE, notice) }

    @JvmStatic
    fun getSchoolNotice(): Boolean = preferences?.getBoolean(KEY_SCHOOL_NOTICE, true) ?: true

    @JvmStatic
    fun setSchoolNotice(notice: Boolean) = edit { putBoolean(KEY_SCHOOL_NOTICE, notice) }
}
