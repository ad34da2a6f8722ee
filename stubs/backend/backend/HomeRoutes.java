/*
 * Serves the app's home, message, homework, sign-in and ranking paths from the in-memory Store
 * tables. Every handler first requires a signed-in student through BackendServer.me. Class data is
 * checked against the student's classIds by myClass, myTask or myMessage before it is used. Read
 * flags are kept by adding the student's id to a message's readBy array, so they last only as long
 * as the Store.
 */
package backend;

import backend.BackendServer.Refusal;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * The home page and the class: my classes, banners, today's homework and achievements, messages
 * (per class, with a read flag per student), homework (table "tasks", per class; each student's
 * state in "taskStates": 0 not submitted, 1 submitted, 2 sent back, 3 corrected), daily sign-in
 * and its rules, and the class rankings.
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.api("home/class/myList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : AccountRoutes.classesOf(st, BackendServer.me(r))) {
                list.add(J.pick(c, "id", "name"));
            }
            return Reply.ok(list);
        });

        s.api("home/data", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject cls = myClass(st, me, r);
            JsonArray banners = new JsonArray();
            for (JsonObject b : st.rows("banners")) {
                banners.add(J.pick(b, "id", "picUrl", "type", "content"));
            }
            JsonArray today = new JsonArray();
            String day = Store.today();
            for (JsonObject task : tasksOf(st, J.l(cls, "id"))) {
                String start = J.s(task, "startTime");
                String end = J.s(task, "endTime");
                if (start.substring(0, 10).compareTo(day) <= 0 && end.substring(0, 10).compareTo(day) >= 0) {
                    today.add(J.obj("id", J.l(task, "id"), "type", J.i(task, "type"), "state", state(st, task, me),
                            "name", J.s(task, "name"), "time", start.substring(11),
                            "practiceRequirements", J.s(task, "practiceRequirements")));
                }
            }
            JsonArray achievements = new JsonArray();
            for (JsonObject a : st.where("achievements", a -> J.l(a, "studentId") == J.l(me, "id"))) {
                achievements.add(J.pick(a, "name", "addTime", "content", "picUrl"));
            }
            return Reply.ok(J.obj("bannerList", banners, "todayTaskList", today, "achievementList", achievements));
        });

        // ---- messages ----

        s.api("home/message/page", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject cls = myClass(st, me, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : messagesOf(st, J.l(cls, "id"))) {
                rows.add(message(st, m, me));
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("home/message/detail", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject m = myMessage(st, me, r.lng("messageId", -1));
            return Reply.ok(J.obj("id", J.l(m, "id"), "type", J.i(m, "type"), "addTime", J.s(m, "addTime"),
                    "content", J.s(m, "content")));
        });

        s.api("home/message/read", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject m = myMessage(st, me, r.lng("messageId", -1));
            JsonArray readBy = J.a(m, "readBy");
            if (!J.has(readBy, J.l(me, "id"))) {
                readBy.add(J.l(me, "id"));
            }
            return Reply.ok("已读", null);
        });

        s.api("home/message/readAll", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject cls = myClass(st, me, r);
            for (JsonObject m : messagesOf(st, J.l(cls, "id"))) {
                JsonArray readBy = J.a(m, "readBy");
                if (!J.has(readBy, J.l(me, "id"))) {
                    readBy.add(J.l(me, "id"));
                }
            }
            return Reply.ok("已全部标记为已读", null);
        });

        s.api("home/message/noReadCount", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject cls = myClass(st, me, r);
            int n = 0;
            for (JsonObject m : messagesOf(st, J.l(cls, "id"))) {
                if (!J.has(J.a(m, "readBy"), J.l(me, "id"))) {
                    n++;
                }
            }
            return Reply.ok(J.of(n));
        });

        // ---- homework ----

        s.api("home/task/page", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject cls = myClass(st, me, r);
            boolean submitted = r.integer("type", 0) == 1;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject task : tasksOf(st, J.l(cls, "id"))) {
                int state = state(st, task, me);
                boolean done = state == 1 || state == 3;
                if (done == submitted) {
                    rows.add(taskRecord(st, task, me));
                }
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("home/task/detail1", r -> {
            JsonObject me = BackendServer.me(r);
            return Reply.ok(taskDetail(st, myTask(st, me, r.lng("taskId", -1)), me, false));
        });

        s.api("home/task/detail2", r -> {
            JsonObject me = BackendServer.me(r);
            return Reply.ok(taskDetail(st, myTask(st, me, r.lng("taskId", -1)), me, true));
        });

        s.api("home/task/lastProgress", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject task = myTask(st, me, r.lng("taskId", -1));
            if (J.s(task, "startTime").compareTo(Store.nowMinutes()) > 0) {
                throw new Refusal(3000, "做作业的时间还没有到哦");
            }
            int state = state(st, task, me);
            if (state == 1 || state == 3) {
                throw new Refusal(3000, "该作业已提交");
            }
            JsonObject study = StudyRoutes.taskStudy(st, me, task);
            return Reply.ok(J.of(Math.max(1, J.i(study, "number"))));
        });

        // ---- sign-in ----

        s.api("home/sign/list", r -> {
            JsonObject me = BackendServer.me(r);
            Calendar c = Calendar.getInstance();
            String month = Store.today().substring(0, 8);
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            JsonArray list = new JsonArray();
            int count = 0;
            for (int d = 1; d <= days; d++) {
                String date = month + (d < 10 ? "0" + d : String.valueOf(d));
                boolean signed = st.first("signs", x -> J.l(x, "studentId") == J.l(me, "id") && date.equals(J.s(x, "date"))) != null;
                if (signed) {
                    count++;
                }
                list.add(J.obj("day", d, "isSign", signed ? 1 : 0));
            }
            JsonObject set = st.settings;
            return Reply.envelope(0, "操作成功", J.obj("daySign", J.i(set, "daySign"), "monthSign", J.i(set, "monthSign"),
                    "signCount", count, "signList", list, "signType", J.i(set, "signType"), "totalCount", days),
                    new JsonObject());
        });

        s.api("home/sign/ruleList", r -> {
            BackendServer.me(r);
            return Reply.ok(J.a(st.settings, "pointRules").deepCopy());
        });

        // ---- rankings: 0 homework minutes, 1 study minutes, 2 average score, 3 medals, 4 flowers ----

        s.api("home/student/ranking", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject cls = myClass(st, me, r);
            int type = r.integer("type", 0);
            List<Object[]> scored = new ArrayList<>();
            for (JsonObject student : st.where("students", x -> J.has(J.a(x, "classIds"), J.l(cls, "id")))) {
                long value = rankValue(st, student, cls, type);
                if (value > 0) {
                    scored.add(new Object[]{student, value});
                }
            }
            scored.sort(Comparator.comparingLong((Object[] x) -> (Long) x[1]).reversed());
            JsonArray list = new JsonArray();
            for (Object[] x : scored) {
                JsonObject student = (JsonObject) x[0];
                list.add(J.obj("id", J.l(student, "id"), "name", J.s(student, "name"),
                        "headPortrait", J.s(student, "headPortrait"), "result", String.valueOf(x[1])));
            }
            return Reply.ok(list);
        });
    }

    private static long rankValue(Store st, JsonObject student, JsonObject cls, int type) {
        long id = J.l(student, "id");
        switch (type) {
            case 0: {
                long minutes = 0;
                for (JsonObject task : tasksOf(st, J.l(cls, "id"))) {
                    JsonObject row = stateRow(st, task, student);
                    if (row != null && (J.i(row, "state") == 1 || J.i(row, "state") == 3)) {
                        minutes += J.i(row, "totalTime");
                    }
                }
                return minutes;
            }
            case 1:
                return J.i(student, "studyTime");
            case 2: {
                long sum = 0;
                int n = 0;
                for (JsonObject study : st.where("studies", x -> J.l(x, "studentId") == id && J.i(x, "submitted") == 1)) {
                    sum += J.i(study, "score");
                    n++;
                }
                return n == 0 ? 0 : Math.round((double) sum / n);
            }
            case 3:
                return st.where("medals", x -> J.l(x, "studentId") == id).size();
            default:
                return J.i(student, "flowers");
        }
    }

    /** The class named by classId, refused unless the student is in it. */
    static JsonObject myClass(Store st, JsonObject me, Request r) {
        long classId = r.lng("classId", -1);
        if (classId <= 0 || !J.has(J.a(me, "classIds"), classId)) {
            throw new Refusal(3000, "您还没有加入该班级");
        }
        return st.need("classes", classId, "班级不存在");
    }

    static List<JsonObject> tasksOf(Store st, long classId) {
        List<JsonObject> tasks = st.where("tasks", t -> J.l(t, "classId") == classId);
        tasks.sort(Comparator.comparing((JsonObject t) -> J.s(t, "startTime")).reversed());
        return tasks;
    }

    private static List<JsonObject> messagesOf(Store st, long classId) {
        List<JsonObject> list = st.where("messages", m -> J.l(m, "classId") == classId);
        list.sort(Comparator.comparing((JsonObject m) -> J.s(m, "addTime")).reversed());
        return list;
    }

    private static JsonObject myMessage(Store st, JsonObject me, long id) {
        JsonObject m = st.find("messages", id);
        if (m == null || !J.has(J.a(me, "classIds"), J.l(m, "classId"))) {
            throw new Refusal(3000, "消息不存在");
        }
        return m;
    }

    private static JsonObject message(Store st, JsonObject m, JsonObject me) {
        JsonObject task = st.find("tasks", J.l(m, "taskId"));
        return J.obj("id", J.l(m, "id"), "state", false, "isRead", J.has(J.a(m, "readBy"), J.l(me, "id")) ? 1 : 0,
                "taskStatus", task == null ? 0 : state(st, task, me), "taskId", J.l(m, "taskId"),
                "content", J.s(m, "content"), "type", J.i(m, "type"), "taskType", task == null ? 0 : J.i(task, "type"),
                "addTime", J.s(m, "addTime"), "taskTime", task == null ? null : J.s(task, "startTime"));
    }

    /** The task, refused unless it is of one of the student's classes. */
    static JsonObject myTask(Store st, JsonObject me, long taskId) {
        JsonObject task = st.find("tasks", taskId);
        if (task == null || !J.has(J.a(me, "classIds"), J.l(task, "classId"))) {
            throw new Refusal(3000, "该作业不存在或已被撤回");
        }
        return task;
    }

    static JsonObject stateRow(Store st, JsonObject task, JsonObject student) {
        return st.first("taskStates", x -> J.l(x, "taskId") == J.l(task, "id") && J.l(x, "studentId") == J.l(student, "id"));
    }

    static int state(Store st, JsonObject task, JsonObject student) {
        JsonObject row = stateRow(st, task, student);
        return row == null ? 0 : J.i(row, "state");
    }

    private static JsonObject classCompletion(Store st, JsonObject task) {
        List<JsonObject> members = st.where("students", x -> J.has(J.a(x, "classIds"), J.l(task, "classId")));
        int done = 0;
        for (JsonObject m : members) {
            int state = state(st, task, m);
            if (state == 1 || state == 3) {
                done++;
            }
        }
        int percentage = members.isEmpty() ? 0 : done * 100 / members.size();
        return J.obj("doneStudentCount", done, "studentCount", members.size(), "percentage", percentage);
    }

    private static JsonObject taskRecord(Store st, JsonObject task, JsonObject me) {
        JsonObject row = stateRow(st, task, me);
        JsonObject o = J.pick(task, "id", "type", "name", "practiceType", "startTime", "endTime", "addTime",
                "practiceRequirements", "resultType");
        o.addProperty("time", J.s(task, "startTime").substring(0, 10));
        o.addProperty("state", row == null ? 0 : J.i(row, "state"));
        o.addProperty("standard", Objects.toString(J.s(row, "standard"), ""));
        o.addProperty("result", J.s(row, "result"));
        o.addProperty("score", J.i(row, "score"));
        o.addProperty("totalTime", J.i(row, "totalTime"));
        for (java.util.Map.Entry<String, JsonElement> e : classCompletion(st, task).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonObject taskDetail(Store st, JsonObject task, JsonObject me, boolean withResult) {
        JsonObject row = stateRow(st, task, me);
        JsonObject o = J.pick(task, "id", "objectId", "contentId", "type", "practiceType", "sharpenType", "name",
                "startTime", "endTime", "addTime", "practiceRequirements", "audioRequirements", "indexPicUrl", "resultType");
        o.addProperty("state", row == null ? 0 : J.i(row, "state"));
        for (String k : new String[]{"reason", "audioReason", "standard", "audioStandard", "taskResult"}) {
            o.addProperty(k, J.s(row, k));
        }
        o.addProperty("score", J.i(row, "score"));
        o.addProperty("audioUrl", StudyRoutes.taskAudio(st, task));
        for (java.util.Map.Entry<String, JsonElement> e : classCompletion(st, task).entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        if (withResult) {
            StudyRoutes.addTaskResult(st, task, me, row, o);
        }
        return o;
    }
}
