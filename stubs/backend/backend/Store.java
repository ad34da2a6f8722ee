package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend's in-memory data: the tables of seed.json (each a list of JSON rows with numeric
 * ids), the sign-in tokens, the SMS codes, the WeChat stand-in's tokens and the stored files.
 * Callers hold the store's lock (BackendServer does) while they read or change it.
 *
 * In seed.json "{base}" stands for the server's base URL and "{date}", "{date-N}", "{date+N}"
 * for today's date (yyyy-MM-dd) moved by N days, so homework and sign-in days stay current.
 */
final class Store {

    static final SecureRandom RANDOM = new SecureRandom();

    final BackendServer server;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Other seed values that are not tables (agreement texts, point rules...). */
    JsonObject settings = new JsonObject();
    /** Sign-in token → student id. */
    final Map<String, Long> tokens = new HashMap<>();
    /** Mobile → {code, expires millis}. */
    final Map<String, Object[]> smsCodes = new HashMap<>();
    /** Mobiles whose SMS code was verified and not yet used. */
    final Set<String> verified = new HashSet<>();
    /** Uploaded and derived files by name (seed media are read from the class path). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private long nextId = 100000;

    private Store(BackendServer server) {
        this.server = server;
    }

    static Store load(BackendServer server) {
        Store s = new Store(server);
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path beside backend.BackendServer");
            }
            text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
        text = text.replace("{base}", server.baseUrl());
        Matcher m = Pattern.compile("\\{date([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int shift = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
            m.appendReplacement(sb, day(shift));
        }
        m.appendTail(sb);
        JsonObject root = JsonParser.parseString(sb.toString()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    if (row.isJsonObject()) {
                        rows.add(row.getAsJsonObject());
                        s.seen(row.getAsJsonObject());
                    }
                }
                s.tables.put(e.getKey(), rows);
            } else if (e.getValue().isJsonObject() && "settings".equals(e.getKey())) {
                s.settings = e.getValue().getAsJsonObject();
            }
        }
        return s;
    }

    /** Keeps new ids above every id in the seed, nested rows included. */
    private void seen(JsonObject row) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            JsonElement v = e.getValue();
            if ("id".equals(e.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                nextId = Math.max(nextId, v.getAsLong() + 1);
            } else if (v.isJsonObject()) {
                seen(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) {
                    if (x.isJsonObject()) {
                        seen(x.getAsJsonObject());
                    }
                }
            }
        }
    }

    long newId() {
        return nextId++;
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    JsonObject find(String table, long id) {
        return first(table, r -> J.l(r, "id") == id);
    }

    /** The row, refused with msg when there is none. */
    JsonObject need(String table, long id, String msg) {
        JsonObject row = find(table, id);
        if (row == null) {
            throw new BackendServer.Refusal(3000, msg);
        }
        return row;
    }

    JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", newId());
        }
        rows(table).add(row);
        return row;
    }

    // ---- sessions ----

    String issueToken(JsonObject student) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        String token = sb.toString();
        tokens.put(token, J.l(student, "id"));
        JsonObject account = find("accounts", J.l(student, "accountId"));
        if (account != null) {
            account.addProperty("currentStudentId", J.l(student, "id"));
        }
        return token;
    }

    JsonObject studentForToken(String token) {
        if (token == null) {
            return null;
        }
        Long id = tokens.get(token);
        return id == null ? null : find("students", id);
    }

    JsonObject accountOf(JsonObject student) {
        return find("accounts", J.l(student, "accountId"));
    }

    // ---- paging ----

    /** {records, pages, total, size, current} of rows by the request's page (from 1) and size. */
    static JsonObject page(List<JsonObject> rows, BackendServer.Request req) {
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("size", 10));
        int total = rows.size();
        int pages = (total + size - 1) / size;
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            records.add(rows.get(i));
        }
        return J.obj("records", records, "pages", pages, "total", total, "size", size, "current", page);
    }

    // ---- time ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String nowMinutes() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    static String day(int shift) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, shift);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    static String today() {
        return day(0);
    }

    // ---- misc ----

    /** Lowercase hex md5 of the UTF-8 text (how the app hashes passwords). */
    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The media URL of a stored file. */
    String fileUrl(String name) {
        return server.baseUrl() + "file/" + name;
    }

    /** Stores bytes under a fresh name ending like hint's; returns the name. */
    String storeFile(String hint, byte[] bytes) {
        String clean = hint == null ? "file" : hint.replaceAll("[^A-Za-z0-9._-]", "_");
        if (clean.isEmpty()) {
            clean = "file";
        }
        String name = "u" + newId() + "-" + clean;
        files.put(name, bytes);
        return name;
    }

    /** The bytes behind a media URL or name of this server (stored or seed media), or null. */
    byte[] fileBytes(String urlOrName) {
        if (urlOrName == null) {
            return null;
        }
        String name = urlOrName.trim();
        int at = name.lastIndexOf("/file/");
        if (at >= 0) {
            name = name.substring(at + "/file/".length());
        } else if (name.startsWith("/")) {
            name = name.substring(1);
        }
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        byte[] b = files.get(name);
        if (b != null) {
            return b;
        }
        if (name.contains("..") || name.contains("/")) {
            return null;
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("media/" + name)) {
            return in == null ? null : BackendServer.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }
}
