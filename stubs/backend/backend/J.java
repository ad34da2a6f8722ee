package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/** Small helpers for the backend's JSON rows (the store keeps every row as a Gson JsonObject). */
final class J {

    private J() {
    }

    /** An object from key/value pairs: obj("id", 1, "name", "x"). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], of(kv[i + 1]));
        }
        return o;
    }

    static JsonElement of(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) v) {
                a.add(of(item));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Collection<?> items) {
        return (JsonArray) of(items);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray fresh = new JsonArray();
            if (o != null) {
                o.add(k, fresh);
            }
            return fresh;
        }
        return e.getAsJsonArray();
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    /** A new object with only the given keys of o (missing keys are left out). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                r.add(k, o.get(k).deepCopy());
            }
        }
        return r;
    }

    /** Whether the array holds the number n. */
    static boolean has(JsonArray a, long n) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsLong() == n) {
                return true;
            }
        }
        return false;
    }

    static void remove(JsonArray a, long n) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).isJsonPrimitive() && a.get(i).getAsLong() == n) {
                a.remove(i);
            }
        }
    }
}
