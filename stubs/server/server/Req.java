// Replacement for the app's backend, which can't be had: one parsed request.
// Query and form bodies are UTF-8 form encoding (the last repeated key wins, empty pairs ignored);
// multipart/form-data bodies are split here into text parts and file parts.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Req {

    public static class Part {
        public String filename, contentType;
        public byte[] bytes;
    }

    public final String method, path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();

    /** rawUri: as on the request line, absolute (proxy) or a plain path. */
    public Req(String method, String rawUri, String contentType, byte[] body) {
        this.method = method;
        String s = rawUri;
        int scheme = s.indexOf("://");
        if (scheme > 0 && scheme < 10 && !s.startsWith("/")) {
            int slash = s.indexOf('/', scheme + 3);
            int q = s.indexOf('?', scheme + 3);
            if (slash < 0 || (q >= 0 && q < slash)) s = "/" + (q >= 0 ? s.substring(q) : "");
            else s = s.substring(slash);
        }
        int q = s.indexOf('?');
        String p = q >= 0 ? s.substring(0, q) : s;
        int h = p.indexOf('#');
        if (h >= 0) p = p.substring(0, h);
        p = p.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) p = "/" + p;
        path = decode(p, false);
        if (q >= 0) form(s.substring(q + 1), params);
        if (!"GET".equals(method) && !"HEAD".equals(method) && body != null && body.length > 0) {
            String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
            if (ct.startsWith("multipart/")) multipart(contentType, body);
            else if (ct.isEmpty() || ct.contains("x-www-form-urlencoded")) form(new String(body, StandardCharsets.ISO_8859_1), params);
        }
    }

    public String get(String k) {
        String v = params.get(k);
        return v == null ? "" : v.trim();
    }

    static void form(String s, Map<String, String> into) {
        int h = s.indexOf('#');
        if (h >= 0) s = s.substring(0, h);
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = decode(e >= 0 ? pair.substring(0, e) : pair, true);
            String v = e >= 0 ? decode(pair.substring(e + 1), true) : "";
            if (!k.isEmpty()) into.put(k, v);
        }
    }

    /** Percent-decoding to UTF-8; chars up to 0xFF are taken as raw bytes (raw UTF-8 on the request line), bad escapes kept. */
    static String decode(String s, boolean plus) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+' && plus) out.write(' ');
            else if (c <= 0xFF) out.write(c);
            else out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static int hex(char c) {
        return Character.digit(c, 16);
    }

    void multipart(String contentType, byte[] body) {
        String boundary = attr(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) next = body.length;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            part(body, start, Math.max(start, end));
            pos = next < body.length ? next : -1;
        }
    }

    void part(byte[] b, int start, int end) {
        int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int skip = 4;
        int lf = indexOf(b, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (hEnd < 0 || hEnd > end || (lf >= 0 && lf < hEnd)) { hEnd = lf; skip = 2; }
        if (hEnd < 0 || hEnd > end) return;
        String headers = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
        byte[] data = java.util.Arrays.copyOfRange(b, Math.min(hEnd + skip, end), end);
        String name = null, filename = null, ctype = null, cte = null;
        for (String line : headers.split("\r?\n")) {
            int c = line.indexOf(':');
            if (c < 0) continue;
            String hn = line.substring(0, c).trim().toLowerCase(Locale.ROOT), hv = line.substring(c + 1).trim();
            if (hn.equals("content-disposition")) { name = attr(hv, "name"); filename = attr(hv, "filename"); }
            else if (hn.equals("content-type")) ctype = hv;
            else if (hn.equals("content-transfer-encoding")) cte = hv.toLowerCase(Locale.ROOT);
        }
        if (name == null) return;
        if ("base64".equals(cte)) data = Base64.getMimeDecoder().decode(data);
        if (filename != null) {
            Part p = new Part();
            p.filename = filename;
            p.contentType = ctype == null ? "application/octet-stream" : ctype;
            p.bytes = data;
            files.put(name, p);
        } else {
            Charset cs = StandardCharsets.UTF_8;
            String charset = ctype == null ? null : attr(ctype, "charset");
            try { if (charset != null) cs = Charset.forName(charset); } catch (Exception ignored) { }
            params.put(name, new String(data, cs));
        }
    }

    /** An attribute of a header value: name="x" or name=x (not matched inside another attribute's name). */
    static String attr(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            int e = t.indexOf('=');
            if (e < 0 || !t.substring(0, e).trim().equalsIgnoreCase(key)) continue;
            String v = t.substring(e + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    static int skipLine(byte[] b, int i) {
        while (i < b.length && b[i] != '\n') i++;
        return Math.min(i + 1, b.length);
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
