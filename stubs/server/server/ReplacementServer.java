// Replacement for the app's backend, which can't be had: a small working server on this machine.
// The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so requests arrive with
// absolute URIs or plain paths; it routes on path + query only. It serves index.php (Api), the
// payment script, the stored uploads, and the operator's entry under /_operator/ (the other party:
// lawyers, the telephone exchange, system messages), which the app never calls.
// A small relay on the public port hands each connection to the JDK server with its request line
// made valid (raw UTF-8 and spaces percent-encoded, a leading "//" collapsed) and "Connection: close",
// since HttpURLConnection sends raw Chinese text in URLs, which com.sun.net.httpserver rejects.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import server.Store.*;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool, relays;
    private final Store store = new Store();
    private final Api api;
    private final File dataDir;

    private ReplacementServer(int port) throws IOException {
        String d = System.getProperty("server.dataDir");
        dataDir = d == null || d.isEmpty() ? Files.createTempDirectory("replacement-server").toFile() : new File(d);
        dataDir.mkdirs();
        JSONObject data;
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/server/data.json")) {
            if (in == null) throw new IOException("/server/data.json not on the class path");
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String base = System.getProperty("server.baseUrl", "http://www.app-server.example/");
        api = new Api(store, data, dataDir, base.endsWith("/") ? base : base + "/");
        for (Object o : data.getJSONArray("lawyers")) {
            JSONObject j = (JSONObject) o;
            Lawyer l = new Lawyer();
            l.lawid = j.getString("lawid");
            l.name = j.getString("name");
            l.place = j.getString("place");
            l.avatar = api.avatar(l.lawid);
            store.lawyers.put(l.lawid, l);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "replacement-server"); t.setDaemon(true); return t; });
        relays = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "replacement-server-relay"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(port), 50);
        relays.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket c = front.accept();
                    relays.execute(() -> relay(c));
                } catch (IOException e) {
                    if (!front.isClosed()) e.printStackTrace();
                }
            }
        });
    }

    /** One client connection: its first request line made valid, then bytes both ways until the JDK server closes. */
    private void relay(Socket c) {
        try (Socket client = c; Socket in = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream ci = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = ci.read()) != '\n'; ) {
                if (b < 0 || line.size() > 1 << 20) return;
                if (b != '\r') line.write(b);
            }
            OutputStream io = in.getOutputStream();
            io.write(fixRequestLine(line.toByteArray()));
            io.write("\r\nConnection: close\r\n".getBytes(StandardCharsets.ISO_8859_1));
            io.flush();
            relays.execute(() -> {
                try { ci.transferTo(io); } catch (IOException ignored) { }
            });
            in.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    static byte[] fixRequestLine(byte[] l) {
        String s = new String(l, StandardCharsets.ISO_8859_1);
        int a = s.indexOf(' '), z = s.lastIndexOf(' ');
        if (a < 0) return l;
        if (z <= a || !s.substring(z + 1).startsWith("HTTP/")) z = s.length();
        String target = s.substring(a + 1, z).trim();
        if (target.startsWith("//")) target = target.replaceFirst("^/+", "/");
        StringBuilder t = new StringBuilder();
        for (char ch : target.toCharArray())
            if (ch <= 0x20 || ch >= 0x7F || "\"<>\\^`{|}".indexOf(ch) >= 0) t.append(String.format("%%%02X", (int) ch));
            else t.append(ch);
        return (s.substring(0, a) + " " + t + " " + (z < s.length() ? s.substring(z + 1) : "HTTP/1.0")).getBytes(StandardCharsets.ISO_8859_1);
    }

    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the replacement server: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.port());
        System.out.println("[ReplacementServer] data in " + s.dataDir);
        Thread.currentThread().join();
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try { front.close(); } catch (IOException ignored) { }
        http.stop(0);
        pool.shutdownNow();
        relays.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public File dataDir() {
        return dataDir;
    }

    // ------------------------------------------------------------------ the operator's entry

    /** The last SMS code sent to a number (member/getcode), or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            Code c = store.codes.get(mobile);
            return c == null ? null : c.code;
        }
    }

    /** A lawyer answers a question; returns the new reply's reid. */
    public String lawyerReply(String conid, String lawid, String text) {
        synchronized (store) {
            Consultation c = store.consultation(conid);
            Lawyer l = store.lawyers.get(lawid);
            if (c == null || l == null) throw new IllegalArgumentException("no question " + conid + " or lawyer " + lawid);
            Reply rp = new Reply();
            rp.reid = store.newId();
            rp.conid = conid;
            rp.lawid = lawid;
            rp.replay = text;
            rp.retime = Store.now();
            rp.surpcount = Integer.parseInt(api.data.getJSONObject("chat").getString("free"));
            c.replies.add(rp);
            SysMsg m = store.addMessage(c.userid, "律师回复", l.name + "回复了您的咨询：" + text);
            m.senduserid = lawid;
            m.sendusername = l.name;
            return rp.reid;
        }
    }

    /** A lawyer's text message in the chat of a reply; returns the message id. */
    public String lawyerChat(String reid, String text) {
        return lawyerChat(reid, "0", text, "0");
    }

    /** A lawyer's chat message: type 0 text, 1 image URL, 2 or 3 audio URL (tapelong in seconds). */
    public String lawyerChat(String reid, String type, String content, String tapelong) {
        synchronized (store) {
            Reply rp = store.reply(reid);
            if (rp == null) throw new IllegalArgumentException("no reply " + reid);
            ChatMsg m = new ChatMsg();
            m.id = store.newId();
            m.reid = reid;
            m.fromLawyer = true;
            m.type = type == null || type.isEmpty() ? "0" : type;
            m.content = content == null ? "" : content;
            m.tapelong = Api.tapelong(tapelong, "0");
            if (m.type.equals("1")) {
                int[] wh = api.imageSize(api.localFile(m.content));
                m.thumbW = String.valueOf(wh[0]);
                m.thumbH = String.valueOf(wh[1]);
            }
            m.time = Store.now();
            store.chats.add(m);
            return m.id;
        }
    }

    /** A system message to a user (message centre); returns the smsid. */
    public String systemMessage(String userid, String title, String content) {
        synchronized (store) {
            if (store.user(userid) == null) throw new IllegalArgumentException("no user " + userid);
            return store.addMessage(userid, title, content).smsid;
        }
    }

    /** The telephone exchange delivers the recording of a call-back request (call/callBack); returns the callfid. */
    public String deliverCallRecording(String callid, byte[] wav) {
        synchronized (store) {
            Call c = null;
            for (Call x : store.calls) if (x.callid.equals(callid)) c = x;
            if (c == null || wav == null || wav.length == 0) throw new IllegalArgumentException("no call " + callid + " or no recording");
            FileRow f = new FileRow();
            f.id = Integer.parseInt(store.newId());
            f.userid = c.userid;
            f.kind = "call";
            f.ext = f.oExt = "wav";
            f.size = wav.length;
            f.sha1 = Api.sha1(wav);
            f.createtime = Store.now();
            f.title = c.to + " " + c.time.substring(0, 16);
            f.frommobile = c.from;
            f.tomobile = c.to;
            f.calltime = c.time;
            f.duration = String.valueOf(wavSeconds(wav));
            f.path = "call/" + c.userid + "/" + f.id + ".wav";
            try {
                api.save(f.path, wav);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            store.files("call").put(f.id, f);
            c.callfid = String.valueOf(f.id);
            return c.callfid;
        }
    }

    static int wavSeconds(byte[] w) {
        if (w.length < 44 || w[0] != 'R' || w[1] != 'I' || w[2] != 'F' || w[3] != 'F') return 0;
        int rate = (w[28] & 0xFF) | (w[29] & 0xFF) << 8 | (w[30] & 0xFF) << 16 | (w[31] & 0xFF) << 24;
        return rate <= 0 ? 0 : (w.length - 44) / rate;
    }

    /** /_operator/<action>: the same entry over HTTP (query, form or multipart parameters). */
    private Object operator(Req q) {
        String action = q.path.substring("/_operator/".length());
        try {
            switch (action) {
                case "code": return ok("code", lastCode(q.get("mobile")));
                case "reply": return ok("reid", lawyerReply(q.get("conid"), q.get("lawid"), q.get("replay")));
                case "chat": return ok("id", lawyerChat(q.get("reid"), q.get("type"), q.get("content"), q.get("tapelong")));
                case "sms": return ok("smsid", systemMessage(q.get("userid"), q.get("title"), q.get("content")));
                case "callrecording": {
                    Req.Part p = q.files.isEmpty() ? null : q.files.values().iterator().next();
                    return ok("callfid", deliverCallRecording(q.get("callid"), p == null ? null : p.bytes));
                }
                case "calls": {
                    synchronized (store) { return ok("calls", JSON.toJSON(store.calls)); }
                }
                default: return Api.obj("ok", false, "error", "unknown operator action " + action);
            }
        } catch (RuntimeException e) {
            return Api.obj("ok", false, "error", String.valueOf(e.getMessage()));
        }
    }

    private static JSONObject ok(String k, Object v) {
        JSONObject o = Api.obj("ok", true);
        o.put(k, v == null ? "" : v);
        return o;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Req q = new Req(method, ex.getRequestURI().toString(), ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (q.path.startsWith("/uploads/")) { file(ex, resolve(new File(dataDir, "uploads"), q.path.substring(9)), method); return; }
            if (q.path.startsWith("/static/") || q.path.startsWith("/images/")) { placeholder(ex, q.path, method); return; }
            Object res;
            if (q.path.startsWith("/_operator/")) res = operator(q);
            else synchronized (store) { res = api.handle(q); }
            if (res instanceof Api.Html) send(ex, 200, "text/html; charset=utf-8", ((Api.Html) res).text.getBytes(StandardCharsets.UTF_8), method);
            else send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(res, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8), method);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(Api.r("500", "服务器错误: " + e, "")).getBytes(StandardCharsets.UTF_8), "GET");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b, String method) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        if (method.equals("HEAD")) { ex.sendResponseHeaders(status, -1); return; }
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /**
     * A stored upload by its relative name; a missing name falls back to the file of the same base
     * name in the same folder (so <id>_list.jpg, <id>_thumb.jpg, <id>_view.jpg and <id>.mp4 reach the original).
     */
    static File resolve(File root, String rel) {
        if (rel.contains("..")) return null;
        File f = new File(root, rel);
        if (f.isFile()) return f;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String stem = dot < 0 ? name : name.substring(0, dot);
        stem = stem.replaceAll("_(list|thumb|view)$", "");
        File[] all = f.getParentFile() == null ? null : f.getParentFile().listFiles();
        if (all != null)
            for (File o : all) {
                String n = o.getName();
                int d = n.lastIndexOf('.');
                if (o.isFile() && (d < 0 ? n : n.substring(0, d)).equals(stem)) return o;
            }
        return null;
    }

    private void file(HttpExchange ex, File f, String method) throws IOException {
        if (f == null && ex.getRequestURI().toString().contains("/uploads/avatar/")) { placeholder(ex, "/avatar.jpg", method); return; }
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), method);
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] p = range.substring(6).trim().split("-", -1);
            try {
                if (p[0].isEmpty()) from = Math.max(0, len - Long.parseLong(p[1]));
                else { from = Long.parseLong(p[0]); if (!p[1].isEmpty()) to = Math.min(len - 1, Long.parseLong(p[1])); }
                if (from > to || from >= len) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    send(ex, 416, "text/plain", new byte[0], "HEAD");
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            } catch (NumberFormatException e) {
                from = 0;
                to = len - 1;
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Connection", "close");
        long n = to - from + 1;
        if (method.equals("HEAD") || n <= 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(Math.max(0, n)));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, n);
        try (RandomAccessFile raf = new RandomAccessFile(f, "r"); OutputStream o = ex.getResponseBody()) {
            raf.seek(from);
            byte[] buf = new byte[65536];
            while (n > 0) {
                int r = raf.read(buf, 0, (int) Math.min(buf.length, n));
                if (r < 0) break;
                o.write(buf, 0, r);
                n -= r;
            }
        }
    }

    static String contentType(String name) {
        String e = Api.ext(name, "");
        switch (e) {
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "amr": return "audio/amr";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mov": return "video/quicktime";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** Images the operator's content names (post and task pictures, the share logo, default avatars): a plain coloured square. */
    private void placeholder(HttpExchange ex, String path, String method) throws IOException {
        String fmt = path.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpg";
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x3A7BD5 ^ (path.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, fmt, out);
        send(ex, 200, fmt.equals("png") ? "image/png" : "image/jpeg", out.toByteArray(), method);
    }
}
