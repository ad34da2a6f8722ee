/*
 * Shows a learner's medals in two fixed grids: a four-column sign grid and a three-column study
 * grid. Both are first filled from resource arrays with every medal unearned, then updated from
 * the list the presenter loads. initView must run before initClick and initData, because both
 * reach the adapters only through safe calls and would silently do nothing while they are null.
 * onMedalList marks confirmed medals as earned at once and queues unconfirmed ones; receiveMedal
 * then shows a new-medal dialog for one queued entry, whose callback asks the presenter to accept
 * it, and onToAcceptMedal marks that entry and moves to the next. The fields item, _clickPos, type
 * and i carry this state between those methods, so only one dialog may be pending at a time.
 */
package com.dalralin.student.ui.pad.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.makeramen.roundedimageview.RoundedImageView
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.MedalBean
import com.dalralin.student.bean.MyMedalBean
import com.dalralin.student.contract.IMedalContract
import com.dalralin.student.presenter.MedalPresenter
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.ui.adapter.MedalAdapter
import com.dalralin.student.ui.adapter.driver.GridSpacesItemDecoration

class MyMedalFragment : BaseFragment<MedalPresenter>(), IMedalContract.View {

    /**
     * Backs the four-column sign grid, which receiveMedal indexes by level minus one for type 0
     * entries.
     */
    private var mSignMedalAdapter: MedalAdapter? = null
    /**
     * Backs the three-column study grid, shared by types 1 to 4, each taking a block of positions
     * chosen by an offset in receiveMedal.
     */
    private var mStudyMedalAdapter: MedalAdapter? = null
    /**
     * Copy of the last non-empty medal list received in onMedalList; it is only stored here.
     */
    var result : MutableList<MyMedalBean.DataBean?>? = null

    /**
     * Type codes from the server data: 0 to 4 select sign, study, homework, share and voice
     * medals, and sign..voice is the range an unconfirmed entry must fall in to be queued.
     */
    private var sign:Int = 0
    private val study:Int = 1
    private val homework : Int = 2
    private val share : Int = 3
    private val voice : Int = 4


    /**
     * Adapter position of the medal receiveMedal last looked up, read by onToAcceptMedal to
     * rewrite that cell; -1 until the first lookup.
     */
    var _clickPos : Int = -1

    /**
     * Medal bean last looked up by receiveMedal; its state is set to true once the medal is
     * confirmed or accepted.
     */
    var item : MedalBean? = null

    /**
     * Type of the entry last passed to receiveMedal, which tells onToAcceptMedal which adapter
     * owns _clickPos.
     */
    var type: Int = -1

    /**
     * Index into NoObtainedMedal of the entry whose dialog is showing; it only grows, by one per
     * accepted medal.
     */
    var i: Int = 0

    /**
     * Entries whose isConfirm is not 0, including null entries, which receiveMedal ignores.
     */
    var ObtainedMedal : MutableList<MyMedalBean.DataBean?> = ArrayList()
    /**
     * Queue of unconfirmed entries with a type from 0 to 4, shown one dialog at a time in list
     * order.
     */
    var NoObtainedMedal : MutableList<MyMedalBean.DataBean?> = ArrayList()

    override fun createPresenter(): MedalPresenter {
        return MedalPresenter(this)
    }

    /**
     * The order matters: initView creates the adapters, initClick attaches listeners to them, and
     * initData fills them and starts the network load.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_my_medal_pad
    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }

    override fun onNotManyClick(v: View?) {}

    /**
     * Both listeners act only on the tapped bean's state: true shows a toast that the medal is
     * already earned, false opens the rule dialog for that medal, and null does nothing.
     */
    private fun initClick() {
        mSignMedalAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val medalBean = adapter.getItem(i) as MedalBean
                when (medalBean.state) {
                    true -> showToast("您已获得该勋章")
                    false -> DialogUtils.getInstance().getMedalRuleDialog(context, medalBean).show()
                    null -> {}
                }
            }
        })

        mStudyMedalAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val medalBean = adapter.getItem(i) as MedalBean
                when (medalBean.state) {
                    true -> showToast("您已获得该勋章")
                    false -> DialogUtils.getInstance().getMedalRuleDialog(context, medalBean).show()
                    null -> {}
                }
            }
        })
    }

    /**
     * Both grids disable vertical scrolling, so they are laid out at full content height inside
     * the page; the decoration spacing is converted from dp, 70 for the sign grid and 100 for the
     * study grid.
     */
    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rv_sign_medal)
            .layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_sign_medal).addItemDecoration(
            GridSpacesItemDecoration(4, DensityUtil.dp2px(context, 70f), true)
        )
        mSignMedalAdapter = MedalAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_sign_medal)
            .adapter = mSignMedalAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_study_medal)
            .layoutManager = object : GridLayoutManager(context, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_study_medal).addItemDecoration(
            GridSpacesItemDecoration(3, DensityUtil.dp2px(context, 100f), true)
        )
        mStudyMedalAdapter = MedalAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_study_medal)
            .adapter = mStudyMedalAdapter
        // Optional head image URL passed under the key intent; it is shown before the presenter
        // replies and may later be replaced by extra.headPortrait in onMedalList.
        val intent = arguments?.getString("intent")
        if (intent != null) {
            showHeadImageForNet(intent, requireView().findViewById<RoundedImageView>(R.id.riv))
        }
    }

    /**
     * Builds both grids from parallel resource arrays, one bean per index of the image array, so
     * the not-earned image, name and count arrays must each be at least that long.
     */
    private fun initData() {
        val signMedalImgs = resources.obtainTypedArray(R.array.sign_medal)
        val signMedalNots = resources.obtainTypedArray(R.array.sign_medal_not)
        val signMedalNames = resources.obtainTypedArray(R.array.sign_medal_name)
        val signMedalCounts = resources.obtainTypedArray(R.array.sign_medal_count)
        val medalBeans: MutableList<MedalBean> = ArrayList()
        for (i in 0 until signMedalImgs.length()) {
            // Name and count entries are references to string resources, so each is resolved in
            // two steps: first the ID, then the string.
            val name = resources.getString(signMedalNames.getResourceId(i, 0))
            val count = resources.getString(signMedalCounts.getResourceId(i, 0))
            val imgResId = signMedalImgs.getResourceId(i, 0)
            val notResId = signMedalNots.getResourceId(i, 0)
            // Every medal starts unearned; only receiveMedal and onToAcceptMedal set state to
            // true.
            medalBeans.add(MedalBean(name, count, imgResId, notResId, false))
        }
        mSignMedalAdapter?.setNewInstance(medalBeans)
        // The TypedArrays are recycled once read, since the beans keep only plain resource IDs and
        // strings.
        signMedalImgs.recycle()
        signMedalNots.recycle()
        signMedalNames.recycle()
        signMedalCounts.recycle()

        val studyMedalImgs = resources.obtainTypedArray(R.array.study_medal)
        val studyMedalnots = resources.obtainTypedArray(R.array.study_medal_not)
        val studyMedalNames = resources.obtainTypedArray(R.array.study_medal_name)
        val studyMedalCounts = resources.obtainTypedArray(R.array.study_medal_count)
        val studyMedalBeans: MutableList<MedalBean> = ArrayList()
        for (i in 0 until studyMedalImgs.length()) {
            val name = resources.getString(studyMedalNames.getResourceId(i, 0))
            val count = resources.getString(studyMedalCounts.getResourceId(i, 0))
            val imgResId = studyMedalImgs.getResourceId(i, 0)
            val notResId = studyMedalnots.getResourceId(i, 0)
            studyMedalBeans.add(MedalBean(name, count, imgResId, notResId, false))
        }
        studyMedalImgs.recycle()
        studyMedalnots.recycle()
        studyMedalNames.recycle()
        studyMedalCounts.recycle()
        mStudyMedalAdapter?.setNewInstance(studyMedalBeans)
        // Started last so the reply finds both adapters already filled, since receiveMedal looks
        // medals up by position.
        presenter.getMedalList()
    }

    /**
     * A null or empty data list leaves the grids unchanged; the head image from extra is still
     * applied.
     */
    override fun onMedalList(result: MyMedalBean) {
        result.data?.let {
            if (it.isNotEmpty()) {
                this.result = it.toMutableList()

                when (it.isNotEmpty()) {
                    true -> {
                        for (dataBean in it) {
                            // Example: {type 2, isConfirm 0} is queued, {type 7, isConfirm 0} is
                            // dropped, and {type 7, isConfirm 1} goes to ObtainedMedal, where
                            // receiveMedal finds no matching type and only records it in type.
                            when (dataBean?.isConfirm==0){
                                 true-> if ((dataBean?.type ?: -1) in sign..voice) NoObtainedMedal.add(dataBean)
                                 false->ObtainedMedal.add(dataBean)
                            }
                        }

                        when (ObtainedMedal.isNotEmpty()){
                            true->{
                                // Confirmed medals are marked earned straight away, with no dialog
                                // and no call to the presenter.
                                for (dataBean in ObtainedMedal) {
                                  receiveMedal(dataBean)
                                }
                            }
                            false -> {}
                        }

                        when (NoObtainedMedal.isNotEmpty()){
                            true->{
                                // Only the first queued medal gets a dialog here, since i is 0 on
                                // a first reply; each later one is opened by onToAcceptMedal after
                                // the previous acceptance returns.
                                receiveMedal(NoObtainedMedal[i])
                            }
                            false -> {}
                        }


                    }
                    false -> {}
                }


            }
        }
        result.extra?.let {
            it.headPortrait?.let { url ->
                showHeadImageForNet(url, requireView().findViewById<RoundedImageView>(R.id.riv))
            }
        }
    }


    /**
     * Maps an entry to an adapter and position, stores both in item and _clickPos, then either
     * shows the new-medal dialog when isConfirm is 0 or marks the bean earned and writes it back.
     * Positions: sign uses level-1 in the sign grid; in the study grid, study uses level-1,
     * homework level+2, share level+5 and voice level+8, so homework level 2 lands at 4 and voice
     * level 1 at 9.
     */
    private fun receiveMedal(dataBean: MyMedalBean.DataBean?){
        dataBean?.let {
            type = it.type
            when (it.type == sign){
                true -> {
                    item =  mSignMedalAdapter?.getItem(it.level-1)
                    _clickPos = it.level-1

                    when (it.isConfirm==0){
                        true -> {
                            DialogUtils.getInstance().getNewMedalDialog(context, item, object :
                                DialogUtils.ChoiceCallBack {
                                // Accepting only sends the request; the bean is updated later in
                                // onToAcceptMedal, which relies on item and _clickPos still
                                // pointing at this medal.
                                override fun onCallBack(checked: String?, value: Int) {
                                    presenter.getToAcceptMedal(
                                        it.level,
                                        it.type
                                    )
                                }
                            }).show()
                        }
                        false ->{
                                      // The updated bean is written back at _clickPos through the
                                      // adapter's setData so that cell shows the earned image.
                                      item?.state = true
                                item?.let {
                                    mSignMedalAdapter?.setData(_clickPos,
                                        it
                                    )
                                }
                        }
                    }

                }
                false -> {
                    when (it.type == study){
                        true -> {

                            item =  mStudyMedalAdapter?.getItem(it.level-1)
                            _clickPos = it.level-1

                            when (it.isConfirm==0){
                                true -> {
                                    DialogUtils.getInstance().getNewMedalDialog(context, item, object :
                                        DialogUtils.ChoiceCallBack {
                                        override fun onCallBack(checked: String?, value: Int) {
                                            presenter.getToAcceptMedal(
                                                it.level,
                                                it.type
                                            )
                                        }
                                    }).show()
                                }
                                false ->{
                                    item?.state = true
                                    item?.let {
                                        mStudyMedalAdapter?.setData(_clickPos,
                                            it
                                        )
                                    }
                                }
                            }


                        }
                        false -> {
                            when (it.type == homework){
                                true -> {

                                    // Homework medals follow the three study slots, so level 1
                                    // maps to position 3.
                                    item =  mStudyMedalAdapter?.getItem(it.level+2)
                                    _clickPos = it.level+2

                                    when (it.isConfirm==0){
                                        true -> {
                                            DialogUtils.getInstance().getNewMedalDialog(context, item, object :
                                                DialogUtils.ChoiceCallBack {
                                                override fun onCallBack(checked: String?, value: Int) {
                                                    presenter.getToAcceptMedal(
                                                        it.level,
                                                        it.type
                                                    )
                                                }
                                            }).show()
                                        }
                                        false ->{
                                            item?.state = true
                                            item?.let {
                                                mStudyMedalAdapter?.setData(_clickPos,
                                                    it
                                                )
                                            }
                                        }
                                    }


                                }
                                false -> {
                                    when (it.type == share){
                                        true -> {

                                            // Share medals start at position 6 (level 1 + 5).
                                            item =  mStudyMedalAdapter?.getItem(it.level+5)
                                            _clickPos = it.level+5


                                            when (it.isConfirm==0){
                                                true -> {
                                                    DialogUtils.getInstance().getNewMedalDialog(context, item, object :
                                                        DialogUtils.ChoiceCallBack {
                                                        override fun onCallBack(checked: String?, value: Int) {
                                                            presenter.getToAcceptMedal(
                                                                it.level,
                                                                it.type
                                                            )
                                                        }
                                                    }).show()
                                                }
                                                false ->{
                                                    item?.state = true
                                                    item?.let {
                                                        mStudyMedalAdapter?.setData(_clickPos,
                                                            it
                                                        )
                                                    }
                                                }
                                            }


                                        }
                                        false -> {
                                            when (it.type == voice){
                                                true -> {

                                                    // Voice medals start at position 9 (level 1 + 8).
                                                    item =  mStudyMedalAdapter?.getItem(it.level+8)
                                                    _clickPos = it.level+8
                                                    when (it.isConfirm==0){
                                                        true -> {
                                                            DialogUtils.getInstance().getNewMedalDialog(context, item, object :
                                                                DialogUtils.ChoiceCallBack {
                                                                override fun onCallBack(checked: String?, value: Int) {
                                                                    presenter.getToAcceptMedal(
                                                                        it.level,
                                                                        it.type
                                                                    )
                                                                }
                                                            }).show()
                                                        }
                                                        false ->{
                                                            item?.state = true
                                                            item?.let {
                                                                mStudyMedalAdapter?.setData(_clickPos,
                                                                    it
                                                                )
                                                            }
                                                        }
                                                    }


                                                }
                                                // Any other type changes nothing beyond the type
                                                // field set above.
                                                false -> {}


                                            }

                                        }

                                    }

                                }
                            }


                        }
                    }

                }

            }


        }


    }

    /**
     * Handles the presenter's reply to getToAcceptMedal: it marks the current item earned in the
     * adapter chosen by type, then advances i and opens the next queued dialog, so the queue is
     * walked strictly one acceptance at a time.
     */
    override fun onToAcceptMedal() {

        item?.state = true
        when (type == sign){
            true-> {
                item?.let {
                    mSignMedalAdapter?.setData(_clickPos,
                        it
                    )
                }
            }
            false->{
                item?.let {
                    mStudyMedalAdapter?.setData(_clickPos,
                        it
                    )
                }

            }

        }

        // Example: with three queued medals, the replies for indexes 0 and 1 open dialogs for 1
        // and 2, and the third reply makes i 3, which ends the chain.
        i++

        when (i<NoObtainedMedal.size){
            true->{
                receiveMedal(NoObtainedMedal[i])
            }
            false -> {}
        }


    }

    companion object {
        /**
         * Creates the fragment without setting arguments, so a caller wanting an initial head
         * image must supply the intent string itself.
         */
        fun get(): MyMedalFragment {
            return MyMedalFragment()
        }
    }
}
