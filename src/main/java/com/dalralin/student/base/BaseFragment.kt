/*
 * Fragment counterpart of the base activity. The presenter is created in onAttach, and lazy view
 * initialisation is forwarded to initFragment. Toasts go through ToastUtil, and onError is a
 * no-op. The permission flow calls the listener's onAllow only when every requested permission is
 * granted. On a denial it shows a brand-specific settings prompt, or finishes the host activity.
 */
package com.dalralin.student.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.dalralin.student.R
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.ToastUtil

abstract class BaseFragment<P : BasePresenter<*>> : BaseLayzFragment(), BaseView {
    /**
     * The JvmName keeps the generated getter from clashing with the explicit getPresenter();
     * reading the field before onAttach throws because it is lateinit.
     */
    @get:JvmName("presenterValue")
    protected lateinit var presenter: P


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created at attach time, so the presenter exists before any view callbacks or
        // initFragment run.
        presenter = createPresenter()
    }

    open fun getPresenter():P =presenter



    //Presenter进行实例化

    protected abstract fun createPresenter(): P


    //获取Context实例对象
    override fun getViewContext(): Context {
        // requireContext throws IllegalStateException when the fragment is not attached, so
        // callers such as showToast must run while attached.
        return requireContext()
    }

    override fun showToast(any: String) {
        ToastUtil.showShortToast(getViewContext(), any)
    }

    override fun initLazyView(view: View?, savedInstanceState: Bundle?) {
        // A null view skips initFragment entirely, so subclasses can rely on a non-null view.
        if (view != null) {
            initFragment(view, savedInstanceState)
        }
    }

    protected abstract fun initFragment(view: View, savedInstanceState: Bundle?)


    override fun onError(msg: String) {

    }

    interface IPermissionsAllowListener {
        fun onAllow(flag: Int)
    }

    private var mListener: IPermissionsAllowListener? = null

    open fun setOnPermissionsShouldListener(mListener: IPermissionsAllowListener?) {
        this.mListener = mListener
    }

    private var REQUEST_CODE: Int = 0

    /**
     * Same decision as the activity version: the first missing permission triggers a request on
     * API 23 or later; otherwise onAllow(code) runs at once, including for an empty array.
     */
    fun checkSelfPermission(msg: String, code: Int, permission: Array<String>) {
        var b = false
        for (it in permission) {
            b = ActivityCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
            if (b)
                break
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && b) {
            REQUEST_CODE = code
            requestPermission(permission, msg, code)
        } else {
            if (mListener != null) {
                if (mListener != null) {
                    mListener!!.onAllow(code)
                }
            }
        }
    }

    private fun requestPermission(permission: Array<String>, msg: String, requestCode: Int) {
        try {
            var shouldShowRequestPermissionRationale = false
            // There is no break, so the flag keeps only the last permission's answer. Example: [A
            // needs rationale, B does not] ends false and requests directly without the dialog.
            for (it: String in permission) {

                shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    it
                )
            }
            if (shouldShowRequestPermissionRationale) {
                AlertDialog.Builder(requireContext(), R.style.Base_AlertDialog_Style)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.mis_permission_dialog_ok) { dialog, which ->
                        ActivityCompat.requestPermissions(requireActivity(), permission, requestCode)
                    }
                    .setNegativeButton(R.string.mis_permission_dialog_cancel) { dialog, which -> }
                    .create().show()
            } else {
                ActivityCompat.requestPermissions(requireActivity(), permission, requestCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Every grant result is checked. For example, [GRANTED, DENIED] does not call
        // onAllow.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    if (mListener != null) {
                        if (mListener != null) {
                            mListener!!.onAllow(requestCode)
                        }
                    }
                } else if (grantResults.any { it == PackageManager.PERMISSION_DENIED }) {
                    // Build.BRAND is compared exactly, case included; any brand other than these
                    // three finishes the host activity right away with no prompt.
                    when (Build.BRAND) {
                        "Meizu" ->
                            gotoPermission("Meizu")
                        "Xiaomi" ->
                            gotoPermission("Xiaomi")
                        "Huawei" ->
                            gotoPermission("Huawei")
                        else ->
                            requireActivity().finish()
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * The negative button only closes the dialog. The positive button opens the brand's permission
     * page and then finishes the host activity. An unrecognised msg skips the settings page but
     * still finishes.
     */
    private fun gotoPermission(msg: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("提示")
        builder.setMessage("您未开启权限，是否去开启？")
        builder.setNegativeButton("否", null)
        builder.setPositiveButton("去开启") { _, _ ->
            when (msg) {
                "Huawei" ->
                    CommonUtils.gotoHuaweiPermission(requireContext())
                "Meizu" ->
                    CommonUtils.gotoMeizuPermission(requireContext())
                "Xiaomi" ->
                    CommonUtils.gotoMiuiPermission(requireContext())
            }
            requireActivity().finish()
        }
        builder.create().show()
    }
}
