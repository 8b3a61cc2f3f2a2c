// Stand-in for the shop server (a replacement written for local runs and tests): one parsed request.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Query parameters, the path parameter and the (lazily parsed) JSON body of a request. */
final class Req {
    final String method;
    final String path;
    final String param;
    final String contentType;
    final byte[] raw;
    private final Map<String, String> query = new HashMap<>();
    private JsonObject json;

    Req(String method, String path, String param, String rawQuery, String contentType, byte[] raw) {
        this.method = method;
        this.path = path;
        this.param = param;
        this.contentType = contentType == null ? "" : contentType;
        this.raw = raw;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(k), decode(v));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A query parameter, or null when absent. */
    String q(String name) {
        return query.get(name);
    }

    Integer qInt(String name) {
        return toInt(q(name));
    }

    JsonObject body() {
        if (json == null) {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                json = new JsonObject();
            } else {
                try {
                    JsonElement e = JsonParser.parseString(text);
                    if (!e.isJsonObject()) {
                        throw new ShopError(400, "请求参数错误");
                    }
                    json = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    throw e instanceof ShopError se ? se : new ShopError(400, "请求参数错误");
                }
            }
        }
        return json;
    }

    /** A body field as text (numbers without a trailing ".0"), or null. */
    String s(String name) {
        return str(body().get(name));
    }

    Integer i(String name) {
        return toInt(s(name));
    }

    /** A body field that is a list; each element given as text, or as the "id" of an object element. */
    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = body().get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                String v = item.isJsonObject() ? str(item.getAsJsonObject().get("id")) : str(item);
                if (v != null && !v.isBlank()) {
                    out.add(v.trim());
                }
            }
        }
        return out;
    }

    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            return e.toString();
        }
        String s = e.getAsString();
        if (e.getAsJsonPrimitive().isNumber() && s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }

    static Integer toInt(String s) {
        if (s == null || s.isBlank()) {
            return null;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s.trim());
                return Double.isFinite(d) && Math.abs(d) < Integer.MAX_VALUE ? (int) d : null;
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    static Double toDouble(String s) {
        try {
            return s == null || s.isBlank() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
