// Stands in for the app's backend, which can't be had: one HTTP request of the replacement server
// (query, form, multipart and JSON bodies merged into one parameter view) and the ways to answer it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    final HttpExchange ex;
    final String method;
    final String path;
    final String host;
    final byte[] body;
    final Map<String, String> params = new LinkedHashMap<>();
    JsonObject json;

    Req(HttpExchange ex, int port) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        // from the request target as sent: java.net.URI would read "//app/..." as a host named "app"
        String raw = ex.getRequestURI().toString();
        if (raw.matches("(?i)https?://.*")) {
            int slash = raw.indexOf('/', raw.indexOf("//") + 2);
            raw = slash < 0 ? "/" : raw.substring(slash);
        }
        int q = raw.indexOf('?');
        String query = q < 0 ? null : raw.substring(q + 1);
        if (q >= 0) raw = raw.substring(0, q);
        if (raw.isEmpty()) raw = "/";
        path = URLDecoder.decode(raw.replaceAll("/{2,}", "/").replace("+", "%2B"), "UTF-8");
        String h = header("Host");
        host = h.isEmpty() ? "127.0.0.1:" + port : h;
        body = readAll(ex.getRequestBody());
        form(query);
        String ct = header("Content-Type").toLowerCase(Locale.ROOT);
        if (ct.contains("multipart/form-data")) {
            multipart(ct);
        } else if (ct.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0 && (ct.contains("json") || ct.isEmpty() || ct.startsWith("text/"))) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) {
                try {
                    json = new JsonParser().parse(s).getAsJsonObject();
                } catch (RuntimeException e) {
                    json = null;
                }
                if (json != null) flatten();
            }
        }
    }

    /** Base URL of this server as the client reaches it, ending with '/'. */
    String base() {
        return "http://" + host + "/";
    }

    String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    /** The first non-empty parameter of the given names (query, form, multipart or JSON body); "" when none. */
    String p(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return "";
    }

    /** A positive number from text, else dflt. */
    static int intOf(String s, int dflt) {
        try {
            int v = Integer.parseInt(s.trim());
            return v > 0 ? v : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    String cookie(String name) {
        for (String line : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
            for (String c : line.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
            }
        }
        return "";
    }

    private void flatten() {
        for (Entry<String, JsonElement> e : json.entrySet()) {
            if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
        }
        for (Entry<String, JsonElement> e : json.entrySet()) {
            if (!e.getValue().isJsonObject()) continue;
            for (Entry<String, JsonElement> in : e.getValue().getAsJsonObject().entrySet()) {
                if (in.getValue().isJsonPrimitive() && !params.containsKey(in.getKey())) {
                    params.put(in.getKey(), in.getValue().getAsString());
                }
            }
        }
    }

    private void form(String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(String ct) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        // the boundary is case-sensitive: take it from the original header
        String b = header("Content-Type").substring(bi + 9).split(";")[0].trim().replace("\"", "");
        String sep = "--" + b;
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int i = s.indexOf(sep);
        while (i >= 0) {
            int start = i + sep.length();
            int next = s.indexOf(sep, start);
            if (s.startsWith("--", start) || next < 0) break;
            String part = s.substring(start, next);
            int he = part.indexOf("\r\n\r\n");
            if (he >= 0) {
                String heads = part.substring(0, he);
                String content = part.substring(he + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher m = PART_NAME.matcher(heads);
                if (m.find() && !heads.contains("filename=")) {
                    params.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            i = next;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- answers ----

    void addHeader(String name, String value) {
        ex.getResponseHeaders().set(name, value);
    }

    void send(int status, String contentType, byte[] data) throws IOException {
        if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
        boolean noBody = data.length == 0;
        ex.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    void json(int status, JsonElement e) throws IOException {
        send(status, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    void ok(JsonElement info, String message) throws IOException {
        json(200, envelope(true, info, message));
    }

    void ok(JsonElement info) throws IOException {
        ok(info, "操作成功");
    }

    void fail(String message) throws IOException {
        json(200, envelope(false, JsonNull.INSTANCE, message));
    }

    void notFound() throws IOException {
        json(404, envelope(false, JsonNull.INSTANCE, "接口不存在: " + path));
    }

    static JsonObject envelope(boolean success, JsonElement info, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        // a success with nothing to report carries an empty object: the app maps `info` and can't take null
        o.add("info", info != null ? info : success ? new JsonObject() : JsonNull.INSTANCE);
        o.addProperty("message", message);
        return o;
    }

    /** A JSON object from name/value pairs (text, number, boolean or JSON values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }
}
