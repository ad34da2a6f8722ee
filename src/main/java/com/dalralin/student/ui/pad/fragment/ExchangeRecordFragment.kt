/*
 * Shows a paged list of exchange records, with the user's head image and flower count taken from
 * the "bundle" argument. initFragment builds the list, fills the header and wires the refresh
 * layout, whose autoRefresh asks the presenter for page 1; load-more asks for the next page. The
 * presenter answers through onExchangeRecord or onError, and both read the shared page counter to
 * decide whether to finish a refresh or a load-more. onResume runs initData again, so the
 * listeners are set again and a refresh starts each time the fragment resumes.
 */
package com.dalralin.student.ui.pad.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.ExchangeRecordBean
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.contract.IExchangeRecordContract
import com.dalralin.student.presenter.ExchangeRecordPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.activity.ExchangeDetailActivity
import com.dalralin.student.ui.adapter.ExchangeRecordAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.widght.CustomRefreshLayout

class ExchangeRecordFragment: BaseFragment<ExchangeRecordPresenter>(), IExchangeRecordContract.View {

    override fun createPresenter() = ExchangeRecordPresenter(this)

    companion object {
        // initData expects a MyInfoBean.DataBean under the key "bundle" in these arguments;
        // without it, no request is ever made.
        fun get(bundle: Bundle): ExchangeRecordFragment {
            val fragment = ExchangeRecordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var mExchangeRecordAdapter: ExchangeRecordAdapter? = null

    /**
     * This 1-based page index is shared by the listeners and both callbacks. A value of 1 means
     * the answer belongs to a refresh, and any higher value means a load-more.
     */
    private var page = 1

    /**
     * The same page size is sent with every request.
     */
    private val size = 10

    override fun getLayoutId(): Int = R.layout.fragment_exchange_record_pad

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()

        initClick()
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.tv_exchange_mall -> {
                pop()
            }
        }
    }

    private fun initClick() {
        requireView().findViewById<TextView>(R.id.tv_exchange_mall).setOnClickListener(this)
        // The adapter is created in initView, so this must run after it. Each tapped row opens
        // ExchangeDetailActivity with that record's id as the "id" extra.
        mExchangeRecordAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as ExchangeRecordBean.DataBean.RecordsBean
            startActivity(Intent(context, ExchangeDetailActivity::class.java).putExtra("id", bean.id))
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_notice).text = "暂无数据"
        mExchangeRecordAdapter = ExchangeRecordAdapter()


        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            LayoutSpacesItemDecoration(
                context,
                LinearLayoutManager.VERTICAL,
                DensityUtil.dp2px(context, 16F),
                ContextCompat.getColor(requireContext(), R.color.transparent)
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mExchangeRecordAdapter
    }

    private fun initData() {
        // A missing argument returns here, before the refresh listeners are set, so the list never
        // loads.
        val myInfo = arguments?.getSerializable("bundle") as MyInfoBean.DataBean? ?: return
        if (myInfo.headPortrait != null) {
            showHeadImageForNet(myInfo.headPortrait!!, requireView().findViewById<RoundedImageView>(R.id.riv))
        }
        // The flower count is wrapped in red font markup. API 24 and above parse it with
        // FROM_HTML_MODE_LEGACY; older versions use the single-argument fromHtml.
        val text = "<font color = '#FF4444'>${myInfo.flowers}</font>"
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else Html.fromHtml(text)
        requireView().findViewById<TextView>(R.id.tv_flower_num).text = spanned
        requireView().findViewById<CustomRefreshLayout>(R.id.srl).setOnRefreshListener {
            // A refresh resets page to 1, so the callbacks treat the answer as a new first page.
            page = 1
            presenter.getExchangeRecord(page, size)
        }
        requireView().findViewById<CustomRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            // The page is advanced before the request is sent; onError steps it back if that
            // request fails.
            ++page
            presenter.getExchangeRecord(page, size)
        }
        // autoRefresh fires the refresh listener above, which requests page 1.
        requireView().findViewById<CustomRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun onExchangeRecord(result: ExchangeRecordBean.DataBean) {
        // When records is null the response is handled like a failed request, which finishes the
        // refresh or load-more indicator.
        if (result.records != null) {
            if (page == 1) {
                requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(true)
                if (result.records!!.isEmpty()) {
                    // An empty first page hides the list and shows the no-message view. The old
                    // adapter rows are left in place, only hidden.
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.view_no_message).visibility = View.GONE
                    // The old rows are cleared and the adapter notified before setNewInstance puts
                    // in the new list.
                    mExchangeRecordAdapter?.data?.clear()
                    mExchangeRecordAdapter?.notifyDataSetChanged()
                    mExchangeRecordAdapter?.setNewInstance(result.records!!.toMutableList())
                }
            } else {
                requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(true)
                mExchangeRecordAdapter?.addData(result.records!!)
            }

            // Load-more stays on only while more pages remain. For example, with pages = 3,
            // reaching page 3 turns it off.
            if (page >= result.pages) {
                requireView().findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(false)
            } else {
                requireView().findViewById<CustomRefreshLayout>(R.id.srl).setEnableLoadMore(true)
            }
        } else {
            onError("")
        }
    }

    override fun onError(msg: String) {
        if (page == 1) {
            requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishRefresh(false)
        } else {
            requireView().findViewById<CustomRefreshLayout>(R.id.srl).finishLoadMore(false)
            // Stepping back means the next load-more asks for the same page again. For example, if
            // page 3 fails, page returns to 2, and the retry requests 3.
            --page
        }
    }

}
