/*
 * Stores and reads string values by key in a folder named _info under the app's external files
 * directory, handing each call to the ACache obtained for that folder. init must run on the shared
 * instance from get() before the other calls, since it sets the folder path they all use.
 */
package com.dalralin.student.tools

import android.content.Context
import android.text.TextUtils
import java.io.File

class SettingHelper{
    private var _path: String = ""

    fun init(mContext: Context): SettingHelper{
        _path = mContext.getExternalFilesDir(null)?.absolutePath + "/_info"
        if (!File(_path).exists()){
            File(_path).mkdirs()
        }
        return this
    }

    /*
    储存String
     */
    fun saveValue(value: String?, flag: String){
        // A null value is ignored, so nothing is written for that key.
        if (value != null)
            ACache.get(File((_path))).put(flag, value)
    }

    /*
    获取储存String
     */
    fun getStringValue(flag: String): String {
        val aCache = ACache.get(File(_path))
        val value = aCache.getAsString(flag)
        // A null or empty stored value comes back as an empty string, so callers never receive
        // null.
        return if (!TextUtils.isEmpty(value)) value else ""
    }

    /**
     * 删除value
     *
     * @param flag
     * @return
     */
    fun removeValue(flag: String?): Boolean {
        val aCache = ACache.get(File(_path))
        // Returns whatever ACache reports for the removal.
        return aCache.remove(flag)
    }

    companion object {
        @Volatile
        private var instance: SettingHelper? = null
        private fun setInstance(instance: SettingHelper){
            this.instance = instance
        }
        private fun getInstance(): SettingHelper {
            if (instance == null) {
                synchronized(SettingHelper::class.java) {
                    if (instance == null) {
                        instance = SettingHelper()
                    }
                }
            }
            return instance!!
        }
        fun get(): SettingHelper {
            return getInstance()
        }
    }
}
