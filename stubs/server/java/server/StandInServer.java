// Stand-in for the app's back end: every path the app calls, answered from an in-memory store.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    // The envelope every reply carries
    public static class Reply {
        public final String code, desc;
        public final Object result, attach;

        public Reply(String code, String desc, Object result, Object attach) {
            this.code = code;
            this.desc = desc;
            this.result = result;
            this.attach = attach;
        }
    }

    // Thrown by a handler to refuse with a desc
    public static class Refused extends RuntimeException {
        public Refused(String desc) {
            super(desc);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gwMwDC0JAMg9mQGdaa52AAAAAElFTkSuQmCC");

    public final Store store = new Store();
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    final Random random = new Random();
    HttpServer http;
    ExecutorService pool;
    Path dataDir;

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        try {
            Path seed = Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json"));
            s.load(seed);
            s.dataDir = seed.toAbsolutePath().getParent().resolve("files").normalize();
            // each area keeps its own data beside the main seed, in seed-<area>.json
            List<Path> areas = new ArrayList<>();
            try (DirectoryStream<Path> found = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "seed-*.json")) {
                for (Path area : found) areas.add(area);
            }
            Collections.sort(areas);
            for (Path area : areas) s.load(area);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.on("/oss/uploadFile", s::upload);
        AccountHandlers.register(s);
        HomeHandlers.register(s);
        RegisterHandlers.register(s);
        ShopHandlers.register(s);
        CourseHandlers.register(s);
        SchoolHandlers.register(s);
        ChannelHandlers.register(s);
        MessageHandlers.register(s);
        MineHandlers.register(s);
        MoneyHandlers.register(s);
        s.http.createContext("/", s::serve);
        s.http.createContext("/files/", s::serveFile);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public static void main(String[] a) throws InterruptedException {
        StandInServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8899);
        System.out.println(s.base());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    void load(Path path) throws IOException {
        String json = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        Map<String, List<Map<String, Object>>> seed = GSON.fromJson(json,
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
            store.t(e.getKey()).addAll(e.getValue());
        }
    }

    public static Reply ok(Object result) {
        return new Reply("200", "成功", result, null);
    }

    public static Reply ok(Object result, Object attach) {
        return new Reply("200", "成功", result, attach);
    }

    public static Reply fail(String desc) {
        return new Reply("500", desc, null, null);
    }

    public static Reply fail(String code, String desc) {
        return new Reply(code, desc, null, null);
    }

    // One page of the list: 1-based targetPage/pageSize (or page/size), default 1 and 10
    public static <T> List<T> page(List<T> list, Req r) {
        int page = r.i("targetPage", r.i("page", 1)), size = r.i("pageSize", r.i("size", 10));
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    // {"list": one page} — the usual shape of result for lists
    public static Map<String, Object> list(List<?> list, Req r) {
        return Store.row("list", page(list, r));
    }

    // SMS codes, kept per phone and type
    public synchronized String newCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        lastCodes.put(phone, code);
        System.out.println("[standin] SMS code for " + phone + " (type " + type + "): " + code);
        return code;
    }

    public synchronized boolean checkCode(String phone, String type, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone + "|" + type));
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    // Keeps the bytes and returns their relative URL "/files/<name>" (replies make it absolute)
    public String saveFile(String fileName, byte[] data) {
        String ext = fileName == null ? "" : fileName.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = "u" + (files.size() + 1) + "_" + Long.toHexString(random.nextLong() & 0xffffff) + ext;
        files.put(name, data);
        return "/files/" + name;
    }

    Object upload(Req r) {
        Req.Part f = r.file("file");
        if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
        if (f == null) return fail("请选择要上传的文件");
        return ok(saveFile(f.fileName, f.data));
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object out;
        try {
            Handler h = routes.get(path);
            if (h == null) {
                out = fail("404", "未知接口 " + path);
            } else {
                Req r = new Req(this, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), readAll(ex.getRequestBody()));
                synchronized (this) {
                    out = h.handle(r);
                }
            }
        } catch (Refused e) {
            out = fail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误：" + e);
        }
        Reply rep = out instanceof Reply ? (Reply) out : ok(out);
        System.out.println("[standin] " + path + " -> " + rep.code + (rep.code.equals("200") ? "" : " " + rep.desc));
        send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(absolute(GSON.toJsonTree(rep))).getBytes(StandardCharsets.UTF_8));
    }

    void serveFile(HttpExchange ex) throws IOException {
        serveFile(ex, ex.getRequestURI().getPath().substring("/files/".length()));
    }

    // An uploaded file, else the data file of that name in stubs/server/files, else for a missing
    // image the placeholder PNG; anything else is 404
    void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = files.get(name);
        Path file = dataDir.resolve(name).normalize();
        if (data == null && file.startsWith(dataDir) && Files.isRegularFile(file)) data = Files.readAllBytes(file);
        String type = URLConnection.guessContentTypeFromName(name);
        if (data == null && name.matches("(?i).*\\.(png|jpe?g|gif)")) {
            data = PNG;
            type = "image/png";
        }
        if (data == null) send(ex, 404, "text/plain", name.getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type == null ? "application/octet-stream" : type, data);
    }

    // Relative "/files/..." strings become URLs on this server
    JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) en.setValue(absolute(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = (JsonArray) e;
            for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base() + e.getAsString());
        }
        return e;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }
}
