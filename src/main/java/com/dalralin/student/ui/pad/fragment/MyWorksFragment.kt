/*
 * Hosts a tabbed list of the user's works. Once the lazy view is created, it registers on the
 * EventBus and loads a type 1 MyWorksTabFragment as the child root. Picking tab 0, 1 or 2 swaps
 * that root for type 1, 2 or 3. The edit button toggles between two tag states and broadcasts the
 * matching EditMyWorksEvent. Back presses and PopEvents share one rule: with fewer than two child
 * back-stack entries the activity finishes, otherwise the top child is popped. Bus registration
 * starts in initLazyView and ends in onDestroyView.
 */
package com.dalralin.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import com.dalralin.student.R
import com.dalralin.student.base.BaseLayzFragment
import com.dalralin.student.tools.event.EditMyWorksEvent
import com.dalralin.student.ui.fragment.MyWorksTabFragment
import com.dalralin.student.ui.pad.event.PopEvent
import com.dalralin.student.widght.CustomTabLayout
import kotlinx.android.synthetic.main.fragment_my_works_pad.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyWorksFragment : BaseLayzFragment() {


    companion object {
        fun get(): MyWorksFragment {
            return MyWorksFragment();
        }
    }

    /**
     * Tab labels in the order of positions 0 to 2, which the tab listener maps to work types 1 to
     * 3.
     */
    var titles = arrayOf("趣配音", "教材跟读", "单词听写")

    override fun initLazyView(view: View?, savedInstanceState: Bundle?) {
        initActivity()
    }

    fun initActivity() {
        EventBus.getDefault().register(this)
        // 1001 marks the not-editing state; onNotManyClick reads and flips this tag instead of
        // keeping a separate field.
        tv_edit.tag = 1001
        initClick()
        searchResult()
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_works_pad

    private fun initClick() {
        tv_edit.setOnClickListener(this)
    }


    @Subscribe
    fun onPopEvent(e: PopEvent) {
        // With only the root child on the stack (a count of 0 or 1) there is nothing to pop, so
        // the whole activity closes.
        if (childFragmentManager.backStackEntryCount < 2) {
            requireActivity().finish()
        } else {
            popChild()
        }
    }

    //加载
    private fun searchResult() {
        loadRootFragment(
            R.id.fl_container,
            MyWorksTabFragment.newInstance(1)
        )
        tabs?.setTabData(titles)
        tabs.setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                tabs.currentTab = position
                // Each selection replaces the root child with a new instance; for example,
                // position 2 loads type 3.
                when (position) {
                    0 -> {
                        loadRootFragment(
                            R.id.fl_container,
                            MyWorksTabFragment.newInstance(1)
                        )
                    }
                    1 -> {
                        loadRootFragment(
                            R.id.fl_container,
                            MyWorksTabFragment.newInstance(2)
                        )
                    }
                    2 -> {
                        loadRootFragment(
                            R.id.fl_container,
                            MyWorksTabFragment.newInstance(3)
                        )
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.tv_edit -> {
                // The tag holds a boxed Int, so == compares by value. State 1001 moves to 1002 and
                // posts 1001; state 1002 moves back to 1001 and posts 1002.
                if (tv_edit.tag == 1001) {
                    tv_edit.tag = 1002
                    tv_edit.text = "完成"
                    EventBus.getDefault().post(EditMyWorksEvent(1001))
                } else if (tv_edit.tag == 1002) {
                    tv_edit.tag = 1001
                    tv_edit.text = "编辑"
                    EventBus.getDefault().post(EditMyWorksEvent(1002))
                }
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        if (childFragmentManager.backStackEntryCount < 2) {
            requireActivity().finish()
        } else {
            popChild()
        }
        return super.onBackPressedSupport()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }

}
