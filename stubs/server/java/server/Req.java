// Stand-in for the app's back end (stubs/server): one request as the handlers read it.
package server;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// One request: query string, form fields (urlencoded or multipart), uploaded files and the caller.
public class Req {
    public final StandInServer s;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    final Headers headers;

    public static class Part {
        public final String fileName, type;
        public final byte[] data;

        Part(String fileName, String type, byte[] data) {
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    Req(StandInServer s, String path, String query, Headers headers, byte[] body) throws Exception {
        this.s = s;
        this.path = path;
        this.headers = headers;
        form(query);
        String ct = headers.getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct != null && ct.startsWith("multipart/") && m.find()) multipart(body, m.group(1));
        else form(new String(body, StandardCharsets.UTF_8));
    }

    // "" when absent
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public int i(String name, int def) {
        return (int) l(name, def);
    }

    public long l(String name, long def) {
        try {
            return Long.parseLong(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double d(String name, double def) {
        try {
            return Double.parseDouble(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public Part file(String name) {
        return files.get(name);
    }

    // The logged-in user's row, named by the "userId" header, or null
    public Map<String, Object> user() {
        String id = header("userId");
        return id == null || id.trim().isEmpty() ? null : s.store.byId("users", id.trim());
    }

    public Map<String, Object> requireUser() {
        Map<String, Object> u = user();
        if (u == null) throw new StandInServer.Refused("请重新登录");
        return u;
    }

    private void form(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\""), file = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        Pattern type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int he = indexOf(body, blank, start);
            if (next < 0 || he < 0 || he > next) break;
            String head = new String(body, start, he - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
            Matcher n = name.matcher(head), f = file.matcher(head), t = type.matcher(head);
            if (n.find()) {
                if (f.find()) files.put(n.group(1), new Part(f.group(1), t.find() ? t.group(1).trim() : null, data));
                else params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
