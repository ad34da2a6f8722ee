package backend;

import backend.BackendServer.Refusal;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Study: follow-reading (readBooks), dubbing (dubbingClassifies, dubbings), sharpen-ear
 * (sharpens), word dictation (wordBooks), break-through (breakBooks), the study circle (circles,
 * comments), works, the academic report.
 *
 * A "study" row (table "studies") holds one go at one lesson/dubbing/unit: free study (its own
 * id, the studyId the app sends back) or homework (one per student and taskId). Records add to it;
 * a submit computes its score (the average of the recorded scores, or the share of right answers),
 * makes a work, marks the homework submitted and, for sign-in study (source 2), signs today in.
 * Kinds: READ, DUBBING, SHARPEN, WORD, BREAK (the app's Constants.StudyType values; homework types
 * 0..4 are SHARPEN, DUBBING, READ, WORD, BREAK).
 */
final class StudyRoutes {

    static final String[] TASK_KINDS = {"SHARPEN", "DUBBING", "READ", "WORD", "BREAK"};

    private StudyRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.api("study/info", r -> {
            BackendServer.me(r);
            JsonArray dubbings = new JsonArray();
            for (JsonObject d : st.rows("dubbings")) {
                dubbings.add(J.pick(d, "id", "name", "coverPicUrl", "duration"));
            }
            JsonArray books = new JsonArray();
            for (JsonObject b : st.rows("readBooks")) {
                books.add(J.pick(b, "id", "name", "coverPicUrl"));
            }
            return Reply.ok(J.obj("dubbingList", dubbings, "followReadList", books));
        });

        s.api("study/lastProgress", r -> {
            JsonObject me = BackendServer.me(r);
            String kind = kind(r.need("type", "学习类型不能为空"));
            long contentId = r.lng("contentId", -1);
            if (content(st, kind, contentId) == null) {
                throw new Refusal(3000, "课程不存在");
            }
            JsonObject study = null;
            for (JsonObject x : st.rows("studies")) {
                if (J.l(x, "studentId") == J.l(me, "id") && kind.equals(J.s(x, "kind")) && J.l(x, "contentId") == contentId
                        && J.l(x, "taskId") == 0 && J.i(x, "submitted") == 0) {
                    study = x;
                }
            }
            if (study == null) {
                study = newStudy(st, me, kind, contentId, r.lng("objectId", 0), 0, firstClass(me));
            }
            return Reply.ok(J.obj("id", J.l(study, "id"), "number", Math.max(1, J.i(study, "number"))));
        });

        // ---- follow reading ----

        s.api("study/read/page", r -> {
            BackendServer.me(r);
            return Reply.ok(Store.page(books(st.rows("readBooks")), r));
        });

        s.api("study/read/unitList", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject book = st.need("readBooks", r.lng("readId", -1), "教材不存在");
            return Reply.ok(units(st, me, book, "READ"));
        });

        s.api("study/read/childLesson", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject lesson = lesson(st, "readBooks", r.lng("lessonId", -1));
            JsonObject study = null;
            long objectId = r.lng("objectId", -1);
            if (objectId > 0) {
                study = r.integer("type", 1) == 0 ? taskStudy(st, me, HomeRoutes.myTask(st, me, objectId)) : ownStudy(st, me, objectId);
            }
            JsonArray pages = J.a(lesson, "childLessons").deepCopy();
            for (JsonElement p : pages) {
                JsonObject page = p.getAsJsonObject();
                for (JsonElement a : J.a(page, "areaList")) {
                    JsonObject area = a.getAsJsonObject();
                    JsonObject rec = record(study, "areaId", J.l(area, "id"));
                    area.addProperty("score", rec == null ? -1 : J.i(rec, "score"));
                    area.addProperty("submitAudioUrl", J.s(rec, "studentAudio"));
                    area.add("redWordList", rec == null ? new JsonArray() : J.a(rec, "redWordList").deepCopy());
                }
            }
            return Reply.ok(pages);
        });

        s.api("study/read/audioList", r -> {
            BackendServer.me(r);
            JsonObject lesson = lesson(st, "readBooks", r.lng("lessonId", -1));
            JsonArray list = new JsonArray();
            for (JsonObject area : areas(lesson)) {
                list.add(J.obj("audioUrl", J.s(area, "audioUrl"), "startNode", J.s(area, "beginTime")));
            }
            return Reply.ok(list);
        });

        s.api("study/read/record", r -> {
            JsonObject me = BackendServer.me(r);
            long areaId = r.lng("areaId", -1);
            Object[] found = findArea(st, areaId);
            if (found == null) {
                throw new Refusal(3000, "句子不存在");
            }
            JsonObject lesson = (JsonObject) found[0];
            JsonObject area = (JsonObject) found[1];
            JsonObject study = study(st, me, r, "READ", J.l(lesson, "id"), r.lng("readId", 0));
            JsonObject rec = evaluate(r.need("readResult", "评测结果不能为空"), J.s(area, "sentence"));
            rec.addProperty("areaId", areaId);
            rec.addProperty("studentAudio", r.need("studentAudioUrl", "录音地址不能为空"));
            rec.addProperty("originalAudio", J.s(area, "audioUrl"));
            rec.addProperty("page", (Integer) found[2]);
            putRecord(study, "areaId", areaId, rec, r);
            study.addProperty("number", (Integer) found[2]);
            return Reply.ok(J.obj("id", replyId(r, study), "score", J.i(rec, "score"),
                    "audioUrl", J.s(rec, "studentAudio"), "redWordList", J.a(rec, "redWordList").deepCopy()));
        });

        s.api("study/read/submit", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject study = study(st, me, r, "READ", 0, 0);
            String audio = r.need("audioUrl", "音频地址不存在");
            JsonObject lesson = lesson(st, "readBooks", J.l(study, "contentId"));
            for (JsonObject area : areas(lesson)) {
                if (record(study, "areaId", J.l(area, "id")) == null) {
                    throw new Refusal(3000, "您还没有读完所有音频");
                }
            }
            JsonArray pages = new JsonArray();
            for (JsonElement p : J.a(lesson, "childLessons")) {
                pages.add(J.pick(p.getAsJsonObject(), "picUrl", "turnPageTime"));
            }
            int score = average(study);
            JsonObject work = finish(st, me, study, score, audio, J.obj("type", 2, "name", J.s(lesson, "name"),
                    "picUrl", pages.size() > 0 ? J.s(pages.get(0).getAsJsonObject(), "picUrl") : null,
                    "childLessonList", pages));
            return Reply.ok("提交成功", J.obj("id", J.l(work, "id"), "score", score, "shareUrl", audio, "audioUrl", audio,
                    "childLessonList", pages.deepCopy()));
        });

        s.api("study/read/addCircle", r -> addCircle(st, r, 2));

        // ---- dubbing ----

        s.api("study/dubbing/classifyList", r -> {
            BackendServer.me(r);
            int type = r.integer("type", -1);
            JsonArray list = new JsonArray();
            for (JsonObject c : st.rows("dubbingClassifies")) {
                if (type < 0 || J.i(c, "type") == type) {
                    list.add(J.pick(c, "id", "name"));
                }
            }
            return Reply.ok(list);
        });

        s.api("study/dubbing/page", r -> {
            BackendServer.me(r);
            int type = r.integer("type", -1);
            long classifyId = r.lng("classifyId", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : st.rows("dubbings")) {
                if ((type < 0 || J.i(d, "type") == type) && (classifyId <= 0 || J.l(d, "classifyId") == classifyId)) {
                    rows.add(J.pick(d, "id", "name", "coverPicUrl", "duration"));
                }
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("study/dubbing/detail", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject d = st.need("dubbings", r.lng("id", -1), "配音不存在");
            JsonObject study = null;
            long objectId = r.lng("objectId", -1);
            if (objectId > 0) {
                study = r.integer("type", 1) == 0 ? taskStudy(st, me, HomeRoutes.myTask(st, me, objectId)) : ownStudy(st, me, objectId);
            }
            JsonArray fragments = new JsonArray();
            JsonArray audios = new JsonArray();
            for (JsonElement f : J.a(d, "fragmentList")) {
                JsonObject fragment = f.getAsJsonObject().deepCopy();
                JsonObject rec = record(study, "fragmentId", J.l(fragment, "id"));
                fragment.addProperty("score", rec == null ? -1 : J.i(rec, "score"));
                fragment.addProperty("submitAudioUrl", J.s(rec, "studentAudio"));
                fragment.add("redWordList", rec == null ? new JsonArray() : J.a(rec, "redWordList").deepCopy());
                fragments.add(fragment);
                audios.add(J.obj("audioUrl", J.s(fragment, "audioUrl"), "startNode", J.s(fragment, "startNode")));
            }
            JsonArray ranking = new JsonArray();
            List<JsonObject> works = st.where("works", w -> J.i(w, "type") == 1 && J.l(w, "objectId") == J.l(d, "id"));
            works.sort(Comparator.comparingInt((JsonObject w) -> J.i(w, "score")).reversed());
            for (JsonObject w : works) {
                JsonObject owner = st.find("students", J.l(w, "studentId"));
                ranking.add(J.obj("id", J.l(w, "id"), "isLike", J.has(J.a(w, "likes"), J.l(me, "id")) ? 1 : 0,
                        "likeCount", J.a(w, "likes").size(), "headPortrait", J.s(owner, "headPortrait"),
                        "name", J.s(owner, "name"), "publishTime", J.s(w, "addTime"), "score", J.i(w, "score")));
            }
            return Reply.ok(J.obj("id", J.l(d, "id"), "name", J.s(d, "name"), "videoUrl", J.s(d, "videoUrl"),
                    "shareUrl", J.s(d, "shareUrl"), "coverPicUrl", J.s(d, "coverPicUrl"),
                    "isSign", signedWith(st, me, "DUBBING", J.l(d, "id")) ? 1 : 0, "type", J.i(d, "type"),
                    "rankingList", ranking, "fragmentList", fragments, "audioFragmentList", audios));
        });

        s.api("study/dubbing/like", r -> like(st, r, true));
        s.api("study/dubbing/cancelLike", r -> like(st, r, false));

        s.api("study/dubbing/rankDetail", r -> {
            BackendServer.me(r);
            long id = r.has("rankId") ? r.lng("rankId", -1) : r.lng("id", -1);
            JsonObject w = st.first("works", x -> J.l(x, "id") == id && J.i(x, "type") == 1);
            if (w == null) {
                throw new Refusal(3000, "作品不存在");
            }
            JsonObject owner = st.find("students", J.l(w, "studentId"));
            return Reply.ok(J.obj("id", J.l(w, "id"), "headPortrait", J.s(owner, "headPortrait"), "indexPic", J.s(w, "picUrl"),
                    "videoUrl", J.s(w, "mediaUrl"), "name", J.s(owner, "name"), "score", J.i(w, "score")));
        });

        s.api("study/dubbing/record", r -> {
            JsonObject me = BackendServer.me(r);
            long fragmentId = r.lng("fragmentId", -1);
            JsonObject dubbing = null;
            JsonObject fragment = null;
            for (JsonObject d : st.rows("dubbings")) {
                for (JsonElement f : J.a(d, "fragmentList")) {
                    if (J.l(f.getAsJsonObject(), "id") == fragmentId) {
                        dubbing = d;
                        fragment = f.getAsJsonObject();
                    }
                }
            }
            if (fragment == null) {
                throw new Refusal(3000, "配音片段不存在");
            }
            JsonObject study = study(st, me, r, "DUBBING", J.l(dubbing, "id"), 0);
            JsonObject rec = evaluate(r.need("dubbingResult", "评测结果不能为空"), J.s(fragment, "sentence"));
            rec.addProperty("fragmentId", fragmentId);
            rec.addProperty("studentAudio", r.need("studentAudioUrl", "录音地址不能为空"));
            rec.addProperty("originalAudio", J.s(fragment, "audioUrl"));
            putRecord(study, "fragmentId", fragmentId, rec, r);
            study.addProperty("number", J.a(study, "records").size());
            return Reply.ok(J.obj("id", replyId(r, study), "score", J.i(rec, "score"),
                    "audioUrl", J.s(rec, "studentAudio"), "redWordList", J.a(rec, "redWordList").deepCopy()));
        });

        s.api("study/dubbing/submit", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject study = study(st, me, r, "DUBBING", 0, 0);
            String video = r.need("videoUrl", "视频地址不存在");
            JsonObject d = st.need("dubbings", J.l(study, "contentId"), "配音不存在");
            for (JsonElement f : J.a(d, "fragmentList")) {
                if (record(study, "fragmentId", J.l(f.getAsJsonObject(), "id")) == null) {
                    throw new Refusal(3000, "您还没有完成所有配音");
                }
            }
            int score = average(study);
            JsonObject work = finish(st, me, study, score, video, J.obj("type", 1, "name", J.s(d, "name"),
                    "picUrl", J.s(d, "coverPicUrl")));
            return Reply.ok("提交成功", J.obj("id", J.l(work, "id"), "score", score, "shareUrl", video, "videoUrl", video));
        });

        s.api("study/dubbing/addCircle", r -> addCircle(st, r, 1));

        // ---- sharpen ear ----

        s.api("study/sharpen/page", r -> {
            BackendServer.me(r);
            int type = r.integer("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : st.rows("sharpens")) {
                if (J.i(x, "type") == type) {
                    rows.add(J.pick(x, "id", "name", "coverPicUrl", "duration"));
                }
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("study/sharpen/unitList", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject book = st.need("sharpens", r.lng("sharpenId", -1), "教材不存在");
            return Reply.ok(units(st, me, book, "SHARPEN"));
        });

        s.api("study/sharpen/childLesson", r -> {
            BackendServer.me(r);
            JsonObject lesson = lesson(st, "sharpens", r.lng("lessonId", -1));
            return Reply.ok(J.a(lesson, "childLessons").deepCopy());
        });

        s.api("study/sharpen/record", r -> {
            JsonObject me = BackendServer.me(r);
            long pageId = r.lng("childLessonId", -1);
            JsonObject lesson = null;
            int index = 0;
            for (JsonObject l : allLessons(st, "sharpens")) {
                JsonArray pages = J.a(l, "childLessons");
                for (int i = 0; i < pages.size(); i++) {
                    if (J.l(pages.get(i).getAsJsonObject(), "id") == pageId) {
                        lesson = l;
                        index = i + 1;
                    }
                }
            }
            if (lesson == null) {
                throw new Refusal(3000, "课时页不存在");
            }
            JsonObject study = study(st, me, r, "SHARPEN", J.l(lesson, "id"), r.lng("sharpenId", 0));
            putRecord(study, "childLessonId", pageId, J.obj("childLessonId", pageId), r);
            study.addProperty("number", index + 1);
            return Reply.ok(J.obj("id", replyId(r, study), "score", sharpenScore(st, study)));
        });

        s.api("study/sharpen/submit", r -> {
            JsonObject me = BackendServer.me(r);
            long objectId = r.lng("objectId", -1);
            JsonObject video = st.find("sharpens", objectId);
            JsonObject study;
            if (video != null && J.i(video, "type") != 0 && r.lng("taskId", -1) <= 0 && r.lng("studyId", -1) <= 0) {
                // a watched video: a new go at it, complete once the app lets the child submit
                study = newStudy(st, me, "SHARPEN", objectId, objectId, 0, r.lng("classId", firstClass(me)));
            } else {
                study = study(st, me, r, "SHARPEN", objectId, objectId);
                // the app lets the child submit once the audio has played through the last page,
                // which no record call reports (a record is sent on turning a page)
                JsonArray pages = J.a(findLesson(st, "sharpens", J.l(study, "contentId")), "childLessons");
                if (pages.size() > 0) {
                    long last = J.l(pages.get(pages.size() - 1).getAsJsonObject(), "id");
                    putRecord(study, "childLessonId", last, J.obj("childLessonId", last), r);
                }
            }
            int score = sharpenScore(st, study);
            finish(st, me, study, score, null, null);
            return Reply.ok("提交成功", J.obj("id", J.l(study, "id"), "score", score));
        });

        s.api("study/sharpen/videoDetail", r -> {
            BackendServer.me(r);
            JsonObject v = st.need("sharpens", r.lng("sharpenId", -1), "视频不存在");
            if (J.s(v, "videoUrl") == null) {
                throw new Refusal(3000, "当前无可播放视频");
            }
            return Reply.ok(J.obj("id", J.l(v, "id"), "videoUrl", J.s(v, "videoUrl"), "videoIndexPic", J.s(v, "coverPicUrl")));
        });

        // ---- word dictation ----

        s.api("study/word/page", r -> {
            BackendServer.me(r);
            return Reply.ok(Store.page(books(st.rows("wordBooks")), r));
        });

        s.api("study/word/unitList", r -> {
            BackendServer.me(r);
            JsonObject book = st.need("wordBooks", r.lng("wordId", -1), "单词书不存在");
            JsonArray list = new JsonArray();
            for (JsonElement u : J.a(book, "units")) {
                JsonObject unit = u.getAsJsonObject();
                list.add(J.obj("id", J.l(unit, "id"), "name", J.s(unit, "name"), "wordCount", J.a(unit, "words").size()));
            }
            return Reply.ok(list);
        });

        s.api("study/word/unit/wordList", r -> {
            BackendServer.me(r);
            // the app asks for the word list of every homework; a unit that is not a word unit has none
            JsonObject unit = wordUnit(st, r.lng("unitId", -1));
            return Reply.ok(unit == null ? new JsonArray() : J.a(unit, "words").deepCopy());
        });

        s.api("study/word/record", r -> {
            JsonObject me = BackendServer.me(r);
            long wordId = r.lng("wordId", -1);
            JsonObject unit = null;
            JsonObject word = null;
            for (JsonObject u : wordUnits(st)) {
                for (JsonElement w : J.a(u, "words")) {
                    if (J.l(w.getAsJsonObject(), "id") == wordId) {
                        unit = u;
                        word = w.getAsJsonObject();
                    }
                }
            }
            if (word == null) {
                throw new Refusal(3000, "单词不存在");
            }
            String input = r.need("studentInput", "提交的内容不能为空");
            if (input.length() > 50) {
                throw new Refusal(3000, "单词长度不合理");
            }
            JsonObject study = study(st, me, r, "WORD", J.l(unit, "id"), r.lng("wordDictationId", 0));
            boolean right = input.trim().equalsIgnoreCase(J.s(word, "word"));
            putRecord(study, "wordId", wordId, J.obj("wordId", wordId, "word", J.s(word, "word"), "input", input,
                    "correct", right ? 1 : 0, "score", right ? 100 : 0), r);
            study.addProperty("number", J.a(study, "records").size() + 1);
            return Reply.ok(J.obj("id", replyId(r, study), "score", wordScore(st, study), "wrongList", wrongWords(study)));
        });

        s.api("study/word/submit", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject study = study(st, me, r, "WORD", 0, 0);
            if (J.a(study, "records").size() == 0) {
                throw new Refusal(3000, "提交的内容不能为空");
            }
            JsonObject unit = wordUnit(st, J.l(study, "contentId"));
            int score = wordScore(st, study);
            JsonArray wrong = new JsonArray();
            for (JsonElement e : wrongWords(study)) {
                JsonObject w = e.getAsJsonObject();
                wrong.add(J.obj("originalWord", J.s(w, "originalAnswer"), "wrongWord", J.s(w, "submitAnswer")));
            }
            JsonObject book = st.first("wordBooks", b -> unit != null && J.a(b, "units").contains(unit));
            JsonObject work = finish(st, me, study, score, null, J.obj("type", 3, "name", unit == null ? "单词听写" : J.s(unit, "name"),
                    "picUrl", J.s(book, "coverPicUrl"), "wrongWordList", wrong));
            return Reply.ok("提交成功", J.obj("id", J.l(work, "id"), "score", score, "wrongList", wrongWords(study)));
        });

        // ---- break through: the game itself runs in a web page outside this backend; a go's
        // results are taken from its lesson's gameList in the seed when the report is asked for ----

        // The game's web page (GameActivity loads the root of this server when the API setting is
        // given): a plain stand-in with no game in it. It asks the app for its break info through
        // the "android" interface, shows the title and offers the report and the way out.
        s.root("/", r -> new Reply(200, "text/html; charset=utf-8", String.join("\n",
                "<!DOCTYPE html>",
                "<html><head><meta charset=\"utf-8\"><title>闯关</title></head><body>",
                "<h3 id=\"title\"></h3>",
                "<button id=\"report\" onclick=\"android.viewReport(info[3] + ',' + info[5])\">查看报告</button>",
                "<button id=\"exit\" onclick=\"android.gameExist('')\">退出</button>",
                "<script>",
                "var info = [];",
                "window.getBreakInfo = function (s) {",
                "  info = s.split(',');",
                "  document.getElementById('title').textContent = info.slice(8).join(',');",
                "};",
                "window.onload = function () { android.onLoad(''); };",
                "</script>",
                "</body></html>").getBytes(StandardCharsets.UTF_8)));

        s.api("study/break/page", r -> {
            BackendServer.me(r);
            return Reply.ok(Store.page(books(st.rows("breakBooks")), r));
        });

        s.api("study/break/unitList", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject book = st.need("breakBooks", r.lng("breakId", -1), "闯关课程不存在");
            return Reply.ok(units(st, me, book, "BREAK"));
        });

        s.api("study/break/game/gameDetail", r -> {
            JsonObject me = BackendServer.me(r);
            long objectId = r.lng("objectId", -1);
            JsonObject study = "0".equals(r.str("type")) ? taskStudy(st, me, HomeRoutes.myTask(st, me, objectId)) : ownStudy(st, me, objectId);
            if (!study.has("gameList")) {
                JsonObject lesson = lesson(st, "breakBooks", J.l(study, "contentId"));
                study.add("gameList", J.a(lesson, "gameList").deepCopy());
            }
            int total = 0;
            int right = 0;
            for (JsonElement g : J.a(study, "gameList")) {
                for (JsonElement sub : J.a(g.getAsJsonObject(), "subjectList")) {
                    total++;
                    if (J.i(sub.getAsJsonObject(), "wrong") == 0) {
                        right++;
                    }
                }
            }
            int score = total == 0 ? 0 : right * 100 / total;
            if (J.i(study, "submitted") == 0) {
                finish(st, me, study, score, null, null);
            }
            return Reply.ok(J.obj("score", score, "gameList", J.a(study, "gameList").deepCopy()));
        });

        // ---- study circle ----

        s.api("study/circle/page", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject cls = HomeRoutes.myClass(st, me, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newestFirst(st.where("circles", c -> J.l(c, "classId") == J.l(cls, "id")))) {
                rows.add(circle(st, c, me));
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("study/circle/my/page", r -> {
            JsonObject me = BackendServer.me(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : newestFirst(st.where("circles", c -> J.l(c, "studentId") == J.l(me, "id")))) {
                rows.add(J.obj("id", J.l(c, "id"), "addTime", J.s(c, "addTime").substring(0, 10), "content", J.s(c, "content"),
                        "picUrl", J.s(c, "picUrl")));
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("study/circle/detail", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject c = visibleCircle(st, me, r.lng("id", -1));
            JsonObject o = circle(st, c, me);
            o.addProperty("mediaUrl", J.s(c, "mediaUrl"));
            o.add("childLessonList", c.has("childLessonList") ? c.get("childLessonList").deepCopy() : null);
            return Reply.ok(o);
        });

        s.api("study/circle/comment/like", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject c = visibleCircle(st, me, r.lng("circleId", -1));
            JsonArray likes = J.a(c, "likes");
            boolean liked = J.has(likes, J.l(me, "id"));
            if (r.integer("type", 0) == 0) {
                if (liked) {
                    throw new Refusal(3000, "您已经点过赞了");
                }
                likes.add(J.l(me, "id"));
                return Reply.ok("点赞成功", null);
            }
            if (!liked) {
                throw new Refusal(3000, "您还没有点赞");
            }
            J.remove(likes, J.l(me, "id"));
            return Reply.ok("已取消点赞", null);
        });

        s.api("study/circle/comment/page", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject c = visibleCircle(st, me, r.lng("circleId", -1));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject cm : newestFirst(st.where("comments", x -> J.l(x, "circleId") == J.l(c, "id")))) {
                JsonObject author = st.find("students", J.l(cm, "studentId"));
                JsonObject replied = st.find("students", J.l(cm, "commentedUserId"));
                rows.add(J.obj("id", J.l(cm, "id"), "addTime", J.s(cm, "addTime"), "content", J.s(cm, "content"),
                        "isOwn", J.l(cm, "studentId") == J.l(me, "id") ? 1 : 0, "isDeep", replied == null ? 0 : 1,
                        "commentUser", user(author), "repliedUser", replied == null ? null : user(replied)));
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("study/circle/comment/add", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject c = visibleCircle(st, me, r.lng("circleId", -1));
            String content = r.need("content", "评论内容不能为空");
            if (content.length() > 200) {
                throw new Refusal(3000, "评论内容不能超过200字");
            }
            long replied = r.lng("commentedUserId", 0);
            if (replied > 0 && st.find("students", replied) == null) {
                throw new Refusal(3000, "回复的用户不存在");
            }
            st.insert("comments", J.obj("circleId", J.l(c, "id"), "studentId", J.l(me, "id"), "commentedUserId", Math.max(0, replied),
                    "content", content, "addTime", Store.now()));
            return Reply.ok("评论成功", null);
        });

        s.api("study/circle/comment/delete", r -> {
            JsonObject me = BackendServer.me(r);
            long id = r.has("id") ? r.lng("id", -1) : r.lng("commentId", -1);
            JsonObject cm = st.find("comments", id);
            if (cm == null) {
                throw new Refusal(3000, "评论不存在");
            }
            if (J.l(cm, "studentId") != J.l(me, "id")) {
                throw new Refusal(3000, "只能删除自己的评论");
            }
            st.rows("comments").remove(cm);
            return Reply.ok("删除成功", null);
        });

        // ---- works ----

        s.api("works/page", r -> {
            JsonObject me = BackendServer.me(r);
            int type = r.integer("type", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : newestFirst(st.where("works", w -> J.l(w, "studentId") == J.l(me, "id")
                    && (type < 0 || J.i(w, "type") == type)))) {
                rows.add(J.pick(w, "id", "name", "score", "picUrl", "addTime", "mediaUrl"));
            }
            return Reply.ok(Store.page(rows, r));
        });

        s.api("works/detail", r -> {
            JsonObject me = BackendServer.me(r);
            JsonObject w = myWork(st, me, r.lng("workId", -1));
            return Reply.ok(J.pick(w, "id", "name", "score", "picUrl", "addTime", "mediaUrl", "childLessonList", "wrongWordList"));
        });

        s.api("works/delete", r -> {
            JsonObject me = BackendServer.me(r);
            String ids = r.need("worksIds", "您没有选择需要删除的作品");
            List<JsonObject> doomed = new ArrayList<>();
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    try {
                        doomed.add(myWork(st, me, Long.parseLong(id.trim())));
                    } catch (NumberFormatException e) {
                        throw new Refusal(3000, "作品不存在");
                    }
                }
            }
            st.rows("works").removeAll(doomed);
            return Reply.ok("删除成功", null);
        });

        // ---- academic report: built from the scored records of reading and dubbing ----

        s.api("study/timeList", r -> {
            JsonObject me = BackendServer.me(r);
            Map<String, Map<String, List<String>>> tree = new LinkedHashMap<>();
            List<String> dates = new ArrayList<>();
            for (JsonObject rec : scoredRecords(st, me, null, null)) {
                String date = J.s(rec, "addTime").substring(0, 10);
                if (!dates.contains(date)) {
                    dates.add(date);
                }
            }
            dates.sort(Comparator.reverseOrder());
            for (String date : dates) {
                tree.computeIfAbsent(date.substring(0, 4), k -> new LinkedHashMap<>())
                        .computeIfAbsent(date.substring(5, 7), k -> new ArrayList<>()).add(date);
            }
            JsonArray years = new JsonArray();
            for (Map.Entry<String, Map<String, List<String>>> y : tree.entrySet()) {
                JsonArray months = new JsonArray();
                for (Map.Entry<String, List<String>> m : y.getValue().entrySet()) {
                    JsonArray days = new JsonArray();
                    for (String date : m.getValue()) {
                        days.add(J.obj("date", date, "day", date.substring(8), "begin", date + " 00:00:00", "end", date + " 23:59:59"));
                    }
                    List<String> list = m.getValue();
                    String interval = list.get(list.size() - 1).substring(5).replace('-', '.') + "-" + list.get(0).substring(5).replace('-', '.');
                    months.add(J.obj("month", m.getKey(), "intervalTime", interval, "dayList", days));
                }
                years.add(J.obj("year", y.getKey(), "monthList", months));
            }
            return Reply.ok(years);
        });

        s.api("study/report", r -> {
            JsonObject me = BackendServer.me(r);
            List<JsonObject> recs = scoredRecords(st, me, r.str("begin"), r.str("end"));
            int n = recs.size();
            long score = 0;
            long fluency = 0;
            long integrity = 0;
            long accuracy = 0;
            int omission = 0;
            int misuse = 0;
            JsonArray wrong = new JsonArray();
            for (JsonObject rec : recs) {
                score += J.i(rec, "score");
                fluency += J.i(rec, "fluency");
                integrity += J.i(rec, "integrity");
                accuracy += J.i(rec, "accuracy");
                if (J.i(rec, "integrity") < 100) {
                    omission++;
                }
                misuse += J.a(rec, "redWordList").size();
                if (J.a(rec, "redWordList").size() > 0 || J.i(rec, "score") < 60) {
                    wrong.add(J.obj("sentence", J.s(rec, "sentence"), "originalAudio", J.s(rec, "originalAudio"),
                            "studentAudio", J.s(rec, "studentAudio"), "wordList", J.a(rec, "redWordList").deepCopy()));
                }
            }
            int avgScore = avg(score, n);
            int avgFluency = avg(fluency, n);
            int avgIntegrity = avg(integrity, n);
            int avgAccuracy = avg(accuracy, n);
            return Reply.ok(J.obj("id", J.l(me, "id"), "name", J.s(me, "name"), "headPortrait", J.s(me, "headPortrait"),
                    "accuracyPronunciation", avgAccuracy, "reactionRate", avgFluency, "structuralIntegrity", avgIntegrity,
                    "sentenceFluency", avgFluency, "wordOmission", omission, "wordMisuse", misuse,
                    "wordPronunciation", avgAccuracy, "sentenceRhythm", avgFluency, "sentenceComplete", n - omission,
                    "sentencePronunciation", n - wrong.size(), "pron", avgScore, "wrongSentenceList", wrong));
        });
    }

    // ---- studies ----

    /** The kind for a study type the app sends (READ, DUBBING, ... or a homework type 0..4). */
    static String kind(String type) {
        String t = type.trim().toUpperCase();
        for (String k : TASK_KINDS) {
            if (k.equals(t)) {
                return k;
            }
        }
        try {
            return TASK_KINDS[Integer.parseInt(t)];
        } catch (RuntimeException e) {
            throw new Refusal(3000, "学习类型不正确");
        }
    }

    /** The lesson, dubbing or word unit a study of kind is about, or null. */
    private static JsonObject content(Store st, String kind, long id) {
        switch (kind) {
            case "READ":
                return findLesson(st, "readBooks", id);
            case "SHARPEN":
                JsonObject lesson = findLesson(st, "sharpens", id);
                return lesson != null ? lesson : st.find("sharpens", id);
            case "BREAK":
                return findLesson(st, "breakBooks", id);
            case "WORD":
                return wordUnit(st, id);
            default:
                return st.find("dubbings", id);
        }
    }

    private static long firstClass(JsonObject me) {
        JsonArray ids = J.a(me, "classIds");
        return ids.size() == 0 ? 0 : ids.get(0).getAsLong();
    }

    private static JsonObject newStudy(Store st, JsonObject me, String kind, long contentId, long objectId, long taskId, long classId) {
        return st.insert("studies", J.obj("studentId", J.l(me, "id"), "kind", kind, "contentId", contentId, "objectId", objectId,
                "taskId", taskId, "classId", classId, "number", 1, "submitted", 0, "score", 0, "source", taskId > 0 ? 0 : 1,
                "addTime", Store.now(), "records", new JsonArray()));
    }

    /** The homework's study row of the student (made on first use). */
    static JsonObject taskStudy(Store st, JsonObject me, JsonObject task) {
        JsonObject study = st.first("studies", x -> J.l(x, "taskId") == J.l(task, "id") && J.l(x, "studentId") == J.l(me, "id"));
        if (study == null) {
            study = newStudy(st, me, TASK_KINDS[J.i(task, "type")], J.l(task, "contentId"), J.l(task, "objectId"),
                    J.l(task, "id"), J.l(task, "classId"));
        }
        return study;
    }

    private static JsonObject ownStudy(Store st, JsonObject me, long id) {
        JsonObject study = st.find("studies", id);
        if (study == null || J.l(study, "studentId") != J.l(me, "id")) {
            throw new Refusal(3000, "学习记录不存在");
        }
        return study;
    }

    /** The study a record/submit is for: taskId (homework), else studyId, else a new one. */
    private static JsonObject study(Store st, JsonObject me, Request r, String kind, long contentId, long objectId) {
        long taskId = r.lng("taskId", -1);
        if (taskId > 0) {
            JsonObject task = HomeRoutes.myTask(st, me, taskId);
            int state = HomeRoutes.state(st, task, me);
            if (state == 1 || state == 3) {
                throw new Refusal(3000, "该作业已提交");
            }
            return taskStudy(st, me, task);
        }
        long studyId = r.lng("studyId", -1);
        if (studyId > 0) {
            JsonObject study = ownStudy(st, me, studyId);
            if (!kind.equals(J.s(study, "kind"))) {
                throw new Refusal(3000, "学习记录不存在");
            }
            return study;
        }
        if (contentId <= 0) {
            throw new Refusal(3000, "学习记录不存在");
        }
        return newStudy(st, me, kind, contentId, objectId, 0, r.lng("classId", firstClass(me)));
    }

    /** What the app keeps for the next call: the taskId for homework, else the study's id. */
    private static long replyId(Request r, JsonObject study) {
        long taskId = r.lng("taskId", -1);
        return taskId > 0 ? taskId : J.l(study, "id");
    }

    private static JsonObject record(JsonObject study, String key, long id) {
        if (study == null) {
            return null;
        }
        for (JsonElement e : J.a(study, "records")) {
            if (J.l(e.getAsJsonObject(), key) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds rec to the study, replacing an earlier record of the same item. */
    private static void putRecord(JsonObject study, String key, long id, JsonObject rec, Request r) {
        JsonArray records = J.a(study, "records");
        for (int i = records.size() - 1; i >= 0; i--) {
            if (J.l(records.get(i).getAsJsonObject(), key) == id) {
                records.remove(i);
            }
        }
        rec.addProperty("addTime", Store.now());
        records.add(rec);
        if (r.has("type") && J.l(study, "taskId") == 0) {
            study.addProperty("source", r.integer("type", 1));
        }
    }

    private static int average(JsonObject study) {
        long sum = 0;
        JsonArray records = J.a(study, "records");
        for (JsonElement e : records) {
            sum += J.i(e.getAsJsonObject(), "score");
        }
        return avg(sum, records.size());
    }

    private static int avg(long sum, int n) {
        return n == 0 ? 0 : (int) Math.round((double) sum / n);
    }

    /**
     * Reads a speech-evaluation result (the app sends the engine's JSON: result.overall,
     * result.fluency.overall, result.integrity, result.accuracy, result.details[] with score,
     * beginindex, endindex; a bare number is taken as the score). Words scoring under 60 become
     * the red words.
     */
    private static JsonObject evaluate(String raw, String sentence) {
        JsonObject rec = J.obj("sentence", sentence);
        JsonArray red = new JsonArray();
        int score;
        int fluency;
        int integrity;
        int accuracy;
        try {
            JsonElement parsed = JsonParser.parseString(raw);
            if (parsed.isJsonPrimitive()) {
                score = parsed.getAsInt();
                fluency = score;
                integrity = score;
                accuracy = score;
            } else {
                JsonObject o = parsed.getAsJsonObject();
                JsonObject res = o.has("result") && o.get("result").isJsonObject() ? o.getAsJsonObject("result") : o;
                if (!res.has("overall")) {
                    throw new Refusal(3000, "评测结果格式错误");
                }
                score = J.i(res, "overall");
                JsonObject fl = J.o(res, "fluency");
                fluency = fl != null ? J.i(fl, "overall") : score;
                integrity = res.has("integrity") ? J.i(res, "integrity") : score;
                accuracy = res.has("accuracy") ? J.i(res, "accuracy") : score;
                JsonElement details = res.get("details");
                if (details != null && details.isJsonArray()) {
                    for (JsonElement d : details.getAsJsonArray()) {
                        JsonObject w = d.getAsJsonObject();
                        if (w.has("score") && J.i(w, "score") < 60) {
                            red.add(J.obj("beginIndex", J.i(w, "beginindex"), "endIndex", J.i(w, "endindex")));
                        }
                    }
                }
            }
        } catch (Refusal e) {
            throw e;
        } catch (RuntimeException e) {
            throw new Refusal(3000, "评测结果格式错误");
        }
        rec.addProperty("score", clamp(score));
        rec.addProperty("fluency", clamp(fluency));
        rec.addProperty("integrity", clamp(integrity));
        rec.addProperty("accuracy", clamp(accuracy));
        rec.add("redWordList", red);
        return rec;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }

    /**
     * Ends a go: score, submitted, study time; the homework state; a sign-in for sign-in study;
     * and, when work is given, the work (returned).
     */
    private static JsonObject finish(Store st, JsonObject me, JsonObject study, int score, String media, JsonObject work) {
        study.addProperty("score", score);
        study.addProperty("submitted", 1);
        study.addProperty("mediaUrl", media);
        study.addProperty("submitTime", Store.now());
        int minutes = Math.max(1, J.a(study, "records").size());
        me.addProperty("studyTime", J.i(me, "studyTime") + minutes);
        long taskId = J.l(study, "taskId");
        if (taskId > 0) {
            JsonObject task = st.find("tasks", taskId);
            JsonObject row = HomeRoutes.stateRow(st, task, me);
            if (row == null) {
                row = J.obj("taskId", taskId, "studentId", J.l(me, "id"));
                st.rows("taskStates").add(row);
            }
            row.addProperty("state", 1);
            row.addProperty("score", score);
            row.addProperty("result", score >= 95 ? "Perfect" : score >= 85 ? "Great" : score >= 70 ? "Good" : "Fine");
            row.addProperty("submitTime", Store.now());
            row.addProperty("totalTime", minutes);
            row.addProperty("taskResult", media);
            row.add("reason", null);
            row.add("audioReason", null);
            ShopRoutes.addFlowers(st, me, J.i(st.settings, "studyFlowers"), "完成作业奖励");
        } else if (J.i(study, "source") == 2) {
            signToday(st, me, J.s(study, "kind"), J.l(study, "contentId"));
        }
        if (work == null) {
            return study;
        }
        work.addProperty("studentId", J.l(me, "id"));
        work.addProperty("objectId", J.l(study, "contentId"));
        work.addProperty("studyId", J.l(study, "id"));
        work.addProperty("score", score);
        work.addProperty("mediaUrl", media);
        work.addProperty("addTime", Store.now());
        work.add("likes", new JsonArray());
        return st.insert("works", work);
    }

    /** Signs the student in today (once a day) with the study it was made with. */
    private static void signToday(Store st, JsonObject me, String kind, long contentId) {
        String today = Store.today();
        if (st.first("signs", x -> J.l(x, "studentId") == J.l(me, "id") && today.equals(J.s(x, "date"))) != null) {
            return;
        }
        st.rows("signs").add(J.obj("studentId", J.l(me, "id"), "date", today, "kind", kind, "contentId", contentId));
        ShopRoutes.addFlowers(st, me, J.i(st.settings, "daySign"), "每日签到");
        st.server.print("student " + J.l(me, "id") + " signed in for " + today);
    }

    private static boolean signedWith(Store st, JsonObject me, String kind, long contentId) {
        return st.first("signs", x -> J.l(x, "studentId") == J.l(me, "id") && kind.equals(J.s(x, "kind"))
                && J.l(x, "contentId") == contentId) != null;
    }

    // ---- books, units, lessons ----

    private static List<JsonObject> books(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : rows) {
            out.add(J.pick(b, "id", "name", "coverPicUrl"));
        }
        return out;
    }

    private static JsonArray units(Store st, JsonObject me, JsonObject book, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement u : J.a(book, "units")) {
            JsonObject unit = u.getAsJsonObject();
            JsonArray lessons = new JsonArray();
            for (JsonElement l : J.a(unit, "lessonList")) {
                JsonObject lesson = l.getAsJsonObject();
                JsonObject o = J.pick(lesson, "id", "name", "readConfig", "hasGame", "audioUrl", "audioType");
                if (!o.has("hasGame")) {
                    o.addProperty("hasGame", 0);
                }
                o.addProperty("isSign", signedWith(st, me, kind, J.l(lesson, "id")) ? 1 : 0);
                lessons.add(o);
            }
            list.add(J.obj("id", J.l(unit, "id"), "name", J.s(unit, "name"), "lessonList", lessons));
        }
        return list;
    }

    private static List<JsonObject> allLessons(Store st, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject book : st.rows(table)) {
            for (JsonElement u : J.a(book, "units")) {
                for (JsonElement l : J.a(u.getAsJsonObject(), "lessonList")) {
                    out.add(l.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static JsonObject findLesson(Store st, String table, long id) {
        for (JsonObject l : allLessons(st, table)) {
            if (J.l(l, "id") == id) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject lesson(Store st, String table, long id) {
        JsonObject l = findLesson(st, table, id);
        if (l == null) {
            throw new Refusal(3000, "课时不存在");
        }
        return l;
    }

    private static List<JsonObject> areas(JsonObject lesson) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : J.a(lesson, "childLessons")) {
            for (JsonElement a : J.a(p.getAsJsonObject(), "areaList")) {
                out.add(a.getAsJsonObject());
            }
        }
        return out;
    }

    /** {lesson, area, page number from 1} of a reading area, or null. */
    private static Object[] findArea(Store st, long areaId) {
        for (JsonObject l : allLessons(st, "readBooks")) {
            JsonArray pages = J.a(l, "childLessons");
            for (int i = 0; i < pages.size(); i++) {
                for (JsonElement a : J.a(pages.get(i).getAsJsonObject(), "areaList")) {
                    if (J.l(a.getAsJsonObject(), "id") == areaId) {
                        return new Object[]{l, a.getAsJsonObject(), i + 1};
                    }
                }
            }
        }
        return null;
    }

    /** Sharpen-ear score: the share of the lesson's pages listened to (a video counts whole). */
    private static int sharpenScore(Store st, JsonObject study) {
        JsonObject lesson = findLesson(st, "sharpens", J.l(study, "contentId"));
        if (lesson == null) {
            return 100;
        }
        int pages = J.a(lesson, "childLessons").size();
        int heard = J.a(study, "records").size();
        return pages == 0 ? 100 : Math.min(100, heard * 100 / pages);
    }

    private static List<JsonObject> wordUnits(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject book : st.rows("wordBooks")) {
            for (JsonElement u : J.a(book, "units")) {
                out.add(u.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject wordUnit(Store st, long id) {
        for (JsonObject u : wordUnits(st)) {
            if (J.l(u, "id") == id) {
                return u;
            }
        }
        return null;
    }

    /** Right answers over the unit's words. */
    private static int wordScore(Store st, JsonObject study) {
        JsonObject unit = wordUnit(st, J.l(study, "contentId"));
        int total = unit == null ? J.a(study, "records").size() : J.a(unit, "words").size();
        int right = 0;
        for (JsonElement e : J.a(study, "records")) {
            right += J.i(e.getAsJsonObject(), "correct");
        }
        return total == 0 ? 0 : right * 100 / total;
    }

    private static JsonArray wrongWords(JsonObject study) {
        JsonArray out = new JsonArray();
        for (JsonElement e : J.a(study, "records")) {
            JsonObject rec = e.getAsJsonObject();
            if (J.i(rec, "correct") == 0) {
                out.add(J.obj("originalAnswer", J.s(rec, "word"), "submitAnswer", J.s(rec, "input")));
            }
        }
        return out;
    }

    // ---- homework detail pieces (used by HomeRoutes) ----

    /** The audio of a sharpen-ear homework's lesson (null for other types). */
    static String taskAudio(Store st, JsonObject task) {
        if (J.i(task, "type") != 0) {
            return null;
        }
        JsonObject lesson = findLesson(st, "sharpens", J.l(task, "contentId"));
        return J.s(lesson, "audioUrl");
    }

    /** A served WAV clip's length in whole seconds, rounded (0 for other media). */
    private static int seconds(Store st, String url) {
        byte[] b = st.fileBytes(url);
        int[] f = b == null ? null : MediaRoutes.wavFormat(b);
        return f == null ? 0 : Math.round(f[4] * 8f / (f[0] * f[1] * f[2]));
    }

    /** Adds what the student handed in for the homework to its detail o. */
    static void addTaskResult(Store st, JsonObject task, JsonObject me, JsonObject stateRow, JsonObject o) {
        JsonObject study = st.first("studies", x -> J.l(x, "taskId") == J.l(task, "id") && J.l(x, "studentId") == J.l(me, "id"));
        JsonArray records = study == null ? new JsonArray() : J.a(study, "records");
        switch (J.i(task, "type")) {
            case 1: {
                JsonArray list = new JsonArray();
                for (JsonElement e : records) {
                    JsonObject rec = e.getAsJsonObject();
                    list.add(J.obj("id", J.l(rec, "fragmentId"), "audioUrl", J.s(rec, "studentAudio"), "sentence", J.s(rec, "sentence"),
                            "score", J.i(rec, "score"), "audioDuration", seconds(st, J.s(rec, "studentAudio")), "state", J.i(rec, "score") >= 60));
                }
                o.add("dubbingList", list);
                if (J.s(o, "taskResult") == null && study != null) {
                    o.addProperty("taskResult", J.s(study, "mediaUrl"));
                }
                break;
            }
            case 2: {
                JsonArray pages = new JsonArray();
                JsonObject lesson = findLesson(st, "readBooks", J.l(task, "contentId"));
                if (lesson != null) {
                    for (JsonElement p : J.a(lesson, "childLessons")) {
                        JsonObject page = p.getAsJsonObject();
                        JsonArray reads = new JsonArray();
                        for (JsonElement a : J.a(page, "areaList")) {
                            JsonObject rec = record(study, "areaId", J.l(a.getAsJsonObject(), "id"));
                            if (rec != null) {
                                reads.add(J.obj("id", J.l(rec, "areaId"), "audioUrl", J.s(rec, "studentAudio"),
                                        "sentence", J.s(rec, "sentence"), "score", J.i(rec, "score"), "audioDuration", seconds(st, J.s(rec, "studentAudio"))));
                            }
                        }
                        pages.add(J.obj("picUrl", J.s(page, "picUrl"), "readList", reads));
                    }
                }
                o.add("followReadList", pages);
                break;
            }
            case 3: {
                JsonObject unit = wordUnit(st, J.l(task, "contentId"));
                JsonArray words = new JsonArray();
                if (unit != null) {
                    for (JsonElement w : J.a(unit, "words")) {
                        words.add(J.pick(w.getAsJsonObject(), "id", "word", "chinese"));
                    }
                }
                o.add("wordList", words);
                JsonArray wrong = new JsonArray();
                for (JsonElement e : records) {
                    JsonObject rec = e.getAsJsonObject();
                    if (J.i(rec, "correct") == 0) {
                        wrong.add(J.obj("word", J.s(rec, "input"), "originalWord", J.s(rec, "word")));
                    }
                }
                o.add("wrongWordList", wrong);
                break;
            }
            case 4:
                o.add("breakList", study != null && study.has("gameList") ? J.a(study, "gameList").deepCopy() : new JsonArray());
                break;
            default:
                break;
        }
    }

    // ---- circle and works ----

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject x) -> J.s(x, "addTime")).reversed());
        return rows;
    }

    private static JsonObject user(JsonObject student) {
        return J.obj("id", J.l(student, "id"), "name", J.s(student, "name"), "headPortrait", J.s(student, "headPortrait"));
    }

    private static JsonObject visibleCircle(Store st, JsonObject me, long id) {
        JsonObject c = st.find("circles", id);
        if (c == null || (J.l(c, "studentId") != J.l(me, "id") && !J.has(J.a(me, "classIds"), J.l(c, "classId")))) {
            throw new Refusal(3000, "动态不存在");
        }
        return c;
    }

    private static JsonObject circle(Store st, JsonObject c, JsonObject me) {
        JsonObject author = st.find("students", J.l(c, "studentId"));
        JsonArray names = new JsonArray();
        for (JsonElement id : J.a(c, "likes")) {
            JsonObject liker = st.find("students", id.getAsLong());
            if (liker != null) {
                names.add(J.s(liker, "name"));
            }
        }
        long id = J.l(c, "id");
        return J.obj("id", id, "type", J.i(c, "type"), "picUrl", J.s(c, "picUrl"), "name", J.s(author, "name"),
                "headPortrait", J.s(author, "headPortrait"), "content", J.s(c, "content"), "addTime", J.s(c, "addTime"),
                "commentCount", st.where("comments", x -> J.l(x, "circleId") == id).size(),
                "likeCount", J.a(c, "likes").size(), "isLike", J.has(J.a(c, "likes"), J.l(me, "id")) ? 1 : 0,
                "likeStudentList", names);
    }

    /** study/dubbing/addCircle (work type 1, a video post) and study/read/addCircle (type 2, pages + audio). */
    private static Reply addCircle(Store st, Request r, int workType) {
        JsonObject me = BackendServer.me(r);
        String content = r.need("content", workType == 1 ? "您还没有对配音进行介绍" : "您还没有对教材跟读进行介绍");
        if (content.length() > 200) {
            throw new Refusal(3000, "发布内容不能超过200字");
        }
        long workId = r.lng("objectId", -1);
        JsonObject w = st.first("works", x -> J.l(x, "id") == workId && J.i(x, "type") == workType);
        if (w == null || J.l(w, "studentId") != J.l(me, "id")) {
            throw new Refusal(3000, "作品不存在");
        }
        JsonObject study = st.find("studies", J.l(w, "studyId"));
        long classId = study != null && J.l(study, "classId") > 0 ? J.l(study, "classId") : firstClass(me);
        if (classId <= 0) {
            throw new Refusal(3000, "您还没有加入班级");
        }
        st.insert("circles", J.obj("classId", classId, "studentId", J.l(me, "id"), "type", workType == 1 ? 0 : 1,
                "objectId", J.l(w, "objectId"), "workId", workId, "picUrl", J.s(w, "picUrl"), "mediaUrl", J.s(w, "mediaUrl"),
                "content", content, "addTime", Store.now(), "likes", new JsonArray(),
                "childLessonList", w.has("childLessonList") ? w.get("childLessonList").deepCopy() : null));
        return Reply.ok("发布成功", null);
    }

    private static Reply like(Store st, Request r, boolean like) {
        JsonObject me = BackendServer.me(r);
        long id = r.lng("id", -1);
        JsonObject w = st.first("works", x -> J.l(x, "id") == id && J.i(x, "type") == 1);
        if (w == null) {
            throw new Refusal(3000, "作品不存在");
        }
        JsonArray likes = J.a(w, "likes");
        boolean liked = J.has(likes, J.l(me, "id"));
        if (like) {
            if (liked) {
                throw new Refusal(3000, "您已经点过赞了");
            }
            likes.add(J.l(me, "id"));
            return Reply.ok("点赞成功", null);
        }
        if (!liked) {
            throw new Refusal(3000, "您还没有点赞");
        }
        J.remove(likes, J.l(me, "id"));
        return Reply.ok("已取消点赞", null);
    }

    private static JsonObject myWork(Store st, JsonObject me, long id) {
        JsonObject w = st.find("works", id);
        if (w == null || J.l(w, "studentId") != J.l(me, "id")) {
            throw new Refusal(3000, "作品不存在");
        }
        return w;
    }

    /** Scored reading/dubbing records of the student between begin and end (inclusive, either may be null). */
    private static List<JsonObject> scoredRecords(Store st, JsonObject me, String begin, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject study : st.where("studies", x -> J.l(x, "studentId") == J.l(me, "id"))) {
            String kind = J.s(study, "kind");
            if (!"READ".equals(kind) && !"DUBBING".equals(kind)) {
                continue;
            }
            for (JsonElement e : J.a(study, "records")) {
                JsonObject rec = e.getAsJsonObject();
                String time = J.s(rec, "addTime") != null ? J.s(rec, "addTime") : J.s(study, "addTime");
                if (time == null || (begin != null && !begin.isEmpty() && time.compareTo(begin) < 0)
                        || (end != null && !end.isEmpty() && time.compareTo(end) > 0)) {
                    continue;
                }
                JsonObject copy = rec.deepCopy();
                copy.addProperty("addTime", time);
                out.add(copy);
            }
        }
        return out;
    }
}
