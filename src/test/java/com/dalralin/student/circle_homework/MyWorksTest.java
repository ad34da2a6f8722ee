package com.dalralin.student.circle_homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;
import com.dalralin.student.ui.activity.MyWorksActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My works (E5) against the backend replacement: choosing works and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {
    private AppDriver app;
    private View readingTab;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** 我的 → 我的作品 → 教材跟读 (王小明's Lesson 1 Greetings), in edit mode. */
    private void editReadingWorks() {
        app = CircleHomeworkApp.loggedIn();
        CircleHomeworkApp.tab(app, "我的");
        app.click("tv_my_works");
        assertTrue(app.screen(), app.current() instanceof MyWorksActivity);
        app.click("教材跟读");
        readingTab = ((MyWorksActivity) app.current()).getMFragments().get(1).requireView();
        app.click("编辑");
    }

    /** Taps 删除 as a user does, more than half a second after the last tap (quicker taps count as a double tap). */
    private void pressDelete() throws InterruptedException {
        Thread.sleep(600);
        readingTab.findViewById(R.id.btn_delete).performClick();
        app.settle();
    }

    /** E5: a chosen work, deleted after the confirmation, is gone from the list and from the backend. */
    @Test
    public void aDeletedWorkIsGone() throws Exception {
        editReadingWorks();
        RecyclerView list = readingTab.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).performClick();
        app.settle();

        pressDelete();
        app.click("删除");

        assertEquals("删除成功", app.lastToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, app.api("works/page?type=2&page=1&size=10")
                .getAsJsonObject("data").getAsJsonArray("records").size());

        pressDelete();
        assertEquals("您没有选择需要删除的作品", app.lastToast());
    }

    /** E5: a pull to refresh reloads the works unchosen; 删除 then has nothing to delete. */
    @Test
    public void aRefreshDropsTheChoice() throws Exception {
        editReadingWorks();
        RecyclerView list = readingTab.findViewById(R.id.rv);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).performClick();
        app.settle();

        ((RefreshLayout) readingTab.findViewById(R.id.srl)).autoRefresh();   // as a pull down does
        app.settle();
        pressDelete();

        assertEquals("您没有选择需要删除的作品", app.lastToast());
        assertEquals(1, app.api("works/page?type=2&page=1&size=10")
                .getAsJsonObject("data").getAsJsonArray("records").size());
    }

    /** E5: 删除 with no work chosen says so and asks nothing. */
    @Test
    public void deletingNothingIsRefused() throws Exception {
        editReadingWorks();

        pressDelete();

        assertEquals("您没有选择需要删除的作品", app.lastToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
