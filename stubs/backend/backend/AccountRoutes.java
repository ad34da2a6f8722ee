/*
 * Registers the account routes on a BackendServer, reading and changing the rows of its Store, and
 * answers the WeChat OAuth paths under /sns itself instead of forwarding them to WeChat.
 */
package backend;

import backend.BackendServer.Refusal;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Sign-in, SMS codes, passwords, the parent's children and their profiles, grades, joining a
 * class, agreement texts, feedback, and the plain WeChat sign-in stand-in (/sns/...).
 *
 * Accounts (table "accounts": mobile, password = lowercase hex md5, unionId, openId) own
 * students (table "students"); a token stands for one student of one account.
 */
final class AccountRoutes {

    private static final String MOBILE = "^1\\d{10}$";
    /** How long an SMS code stays good. */
    private static final long CODE_MILLIS = 10 * 60 * 1000L;
    /** How long a WeChat access token stays good (WeChat's own 7200 s). */
    private static final long WX_SECONDS = 7200;

    private AccountRoutes() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        s.api("auth/loginByMobile", r -> {
            String mobile = r.need("mobile", "手机号不能为空");
            String password = r.need("password", "密码不能为空");
            JsonObject account = st.first("accounts", a -> mobile.equals(J.s(a, "mobile")));
            if (account == null) {
                throw new Refusal(3000, "该手机号未注册");
            }
            if (!password.equalsIgnoreCase(J.s(account, "password"))) {
                throw new Refusal(3000, "密码错误");
            }
            return Reply.ok("登录成功", session(st, account, currentStudent(st, account)));
        });

        s.api("auth/register", r -> {
            String mobile = checkMobile(r);
            String password = r.need("password", "密码不能为空");
            if (st.first("accounts", a -> mobile.equals(J.s(a, "mobile"))) != null) {
                throw new Refusal(3000, "该手机号已注册");
            }
            useVerified(st, mobile);
            JsonObject account = st.insert("accounts", J.obj("mobile", mobile, "password", password.toLowerCase()));
            JsonObject student = st.insert("students", newStudent(account, ""));
            st.server.print("registered account " + J.l(account, "id") + " for " + mobile);
            return Reply.ok("注册成功", session(st, account, student));
        });

        // getThirdLogin and loginThird: the WeChat openid (thirdId) and unionId sign in, making a
        // new account without a mobile (isBind 0) the first time.
        s.api("auth/thirdLogin", r -> {
            String thirdId = r.need("thirdId", "第三方账号不能为空");
            String unionId = r.str("unionId");
            JsonObject account = st.first("accounts", a -> thirdId.equals(J.s(a, "openId"))
                    || (unionId != null && !unionId.isEmpty() && unionId.equals(J.s(a, "unionId"))));
            if (account == null) {
                account = st.insert("accounts", J.obj("openId", thirdId, "unionId", unionId));
                st.insert("students", newStudent(account, ""));
                st.server.print("new WeChat account " + J.l(account, "id") + " for openid " + thirdId);
            } else if (J.s(account, "openId") == null) {
                account.addProperty("openId", thirdId);
            }
            return Reply.ok("登录成功", session(st, account, currentStudent(st, account)));
        });

        s.api("auth/bindMobile", r -> {
            JsonObject account = st.accountOf(BackendServer.me(r));
            String mobile = checkMobile(r);
            JsonObject other = st.first("accounts", a -> mobile.equals(J.s(a, "mobile")));
            if (other != null && other != account) {
                throw new Refusal(3000, "该手机号已被其他账号绑定");
            }
            useVerified(st, mobile);
            account.addProperty("mobile", mobile);
            return Reply.ok("绑定成功", null);
        });

        s.api("student/bindThird", r -> {
            JsonObject account = st.accountOf(BackendServer.me(r));
            String thirdId = r.need("thirdId", "第三方账号不能为空");
            String unionId = r.str("unionId");
            JsonObject other = st.first("accounts", a -> a != account && (thirdId.equals(J.s(a, "openId"))
                    || (unionId != null && !unionId.isEmpty() && unionId.equals(J.s(a, "unionId")))));
            if (other != null) {
                throw new Refusal(3000, "该微信已绑定其他账号");
            }
            if (J.s(account, "unionId") != null && !J.s(account, "unionId").isEmpty()) {
                throw new Refusal(3000, "已绑定");
            }
            account.addProperty("openId", thirdId);
            account.addProperty("unionId", unionId);
            return Reply.ok("绑定成功", null);
        });

        s.api("auth/perfectInfo", r -> {
            JsonObject me = BackendServer.me(r);
            String name = r.need("name", "姓名不能为空");
            String birthday = r.need("birthday", "请选择生日");
            String head = r.need("headPortrait", "请上传头像");
            me.addProperty("name", name);
            me.addProperty("birthday", birthday);
            me.addProperty("headPortrait", head);
            me.addProperty("sex", r.integer("sex", J.i(me, "sex")));
            me.addProperty("isConfig", 1);
            return Reply.ok("保存成功", null);
        });

        s.api("code/sendCode", r -> {
            String mobile = checkMobile(r);
            int type = r.integer("type", 0);
            if (type == 1 && st.first("accounts", a -> mobile.equals(J.s(a, "mobile"))) == null) {
                throw new Refusal(3000, "该手机号未注册");
            }
            String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
            st.smsCodes.put(mobile, new Object[]{code, System.currentTimeMillis() + CODE_MILLIS});
            st.server.print("SMS to " + mobile + ": " + code);
            return Reply.ok("验证码已发送", null);
        });

        s.api("code/verify", r -> {
            String mobile = checkMobile(r);
            String code = r.need("code", "请输入验证码");
            Object[] sent = st.smsCodes.get(mobile);
            if (sent == null || (Long) sent[1] < System.currentTimeMillis()) {
                throw new Refusal(3000, "验证码已过期，请重新获取");
            }
            if (!sent[0].equals(code)) {
                throw new Refusal(3000, "验证码错误");
            }
            st.smsCodes.remove(mobile);
            st.verified.add(mobile);
            return Reply.ok("验证成功", null);
        });

        s.api("student/changePassword", r -> {
            JsonObject account = st.accountOf(BackendServer.me(r));
            String oldPassword = r.need("oldPassword", "请输入原密码");
            String newPassword = r.need("newPassword", "请输入新密码");
            if (!oldPassword.equalsIgnoreCase(J.s(account, "password"))) {
                throw new Refusal(3000, "原密码错误");
            }
            account.addProperty("password", newPassword.toLowerCase());
            return Reply.ok("密码修改成功", null);
        });

        s.api("auth/forgetPassword", r -> {
            String mobile = checkMobile(r);
            String newPassword = r.need("newPassword", "密码不能为空");
            JsonObject account = st.first("accounts", a -> mobile.equals(J.s(a, "mobile")));
            if (account == null) {
                throw new Refusal(3000, "该手机号未注册");
            }
            useVerified(st, mobile);
            account.addProperty("password", newPassword.toLowerCase());
            return Reply.ok("密码重置成功", null);
        });

        s.api("auth/logout", r -> {
            if (r.token != null) {
                st.tokens.remove(r.token);
            }
            return Reply.ok("退出成功", null);
        });

        s.api("student/cancelAccount", r -> {
            JsonObject account = st.accountOf(BackendServer.me(r));
            long accountId = J.l(account, "id");
            List<JsonObject> children = st.where("students", x -> J.l(x, "accountId") == accountId);
            for (JsonObject child : children) {
                long id = J.l(child, "id");
                st.tokens.values().removeIf(v -> v == id);
            }
            st.rows("students").removeAll(children);
            st.rows("accounts").remove(account);
            st.server.print("account " + accountId + " cancelled");
            return Reply.ok("注销成功", null);
        });

        s.api("student/agreement", r -> {
            int type = r.integer("type", 0);
            String text = J.s(J.o(st.settings, "agreements"), String.valueOf(type));
            if (text == null) {
                throw new Refusal(3000, "协议不存在");
            }
            return Reply.ok(J.of(text));
        });

        s.api("student/feedback/add", r -> {
            JsonObject me = BackendServer.me(r);
            String content = r.need("content", "反馈内容不能为空");
            if (content.length() > 200) {
                throw new Refusal(3000, "反馈内容不能超过200字");
            }
            st.insert("feedback", J.obj("studentId", J.l(me, "id"), "classifyId", r.lng("classifyId", 4),
                    "content", content, "files", r.str("files"), "addTime", Store.now()));
            return Reply.ok("提交成功", null);
        });

        s.api("account/studentList", r -> {
            JsonObject me = BackendServer.me(r);
            JsonArray list = new JsonArray();
            for (JsonObject child : st.where("students", x -> J.l(x, "accountId") == J.l(me, "accountId"))) {
                list.add(J.obj("id", J.l(child, "id"), "name", J.s(child, "name"),
                        "headPortrait", J.s(child, "headPortrait"), "isLogin", child == me ? 1 : 0));
            }
            return Reply.ok(list);
        });

        s.api("changeStudent", r -> {
            JsonObject me = BackendServer.me(r);
            long id = r.lng("studentId", -1);
            JsonObject child = st.first("students", x -> J.l(x, "id") == id && J.l(x, "accountId") == J.l(me, "accountId"));
            if (child == null) {
                throw new Refusal(3000, "学生不存在");
            }
            JsonObject account = st.accountOf(child);
            st.tokens.remove(r.token);
            JsonObject data = session(st, account, child);
            data.addProperty("birthday", J.s(child, "birthday"));
            return Reply.ok("切换成功", data);
        });

        s.api("add", r -> {
            JsonObject me = BackendServer.me(r);
            String name = r.need("name", "请输入宝贝姓名");
            if (name.length() > 20) {
                throw new Refusal(3000, "名字最长不能超过20个字");
            }
            long gradeId = r.lng("gradeId", -1);
            st.need("grades", gradeId, "请选择宝贝年级");
            JsonObject child = newStudent(st.accountOf(me), name);
            child.addProperty("englishName", r.str("englishName"));
            child.addProperty("birthday", r.need("birthday", "请选择学生生日"));
            child.addProperty("headPortrait", r.str("headPortrait"));
            child.addProperty("sex", r.integer("sex", 1));
            child.addProperty("gradeId", gradeId);
            child.addProperty("isConfig", 1);
            st.insert("students", child);
            return Reply.ok("添加成功", null);
        });

        s.api("info", r -> Reply.ok(info(st, BackendServer.me(r))));

        s.api("editInfo", r -> {
            JsonObject me = BackendServer.me(r);
            if (r.has("name")) {
                if (r.str("name").length() > 20) {
                    throw new Refusal(3000, "名字最长不能超过20个字");
                }
                me.addProperty("name", r.str("name"));
            }
            for (String key : new String[]{"englishName", "birthday", "headPortrait"}) {
                if (r.has(key)) {
                    me.addProperty(key, r.str(key));
                }
            }
            if (r.has("gradeId") && r.lng("gradeId", -1) > 0) {
                me.addProperty("gradeId", st.need("grades", r.lng("gradeId", -1), "年级不存在").get("id").getAsLong());
            }
            if (r.has("sex")) {
                int sex = r.integer("sex", 1);
                if (sex != 1 && sex != 2) {
                    throw new Refusal(3000, "性别不正确");
                }
                me.addProperty("sex", sex);
            }
            return Reply.ok("修改成功", null);
        });

        s.api("grade/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : st.rows("grades")) {
                list.add(J.pick(g, "id", "name"));
            }
            return Reply.ok(list);
        });

        s.api("joinClass", r -> {
            JsonObject me = BackendServer.me(r);
            String code = r.need("inviteCode", "请输入邀请码");
            JsonObject cls = st.first("classes", c -> code.equalsIgnoreCase(J.s(c, "inviteCode")));
            if (cls == null) {
                throw new Refusal(3000, "邀请码不存在");
            }
            JsonArray mine = J.a(me, "classIds");
            if (J.has(mine, J.l(cls, "id"))) {
                throw new Refusal(3000, "您已加入该班级");
            }
            mine.add(J.l(cls, "id"));
            return Reply.ok("加入成功", null);
        });

        // ---- the WeChat stand-in: any code signs in as openid "openid-<code>", unionid "unionid-<code>" ----

        s.root("/sns/oauth2/access_token", r -> {
            // Any non-empty code gets a fresh pair of tokens here, as often as it is sent, and
            // appid, secret and grant_type are never read; WeChat itself accepts an authorization
            // code only once, for a short time, and only together with the app's appid and secret.
            String code = r.str("code");
            if (code == null || code.isEmpty()) {
                return Reply.json(200, J.obj("errcode", 40029, "errmsg", "invalid code"));
            }
            return Reply.json(200, wxTokens(st, "openid-" + code, "unionid-" + code));
        });

        s.root("/sns/oauth2/refresh_token", r -> {
            String refresh = r.str("refresh_token");
            // Refresh rows here carry no expiry, so a refresh token stays good until it is used
            // once; WeChat's own refresh tokens expire after 30 days.
            JsonObject row = st.first("wxRefresh", x -> J.s(x, "token").equals(refresh));
            if (row == null) {
                return Reply.json(200, J.obj("errcode", 40030, "errmsg", "invalid refresh_token"));
            }
            st.rows("wxRefresh").remove(row);
            return Reply.json(200, wxTokens(st, J.s(row, "openid"), J.s(row, "unionid")));
        });

        s.root("/sns/auth", r -> {
            String token = r.str("access_token");
            String openid = r.str("openid");
            JsonObject row = st.first("wxAccess", x -> J.s(x, "token").equals(token));
            if (row == null) {
                return Reply.json(200, J.obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest"));
            }
            if (J.l(row, "expiresAt") < System.currentTimeMillis()) {
                return Reply.json(200, J.obj("errcode", 42001, "errmsg", "access_token expired"));
            }
            if (openid == null || !openid.equals(J.s(row, "openid"))) {
                return Reply.json(200, J.obj("errcode", 40003, "errmsg", "invalid openid"));
            }
            return Reply.json(200, J.obj("errcode", 0, "errmsg", "ok"));
        });
    }

    private static JsonObject wxTokens(Store st, String openid, String unionid) {
        String access = "wxa-" + st.newId() + "-" + Integer.toHexString(Store.RANDOM.nextInt());
        String refresh = "wxr-" + st.newId() + "-" + Integer.toHexString(Store.RANDOM.nextInt());
        st.rows("wxAccess").add(J.obj("token", access, "openid", openid, "unionid", unionid,
                "expiresAt", System.currentTimeMillis() + WX_SECONDS * 1000));
        st.rows("wxRefresh").add(J.obj("token", refresh, "openid", openid, "unionid", unionid));
        return J.obj("access_token", access, "expires_in", WX_SECONDS, "refresh_token", refresh,
                "openid", openid, "scope", "snsapi_userinfo", "unionid", unionid, "errcode", 0);
    }

    private static String checkMobile(Request r) {
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches(MOBILE)) {
            throw new Refusal(3000, "输入的手机号不正确");
        }
        return mobile;
    }

    /** register, forgetPassword and bindMobile come after code/verify for the same mobile. */
    private static void useVerified(Store st, String mobile) {
        if (!st.verified.remove(mobile)) {
            throw new Refusal(3000, "请先验证手机验证码");
        }
    }

    private static JsonObject newStudent(JsonObject account, String name) {
        return J.obj("accountId", J.l(account, "id"), "name", name, "englishName", "", "sex", 1, "birthday", null,
                "gradeId", 0, "headPortrait", null, "flowers", 0, "studyTime", 0, "isConfig", 0, "classIds", new JsonArray());
    }

    private static JsonObject currentStudent(Store st, JsonObject account) {
        long accountId = J.l(account, "id");
        long current = J.l(account, "currentStudentId");
        JsonObject student = st.first("students", x -> J.l(x, "id") == current && J.l(x, "accountId") == accountId);
        if (student == null) {
            student = st.first("students", x -> J.l(x, "accountId") == accountId);
        }
        if (student == null) {
            student = st.insert("students", newStudent(account, ""));
        }
        return student;
    }

    /** LoginBean / ThirdLoginBean / SwitchStudentBean data: a new token for the student. */
    private static JsonObject session(Store st, JsonObject account, JsonObject student) {
        String mobile = J.s(account, "mobile");
        return J.obj("token", st.issueToken(student),
                "isBind", mobile == null || mobile.isEmpty() ? 0 : 1,
                "isConfig", J.i(student, "isConfig"),
                "name", J.s(student, "name"),
                "headPortrait", J.s(student, "headPortrait"),
                "sex", J.i(student, "sex"),
                "birthday", J.s(student, "birthday"));
    }

    /** MyInfoBean data. */
    static JsonObject info(Store st, JsonObject me) {
        JsonObject account = st.accountOf(me);
        JsonObject grade = st.find("grades", J.l(me, "gradeId"));
        JsonArray classes = new JsonArray();
        for (JsonObject c : classesOf(st, me)) {
            classes.add(J.obj("id", J.l(c, "id"), "name", J.s(c, "name"), "secondSchool", J.s(c, "secondSchool"),
                    "teacherName", J.s(c, "teacherName")));
        }
        return J.obj("id", J.l(me, "id"), "name", J.s(me, "name"), "englishName", J.s(me, "englishName"),
                "birthday", J.s(me, "birthday"), "headPortrait", J.s(me, "headPortrait"),
                "grade", grade == null ? null : J.s(grade, "name"), "gradeId", J.l(me, "gradeId"),
                "mobile", J.s(account, "mobile"), "unionId", J.s(account, "unionId"), "sex", J.i(me, "sex"),
                "flowers", J.i(me, "flowers"), "studyTime", J.i(me, "studyTime"), "classList", classes);
    }

    static List<JsonObject> classesOf(Store st, JsonObject me) {
        JsonArray ids = J.a(me, "classIds");
        return st.where("classes", c -> J.has(ids, J.l(c, "id")));
    }
}
