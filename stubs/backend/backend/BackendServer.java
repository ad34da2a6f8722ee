package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement of the app's REST backend, its file/media server and the plain
 * WeChat sign-in stand-in, written from the app's own callers (http/ApiHelper and the beans and
 * presenters that read the replies), for runs and tests on 127.0.0.1. It is not the real service.
 *
 * It keeps everything in memory in a {@link Store} loaded from seed.json (beside this class on the
 * class path) and serves:
 * <ul>
 *   <li>/api/&lt;ApiHelper path&gt; — replies {"code":0,"msg":"...","data":...}; refusals code 3000
 *       with a Chinese msg; 40001 "用户未登录" without a known "Authorization: Bearer &lt;token&gt;"
 *       (except auth/*, code/*, student/agreement);</li>
 *   <li>/api/file/attachment/{uploadBatch,audioFix,operateMedia,blend} — file store and plain media
 *       joins (see {@link MediaRoutes});</li>
 *   <li>/sns/oauth2/access_token, /sns/auth, /sns/oauth2/refresh_token — WeChat's own JSON;</li>
 *   <li>/file/&lt;name&gt; — stored uploads and the seed media;</li>
 *   <li>/ — a plain stand-in of the break-through game's web page (see {@link StudyRoutes}).</li>
 * </ul>
 * Every line it prints goes to System.out with the prefix "[backend] " and is kept in
 * {@link #console()}.
 */
public final class BackendServer {

    /** A handler of one path. */
    interface Route {
        Reply handle(Request request);
    }

    /** A refused request: code 3000 (or 40001) with its message. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One part of a multipart body. */
    static final class Part {
        final String name;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query and form fields together in params, multipart files in parts. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();
        String token;
        /** The signed-in student, or null. */
        JsonObject student;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? null : v.trim();
        }

        /** The text of key, refused with msg when it is missing or blank. */
        String need(String key, String msg) {
            String v = str(key);
            if (v == null || v.isEmpty()) {
                throw new Refusal(3000, msg);
            }
            return v;
        }

        long lng(String key, long fallback) {
            String v = str(key);
            if (v == null || v.isEmpty()) {
                return fallback;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(v);
                } catch (NumberFormatException e2) {
                    throw new Refusal(3000, "参数错误：" + key);
                }
            }
        }

        int integer(String key, int fallback) {
            return (int) lng(key, fallback);
        }

        boolean has(String key) {
            String v = str(key);
            return v != null && !v.isEmpty();
        }
    }

    /** What goes back: a status, a content type and the bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        /** The app's envelope: {"code":code,"msg":msg,"data":data[,"extra":extra]}. */
        static Reply envelope(int code, String msg, JsonElement data, JsonElement extra) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            if (data != null) {
                o.add("data", data);
            }
            if (extra != null) {
                o.add("extra", extra);
            }
            return json(200, o);
        }

        static Reply ok(JsonElement data) {
            return envelope(0, "操作成功", data, null);
        }

        static Reply ok(String msg, JsonElement data) {
            return envelope(0, msg, data, null);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final List<String> console = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths under /api/ that answer without a token. */
    private final List<String> openPrefixes = new ArrayList<>();
    final Store store;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = Store.load(this);
        openPrefixes.add("/api/auth/");
        openPrefixes.add("/api/code/");
        openPrefixes.add("/api/student/agreement");
        openPrefixes.add("/sns/");
        openPrefixes.add("/file/");
        AccountRoutes.register(this);
        MediaRoutes.register(this);
        HomeRoutes.register(this);
        StudyRoutes.register(this);
        ShopRoutes.register(this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed loaded. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.print("listening on " + s.baseUrl);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start on port " + port, e);
        }
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        print("stopped");
    }

    /** Every line printed so far (without the prefix). */
    public List<String> console() {
        synchronized (console) {
            return new ArrayList<>(console);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
    }

    void print(String line) {
        console.add(line);
        System.out.println("[backend] " + line);
    }

    /** Registers a path under /api/ (e.g. "auth/loginByMobile"). */
    void api(String path, Route route) {
        routes.put("/api/" + path, route);
    }

    /** Registers a path from the root (e.g. "/sns/auth"). */
    void root(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Refusal r) {
            reply = Reply.envelope(r.code, r.getMessage(), null, null);
        } catch (RuntimeException e) {
            print("error on " + ex.getRequestURI() + ": " + e);
            reply = Reply.envelope(500, "服务器错误：" + e.getMessage(), null, null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        path = decode(path);
        while (path.contains("//")) {
            path = path.replace("//", "/");
        }
        Request req = new Request(ex.getRequestMethod(), path);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type, body, req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            auth = auth.trim();
            if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                auth = auth.substring(7).trim();
            }
            req.token = auth;
        }
        print(req.method + " " + path + (req.params.isEmpty() ? "" : " " + req.params)
                + (req.parts.isEmpty() ? "" : " (" + req.parts.size() + " file part(s))"));
        if (path.startsWith("/file/")) {
            return MediaRoutes.serveFile(this, path.substring("/file/".length()));
        }
        if (path.endsWith(".wav.mp3")) {
            return MediaRoutes.serveRecording(path);
        }
        Route route = routes.get(path);
        if (route == null) {
            return Reply.envelope(404, "接口不存在：" + path, null, null);
        }
        synchronized (store) {
            req.student = store.studentForToken(req.token);
            if (req.student == null && !isOpen(path)) {
                return Reply.envelope(40001, "用户未登录", null, null);
            }
            return route.handle(req);
        }
    }

    private boolean isOpen(String path) {
        if (path.equals("/")) {
            return true; // the game page (StudyRoutes), which a web view asks for without a token
        }
        for (String p : openPrefixes) {
            if (path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in student, refused with 40001 when there is none. */
    static JsonObject me(Request req) {
        if (req.student == null) {
            throw new Refusal(40001, "用户未登录");
        }
        return req.student;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body: file parts go to parts, plain fields to params. */
    static void parseMultipart(String contentType, byte[] body, Request req) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new Refusal(3000, "上传格式错误");
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) {
                pos = next;
                continue;
            }
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = null;
            String fileName = null;
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (fileName != null) {
                req.parts.add(new Part(name, fileName, type, content));
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String header, String key) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
