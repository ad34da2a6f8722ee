/*
 * Shows the tablet about page and, on first lazy display, wires the privacy-policy and
 * user-agreement rows to this fragment as click listener. Either click pushes an AgreementFragment
 * whose Bundle differs only in the integer "type": 0 for the user agreement, 1 for the privacy
 * policy.
 */
package com.dalralin.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import com.dalralin.student.R
import com.dalralin.student.base.BaseLayzFragment
import com.dalralin.student.widght.SuperTextView

class AboutFragment : BaseLayzFragment() {

    companion object{
        fun get() = AboutFragment()
    }
    /**
     * 首次可用的时候初始化数据
     * @param view View?
     * @param savedInstanceState Bundle?
     */
    override fun initLazyView(view: View?, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // requireView() is usable here because initLazyView runs with the layout already inflated;
        // clicks come back through onNotManyClick.
        requireView().findViewById<SuperTextView>(R.id.stv_privacy_policy).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_user_agreement).setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            // The "type" key is the only thing that differs between the two branches.
            R.id.stv_user_agreement -> {
                val bundle = Bundle()
                bundle.putInt("type", 0)
                start(AgreementFragment.get(bundle))
            }
            R.id.stv_privacy_policy -> {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                start(AgreementFragment.get(bundle))
            }
        }
    }

    /**
     * 获取布局id
     * @return Int
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_about_pad
    }


}
