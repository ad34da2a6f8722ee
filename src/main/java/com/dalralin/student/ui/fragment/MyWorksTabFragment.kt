/*
 * Shows a paged list of the user's works for one type, with pull-to-refresh, load-more and an edit
 * mode that selects several works and deletes them. initFragment sets up the views and clicks,
 * then starts an automatic refresh that asks the presenter for page 1. The presenter answers
 * through onMyHomeWorkList, onDelete or onError. The page counter and isLoadingMore are shared
 * between the load listeners and these callbacks. The delete list holds the current selection, and
 * EventBus events switch edit mode on and off between registration in initView and unregistration
 * in onDestroyView.
 */
package com.dalralin.student.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.MyWorksBean
import com.dalralin.student.contract.IMyWorksContract
import com.dalralin.student.presenter.MyWorksPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.event.EditMyWorksEvent
import com.dalralin.student.ui.activity.MyWorksDetailActivity
import com.dalralin.student.ui.adapter.MyWorksAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.ui.pad.fragment.MyWorksDetailFragment

import kotlinx.android.synthetic.main.fragment_my_works.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyWorksTabFragment :BaseFragment<MyWorksPresenter>(), IMyWorksContract.View {

    private lateinit var mMyWorksAdapter: MyWorksAdapter
    /**
     * Page numbers start at 1, and a refresh always resets the counter to 1.
     */
    private var page = 1
    private val size = 10
    /**
     * Stays -1 until initView reads the type from the arguments.
     */
    private var type = -1;

    private var isEdit = false

    private var isLoadingMore = false

    /**
     * Selected records, filled by row checkboxes and select-all, and emptied on every page-1 load
     * and after a successful delete.
     */
    private var delete:MutableList<MyWorksBean.DataBean.RecordsBean> = mutableListOf()

    companion object{
        // Stores the type under the "type" key, which initView reads back, so the fragment must be
        // created this way.
        fun newInstance(type:Int): MyWorksTabFragment {
            val fragment = MyWorksTabFragment()
            val bundle =Bundle()
            bundle.putInt("type",type)
            fragment.arguments = bundle
            return fragment
        }
    }



    override fun createPresenter(): MyWorksPresenter {
        return MyWorksPresenter(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_delete ->{
                if (delete.isEmpty()) {
                    showToast("您没有选择需要删除的作品")
                } else {
                    DialogUtils.getInstance().getDeleteDialog(context, "删除选项", "确认要删除此选项吗？", "取消", "删除", DialogUtils.ChoiceCallBack { _, _ ->
                        var idStr = ""
                        // Joins the selected ids with commas, for example ids 3 and 7 give "3,7,"
                        // and the substring then drops the trailing comma to "3,7"; the list is
                        // known to be non-empty here.
                        for (record in delete) {
                            idStr += "" + record.id.toString() + ","
                        }
                        presenter.getDelete(idStr.substring(0, idStr.length - 1))
                    })
                        .show()
                }
            }
        }
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        srl.setOnRefreshListener { // 刷新数据
            page = 1
            presenter.getMyHomeWorkList(type, page, size)
        }
        srl.setOnLoadMoreListener { // 加载更多
            // The page is advanced before the request, and onError steps it back if this load-more
            // fails.
            page++
            isLoadingMore = true
            presenter.getMyHomeWorkList(type, page, size)
        }
        // autoRefresh fires the refresh listener above, so the first load takes the same page-1
        // path as a manual pull.
        srl.autoRefresh()
    }

    private fun initView() {
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this)
        tv_notice.text = "暂无数据"
        type = arguments?.getInt("type")!!
        mMyWorksAdapter = MyWorksAdapter()
        rv.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        rv.addItemDecoration(
            LayoutSpacesItemDecoration(
                context,
                RecyclerView.VERTICAL,
                DensityUtil.dp2px(context,16f),
                ContextCompat.getColor(requireContext(), R.color.transparent)
            ).apply {
                setDrawTop(true)
            }
        )
        rv.adapter = mMyWorksAdapter
    }

    private fun initClick() {
        btn_delete.setOnClickListener(this)
        // 点击条目进入作品详情
        mMyWorksAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MyWorksBean.DataBean.RecordsBean
            // Taps open the details only outside edit mode; a pad opens the detail fragment in
            // place, and a phone starts an activity, both passing the id and type.
            if (!isEdit) {
                if (isPad) {
                    val bundle= Bundle()
                    bundle.putLong("id",item.id)
                    bundle.putInt("type",type)

                    start(MyWorksDetailFragment.get(bundle))
                } else {
                    startActivity(
                        Intent(context,MyWorksDetailActivity::class.java)
                            .putExtra("id",item.id)
                            .putExtra("type",type)
                    )
                }
            }
        }
        mMyWorksAdapter.setOnClickListener(object : MyWorksAdapter.OnClickListener {
            override fun onClick(isChecked: Boolean, item: MyWorksBean.DataBean.RecordsBean) {
                    if (isChecked) {
                        delete.add(item)
                    } else {
                        if (delete.contains(item)) {
                            delete.remove(item)
                        }
                    }
                    // The select-all box follows whether every loaded item is selected; for
                    // example, 10 loaded and 10 checked sets it.
                    cb_all.isChecked = delete.size == mMyWorksAdapter.data.size
            }
        })

        // Checking adds each loaded item not yet selected and sets its state to true; unchecking
        // empties the selection and sets every state to false. setData redraws each row.
        cb_all.setOnClickListener {
            if (cb_all.isChecked) {
                for (i in mMyWorksAdapter.data.indices) {
                    if (!delete.contains(mMyWorksAdapter.data[i])) {
                        delete.add(mMyWorksAdapter.data[i])
                    }
                    mMyWorksAdapter.data[i].state = true
                    mMyWorksAdapter.setData(i, mMyWorksAdapter.data[i])
                }
            } else {
                delete.clear()
                for (x in mMyWorksAdapter.data.indices) {
                    mMyWorksAdapter.data[x].state = false
                    mMyWorksAdapter.setData(x, mMyWorksAdapter.data[x])
                }
            }
        }
    }


    @Subscribe
    fun onEditMyWorksEvent(event: EditMyWorksEvent){
        print("type======>>>>" +type);
        // State 1001 shows the delete bar and the row checkboxes, 1002 hides them, and a null or
        // other value changes nothing.
        if(event.state!=null && event.state== 1001){//编辑状态
            isEdit = true
            cl_delete.visibility = View.VISIBLE
            mMyWorksAdapter.showEdit(MyWorksAdapter.FLAG_START)

        }else if(event.state!=null && event.state== 1002){//默认状态
            isEdit = false
            cl_delete.visibility = View.GONE
            mMyWorksAdapter.showEdit(MyWorksAdapter.FLAG_END)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this);//注销事件订阅
    }


    override fun onMyHomeWorkList(result: MyWorksBean.DataBean) {
        isLoadingMore = false
        if (result.records != null) {
            val list = result.records!!
            // A page-1 result replaces the list, so the old selection and the select-all box are
            // reset. An empty result shows the placeholder and returns before the load-more
            // setting is touched.
            if (page == 1) {
                srl.finishRefresh(true)
                delete.clear()
                cb_all.isChecked = false
                if (list.isEmpty()) {
                    rv.visibility = View.GONE
                    view_no_message.visibility = View.VISIBLE
                    return
                } else {
                    rv.visibility = View.VISIBLE
                    view_no_message.visibility = View.GONE
                }
                // The old items are cleared and redrawn before the new list is installed.
                mMyWorksAdapter.data.clear()
                mMyWorksAdapter.notifyDataSetChanged()
                mMyWorksAdapter.setNewInstance(list.toMutableList())
            } else {
                srl.finishLoadMore(true)
                mMyWorksAdapter.addData(list)
            }
            // Load-more turns off once the last page is reached; for example, with pages = 3 it
            // turns off after page 3 arrives.
            if (page >= result.pages) {
                srl.setEnableLoadMore(false)
            } else {
                srl.setEnableLoadMore(true)
            }
        }
    }

    /**
     * Every record in delete is taken out of the adapter, and the selection is emptied.
     */
    override fun onDelete() {
        showToast("删除成功")
        // The selected records are the adapter's own item objects, so each one is removed from the
        // row it came from.
        for (record in delete) {
            mMyWorksAdapter.remove(record)
        }
        delete.clear()
    }

    override fun onError(msg: String) {
        super.onError(msg)
        // A failed refresh only closes the refresh indicator. A failed load-more also steps the
        // page back, so page 3 failing returns the counter to 2 and the next pull asks for page 3
        // again.
        if (page == 1) {
            srl.finishRefresh(false)
        } else {
            srl.finishLoadMore(false)
            if (isLoadingMore) {
                page--
                isLoadingMore = false
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_works
    }

    override fun onBackPressedIntercept(): Boolean {
        // Returning false leaves the back press to the default handling.
        return false
    }
}
