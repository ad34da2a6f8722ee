package com.dalralin.student.circle_homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.R;
import com.dalralin.student.ui.activity.StudyCircleDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The study-circle jobs against the backend replacement: the class feed (D1) and a post's detail (D2). */
@RunWith(RobolectricTestRunner.class)
public class StudyCircleTest {
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** Opens the first post of the class feed: 李华's dubbing (circle 901). */
    private void openFirstPost() {
        app = CircleHomeworkApp.loggedIn();
        CircleHomeworkApp.tab(app, "学习圈");
        app.item("rv", 0, "root");
        assertTrue(app.screen(), app.current() instanceof StudyCircleDetailActivity);
    }

    /** Types a comment and sends it with the keyboard's send key. */
    private void comment(String text) {
        app.click("tv_comment");
        app.text("et_comment", text);
        app.send("et_comment");
    }

    private String rowText(String listId, int row, int id) {
        RecyclerView list = (RecyclerView) app.find(listId);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private int comments() throws Exception {
        JsonObject page = app.api("study/circle/comment/page?circleId=901&page=1&size=50").getAsJsonObject("data");
        return page.getAsJsonArray("records").size();
    }

    /** D1: the like under a post in the feed (already liked by this student) is taken back and given again; the count and the backend follow. */
    @Test
    public void aLikeInTheFeedChangesItsCount() throws Exception {
        app = CircleHomeworkApp.loggedIn();
        CircleHomeworkApp.tab(app, "学习圈");
        assertFalse(app.screen(), app.screen().contains("您还没有加入班级"));
        int before = Integer.parseInt(rowText("rv", 0, R.id.tv_zan));

        app.item("rv", 0, "iv_zan");

        assertEquals(String.valueOf(before - 1), rowText("rv", 0, R.id.tv_zan));
        assertTrue(((RecyclerView) app.find("rv")).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_zan).isShown());
        JsonObject post = app.api("study/circle/detail?id=901").getAsJsonObject("data");
        assertEquals(0, post.get("isLike").getAsInt());
        assertEquals(before - 1, post.get("likeCount").getAsInt());

        app.item("rv", 0, "iv_zan");

        assertEquals(String.valueOf(before), rowText("rv", 0, R.id.tv_zan));
        post = app.api("study/circle/detail?id=901").getAsJsonObject("data");
        assertEquals(1, post.get("isLike").getAsInt());
        assertEquals(before, post.get("likeCount").getAsInt());
    }

    /** D2: a sent comment shows at the top of the post's comments and in the feed's count; its delete, confirmed, takes it away again. */
    @Test
    public void aCommentAppearsAndCanBeDeleted() throws Exception {
        openFirstPost();
        int before = comments();
        assertFalse(app.current().findViewById(R.id.et_comment).isShown()); // until 评论 is tapped

        comment("听起来很棒");

        assertEquals("评论成功", app.lastToast());
        assertEquals("听起来很棒", rowText("rv", 0, R.id.tv_content));
        assertEquals(before + 1, comments());
        app.back();
        assertEquals(String.valueOf(before + 1), rowText("rv", 0, R.id.tv_pingl));
        app.item("rv", 0, "root");

        app.item("rv", 0, "iv_delete");
        app.click("删除");

        assertEquals("删除成功", app.lastToast());
        assertFalse(app.screen(), app.screen().contains("听起来很棒"));
        assertEquals(before, comments());
    }

    /** D2: a post nobody has liked yet (902) is liked from its detail; the count and the backend follow. */
    @Test
    public void aPostWithoutLikesIsLikedInItsDetail() throws Exception {
        app = CircleHomeworkApp.loggedIn();
        CircleHomeworkApp.tab(app, "学习圈");
        app.item("rv", 1, "root");

        app.click("_tv_zan");

        assertEquals("1", CircleHomeworkApp.text(app, "_tv_zan"));
        assertEquals(1, app.api("study/circle/detail?id=902").getAsJsonObject("data").get("likeCount").getAsInt());
    }

    /** D2: a blank comment is refused on the screen and never reaches the backend. */
    @Test
    public void aBlankCommentIsRefused() throws Exception {
        openFirstPost();
        int before = comments();

        comment("   ");

        assertEquals("评论内容不能为空", app.lastToast());
        assertEquals(before, comments());
    }
}
