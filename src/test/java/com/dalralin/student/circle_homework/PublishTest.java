package com.dalralin.student.circle_homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalralin.student.AppDriver;
import com.dalralin.student.MainActivity;
import com.dalralin.student.R;
import com.dalralin.student.study.FollowReadingSteps;
import com.dalralin.student.ui.activity.MyDynamicActivity;
import com.dalralin.student.ui.activity.StudyCircleDetailActivity;
import com.dalralin.student.ui.activity.StudyCirclePublishActivity;
import com.dalralin.student.ui.activity.StudyResultActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Publishing a read lesson to the study circle from its result (D3) and finding it among my posts (D4). */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private AppDriver app;

    /** A microphone hearing a child read aloud. */
    @Before
    public void microphone() {
        AppDriver.device(CircleHomeworkApp.CLIP_MS);
    }

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /** D3 + D4: the result's 学习圈 publishes the reading with its introduction; it shows under today in 我的动态 and opens its post. */
    @Test
    public void aPublishedWorkShowsInMyPosts() {
        openPublish();

        app.text("edt_content", "我读完了第一课");
        app.click("btn_submit");

        assertEquals("发布成功", app.lastToast());
        assertEquals(StudyResultActivity.class, app.current().getClass());
        while (!(app.current() instanceof MainActivity)) {
            app.back();
        }
        CircleHomeworkApp.tab(app, "学习圈");
        app.click("tv_my_dynamic");
        assertEquals(MyDynamicActivity.class, app.current().getClass());
        RecyclerView days = (RecyclerView) app.find("rv");
        RecyclerView.ViewHolder today = days.findViewHolderForAdapterPosition(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()),
                ((TextView) today.itemView.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(app.screen(), app.screen().contains("我读完了第一课"));

        RecyclerView posts = today.itemView.findViewById(R.id.rv_work_list);
        posts.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();

        assertEquals(StudyCircleDetailActivity.class, app.current().getClass());
        assertTrue(app.screen(), app.screen().contains("我读完了第一课"));
    }

    /** D3: publishing without an introduction is refused on the spot. */
    @Test
    public void anIntroductionIsNeeded() {
        openPublish();

        app.click("btn_submit");

        assertEquals("您还没有对教材跟读进行介绍", app.lastToast());
        assertEquals(StudyCirclePublishActivity.class, app.current().getClass());
        assertEquals(0, publishRequests());
    }

    /** D3: an introduction over 200 characters is refused on the spot. */
    @Test
    public void anIntroductionHasAtMost200Characters() {
        openPublish();
        StringBuilder text = new StringBuilder();
        while (text.length() <= 200) {
            text.append("我读得很认真。");
        }

        app.text("edt_content", text.toString());
        app.click("btn_submit");

        assertEquals("发布内容不能超过200字", app.lastToast());
        assertEquals(StudyCirclePublishActivity.class, app.current().getClass());
        assertEquals(0, publishRequests());
    }

    /** Logs in, reads Lesson 1 of the first textbook through, submits it and taps the result's 学习圈. */
    private void openPublish() {
        app = CircleHomeworkApp.loggedIn();
        FollowReadingSteps.readLessonOne(app);
        app.click("提交");
        app.waitFor(10000, () -> app.current() instanceof StudyResultActivity);
        assertEquals(app.screen(), StudyResultActivity.class, app.current().getClass());

        app.click("tv_xuexiq");

        assertEquals(app.screen(), StudyCirclePublishActivity.class, app.current().getClass());
    }

    /** The publish requests the backend has had. */
    private long publishRequests() {
        return app.backend.console().stream().filter(l -> l.contains("/addCircle")).count();
    }
}
