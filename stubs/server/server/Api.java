// Replacement for the app's backend, which can't be had: the endpoints of index.php (m, a) and the
// payment script. Every answer is the JSON envelope the client parses ({"code","message","data"},
// scalars as strings, no nulls), or a small HTML page, computed from what the Store holds.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import server.Store.*;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

public class Api {

    /** An HTML answer (the others are JSONObject). */
    public static class Html {
        public final String text;
        Html(String text) { this.text = text; }
    }

    /** Success codes of the six kinds: upload, list, edit, delete; copy codes: ok, no user, no id, no folder, file missing, folder missing, already there. */
    static final Map<String, String[]> COPY = new HashMap<>();
    static {
        COPY.put("photo", new String[]{"228", "443", "447", "451", "452", "455", "453"});
        COPY.put("tape", new String[]{"234", "443", "447", "466", "467", "471", "468"});
        COPY.put("video", new String[]{"238", "443", "447", "471", "472", "475", "473"});
        COPY.put("call", new String[]{"215", "443", "447", "451", "452", "455", "453"});
        COPY.put("localfile", new String[]{"248", "443", "482", "488", "485", "490", "486"});
        COPY.put("web", new String[]{"224", "443", "447", "454", "455", "458", "456"});
        COPY.put("tags", new String[]{"246", "443", "482", "488", "490", "484", "486"});
    }
    static final int PAGE = 20;

    final Store store;
    final JSONObject data;
    final File dir;
    final String base;
    final SecureRandom random = new SecureRandom();

    Api(Store store, JSONObject data, File dir, String base) {
        this.store = store;
        this.data = data;
        this.dir = dir;
        this.base = base;
    }

    // ------------------------------------------------------------------ dispatch

    Object handle(Req q) throws IOException {
        if (q.path.endsWith("/api/payment/new_charge.php")) return charge(q);
        String m = q.get("m"), a = q.get("a");
        String c = q.get("c");
        if (m.equals("onepage")) return a.equals("qiandao") ? qiandao(q) : onepage(a);
        switch (m + "/" + a) {
            case "member/getcode": return getcode(q);
            case "member/checkname": return checkname(q);
            case "member/register": return register(q);
            case "member/setpwd": return setpwd(q);
            case "member/findpwd": return findpwd(q);
            case "member/new_login": return login(q);
            case "member/codelogin": return codelogin(q);
            case "member/getuserinfo": return getuserinfo(q);
            case "member/isautologin": return isautologin(q);
            case "member/setautologin": return setautologin(q);
            case "member/loginout": return loginout(q);
            case "member/uploadavatar": return uploadavatar(q);
            case "member/editpwd": return editpwd(q);
            case "member/code_check": return codeCheck(q);
            case "member/change_mobile": return changeMobile(q);
            case "member/public_userspace": return userspace(q);
            case "member/down_statistics": return downStatistics(q);
            case "photo/addphoto": return upload(q, "photo", "photo", "224");
            case "photo/getphfile": return pagedList(q, "photo", "225");
            case "photo/editphfile": return edit(q, "photo", "phid", "226", "226", "463");
            case "photo/delphfile": return del(q, "photo", "phid", "227", "462");
            case "photo/copyfile": return copy(q, "photo", "phid");
            case "tape/addtape": return upload(q, "tape", "tape", "230");
            case "tape/gettpfile": return pagedList(q, "tape", "231");
            case "tape/edittpfile": return edit(q, "tape", "tapeid", "232", "232", "463");
            case "tape/deltpfile": return del(q, "tape", "tapeid", "233", "463");
            case "tape/editplayremark": return editPlayremark(q);
            case "tape/copyfile": return copy(q, "tape", "tapeid");
            case "video/addvideo": return upload(q, "video", "video", "234");
            case "video/and_getvifile": return pagedList(q, "video", "235");
            case "video/editvifile": return edit(q, "video", "vid", "236", "236", "463");
            case "video/delvifile": return del(q, "video", "vid", "237", "463");
            case "video/copyfile": return copy(q, "video", "vid");
            case "video/andfile": return andfile(q);
            case "call/getcallfile": return pagedList(q, "call", "212");
            case "call/editfile": return edit(q, "call", "callfid", "213", "213", "463");
            case "call/delfile": return del(q, "call", "callfid", "214", "463");
            case "call/copyfile": return copy(q, "call", "callfid");
            case "call/callBack": return callBack(q);
            case "call/bundlingMobile": return bundlingMobile(q);
            case "localfile/addfile": return upload(q, "localfile", "file", "244");
            case "localfile/and_getfile": return pagedList(q, "localfile", "245");
            case "localfile/editfile": return edit(q, "localfile", "localid", "246", "246", "485");
            case "localfile/delfile": return del(q, "localfile", "localid", "250", "485");
            case "localfile/copyfile": return copy(q, "localfile", "localid");
            case "web/addweb": return upload(q, "web", "web", "221");
            case "web/getwebfile": return webList(q);
            case "web/editfile": return edit(q, "web", "webid", "226", "222", "485");
            case "web/delfile": return del(q, "web", "webid", "223", "485");
            case "web/copyfile": return copy(q, "web", "webid");
            case "tags/gettags": return gettags(q);
            case "tags/addtags": return addtags(q);
            case "tags/deltags": return deltags(q);
            case "tags/updatetags": return updatetags(q);
            case "tags/gettagsfiles": return gettagsfiles(q);
            case "tags/editfile": return tagsEditfile(q);
            case "tags/delfile": return tagsDelfile(q);
            case "tags/copyfile": return copy(q, "tags", "fid");
            case "recycle/alllist": return recycleList(q);
            case "recycle/foreverdel": return foreverdel(q);
            case "recycle/restore": return restore(q);
            case "recycle/emptyre": return emptyre(q);
            case "share/addshare": return addshare(q);
            case "share/getsharelist": return getsharelist(q);
            case "share/download": return html("下载真证", "<p>真证 Android 版。</p><p><a href=\"" + base + "index.php?m=onepage&a=introduction\">了解更多</a></p>");
            case "share/show": return showShare(q);
            case "consultation/addcon": return addcon(q);
            case "consultation/usercon": return usercon(q);
            case "consultation/getconinfo": return getconinfo(q);
            case "consultation/reward": return reward(q);
            case "consultation/noreward": return noreward(q);
            case "consultation/finishreplay": return finishreplay(q);
            case "consultation/getphlist": return getphlist(q);
            case "instantchat/myconlaw": return myconlaw(q);
            case "instantchat/new_getchats": return getchats(q);
            case "instantchat/new_instantchat": return instantchat(q);
            case "instantchat/new_paychat": return paychat(q);
            case "feedback/addfeedback": return addfeedback(q);
            case "systermsms/sms_list": return smsList(q);
            case "systermsms/sms_delete": return smsDelete(q);
            case "systermsms/sms_clear": return smsClear(q);
            case "task/new_tasklist": return tasklist(q);
            case "task/new_taskdetail": return taskdetail(q);
            case "post/toppostlist": return toppostlist();
            case "post/postlist": return postlist(q);
            case "post/share": return postShare(q);
            case "post/postdetail": return postdetail(q);
            case "institutions/institutions_type_count": return typeCount();
            case "institutions/nearlist": return nearlist(q, false);
            case "notary_office/nearlist": return nearlist(q, true);
            case "notary_office/getofficeinfo": return officeinfo(q);
            case "notary_office/notary_type_detail": return notaryType(q);
            default: return r("404", "未知接口 " + m + "/" + a + (c.isEmpty() ? "" : " c=" + c), "");
        }
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject r(String code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message == null ? "" : message);
        o.put("data", data == null ? "" : data);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    static String s(long n) {
        return String.valueOf(n);
    }

    static int num(String v) {
        try { return (int) Double.parseDouble(v.trim()); } catch (Exception e) { return 0; }
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    static String human(long b) {
        if (b < 1024) return b + "B";
        if (b < 1024 * 1024) return String.format(Locale.ROOT, "%.1fKB", b / 1024.0);
        if (b < 1024L * 1024 * 1024) return String.format(Locale.ROOT, "%.1fMB", b / 1048576.0);
        return String.format(Locale.ROOT, "%.1fGB", b / 1073741824.0);
    }

    static String sha1(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String ext(String name, String dflt) {
        int i = name == null ? -1 : name.lastIndexOf('.');
        String e = i < 0 ? "" : name.substring(i + 1).toLowerCase(Locale.ROOT);
        if (e.equals("jpeg")) e = "jpg";
        return e.isEmpty() || e.length() > 5 ? dflt : e;
    }

    static boolean isMobile(String m) {
        return m.matches("1\\d{10}");
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Html html(String title, String body) {
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    String abs(String url) {
        return url == null || url.isEmpty() || url.startsWith("http") ? url : base + url;
    }

    String upUrl(String rel) {
        return base + "uploads/" + rel;
    }

    String avatar(String id) {
        return upUrl("avatar/" + id + ".jpg");
    }

    File save(String rel, byte[] bytes) throws IOException {
        File f = new File(dir, "uploads/" + rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    User user(Req q) {
        return store.user(q.get("userid"));
    }

    /** Checks a code sent by member/getcode (valid 10 minutes) and uses it up. */
    boolean checkCode(String mobile, String code) {
        Code c = store.codes.get(mobile);
        if (c == null || c.used || code.isEmpty() || !c.code.equals(code) || System.currentTimeMillis() - c.created > 600_000) return false;
        c.used = true;
        return true;
    }

    // ------------------------------------------------------------------ member

    Object getcode(Req q) {
        String mobile = q.get("mobile"), action = q.get("action");
        if (!isMobile(mobile)) return r("425", "手机号格式不正确", "");
        boolean known = store.userByMobile(mobile) != null;
        if (action.equals("register") && known) return r("481", "该手机号已注册", "");
        if (action.equals("login") && !known) return r("482", "该手机号未注册", "");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.action = action;
        c.created = System.currentTimeMillis();
        store.codes.put(mobile, c);
        // The code goes only to this server's console and is not sent by SMS, though the answer
        // below tells the client it was sent; read it there to register, log in or bind a phone.
        System.out.println("[ReplacementServer] SMS code for " + mobile + (action.isEmpty() ? "" : " (" + action + ")") + ": " + c.code);
        return r("221", "验证码已发送", "");
    }

    Object checkname(Req q) {
        String name = q.get("username");
        if (name.isEmpty()) return r("432", "手机号为空", "");
        return store.userByMobile(name) != null ? r("402", "该手机号已注册", "") : r("203", "该手机号未注册", "");
    }

    Object register(Req q) {
        String mobile = q.get("mobile"), code = q.get("id_code"), pwd = q.params.getOrDefault("password", "");
        if (mobile.isEmpty()) return r("491", "手机号为空", "");
        if (!isMobile(mobile)) return r("405", "手机号格式不正确", "");
        if (code.isEmpty()) return r("492", "验证码为空", "");
        if (store.userByMobile(mobile) != null) return r("409", "该手机号已注册", "");
        if (pwd.isEmpty()) return r("406", "注册失败", "");
        if (!checkCode(mobile, code)) return r("401", "验证码错误", "");
        User u = new User();
        u.userid = store.newId();
        u.mobile = mobile;
        u.password = pwd;
        u.regtime = Store.now();
        store.users.put(mobile, u);
        return r("201", "注册成功", userJson(u));
    }

    Object setpwd(Req q) {
        User u = user(q);
        String pwd = q.params.getOrDefault("password", "");
        if (u == null) return r("422", "用户不存在", "");
        if (pwd.isEmpty()) return r("423", "密码为空", "");
        u.password = pwd;
        return r("202", "设置成功", "");
    }

    Object findpwd(Req q) {
        User u = store.userByMobile(q.get("mobile"));
        if (u == null) return r("424", "该手机号未注册", "");
        if (!checkCode(u.mobile, q.get("id_code"))) return r("422", "验证码错误", "");
        return r("223", "验证成功", u.userid);
    }

    JSONObject loginJson(User u) {
        return obj("userid", u.userid, "username", u.mobile, "truename", u.truename, "subaccount", "", "avatar", avatar(u.userid));
    }

    void loggedIn(User u, Req q) {
        u.lastlogintime = Store.now();
        u.logincount++;
        u.online = "1";
        if (q.params.containsKey("registration_id")) u.registrationId = q.get("registration_id");
        if (q.params.containsKey("mac")) u.mac = q.get("mac");
    }

    Object login(Req q) {
        User u = store.userByMobile(q.get("username"));
        if (u == null) return r("434", "该手机号未注册", "");
        if (!u.password.equals(q.params.getOrDefault("password", ""))) return r("435", "密码错误", "");
        loggedIn(u, q);
        return r("208", "登录成功", loginJson(u));
    }

    Object codelogin(Req q) {
        User u = store.userByMobile(q.get("mobile"));
        if (u == null) return r("434", "该手机号未注册", "");
        if (!checkCode(u.mobile, q.get("id_code"))) return r("401", "验证码错误", "");
        loggedIn(u, q);
        return r("208", "登录成功", loginJson(u));
    }

    JSONObject userJson(User u) {
        long used = store.usedSpace(u.userid);
        JSONObject o = obj("userid", u.userid, "username", u.mobile, "truename", u.truename, "nickname", u.nickname,
                "gender", u.gender, "mobile", u.mobile, "vmobile", "", "vtruename", "", "vemail", "", "email", u.email,
                "avatar", avatar(u.userid), "usedspace", s(used), "space", s(u.space), "residspace", s(Math.max(0, u.space - used)),
                "new_money", yuan(u.balanceFen), "isautologin", u.isautologin);
        o.put("issign", Store.today().equals(u.signday) ? 1 : 0);
        o.putAll(obj("subaccount", "", "authentication", "0", "notarization", "0", "islaw", "0", "ispushsms", "1",
                "online", u.online, "apptoken", "", "regtime", u.regtime, "regip", u.regip, "lastlogintime", u.lastlogintime,
                "logincount", s(u.logincount), "encrypt", "", "payword", "", "password", "", "benjiphone", u.boundPhone));
        return o;
    }

    Object getuserinfo(Req q) {
        User u = user(q);
        return u == null ? r("407", "用户不存在", new JSONObject()) : r("202", "", userJson(u));
    }

    Object isautologin(Req q) {
        User u = user(q);
        return u == null ? r("407", "用户不存在", obj("isautologin", "0")) : r("222", "", obj("isautologin", u.isautologin));
    }

    Object setautologin(Req q) {
        User u = user(q);
        if (u == null) return r("407", "用户不存在", "");
        u.isautologin = q.get("isautologin").equals("1") ? "1" : "0";
        return r("207", "设置成功", "");
    }

    Object loginout(Req q) {
        User u = user(q);
        if (u == null) return r("407", "用户不存在", "");
        u.online = "0";
        return r("209", "退出成功", "");
    }

    Object uploadavatar(Req q) throws IOException {
        User u = user(q);
        if (u == null) return r("407", "用户不存在", "");
        Req.Part p = q.files.get("avatar");
        if (p == null || p.bytes.length == 0) return r("414", "没有文件", "");
        save("avatar/" + u.userid + ".jpg", p.bytes);
        return r("206", "上传成功", obj("avatar", avatar(u.userid)));
    }

    Object editpwd(Req q) {
        User u = user(q);
        String oldp = q.params.getOrDefault("oldpassword", ""), newp = q.params.getOrDefault("newpassword", "");
        if (u == null) return r("407", "用户不存在", "");
        if (!u.password.equals(oldp)) return r("413", "原密码错误", "");
        if (newp.length() < 6 || newp.length() > 20) return r("403", "新密码须为6-20位", "");
        u.password = newp;
        return r("202", "修改成功", "");
    }

    Object codeCheck(Req q) {
        return checkCode(q.get("mobile"), q.get("id_code")) ? r("208", "验证成功", "") : r("209", "验证失败", "");
    }

    Object changeMobile(Req q) {
        User u = user(q);
        String m = q.get("newmobile");
        if (u == null) return r("407", "用户不存在", "");
        if (!isMobile(m)) return r("405", "手机号格式不正确", "");
        if (store.userByMobile(m) != null) return r("409", "该手机号已被使用", "");
        store.users.remove(u.mobile);
        u.mobile = m;
        store.users.put(m, u);
        return r("211", "修改成功，请重新登录", "");
    }

    Object userspace(Req q) {
        User u = user(q);
        if (u == null) return r("443", "用户不存在", "");
        String kind = q.get("type").equals("wav") ? "call" : q.get("type");
        long size = (long) Math.max(0, num(q.get("filesize")));
        String hash = q.get("hash").toLowerCase(Locale.ROOT);
        if (store.usedSpace(u.userid) + size > u.space) return r("441", "空间不足", "");
        if (store.files(kind) != null && !hash.isEmpty())
            for (FileRow f : store.list(kind, u.userid, 0, false)) if (f.sha1.equals(hash)) return r("442", "云端已有该文件", "");
        return r("243", "", "");
    }

    Object downStatistics(Req q) {
        store.downloads.add(new LinkedHashMap<>(q.params));
        return r("241", "", "");
    }

    // ------------------------------------------------------------------ files of the six kinds

    Object upload(Req q, String kind, String field, String ok) throws IOException {
        User u = user(q);
        if (u == null) return r("443", "用户不存在", "");
        if (kind.equals("web") && q.get("url").isEmpty()) return r("453", "网址为空", "");
        Req.Part p = q.files.get(field);
        if (p == null || p.bytes.length == 0) return r(kind.equals("web") ? "459" : "453", "没有文件", "");
        String hash = sha1(p.bytes), mark = q.get("filemark");
        for (FileRow f : store.list(kind, u.userid, 0, false))
            if (f.sha1.equals(hash) || (!mark.isEmpty() && f.filemark.equals(mark))) return r("487", "文件已上传", "");
        FileRow f = new FileRow();
        f.id = Integer.parseInt(store.newId());
        f.userid = u.userid;
        f.kind = kind;
        f.size = p.bytes.length;
        f.sha1 = hash;
        f.createtime = Store.now();
        for (String k : new String[]{"title", "remark", "playremark", "dBArr", "decibel", "place", "uploadeplace",
                "longitude", "latitude", "mac", "filemark", "ycreatetime", "url"}) {
            String v = q.get(k);
            switch (k) {
                case "title": f.title = v; break;
                case "remark": f.remark = v; break;
                case "playremark": f.playremark = v; break;
                case "dBArr": f.dBArr = v; break;
                case "decibel": f.decibel = v; break;
                case "place": f.place = v.equals("null") ? "" : v; break;
                case "uploadeplace": f.uploadeplace = v; break;
                case "longitude": f.longitude = v; break;
                case "latitude": f.latitude = v; break;
                case "mac": f.mac = v; break;
                case "filemark": f.filemark = v; break;
                case "ycreatetime": f.ycreatetime = v; break;
                default: f.url = v;
            }
        }
        switch (kind) {
            case "photo": f.ext = f.oExt = ext(p.filename, "jpg"); break;
            case "tape": f.ext = f.oExt = ext(p.filename, "mp3"); break;
            case "video": f.oExt = ext(p.filename, "3gp"); f.ext = "mp4"; break;
            case "web": f.ext = f.oExt = ext(p.filename, "png");
                String host = "";
                try { host = URI.create(f.url.trim()).getHost(); } catch (Exception ignored) { }
                f.title = "网页存证 " + (host == null || host.isEmpty() ? f.createtime : host);
                break;
            default:
                f.localtype = q.get("type").equals("video") ? "video" : "photo";
                f.oExt = ext(p.filename, f.localtype.equals("video") ? "mp4" : "jpg");
                f.ext = f.localtype.equals("video") ? "mp4" : f.oExt;
                f.title = p.filename == null ? "" : new File(p.filename).getName();
        }
        if (f.title.isEmpty()) f.title = f.createtime;
        f.path = kind + "/" + u.userid + "/" + f.id + "." + f.oExt;
        save(f.path, p.bytes);
        store.files(kind).put(f.id, f);
        return r(ok, "上传成功", obj("id", s(f.id)));
    }

    String fileUrl(FileRow f) {
        return upUrl(f.path.substring(0, f.path.lastIndexOf('.') + 1) + f.ext);
    }

    String listUrl(FileRow f, String ext) {
        return upUrl(f.path.substring(0, f.path.lastIndexOf('.')) + "_list." + ext);
    }

    /** A row image for lists of any kind: the list thumbnail for pictures, a placeholder icon for the rest. */
    String thumbUrl(FileRow f) {
        if (f.kind.equals("photo") || (f.kind.equals("localfile") && f.localtype.equals("photo"))) return listUrl(f, "jpg");
        if (f.kind.equals("web")) return listUrl(f, "png");
        return base + "static/" + f.kind + ".png";
    }

    static String typeOf(FileRow f) {
        return f.kind.equals("call") ? "wav" : f.kind;
    }

    static String filetypeOf(FileRow f) {
        return f.kind.equals("localfile") ? f.localtype : typeOf(f);
    }

    JSONObject fileJson(FileRow f) {
        String url = fileUrl(f);
        JSONObject o = new JSONObject(true);
        switch (f.kind) {
            case "photo": o.put("phid", s(f.id)); break;
            case "tape": o.put("tapeid", s(f.id)); break;
            case "video": o.put("vid", s(f.id)); break;
            case "call": o.put("callfid", s(f.id)); break;
            case "localfile": o.put("localid", s(f.id)); break;
            default: o.put("webid", s(f.id));
        }
        o.putAll(obj("userid", f.userid, "title", f.title, "remark", f.remark, "createtime", f.createtime,
                "ycreatetime", f.ycreatetime, "filesize", human(f.size), "bfilesize", s(f.size), "ext", f.ext,
                "filetype", filetypeOf(f), "hash", f.sha1, "place", f.place, "fileurl", url, "filemark", f.filemark,
                "tags", s(f.tags), "deltime", f.deltime, "status", "1"));
        switch (f.kind) {
            case "photo": o.put("listfileurl", listUrl(f, "jpg")); o.put("viewfileurl", url); break;
            case "tape": o.putAll(obj("playremark", f.playremark, "dBArr", f.dBArr, "decibel", f.decibel)); break;
            case "video": o.putAll(obj("code", "", "o_ext", f.oExt, "o_fileurl", upUrl(f.path))); break;
            case "call": o.putAll(obj("frommobile", f.frommobile, "tomobile", f.tomobile, "calltime", f.calltime, "duration", f.duration)); break;
            case "localfile": o.put("type", f.localtype); o.put("viewfileurl", url); break;
            default: o.putAll(obj("url", f.url, "filelist", listUrl(f, "png")));
        }
        return o;
    }

    Object pagedList(Req q, String kind, String code) {
        // a user the server does not know has no files: an empty list, as for any empty list
        User u = user(q);
        List<FileRow> l = u == null ? new ArrayList<>() : store.list(kind, u.userid, 0, false);
        boolean all = kind.equals("localfile");
        int pages = all ? 1 : Math.max(1, (l.size() + PAGE - 1) / PAGE), page = Math.max(1, num(q.get("page")));
        JSONArray arr = new JSONArray();
        for (int i = all ? 0 : (page - 1) * PAGE; i < l.size() && (all || i < page * PAGE); i++) arr.add(fileJson(l.get(i)));
        JSONObject d = new JSONObject(true);
        d.put("pagecount", pages);
        d.put("data", arr);
        return r(code, "", d);
    }

    Object webList(Req q) {
        User u = user(q);
        JSONArray arr = new JSONArray();
        if (u != null) for (FileRow f : store.list("web", u.userid, 0, false)) arr.add(fileJson(f));
        return r("221", "", obj("data", arr));
    }

    FileRow mainRow(Req q, String kind, String idKey) {
        FileRow f = store.files(kind).get(num(q.get(idKey)));
        return f == null || f.deleted || f.tags != 0 || !f.userid.equals(q.get("userid")) ? null : f;
    }

    Object edit(Req q, String kind, String idKey, String titleOk, String remarkOk, String miss) {
        FileRow f = mainRow(q, kind, idKey);
        if (f == null) return r(miss, "文件不存在", "");
        if (q.params.containsKey("title")) { f.title = q.get("title"); return r(titleOk, "修改成功", ""); }
        if (q.params.containsKey("remark")) { f.remark = q.get("remark"); return r(remarkOk, "修改成功", ""); }
        return r("463", "没有修改内容", "");
    }

    Object editPlayremark(Req q) {
        FileRow f = mainRow(q, "tape", "tapeid");
        if (f == null) return r("463", "文件不存在", "");
        f.playremark = q.get("playremark");
        return r("232", "修改成功", "");
    }

    Object del(Req q, String kind, String idKey, String ok, String miss) {
        FileRow f = mainRow(q, kind, idKey);
        if (f == null) return r(miss, "文件不存在", "");
        f.deleted = true;
        f.deltime = Store.now();
        return r(ok, "已移入回收站", "");
    }

    /** copyfile of a kind (folder id in tagsname), or tags/copyfile of a folder entry (fid, type). */
    Object copy(Req q, String module, String idKey) {
        String[] c = COPY.get(module);
        User u = user(q);
        if (u == null) return r(c[1], "用户不存在", "");
        if (q.get(idKey).isEmpty()) return r(c[2], "文件id为空", "");
        String ctid = q.get("tagsname");
        if (ctid.isEmpty() || ctid.equals("0")) return r(c[3], "请选择文件夹", "");
        FileRow f;
        if (module.equals("tags")) {
            String kind = q.get("type").equals("wav") ? "call" : q.get("type");
            if (store.files(kind) == null) return r("489", "类型错误", "");
            f = store.files(kind).get(num(q.get(idKey)));
        } else f = mainRow(q, module, idKey);
        if (f == null || f.deleted || !f.userid.equals(u.userid)) return r(c[4], "文件不存在", "");
        Folder folder = store.folders.get(ctid);
        if (folder == null || !folder.userid.equals(u.userid)) return r(c[5], "文件夹不存在", "");
        int origin = f.sourceId != 0 ? f.sourceId : f.id;
        for (FileRow e : store.files(f.kind).values())
            if (e.tags == num(ctid) && (e.sourceId == origin || e.id == origin)) return r(c[6], "文件已在该文件夹中", "");
        FileRow e = f.copy();
        e.id = Integer.parseInt(store.newId());
        e.tags = num(ctid);
        e.sourceId = origin;
        e.createtime = f.createtime;
        store.files(f.kind).put(e.id, e);
        return r(c[0], "复制成功", "");
    }

    void removeRow(FileRow f) {
        store.files(f.kind).remove(f.id);
        for (Map<Integer, FileRow> m : store.files.values())
            for (FileRow o : m.values()) if (o.path.equals(f.path)) return;
        new File(dir, "uploads/" + f.path).delete();
    }

    // ------------------------------------------------------------------ call-back, phone binding

    Object callBack(Req q) {
        User u = user(q);
        if (u == null) return r("404", "用户不存在", "");
        if (q.get("to").isEmpty()) return r("491", "号码为空", "");
        Call c = new Call();
        c.callid = store.newId();
        c.userid = u.userid;
        c.from = q.get("from").isEmpty() ? u.boundPhone : q.get("from");
        c.to = q.get("to");
        c.time = Store.now();
        store.calls.add(c);
        // No phone call is placed: the request is only kept in store.calls and printed here,
        // though the answer tells the user to wait for the call.
        System.out.println("[ReplacementServer] call-back " + c.callid + " for user " + u.userid + ": " + c.from + " -> " + c.to);
        return r("211", "请求成功请注意接听电话", obj("callid", c.callid));
    }

    Object bundlingMobile(Req q) {
        String m = q.get("mobile"), code = q.get("verifyCode");
        if (m.isEmpty()) return r("491", "手机号为空", "");
        if (code.isEmpty()) return r("492", "验证码为空", "");
        if (!isMobile(m)) return r("402", "手机号格式不正确", "");
        User u = user(q);
        if (u == null) return r("404", "用户不存在", "");
        if (!checkCode(m, code)) return r("401", "验证码错误", "");
        u.boundPhone = m;
        return r("211", "绑定成功", "");
    }

    // ------------------------------------------------------------------ tags (folders)

    JSONObject folderJson(Folder f) {
        return obj("ctid", f.ctid, "userid", f.userid, "tagsname", f.tagsname, "listorder", f.listorder, "status", f.status);
    }

    Object gettags(Req q) {
        User u = user(q);
        if (u == null) return r("443", "用户不存在", new JSONArray());
        JSONArray arr = new JSONArray();
        for (Folder f : store.folders(u.userid)) arr.add(folderJson(f));
        return r("248", "", arr);
    }

    Folder folderNamed(String userid, String name) {
        for (Folder f : store.folders(userid)) if (f.tagsname.equals(name)) return f;
        return null;
    }

    Object addtags(Req q) {
        User u = user(q);
        String name = q.get("tagsname");
        if (u == null) return r("443", "用户不存在", "");
        if (name.isEmpty()) return r("476", "文件夹名为空", "");
        if (folderNamed(u.userid, name) != null) return r("477", "文件夹已存在", "");
        Folder f = new Folder();
        f.ctid = store.newId();
        f.userid = u.userid;
        f.tagsname = name;
        store.folders.put(f.ctid, f);
        return r("241", "创建成功", folderJson(f));
    }

    Folder ownFolder(Req q) {
        Folder f = store.folders.get(q.get("ctid"));
        return f == null || !f.userid.equals(q.get("userid")) ? null : f;
    }

    Object deltags(Req q) {
        Folder f = ownFolder(q);
        if (f == null) return r("479", "删除失败", "");
        store.folders.remove(f.ctid);
        for (Map<Integer, FileRow> m : store.files.values())
            for (FileRow e : new ArrayList<>(m.values())) if (e.tags == num(f.ctid)) removeRow(e);
        return r("243", "删除成功", "");
    }

    Object updatetags(Req q) {
        Folder f = ownFolder(q);
        String name = q.get("tagsname");
        if (f == null || name.isEmpty()) return r("479", "修改失败", "");
        Folder same = folderNamed(f.userid, name);
        if (same != null && same != f) return r("477", "文件夹已存在", "");
        f.tagsname = name;
        return r("242", "修改成功", "");
    }

    Object gettagsfiles(Req q) {
        Folder folder = ownFolder(q);
        JSONArray arr = new JSONArray();
        if (folder != null)
            for (String kind : Store.KINDS)
                for (FileRow f : store.list(kind, folder.userid, num(folder.ctid), false))
                    arr.add(obj("fid", s(f.id), "type", typeOf(f), "filetype", filetypeOf(f), "title", f.title, "ext", f.ext,
                            "hash", f.sha1, "fileurl", fileUrl(f), "place", f.place, "filesize", human(f.size),
                            "createtime", f.createtime, "remark", f.remark));
        arr.sort((a, b) -> num(((JSONObject) b).getString("fid")) - num(((JSONObject) a).getString("fid")));
        return r(arr.isEmpty() ? "481" : "245", "", obj("data", arr));
    }

    FileRow entry(Req q) {
        String kind = q.get("type").equals("wav") ? "call" : q.get("type");
        if (store.files(kind) == null) return null;
        FileRow f = store.files(kind).get(num(q.get("fid")));
        return f == null || f.tags == 0 || !f.userid.equals(q.get("userid")) ? null : f;
    }

    Object tagsEditfile(Req q) {
        FileRow f = entry(q);
        if (f == null) return r("490", "文件不存在", "");
        if (q.params.containsKey("title")) f.title = q.get("title");
        if (q.params.containsKey("remark")) f.remark = q.get("remark");
        return r("246", "修改成功", "");
    }

    Object tagsDelfile(Req q) {
        FileRow f = entry(q);
        if (f == null) return r("490", "文件不存在", "");
        removeRow(f);
        return r("248", "删除成功", "");
    }

    // ------------------------------------------------------------------ recycle bin

    Object recycleList(Req q) {
        User u = user(q);
        JSONArray arr = new JSONArray();
        if (u != null)
            for (FileRow f : store.recycleBin(u.userid))
                arr.add(obj("reid", s(f.id), "type", f.kind, "title", f.title, "ext", f.ext, "listfileurl", thumbUrl(f),
                        "fileurl", fileUrl(f), "createtime", f.createtime, "deltime", f.deltime));
        return r(arr.isEmpty() ? "470" : "270", "", obj("data", arr));
    }

    FileRow binRow(Req q) {
        String kind = q.get("type").equals("wav") ? "call" : q.get("type");
        FileRow f = store.files(kind) == null ? store.file(num(q.get("reid"))) : store.files(kind).get(num(q.get("reid")));
        return f == null || !f.deleted || !f.userid.equals(q.get("userid")) ? null : f;
    }

    Object foreverdel(Req q) {
        FileRow f = binRow(q);
        if (f == null) return r("471", "文件不存在", "");
        removeRow(f);
        return r("271", "删除成功", "");
    }

    Object restore(Req q) {
        FileRow f = binRow(q);
        if (f == null) return r("472", "文件不存在", "");
        f.deleted = false;
        f.deltime = "";
        return r("272", "恢复成功", "");
    }

    Object emptyre(Req q) {
        List<FileRow> l = store.recycleBin(q.get("userid"));
        if (l.isEmpty()) return r("474", "回收站为空", "");
        for (FileRow f : l) removeRow(f);
        return r("273", "已清空", "");
    }

    // ------------------------------------------------------------------ share

    Object addshare(Req q) {
        User u = user(q);
        if (u == null) return r("443", "用户不存在", "");
        if (q.get("fid").isEmpty()) return r("471", "文件id为空", "");
        String type = q.get("filetype");
        if (type.isEmpty()) return r("472", "文件类型为空", "");
        String kind = type.equals("wav") ? "call" : type;
        if (store.files(kind) == null) return r("473", "分享失败", "");
        FileRow f = store.files(kind).get(num(q.get("fid")));
        if ((f == null || !f.userid.equals(u.userid)) && kind.equals("video")) f = store.files("localfile").get(num(q.get("fid")));
        if (f == null || f.deleted || !f.userid.equals(u.userid)) return r("474", "文件不存在", "");
        Share s = new Share();
        s.shareid = store.newId();
        s.userid = u.userid;
        s.kind = f.kind;
        s.fileId = f.id;
        s.title = f.title;
        s.type = q.get("type").equals("1") ? "1" : "2";
        s.gettime = Store.now();
        store.shares.add(s);
        return r("242", "分享成功", obj("title", s.title, "url", base + "index.php?m=share&c=index&a=show&shareid=" + s.shareid));
    }

    Object getsharelist(Req q) {
        JSONArray arr = new JSONArray();
        for (int i = store.shares.size() - 1; i >= 0; i--) {
            Share s = store.shares.get(i);
            if (!s.userid.equals(q.get("userid"))) continue;
            FileRow f = store.file(s.fileId);
            arr.add(obj("shareid", s.shareid, "title", s.title, "fileurl", f == null ? base + "static/" + s.kind + ".png" : thumbUrl(f),
                    "gettime", s.gettime, "type", s.type, "views", s(s.views)));
        }
        return arr.isEmpty() ? r("475", "暂无分享", new JSONArray()) : r("243", "", arr);
    }

    Object showShare(Req q) {
        Share s = null;
        for (Share x : store.shares) if (x.shareid.equals(q.get("shareid"))) s = x;
        FileRow f = s == null ? null : store.file(s.fileId);
        if (f == null) return html("分享不存在", "<p>该分享不存在或文件已删除。</p>");
        if (s.type.equals("1") && s.views > 0) return html(s.title, "<p>阅后即焚：该分享已被查看，无法再次打开。</p>");
        s.views++;
        String url = esc(fileUrl(f)), body;
        String ft = filetypeOf(f);
        if (ft.equals("photo") || ft.equals("web")) body = "<img style=\"max-width:100%\" src=\"" + url + "\">";
        else if (ft.equals("video")) body = "<video controls style=\"max-width:100%\" src=\"" + url + "\"></video>";
        else body = "<audio controls src=\"" + url + "\"></audio>";
        return html(s.title, body + "<p>" + esc(f.createtime) + "</p>");
    }

    Object andfile(Req q) {
        FileRow f = store.files("localfile").get(num(q.get("vid")));
        if (f == null || !f.userid.equals(q.get("userid"))) return html("在线播放", "<p>文件不存在。</p>");
        return html(f.title, "<video controls autoplay style=\"max-width:100%\" src=\"" + esc(fileUrl(f)) + "\"></video>");
    }

    // ------------------------------------------------------------------ consultation and chat

    Lawyer lawyer(String id) {
        Lawyer l = store.lawyers.get(id);
        if (l == null) { l = new Lawyer(); l.lawid = id; l.name = ""; l.place = ""; l.avatar = avatar(id); }
        return l;
    }

    Object addcon(Req q) throws IOException {
        User u = user(q);
        if (u == null) return r("443", "用户不存在", "");
        if (q.get("coninfo").isEmpty()) return r("452", "咨询内容为空", "");
        Consultation c = new Consultation();
        c.conid = store.newId();
        c.userid = u.userid;
        c.coninfo = q.get("coninfo");
        c.contype = q.get("contype").isEmpty() ? "0" : q.get("contype");
        c.place = q.get("place").equals("null") ? "" : q.get("place");
        c.conimg = q.get("conurl");
        Req.Part p = q.files.get("img");
        if (p != null && p.bytes.length > 0) {
            String rel = "consultation/" + u.userid + "/" + c.conid + "." + ext(p.filename, "jpg");
            save(rel, p.bytes);
            c.conimg = upUrl(rel);
        }
        c.contime = Store.now();
        store.consultations.add(c);
        return r("250", "咨询成功", obj("conid", c.conid));
    }

    Object usercon(Req q) {
        JSONArray arr = new JSONArray();
        for (int i = store.consultations.size() - 1; i >= 0; i--) {
            Consultation c = store.consultations.get(i);
            if (!c.userid.equals(q.get("userid"))) continue;
            boolean adopted = false;
            for (Reply rp : c.replies) adopted |= !rp.isreward.equals("0");
            arr.add(obj("userid", c.userid, "conid", c.conid, "coninfo", c.coninfo, "contype", c.contype, "contime", c.contime,
                    "conimg", c.conimg, "contape", c.contape, "comstatus", adopted ? "1" : "0",
                    "status", c.replies.isEmpty() ? "0" : "1", "place", c.place, "replaycount", s(c.replies.size()),
                    "conimg_thumb", c.conimg));
        }
        return arr.isEmpty() ? r("456", "暂无数据", obj("data", arr)) : r("253", "", obj("data", arr));
    }

    Object getconinfo(Req q) {
        Consultation c = store.consultation(q.get("conid"));
        if (c == null) return r("465", "咨询不存在", obj("coninfo", "", "contime", "", "place", "", "conimg", "", "replaes", new JSONArray()));
        JSONArray arr = new JSONArray();
        for (Reply rp : c.replies) {
            Lawyer l = lawyer(rp.lawid);
            arr.add(obj("reid", rp.reid, "conid", rp.conid, "replay", rp.replay, "retime", rp.retime, "replayer", rp.lawid,
                    "replayer_name", l.name, "replayer_place", l.place, "replayer_avatar", l.avatar, "isreward", rp.isreward,
                    "reward", rp.reward, "finished", rp.finished ? "1" : "0"));
        }
        return r("254", "", obj("conid", c.conid, "coninfo", c.coninfo, "contime", c.contime, "place", c.place,
                "conimg", c.conimg, "replaes", arr));
    }

    Object reward(Req q) {
        User u = user(q);
        if (u == null) return r("443", "用户不存在", "");
        Reply rp = store.reply(q.get("reid"));
        Consultation c = rp == null ? null : store.consultation(rp.conid);
        if (c == null || !c.userid.equals(u.userid)) return r("463", "回复不存在", "");
        if (!rp.isreward.equals("0")) return r("464", "已采纳", "");
        long fen = num(q.get("reward"));
        if (fen <= 0) return r("489", "打赏金额错误", "");
        if (u.balanceFen < fen) return r("490", "余额不足", "");
        u.balanceFen -= fen;
        lawyer(rp.lawid).balanceFen += fen;
        rp.isreward = "1";
        rp.reward = s(fen);
        return r("256", "打赏成功", "");
    }

    Object noreward(Req q) {
        Reply rp = store.reply(q.get("reid"));
        if (rp == null) return r("463", "回复不存在", "");
        if (!rp.isreward.equals("0")) return r("464", "已采纳", "");
        rp.isreward = "2";
        return r("255", "您已成功拒绝", "");
    }

    Object finishreplay(Req q) {
        Consultation c = store.consultation(q.get("conid"));
        boolean any = false;
        if (c != null) for (Reply rp : c.replies) if (rp.lawid.equals(q.get("replayer"))) { rp.finished = true; any = true; }
        return any ? r("255", "已终止回复", "") : r("463", "终止回复失败", "");
    }

    Object getphlist(Req q) {
        JSONArray arr = new JSONArray();
        for (FileRow f : store.list("photo", q.get("userid"), num(q.get("tags")), false)) arr.add(fileJson(f));
        return r(arr.isEmpty() ? "481" : "245", "", obj("data", arr));
    }

    /** The chat thread of a user with a lawyer on a question: the latest reply of that lawyer. */
    Reply thread(String userid, String conid, String lawid) {
        Consultation c = store.consultation(conid);
        Reply found = null;
        if (c != null && c.userid.equals(userid)) for (Reply rp : c.replies) if (rp.lawid.equals(lawid)) found = rp;
        return found;
    }

    JSONObject nextpay(User u, Reply rp) {
        JSONObject chat = data.getJSONObject("chat");
        JSONObject o = new JSONObject(true);
        o.put("paycount", rp == null ? 0 : rp.paycount);
        o.putAll(obj("chatcount", chat.getString("chatcount"), "paymoney", chat.getString("paymoney"), "money", yuan(u == null ? 0 : u.balanceFen)));
        return o;
    }

    Object myconlaw(Req q) {
        List<JSONObject> l = new ArrayList<>();
        for (Consultation c : store.consultations) {
            if (!c.userid.equals(q.get("userid"))) continue;
            for (Reply rp : c.replies) {
                Lawyer law = lawyer(rp.lawid);
                List<ChatMsg> msgs = store.chats(rp.reid);
                ChatMsg last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
                String content = last == null ? rp.replay : last.type.equals("0") ? last.content : last.type.equals("1") ? "[图片]" : "[语音]";
                l.add(obj("reid", rp.reid, "conid", rp.conid, "lawid", rp.lawid, "lawname", law.name, "law_avatar", law.avatar,
                        "content", content, "lasttime", last == null ? rp.retime : last.time));
            }
        }
        l.sort((a, b) -> b.getString("lasttime").compareTo(a.getString("lasttime")));
        return r(l.isEmpty() ? "440" : "210", l.isEmpty() ? "暂无数据" : "", obj("lawlist", new JSONArray(new ArrayList<>(l))));
    }

    Object getchats(Req q) {
        User u = user(q);
        Reply rp = u == null ? null : thread(u.userid, q.get("conid"), q.get("lawid"));
        List<ChatMsg> msgs = rp == null ? new ArrayList<>() : store.chats(rp.reid);
        int size = 10, pages = Math.max(1, (msgs.size() + size - 1) / size), page = Math.max(1, num(q.get("page")));
        int end = msgs.size() - (page - 1) * size;
        JSONArray arr = new JSONArray();
        Lawyer law = lawyer(q.get("lawid"));
        for (int i = Math.max(0, end - size); i < end; i++) {
            ChatMsg m = msgs.get(i);
            String type = m.fromLawyer && m.type.equals("3") ? "2" : m.type;   // the client shows no lawyer type 3
            arr.add(obj("id", m.id, "sponsor_name", m.fromLawyer ? law.name : u.mobile, "sponsor_avatar", m.fromLawyer ? law.avatar : avatar(u.userid),
                    "time", m.time, "isself", m.fromLawyer ? "0" : "1", "type", type, "content", m.content,
                    "thumb_w", m.thumbW, "thumb_h", m.thumbH, "tapelong", m.tapelong));
        }
        JSONObject d = new JSONObject(true);
        d.put("nextpay", nextpay(u, rp));
        d.putAll(obj("pagecount", s(pages), "surpcount", s(rp == null ? 0 : rp.surpcount), "data", arr));
        return r(rp == null ? "463" : "200", rp == null ? "会话不存在" : "", d);
    }

    static String tapelong(String v, String dflt) {
        try { Float.parseFloat(v); return v; } catch (Exception e) { return dflt; }
    }

    int[] imageSize(File f) {
        try {
            BufferedImage img = f == null || !f.isFile() ? null : ImageIO.read(f);
            return img == null ? new int[]{0, 0} : new int[]{img.getWidth(), img.getHeight()};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    /** The stored file behind one of the server's own upload URLs, or null. */
    File localFile(String url) {
        int i = url.indexOf("/uploads/");
        return i < 0 ? null : ReplacementServer.resolve(new File(dir, "uploads"), url.substring(i + 9));
    }

    Object instantchat(Req q) throws IOException {
        User u = user(q);
        if (u == null) return r("443", "用户不存在", new JSONObject());
        Reply rp = store.reply(q.get("reid"));
        Consultation c = rp == null ? null : store.consultation(rp.conid);
        if (c == null || !c.userid.equals(u.userid)) return r("463", "会话不存在", new JSONObject());
        if (rp.finished) return r("466", "咨询已结束", new JSONObject());
        if (rp.surpcount <= 0) {
            JSONObject np = nextpay(u, rp);
            np.put("paycount", s(rp.paycount));
            return r("422", "已用完次数，请充值", np);
        }
        ChatMsg m = new ChatMsg();
        m.id = store.newId();
        m.reid = rp.reid;
        m.type = q.get("type").isEmpty() ? "0" : q.get("type");
        m.content = q.get("content");
        m.time = Store.now();
        Req.Part p = q.files.get(m.type.equals("1") ? "img" : "tape");
        File stored = null;
        if (p != null && p.bytes.length > 0) {
            String rel = "chat/" + u.userid + "/" + m.id + "." + ext(p.filename, m.type.equals("1") ? "jpg" : "mp3");
            stored = save(rel, p.bytes);
            m.content = upUrl(rel);
        }
        if (m.content.isEmpty()) return r("452", "消息为空", new JSONObject());
        if (m.type.equals("1")) {
            int[] wh = imageSize(stored != null ? stored : localFile(m.content));
            m.thumbW = s(wh[0]);
            m.thumbH = s(wh[1]);
        }
        if (m.type.equals("2") || m.type.equals("3")) m.tapelong = tapelong(q.get("tapelong"), "0");
        store.chats.add(m);
        rp.surpcount--;
        return r("200", "发送成功", obj("surpcount", s(rp.surpcount), "thumb_w", m.thumbW, "thumb_h", m.thumbH, "content", m.content));
    }

    Object paychat(Req q) {
        User u = user(q);
        if (u == null) return r("443", "用户不存在", new JSONObject());
        Reply rp = null;
        for (Consultation c : store.consultations)
            if (c.userid.equals(u.userid))
                for (Reply x : c.replies)
                    if (x.lawid.equals(q.get("lawid")) && !x.finished && (rp == null || x.surpcount <= 0 || rp.surpcount > 0)) rp = x;
        if (rp == null) return r("463", "会话不存在", new JSONObject());
        JSONObject chat = data.getJSONObject("chat");
        long price = Math.round(Double.parseDouble(chat.getString("paymoney")) * 100);
        if (u.balanceFen < price) return r("490", "余额不足，请充值", new JSONObject());
        u.balanceFen -= price;
        lawyer(rp.lawid).balanceFen += price;
        rp.surpcount += num(chat.getString("chatcount"));
        rp.paycount++;
        JSONObject np = nextpay(u, rp);
        np.put("paycount", s(rp.paycount));
        JSONObject d = new JSONObject(true);
        d.put("surpcount", s(rp.surpcount));
        d.put("nextpay", np);
        return r("204", "支付成功", d);
    }

    // ------------------------------------------------------------------ feedback, messages, tasks

    Object addfeedback(Req q) {
        if (q.get("content").isEmpty()) return r("470", "内容为空", "");
        Map<String, String> f = new LinkedHashMap<>(q.params);
        f.put("time", Store.now());
        store.feedback.add(f);
        return r("240", "提交成功", "");
    }

    Object smsList(Req q) {
        JSONArray arr = new JSONArray();
        for (SysMsg m : store.messages(q.get("userid")))
            arr.add(obj("smsid", m.smsid, "title", m.title, "content", m.content, "sendtime", m.sendtime, "senduserid", m.senduserid,
                    "sendusername", m.sendusername, "acceptuserid", m.acceptuserid, "type", m.type, "status", m.status,
                    "isshowdetail", m.isshowdetail, "data", m.data));
        return r("210", "", arr);
    }

    Object smsDelete(Req q) {
        store.messages.removeIf(m -> m.smsid.equals(q.get("smsid")) && m.acceptuserid.equals(q.get("userid")));
        return r("212", "删除成功", "");
    }

    Object smsClear(Req q) {
        store.messages.removeIf(m -> m.acceptuserid.equals(q.get("userid")));
        return r("213", "已清空", "");
    }

    /** A task is done when the stored state shows the thing it asks for. */
    boolean done(String userid, String what) {
        switch (what) {
            case "consult":
                for (Consultation c : store.consultations) if (c.userid.equals(userid)) return true;
                return false;
            case "share":
                User u = store.user(userid);
                for (Share s : store.shares) if (s.userid.equals(userid)) return true;
                return u != null && u.postShares > 0;
            default:
                return store.files(what) != null && !store.list(what, userid, 0, false).isEmpty();
        }
    }

    Object tasklist(Req q) {
        JSONObject d = obj("study", new JSONArray(), "month", new JSONArray());
        for (Object t : data.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) t;
            d.getJSONArray(task.getString("group")).add(obj("taskid", task.getString("taskid"), "title", task.getString("title"),
                    "status", done(q.get("userid"), task.getString("done")) ? "1" : "0", "award", task.getString("award"),
                    "thumb3", abs(task.getString("thumb3"))));
        }
        return r("281", "", d);
    }

    Object taskdetail(Req q) {
        for (Object t : data.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) t;
            if (task.getString("taskid").equals(q.get("taskid")))
                return r("284", "", obj("taskid", task.getString("taskid"), "type", task.getString("type"),
                        "award_space", task.getString("award_space"), "award_fadou", task.getString("award_fadou"),
                        "description", task.getString("description"),
                        "status", done(q.get("userid"), task.getString("done")) ? "1" : "0", "title", task.getString("title")));
        }
        return r("485", "任务不存在", new JSONObject());
    }

    // ------------------------------------------------------------------ posts, pages

    JSONObject postJson(JSONObject p) {
        String id = p.getString("postid");
        String url = base + "index.php?m=post&c=index&a=postdetail&postid=" + id;
        int views = num(p.getString("viewcount")) + store.postViews.getOrDefault(id, 0);
        return obj("postid", id, "posttitle", p.getString("posttitle"), "posttime", p.getString("posttime"),
                "poster", p.getString("poster"), "summary", p.getString("summary"), "updatetime", p.getString("posttime"),
                "viewcount", s(views), "comcount", p.getString("comcount"), "label", p.getString("label"), "url", url,
                "type", "0", "thumb", abs(p.getString("thumb")), "thumb_w", "640", "thumb_h", "360", "shareurl", url);
    }

    Object toppostlist() {
        JSONArray arr = new JSONArray();
        for (Object p : data.getJSONArray("posts")) if ("1".equals(((JSONObject) p).getString("is_top"))) arr.add(postJson((JSONObject) p));
        return r("280", "", arr);
    }

    Object postlist(Req q) {
        JSONArray posts = data.getJSONArray("posts"), arr = new JSONArray();
        int size = 10, page = Math.max(1, num(q.get("page")));
        for (int i = (page - 1) * size; i < posts.size() && i < page * size; i++) arr.add(postJson(posts.getJSONObject(i)));
        return r(arr.isEmpty() ? "480" : "280", arr.isEmpty() ? "没有更多了" : "", obj("data", arr));
    }

    Object postShare(Req q) {
        User u = user(q);
        if (u != null) u.postShares++;
        return r("200", "", "");
    }

    Object postdetail(Req q) {
        for (Object o : data.getJSONArray("posts")) {
            JSONObject p = (JSONObject) o;
            if (!p.getString("postid").equals(q.get("postid"))) continue;
            store.postViews.merge(p.getString("postid"), 1, Integer::sum);
            return html(p.getString("posttitle"), "<p>" + esc(p.getString("poster")) + " " + esc(p.getString("posttime")) + "</p>"
                    + "<img style=\"max-width:100%\" src=\"" + esc(abs(p.getString("thumb"))) + "\">" + p.getString("content"));
        }
        return html("文章不存在", "<p>该文章不存在。</p>");
    }

    Object onepage(String a) {
        JSONObject p = data.getJSONObject("pages").getJSONObject(a);
        return p == null ? html("页面不存在", "<p>该页面不存在。</p>") : html(p.getString("title"), p.getString("content"));
    }

    /** The daily check-in page: shows whether the user signed in today; its link (sign=1) signs in. */
    Object qiandao(Req q) {
        User u = user(q);
        if (u == null) return html("每日签到", "<p>请先登录。</p>");
        if (q.get("sign").equals("1")) u.signday = Store.today();
        if (Store.today().equals(u.signday)) return html("每日签到", "<p>今日已签到</p>");
        return html("每日签到", "<p>今日未签到</p><p><a href=\"" + base + "index.php?m=onepage&amp;a=qiandao&amp;userid=" + esc(u.userid)
                + "&amp;sign=1\">立即签到</a></p>");
    }

    // ------------------------------------------------------------------ institutions, notary offices

    Object typeCount() {
        JSONObject d = new JSONObject(true);
        for (int t = 1; t <= 5; t++) {
            int n = 0;
            for (Object o : data.getJSONArray("institutions")) if (((JSONObject) o).getString("type").equals(s(t))) n++;
            d.put(s(t), s(n));
        }
        return r("264", "", d);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static double dbl(String v) {
        try { return Double.parseDouble(v); } catch (Exception e) { return 0; }
    }

    Object nearlist(Req q, boolean notary) {
        String type = notary ? "1" : q.get("type"), kw = q.get("keyword");
        double lat = dbl(q.get("lat")), lng = dbl(q.get("long"));
        boolean located = lat != 0 || lng != 0;
        List<JSONObject> l = new ArrayList<>();
        for (Object o : data.getJSONArray("institutions")) {
            JSONObject i = (JSONObject) o;
            if (type.matches("[1-5]") && !i.getString("type").equals(type)) continue;
            if (!kw.isEmpty() && !kw.equals("null") && !i.getString("name").contains(kw) && !i.getString("address").contains(kw)) continue;
            double d = located ? km(lat, lng, dbl(i.getString("latitude")), dbl(i.getString("longitude"))) : -1;
            JSONObject it = obj("id", i.getString("id"), "name", i.getString("name"), "address", i.getString("address"),
                    "latitude", i.getString("latitude"), "longitude", i.getString("longitude"),
                    "distance", d < 0 ? "未知" : d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", d),
                    "tel", i.getString("tel"), "type", i.getString("type"));
            it.put("_d", d);
            l.add(it);
        }
        l.sort(Comparator.comparingDouble(o -> o.getDoubleValue("_d")));
        int size = 10, page = Math.max(1, num(q.get("page")));
        JSONArray arr = new JSONArray();
        for (int i = (page - 1) * size; i < l.size() && i < page * size; i++) { l.get(i).remove("_d"); arr.add(l.get(i)); }
        return r("261", "", obj("data", arr));
    }

    Object officeinfo(Req q) {
        for (Object o : data.getJSONArray("institutions")) {
            JSONObject i = (JSONObject) o;
            if (i.getString("id").equals(q.get("officeid")))
                return r("262", "", obj("id", i.getString("id"), "name", i.getString("name"), "type", i.getString("office_type"),
                        "address", i.getString("address"), "tel", i.getString("tel"), "province", i.getString("province"),
                        "city", i.getString("city"), "district", i.getString("district"),
                        "latitude", i.getString("latitude"), "longitude", i.getString("longitude")));
        }
        return r("463", "公证处不存在", new JSONObject());
    }

    Object notaryType(Req q) {
        String c = data.getJSONObject("notary_types").getString(q.get("typeid"));
        return c == null ? r("463", "暂无该公证类型的介绍", obj("content", "")) : r("264", "", obj("content", c));
    }

    // ------------------------------------------------------------------ payment

    Object charge(Req q) {
        // The charge is made up locally and not settled here: it is stored unpaid, livemode and
        // paid are false, and nothing in this method adds the amount to the user's balanceFen.
        User u = user(q);
        long fen = Math.max(0, num(q.get("money")));
        Charge c = new Charge();
        c.id = "ch_local_" + store.newId();
        c.userid = u == null ? q.get("userid") : u.userid;
        c.channel = q.get("channel").isEmpty() ? "alipay" : q.get("channel");
        c.amountFen = fen;
        c.orderNo = System.currentTimeMillis() + c.id.substring(9);
        c.created = Store.now();
        store.charges.add(c);
        long t = System.currentTimeMillis() / 1000;
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("object", "charge");
        o.put("created", t);
        o.put("livemode", false);
        o.put("paid", false);
        o.put("refunded", false);
        o.put("app", "app_local");
        o.put("channel", c.channel);
        o.put("order_no", c.orderNo);
        o.put("client_ip", "127.0.0.1");
        o.put("amount", fen);
        o.put("amount_settle", fen);
        o.put("currency", "cny");
        o.put("subject", "法豆充值");
        o.put("body", "法豆充值" + yuan(fen) + "元");
        o.put("extra", new JSONObject());
        o.put("time_paid", null);
        o.put("time_expire", t + 86400);
        o.put("time_settle", null);
        o.put("transaction_no", null);
        o.put("refunds", obj("object", "list", "url", "/v1/charges/" + c.id + "/refunds", "has_more", false, "data", new JSONArray()));
        o.put("amount_refunded", 0);
        o.put("failure_code", null);
        o.put("failure_msg", null);
        o.put("metadata", obj("userid", c.userid));
        JSONObject cred = obj("object", "credential");
        // The credential holds local values only (for wx a sign that is just the SHA-1 of the
        // charge id, for other channels an orderInfo string), so a payment app given it can't
        // complete a real payment.
        cred.put(c.channel, c.channel.equals("wx")
                ? obj("appId", "wx_local", "partnerId", "local", "prepayId", c.id, "nonceStr", c.orderNo, "timeStamp", s(t), "packageValue", "Sign=WXPay", "sign", sha1(c.id.getBytes()))
                : obj("orderInfo", "local-" + c.orderNo));
        o.put("credential", cred);
        o.put("description", null);
        return o;
    }
}
