package com.obdafen.sc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * 替代后台的数据和接口：状态全部在内存中（启动时由 seed.json 初始化），
 * call() 按路径处理 api/teacher/* 的每个接口，page() 生成 App 用 WebView 打开的页面。
 */
class Store {

    static final int PAGE = 5;
    static final String ANON = "匿名用户", ANON_PIC = "files/hidename.png";

    final JSONObject db;
    final String base;
    final Map<String, String> codes = new HashMap<>(), pending = new HashMap<>(), tokens = new HashMap<>();
    final Set<String> marks = new HashSet<>(); // 点赞记录: 类型 + 用户id + ":" + 对象id
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int next = 1000;
    private Map<String, String> p;
    private JSONObject me;

    Store(JSONObject db, String base) {
        this.db = db;
        this.base = base;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(1, message);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<JSONObject> where(List<?> list, String field, Object value) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : list) {
            if (field == null || String.valueOf(value).equals(((JSONObject) o).getString(field))) r.add((JSONObject) o);
        }
        return r;
    }

    JSONArray a(String key) {
        return db.getJSONArray(key);
    }

    JSONObject find(String key, String field, Object value) {
        List<JSONObject> l = where(a(key), field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    JSONObject get(String key, int id, String message) {
        JSONObject o = find(key, "id", id);
        if (o == null) throw fail(message);
        return o;
    }

    String url(String rel) {
        return rel == null || rel.isEmpty() ? "" : rel.startsWith("http") ? rel : base + rel;
    }

    String s(String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    int n(String key) {
        return s(key).isEmpty() ? 0 : Integer.parseInt(s(key).trim());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static <T> List<T> page(List<T> l, int page) {
        int from = Math.min((Math.max(page, 1) - 1) * PAGE, l.size());
        return l.subList(from, Math.min(from + PAGE, l.size()));
    }

    /** 游标分页：id 小于游标的下一页（列表按新到旧排列） */
    static List<JSONObject> after(List<JSONObject> l, int cursor) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : l) if ((cursor <= 0 || o.getIntValue("id") < cursor) && r.size() < PAGE) r.add(o);
        return r;
    }

    JSONObject need() {
        if (me != null) return me;
        throw s("token").isEmpty() ? fail("请先登录") : new Fail(401, "登录已失效，请重新登录");
    }

    void member() {
        if (!"1".equals(need().getString("is_member"))) throw fail("该内容仅限会员查看");
    }

    synchronized JSONObject call(String op, Map<String, String> params) {
        p = params;
        // A token from login maps to a user id. A missing or unknown token leaves me null, and
        // need() then answers 401 only when a token was actually sent.
        me = tokens.containsKey(s("token")) ? find("users", "id", tokens.get(s("token"))) : null;
        JSONObject r = obj("status_code", 0, "message", "成功", "data", null);
        try {
            r.put("data", run(op));
        } catch (Fail f) {
            r.put("status_code", f.code);
            r.put("message", f.getMessage());
        } catch (IllegalArgumentException e) {
            r.put("status_code", 1);
            r.put("message", "参数错误");
        }
        return r;
    }

    private Object run(String op) {
        JSONObject u, o;
        JSONArray r = new JSONArray();
        switch (op) {
            // ---- 账号 ----
            case "login":
                u = find("users", "phone", s("username"));
                if (u == null || !u.getString("password").equals(s("password"))) throw fail("账号或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.getString("id"));
                o = profile(u);
                o.put("token", token);
                return o;
            case "getTeacherInfo":
                o = profile(need());
                o.put("token", s("token"));
                return o;
            case "getRegisterPhoneCode":
                if (find("users", "phone", s("phone")) != null) throw fail("该手机号已注册，请直接登录");
                return sms(s("phone"));
            case "getConfirmPhoneCode":
                if (find("users", "phone", s("phone")) == null) throw fail("手机号未绑定，请重新输入手机号");
                return sms(s("phone"));
            case "testPhoneCode":
                code(s("phone"), s("phoneCode"));
                return true;
            case "checkNickname":
                code(s("phone"), s("code"));
                nick(s("nickname"), null);
                pending.put(s("phone"), s("nickname"));
                return true;
            case "register":
                code(s("phone"), s("code"));
                if (find("users", "phone", s("phone")) != null) throw fail("该手机号已注册，请直接登录");
                u = obj("id", next++, "phone", s("phone"), "password", password("passwordOne", "passwordTwo"),
                        "nickname", pending.containsKey(s("phone")) ? pending.remove(s("phone")) : "",
                        "head_url", "files/avatar.png", "is_member", "0", "is_go", 0, "test_step", "2");
                a("users").add(u);
                codes.remove(s("phone"));
                return true;
            case "resetPassword":
                code(s("phone"), s("code"));
                u = find("users", "phone", s("phone"));
                if (u == null) throw fail("手机号未绑定，请重新输入手机号");
                u.put("password", password("newPasswordOne", "newPasswordTwo"));
                codes.remove(s("phone"));
                return true;
            case "changePassword":
                if (!need().getString("password").equals(s("password"))) throw fail("原密码错误");
                me.put("password", password("newPasswordOne", "newPasswordTwo"));
                return true;
            case "loginout":
                tokens.remove(s("token"));
                return true;
            case "changeNickname":
                nick(s("nickname"), need());
                me.put("nickname", s("nickname"));
                me.put("is_go", 0);
                return true;
            case "changeHeadpic":
                need().put("head_url", save(s("headpic")));
                return obj("url", url(me.getString("head_url")));
            case "addimg":
                need();
                return obj("url", url(save(s("img"))));
            case "bindPhone":
                need();
                code(s("phone"), s("phoneCode"));
                u = find("users", "phone", s("phone"));
                if (u != null && u != me) throw fail("该手机号已被其他账号绑定");
                me.put("phone", s("phone"));
                codes.remove(s("phone"));
                return true;
            case "feedback":
                need();
                if (s("content").trim().isEmpty()) throw fail("请输入反馈内容");
                a("feedback").add(obj("uid", me.get("id"), "content", s("content"), "time", now()));
                return true;
            case "getUrl":
                return obj("url", url("page/site"));
            case "software":
                return db.getJSONObject("version");

            // ---- 首页和新闻 ----
            case "index":
                for (int i = 0; i < 3; i++) r.add(obj("name", a("tabs").get(i), "data", newsPage(i, 1)));
                JSONArray banners = new JSONArray();
                for (JSONObject b : where(a("banners"), null, null)) {
                    banners.add(obj("go_url", url(b.getString("go")), "pic", url(b.getString("pic"))));
                }
                return obj("test", test(me), "banner", banners, "news", r);
            case "getEvaluationInfo":
                return test(need());
            case "getNewsByFid":
                return newsPage(n("f_id"), n("page"));
            case "getNewsInfo":
                o = get("news", n("n_id"), "该新闻不存在");
                o.put("hit_num", o.getIntValue("hit_num") + 1);
                return obj("title", o.get("title"), "synopsis", o.get("synopsis"), "pic", url(first(o)),
                        "comment_num", String.valueOf(comments("n" + o.get("id")).size()), "like_num", o.getIntValue("like_num"),
                        "is_like", liked("n", o), "is_collect", me != null && collect(o.getString("id")) != null ? 1 : 0);
            case "likeNews":
            case "unLikeNews":
                return like("n", get("news", n("n_id"), "该新闻不存在"), op.startsWith("like"));
            case "collectionNews":
                need();
                o = get("news", n("n_id"), "该新闻不存在");
                if (collect(o.getString("id")) == null) a("collects").add(0, obj("uid", me.get("id"), "nid", o.get("id"), "time", now()));
                return true;
            case "unCollectionNews":
                need();
                for (String id : s("n_id").split(",")) a("collects").remove(collect(id.trim()));
                return true;
            case "usercenter/getCollectNewsList":
                for (JSONObject c : page(where(a("collects"), "uid", need().get("id")), n("page"))) {
                    o = find("news", "id", c.get("nid"));
                    r.add(obj("news_id", o.getIntValue("id"), "title", o.get("title"), "time", c.get("time"),
                            "pic", url(first(o)), "go_url", url("page/news?id=" + o.get("id"))));
                }
                return r;
            case "getNewsComment":
                o = get("news", n("n_id"), "该新闻不存在");
                List<JSONObject> cs = comments("n" + o.get("id"));
                for (JSONObject c : after(where(cs, "f_id", 0), n("c_id"))) {
                    List<JSONObject> th = thread(cs, c.get("id"), 1, new ArrayList<JSONObject>());
                    JSONObject row = row(c);
                    row.put("child", obj("size", String.valueOf(th.size()), "data", rows(th.subList(0, Math.min(2, th.size())))));
                    r.add(row);
                }
                return obj("comment_num", cs.size(), "like_num", o.getIntValue("like_num"), "data", r);
            case "getCommentInfo":
                List<JSONObject> th = new ArrayList<>();
                o = find("comments", "id", n("c_id"));
                if (o != null) {
                    o.put("depth", 0);
                    th.add(o);
                    thread(comments(o.getString("o")), o.get("id"), 1, th);
                }
                return rows(page(th, n("page")));
            case "addNewsComment":
                return addComment(get("news", n("n_id"), "该新闻不存在"), "n", 1);
            case "likeNewsComment":
            case "unLikeNewsComment":
                return like("c", get("comments", n("c_id"), "该评论已删除"), op.startsWith("like"));
            case "delNewsComment":
            case "delDynamicComment":
                o = get("comments", n("c_id"), "该评论已删除");
                if (o.getIntValue("uid") != need().getIntValue("id")) throw fail("只能删除自己的评论");
                for (JSONObject c : thread(comments(o.getString("o")), o.get("id"), 1, new ArrayList<>(Arrays.asList(o)))) {
                    a("comments").remove(c);
                    r.add(c.getIntValue("id"));
                }
                return r;

            // ---- 话题和动态 ----
            case "getTopicList":
                for (JSONObject t : page(where(a("topics"), null, null), n("page"))) {
                    r.add(obj("topic_id", t.getString("id"), "pic_url", url(t.getString("pic")), "tag_name", t.get("tag_name"),
                            "title", t.get("title"), "content", t.get("content"), "hit_num", t.getString("hit_num"),
                            "comment_num", String.valueOf(where(a("dynamics"), "t_id", t.get("id")).size()), "time", t.get("time")));
                }
                return r;
            case "getTopicInfo":
                o = get("topics", n("t_id"), "该话题不存在");
                o.put("hit_num", o.getIntValue("hit_num") + 1);
                return obj("pic", url(o.getString("pic")), "title", o.get("title"), "content", o.get("content"));
            case "getTopicDynamic":
                for (JSONObject d : after(where(a("dynamics"), "t_id", n("t_id")), n("d_id"))) r.add(dynamic(d, false));
                return r;
            case "getTopicDynamicInfo":
                o = find("dynamics", "id", n("d_id"));
                if (o == null) throw new Fail(201, "该动态已被删除");
                o.put("hits", o.getIntValue("hits") + 1);
                return dynamic(o, true);
            case "likeTopicDynamic":
            case "unLikeTopicDynamic":
                return like("d", get("dynamics", n("d_id"), "该动态已被删除"), op.startsWith("like"));
            case "addDynamicComment":
                return addComment(get("dynamics", n("d_id"), "该动态已被删除"), "d", n("type") == 2 ? 2 : 1);
            case "delTopicDynamic":
                o = get("dynamics", n("d_id"), "该动态已被删除");
                if (o.getIntValue("uid") != need().getIntValue("id")) throw fail("只能删除自己的动态");
                a("dynamics").remove(o);
                a("comments").removeAll(comments("d" + o.get("id")));
                return true;
            case "addTopicDynamic":
                need();
                o = get("topics", n("t_id"), "该话题不存在");
                for (String pic : s("pic").split(",")) if (!pic.trim().isEmpty()) r.add(pic.trim());
                if (s("content").trim().isEmpty() && r.isEmpty()) throw fail("请输入内容或添加图片");
                u = obj("id", next++, "t_id", o.get("id"), "uid", me.get("id"), "type", n("type") == 2 ? "2" : "1",
                        "content", s("content"), "pic", r, "time", now(), "hits", 0, "like_num", 0);
                a("dynamics").add(0, u);
                return obj("d_id", u.get("id"));

            // ---- 消息中心 ----
            case "getTestingMessage":
                return messages(1);
            case "getMeetMessage":
                return messages(2);
            case "getCommentMessage":
                return messages(3);
            case "getSystemMessage":
                return messages(4);
            case "deleteMessage":
                for (JSONObject m : where(where(a("messages"), "uid", need().get("id")), "kind", s("type"))) {
                    if (m.getString("id").equals(s("id"))) return a("messages").remove(m);
                }
                throw fail("该消息不存在");
            case "getMessageList":
                for (int k = 1; k <= 4; k++) {
                    List<JSONObject> l = where(where(a("messages"), "uid", need().get("id")), "kind", k);
                    JSONObject m = l.isEmpty() ? new JSONObject() : l.get(0);
                    r.add(obj("type", k, "title", m.containsKey("content") ? m.get("content") : m.getString("title")));
                }
                return r;

            // ---- 会员专区和会议 ----
            case "getResourceIndex":
                member();
                for (JSONObject sec : where(a("sections"), null, null)) {
                    List<JSONObject> items = where(a("items"), "c", sec.get("c"));
                    r.add(obj("name", sec.get("name"), "type", sec.get("type"), "data", beans(items.subList(0, Math.min(sec.getIntValue("n"), items.size())))));
                }
                return r;
            case "usercenter/getInformationList":
                member();
                return beans(page(where(a("items"), "c", "info" + n("c_id")), n("page")));
            case "usercenter/getPaperList":
                member();
                return beans(page(where(a("items"), "c", "paper"), n("page")));
            case "usercenter/getPeriodicalList":
                member();
                return beans(page(where(a("items"), "c", "per" + n("c_id")), n("page")));
            case "usercenter/getVideoList":
                member();
                return beans(page(where(a("items"), "c", "video"), n("page")));
            case "usercenter/getVideoInfo":
                member();
                o = get("items", n("v_id"), "该视频不存在");
                o.put("vv", o.getIntValue("vv") + 1);
                return obj("title", o.get("title"), "vv", o.getString("vv"), "video", url(o.getString("video")));
            case "usercenter/getMeetingList":
                // 标签 0 全部，1 待参会（未参会的各状态），2 已参会
                List<JSONObject> ms = new ArrayList<>();
                for (JSONObject j : where(a("attend"), "uid", need().get("id"))) {
                    if (n("status") == 0 || (n("status") == 2) == (j.getIntValue("status") == 2)) ms.add(j);
                }
                for (JSONObject j : page(ms, n("page"))) r.add(meeting(j));
                return r;
            case "usercenter/getMeetingInfo":
                for (JSONObject j : where(a("attend"), "uid", need().get("id"))) {
                    if (j.getIntValue("m_id") == n("m_id")) return meeting(j);
                }
                throw fail("该会议不存在");
            default:
                throw fail("接口不存在");
        }
    }

    JSONObject profile(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : ("id,nickname,phone,realname,sex,birth,area,school,subject,grade,is_member,member_type,"
                + "member_Num,member_time,member_xh_unit,member_workunit,member_jobtitle").split(",")) {
            o.put(k, u.containsKey(k) ? u.getString(k) : "");
        }
        o.put("head_url", url(u.getString("head_url")));
        o.put("is_go", u.getIntValue("is_go"));
        if (!u.containsKey("yx_token")) u.put("yx_token", UUID.randomUUID().toString().replace("-", ""));
        o.put("yx_id", "sc" + u.get("id"));
        o.put("yx_token", u.get("yx_token"));
        return o;
    }

    /** 代替短信网关：保存验证码并打印到日志 */
    Object sms(String phone) {
        // This stands in for the SMS gateway: the six-digit code is kept and printed to standard
        // output instead of being texted. Zero padding turns 42 into 000042. ScServer.smsCode
        // returns the latest code for the phone.
        String c = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, c);
        System.out.println("[SMS] " + phone + " 验证码: " + c);
        return true;
    }

    void code(String phone, String c) {
        if (c.isEmpty() || !c.equals(codes.get(phone))) throw fail("您输入的验证码有误");
    }

    String password(String one, String two) {
        if (s(one).length() < 6 || s(one).length() > 20) throw fail("密码长度为6-20位");
        if (!s(one).equals(s(two))) throw fail("两次输入的密码不一致");
        return s(one);
    }

    void nick(String nickname, JSONObject self) {
        if (nickname.trim().isEmpty()) throw fail("昵称不能为空");
        JSONObject o = find("users", "nickname", nickname);
        if (o != null && o != self) throw fail("昵称已存在");
    }

    String save(String base64) {
        // The MIME Base64 decoder skips line breaks in the upload. The bytes are kept only in
        // memory under upload/<n>.jpg, whatever their format, and ScServer serves them back from
        // that map as image/jpeg.
        byte[] b = Base64.getMimeDecoder().decode(base64);
        if (b.length == 0) throw fail("图片不能为空");
        String name = "upload/" + next++ + ".jpg";
        uploads.put(name, b);
        return name;
    }

    JSONObject test(JSONObject u) {
        if (u == null) return obj("test_step", "1", "test_url", "", "message", "登录后即可参加测评");
        String step = u.containsKey("test_step") ? u.getString("test_step") : "2";
        return obj("test_step", step, "test_url", url("page/test?uid=" + u.get("id")),
                "message", "3".equals(step) ? "测评已完成，请等待测评结果" : "暂无测评");
    }

    static String first(JSONObject o) {
        JSONArray pics = o.getJSONArray("pic");
        return pics == null || pics.isEmpty() ? "" : pics.getString(0);
    }

    JSONArray pics(JSONObject o) {
        JSONArray r = new JSONArray();
        for (Object pic : o.getJSONArray("pic")) r.add(url((String) pic));
        return r;
    }

    JSONArray newsPage(int tab, int page) {
        JSONArray r = new JSONArray();
        for (JSONObject o : page(where(a("news"), "tab", tab), page)) {
            r.add(obj("news_id", o.getString("id"), "go_url", url("page/news?id=" + o.get("id")),
                    "layout", first(o).isEmpty() ? "1" : "2", "pic_url", pics(o), "title", o.get("title"),
                    "type_name", o.get("type_name"), "hit_num", o.getString("hit_num"),
                    "comment_num", String.valueOf(comments("n" + o.get("id")).size())));
        }
        return r;
    }

    JSONObject collect(String nid) {
        for (JSONObject c : where(a("collects"), "uid", me.get("id"))) if (c.getString("nid").equals(nid)) return c;
        return null;
    }

    int liked(String kind, JSONObject o) {
        return me != null && marks.contains(kind + me.get("id") + ":" + o.get("id")) ? 1 : 2;
    }

    Object like(String kind, JSONObject o, boolean on) {
        String key = kind + need().get("id") + ":" + o.get("id");
        if (on ? marks.add(key) : marks.remove(key)) o.put("like_num", o.getIntValue("like_num") + (on ? 1 : -1));
        return true;
    }

    /** 某新闻("n"+id)或动态("d"+id)的全部评论，新的在前 */
    List<JSONObject> comments(String owner) {
        return where(a("comments"), "o", owner);
    }

    /** 深度优先的评论顺序：每条评论后紧跟它的全部回复 */
    static List<JSONObject> thread(List<JSONObject> cs, Object parent, int depth, List<JSONObject> out) {
        for (JSONObject c : cs) {
            if (c.getString("f_id").equals(String.valueOf(parent))) {
                c.put("depth", depth);
                out.add(c);
                thread(cs, c.get("id"), depth + 1, out);
            }
        }
        return out;
    }

    String name(JSONObject c) {
        return "2".equals(c.getString("type")) ? ANON : find("users", "id", c.get("uid")).getString("nickname");
    }

    String head(JSONObject c) {
        return url("2".equals(c.getString("type")) ? ANON_PIC : find("users", "id", c.get("uid")).getString("head_url"));
    }

    JSONObject row(JSONObject c) {
        JSONObject f = find("comments", "id", c.get("f_id"));
        return obj("c_id", c.getString("id"), "c_uid", c.getString("uid"), "c_uname", name(c), "head_pic", head(c),
                "time", c.get("time"), "content", c.get("content"), "like_num", c.getIntValue("like_num"),
                "is_like", liked("c", c), "f_id", c.getString("f_id"), "reply_uid", f == null ? "" : f.getString("uid"),
                "reply_uname", f == null ? "" : name(f), "type", c.getString("type"), "depth", c.getIntValue("depth"));
    }

    JSONArray rows(List<JSONObject> l) {
        JSONArray r = new JSONArray();
        for (JSONObject c : l) r.add(row(c));
        return r;
    }

    Object addComment(JSONObject target, String kind, int type) {
        need();
        String owner = kind + target.get("id"), text = s("content");
        if (text.trim().isEmpty()) throw fail("评论内容不能为空");
        JSONObject f = n("f_id") == 0 ? null : find("comments", "id", n("f_id"));
        if (n("f_id") != 0 && (f == null || !owner.equals(f.getString("o")))) throw fail("该评论已删除");
        JSONObject c = obj("id", next++, "o", owner, "uid", me.get("id"), "f_id", n("f_id"), "type", String.valueOf(type),
                "content", text, "time", now(), "like_num", 0);
        a("comments").add(0, c);
        // 给被评论、被回复的人一条“我的评论”消息
        JSONObject to = f != null ? f : "d".equals(kind) ? target : null;
        if (to != null && to.getIntValue("uid") != me.getIntValue("id")) {
            a("messages").add(0, obj("id", next++, "uid", to.get("uid"), "kind", 3, "type", "d".equals(kind) ? 1 : 2,
                    "r_id", target.getString("id"), "go_url", "d".equals(kind) ? "" : "page/news?id=" + target.get("id"),
                    "head_pic", head(c), "u_name", name(c), "time", c.get("time"), "content", text,
                    "own_content", f == null ? null : f.get("content"),
                    "title", target.get("d".equals(kind) ? "content" : "title"), "pic_url", first(target)));
        }
        return obj("c_id", c.get("id"));
    }

    JSONObject dynamic(JSONObject d, boolean detail) {
        List<JSONObject> th = thread(comments("d" + d.get("id")), 0, 0, new ArrayList<JSONObject>());
        JSONObject o = obj("d_id", d.getIntValue("id"), "u_id", d.getIntValue("uid"), "u_name", name(d), "head_pic", head(d),
                "type", d.getString("type"), "content", d.get("content"), "pic", pics(d), "time", d.get("time"),
                "like_num", d.getIntValue("like_num"), "is_like", liked("d", d), "comment_num", String.valueOf(th.size()));
        if (detail) {
            o.put("title", find("topics", "id", d.get("t_id")).get("title"));
            o.put("hits", d.getString("hits"));
            o.put("comment", rows(th));
        } else {
            o.put("comment", obj("size", String.valueOf(th.size()), "data", rows(th.subList(0, Math.min(2, th.size())))));
        }
        return o;
    }

    Object messages(int kind) {
        JSONArray r = new JSONArray();
        for (JSONObject m : after(where(where(a("messages"), "uid", need().get("id")), "kind", kind), n("id"))) {
            JSONObject o = new JSONObject(true);
            o.putAll(m);
            o.remove("uid");
            o.remove("kind");
            for (String k : new String[]{"go_url", "head_pic", "pic_url"}) if (o.containsKey(k)) o.put(k, url(o.getString(k)));
            if (kind != 3) {
                o.put("id", m.getString("id"));
            } else if (find(m.getIntValue("type") == 1 ? "dynamics" : "news", "id", m.get("r_id")) == null) {
                o.put("r_id", "");
            }
            r.add(o);
        }
        return r.isEmpty() ? null : r;
    }

    JSONArray beans(List<JSONObject> l) {
        JSONArray r = new JSONArray();
        for (JSONObject i : l) {
            JSONObject o = obj("id", i.getIntValue("id"), "pic", url(i.getString("pic")), "pdf", url(i.getString("pdf")),
                    "gourl", url("page/item?id=" + i.get("id")));
            for (String k : new String[]{"title", "period", "newstime", "content"}) o.put(k, i.containsKey(k) ? i.getString(k) : "");
            r.add(o);
        }
        return r;
    }

    JSONObject meeting(JSONObject j) {
        JSONObject m = find("meetings", "id", j.get("m_id"));
        return obj("id", m.getIntValue("id"), "title", m.get("title"), "startdate", m.get("startdate"), "enddate", m.get("enddate"),
                "status", j.getIntValue("status"), "paydate", j.get("paydate"), "order", j.get("order"),
                "content", m.getString("content").replace("{base}", base), "need_reply", m.getBooleanValue("need_reply"),
                "is_reply", j.getBooleanValue("is_reply"), "formUrl", url("page/receipt?m_id=" + m.get("id") + "&uid=" + j.get("uid")));
    }

    /** App 在 WebView 中打开的页面：新闻正文、资料、学会网站、测评、会议回执 */
    synchronized String page(String name, Map<String, String> params) {
        p = params;
        JSONObject o;
        switch (name) {
            case "news":
                o = find("news", "id", s("id"));
                return o == null ? html("该新闻不存在", "") : html(o.getString("title"), "<p>" + o.get("time") + "</p>" + o.get("body"));
            case "item":
                o = find("items", "id", s("id"));
                return o == null ? html("该资料不存在", "") : html(o.getString("title"), "<p>" + o.get("content") + "</p>");
            case "site":
                o = db.getJSONObject("site");
                return html(o.getString("title"), o.getString("body"));
            case "test":
                o = find("users", "id", s("uid"));
                if (o == null) return html("测评", "用户不存在");
                // This page stands in for the questionnaire. Following its link with done=1 sets
                // test_step to 3, and test() then reports the test as finished.
                if (!s("done").isEmpty()) o.put("test_step", "3");
                return html("测评", "3".equals(o.getString("test_step")) ? "<p>测评已完成，请等待测评结果。</p>"
                        : "<p>1. 您的教龄是？</p><p>2. 您任教的学科是？</p><a href=\"test?uid=" + s("uid") + "&done=1\">提交测评</a>");
            case "receipt":
                for (JSONObject j : where(a("attend"), "uid", s("uid"))) {
                    if (!j.getString("m_id").equals(s("m_id"))) continue;
                    // Submitting the form with a name records the receipt. It also moves an
                    // attendance in status 3 to status 4.
                    if (!s("name").isEmpty()) {
                        j.put("is_reply", true);
                        j.put("receipt", s("name"));
                        if (j.getIntValue("status") == 3) j.put("status", 4);
                    }
                    return html("会议回执", (j.getBooleanValue("is_reply") ? "<p>回执已提交：" + j.get("receipt") + "</p>" : "")
                            + "<form action=\"receipt\"><input type=\"hidden\" name=\"m_id\" value=\"" + s("m_id")
                            + "\"><input type=\"hidden\" name=\"uid\" value=\"" + s("uid")
                            + "\"><input name=\"name\" placeholder=\"参会人姓名\"><button type=\"submit\">提交回执</button></form>");
                }
                return html("会议回执", "该会议不存在");
            default:
                return null;
        }
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
