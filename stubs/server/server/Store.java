// Replacement for the app's backend, which can't be had: what the server stores, in memory.
// Every answer of the server is computed from these maps and lists. Callers lock on the Store.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static final String[] KINDS = {"photo", "tape", "video", "call", "localfile", "web"};

    public static class User {
        public String userid, mobile, password;
        public String truename = "", nickname = "", gender = "0", email = "";
        public String registrationId = "", mac = "", boundPhone = "";
        public String isautologin = "0", online = "0", regtime, regip = "127.0.0.1", lastlogintime = "";
        public int logincount;
        public long space = 1024L * 1024 * 1024;
        public long balanceFen;
        public int postShares;
        public String signday = "";
    }

    public static class Lawyer {
        public String lawid, name, place, avatar;
        public long balanceFen;
    }

    /** One stored file of any kind; tags = 0 for the main list, else the ctid of the folder it was copied into. */
    public static class FileRow implements Cloneable {
        public int id, tags, sourceId;
        public String userid, kind, title = "", remark = "", playremark = "", dBArr = "", decibel = "";
        public String place = "", uploadeplace = "", longitude = "", latitude = "", mac = "", filemark = "";
        public String localtype = "", ext = "", oExt = "", url = "", path = "", sha1 = "";
        public String ycreatetime = "", createtime = "", deltime = "";
        public String frommobile = "", tomobile = "", calltime = "", duration = "0";
        public long size;
        public boolean deleted;

        public FileRow copy() {
            try { return (FileRow) clone(); } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); }
        }
    }

    public static class Folder {
        public String ctid, userid, tagsname, listorder = "0", status = "1";
    }

    public static class Share {
        public String shareid, userid, kind, title, gettime, type;
        public int fileId, views;
    }

    public static class Consultation {
        public String conid, userid, coninfo, contype, place, conimg, contape = "", contime;
        public final List<Reply> replies = new ArrayList<>();
    }

    public static class Reply {
        public String reid, conid, lawid, replay, retime, isreward = "0", reward = "0";
        public boolean finished;
        public int surpcount, paycount;
    }

    public static class ChatMsg {
        public String id, reid, type, content, thumbW = "0", thumbH = "0", tapelong = "0", time;
        public boolean fromLawyer;
    }

    public static class SysMsg {
        public String smsid, acceptuserid, senduserid = "0", sendusername = "系统消息", title, content, data = "";
        public String type = "0", status = "0", isshowdetail = "0", sendtime;
    }

    public static class Charge {
        public String id, userid, channel, orderNo, created;
        public long amountFen;
        public boolean paid;
    }

    /** A call-back request; the telephone exchange later delivers its recording (callfid). */
    public static class Call {
        public String callid, userid, from, to, time, callfid = "";
    }

    public static class Code {
        public String code, action;
        public long created;
        public boolean used;
    }

    public final Map<String, User> users = new LinkedHashMap<>();          // by mobile
    public final Map<String, Lawyer> lawyers = new LinkedHashMap<>();      // by lawid
    public final Map<String, Map<Integer, FileRow>> files = new LinkedHashMap<>(); // by module, then id
    public final Map<String, Folder> folders = new LinkedHashMap<>();      // by ctid
    public final List<Share> shares = new ArrayList<>();
    public final List<Consultation> consultations = new ArrayList<>();
    public final List<ChatMsg> chats = new ArrayList<>();
    public final List<SysMsg> messages = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> downloads = new ArrayList<>();
    public final List<Charge> charges = new ArrayList<>();
    public final List<Call> calls = new ArrayList<>();
    public final Map<String, Code> codes = new LinkedHashMap<>();          // last code sent, by mobile
    public final Map<String, Integer> postViews = new LinkedHashMap<>();
    public int nextId = 1;

    public Store() {
        for (String k : KINDS) files.put(k, new LinkedHashMap<>());
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public synchronized User user(String userid) {
        if (userid == null) return null;
        for (User u : users.values()) if (u.userid.equals(userid)) return u;
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        return mobile == null ? null : users.get(mobile);
    }

    public synchronized Map<Integer, FileRow> files(String kind) {
        return files.get(kind);
    }

    /** The file rows of a user of one kind: main list (tags 0) or a folder's entries. */
    public synchronized List<FileRow> list(String kind, String userid, int tags, boolean deleted) {
        List<FileRow> l = new ArrayList<>();
        for (FileRow f : files.get(kind).values())
            if (f.userid.equals(userid) && f.tags == tags && f.deleted == deleted) l.add(f);
        l.sort((a, b) -> b.id - a.id);
        return l;
    }

    public synchronized FileRow file(int id) {
        for (Map<Integer, FileRow> m : files.values()) if (m.containsKey(id)) return m.get(id);
        return null;
    }

    /** Everything in a user's recycle bin, latest deletion first. */
    public synchronized List<FileRow> recycleBin(String userid) {
        List<FileRow> l = new ArrayList<>();
        for (Map<Integer, FileRow> m : files.values())
            for (FileRow f : m.values()) if (f.userid.equals(userid) && f.deleted) l.add(f);
        l.sort((a, b) -> b.deltime.equals(a.deltime) ? b.id - a.id : b.deltime.compareTo(a.deltime));
        return l;
    }

    /** Bytes a user's main-list files take (recycle bin included until deleted for good). */
    public synchronized long usedSpace(String userid) {
        long n = 0;
        for (Map<Integer, FileRow> m : files.values())
            for (FileRow f : m.values()) if (f.userid.equals(userid) && f.tags == 0) n += f.size;
        return n;
    }

    public synchronized List<Folder> folders(String userid) {
        List<Folder> l = new ArrayList<>();
        for (Folder f : folders.values()) if (f.userid.equals(userid)) l.add(f);
        return l;
    }

    public synchronized Consultation consultation(String conid) {
        for (Consultation c : consultations) if (c.conid.equals(conid)) return c;
        return null;
    }

    public synchronized Reply reply(String reid) {
        for (Consultation c : consultations) for (Reply r : c.replies) if (r.reid.equals(reid)) return r;
        return null;
    }

    public synchronized List<ChatMsg> chats(String reid) {
        List<ChatMsg> l = new ArrayList<>();
        for (ChatMsg m : chats) if (m.reid.equals(reid)) l.add(m);
        return l;
    }

    public synchronized List<SysMsg> messages(String userid) {
        List<SysMsg> l = new ArrayList<>();
        for (SysMsg m : messages) if (m.acceptuserid.equals(userid)) l.add(0, m);
        return l;
    }

    public synchronized SysMsg addMessage(String userid, String title, String content) {
        SysMsg m = new SysMsg();
        m.smsid = newId();
        m.acceptuserid = userid;
        m.title = title;
        m.content = content;
        m.sendtime = now();
        messages.add(m);
        return m;
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
