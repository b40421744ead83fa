// Stands in for the app's backend, which can't be had: a small replacement server on the JDK's HTTP server,
// serving the endpoints of the app's HTTP API from an in-memory store loaded from stubs/server/data.json.
// Start: java -cp <classes>:<gson.jar> stubserver.ExpenseServer <port|0> [stubs/server/data.json]
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExpenseServer {
    interface Handler {
        void handle(Req r) throws Exception;
    }

    final JsonObject db;
    final Map<String, Handler> routes = new HashMap<>();
    /** token -> {account, unionId} */
    final Map<String, String[]> sessions = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int seq = 1000;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Accounts accounts;
    final Home home;
    final Oss oss;

    private ExpenseServer(int port, String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(in).getAsJsonObject();
        }
        accounts = new Accounts(this);
        home = new Home(this);
        oss = new Oss(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the data file (null = stubs/server/data.json). */
    public static ExpenseServer start(int port, String dataFile) throws IOException {
        return new ExpenseServer(port, dataFile == null ? "stubs/server/data.json" : dataFile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ExpenseServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Expense replacement server on " + s.getBaseUrl());
    }

    private int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void exchange(HttpExchange ex) {
        try {
            Req r = new Req(ex, getPort());
            synchronized (this) {
                route(r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                byte[] b = Req.GSON.toJson(Req.envelope(false, null, "服务器错误: " + t)).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException | RuntimeException ignored) {
                // answer already started
            }
        } finally {
            ex.close();
        }
    }

    private void route(Req r) throws Exception {
        if (oss.isVirtualHost(r)) {
            oss.object(r);
            return;
        }
        Handler h = routes.get(r.path);
        String p = r.path;
        if (h != null) {
            h.handle(r);
        } else if (p.matches("/app/h5/search(Page)?/[A-Za-z]+\\.json")) {
            home.search(r);
        } else if (p.startsWith(Home.PAGE)) {
            home.page(r);
        } else if (oss.isObjectRequest(r)) {
            oss.object(r);
        } else {
            r.notFound();
        }
    }

    // ---- store helpers ----

    JsonArray list(String name) {
        JsonElement e = db.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            db.add(name, e);
        }
        return e.getAsJsonArray();
    }

    JsonObject company() {
        return db.getAsJsonObject("company");
    }

    JsonObject user(String account) {
        for (JsonElement e : list("users")) {
            if (s(e.getAsJsonObject(), "account").equals(account)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject site(String unionId) {
        for (JsonElement e : list("sites")) {
            if (s(e.getAsJsonObject(), "unionId").equals(unionId)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean hasSite(JsonObject user, String unionId) {
        for (JsonElement e : user.getAsJsonArray("sites")) {
            if (e.getAsString().equals(unionId)) return true;
        }
        return false;
    }

    /** A member as text; "" when missing or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    /** The session of a request: parameter appToken or token, else cookie token. */
    String[] session(Req r) {
        for (String t : new String[] {r.p("appToken", "token"), r.cookie("token")}) {
            if (!t.isEmpty() && sessions.containsKey(t)) return sessions.get(t);
        }
        return null;
    }

    /** The user of the request's session, or null after answering "please log in". */
    JsonObject sessionUser(Req r) throws IOException {
        String[] session = session(r);
        JsonObject u = session == null ? null : user(session[0]);
        if (u == null) r.fail("请先登录");
        return u;
    }

    // ---- read-back for tests ----

    public synchronized String lastSmsCode(String phone) {
        return accounts.lastSms.get(phone);
    }

    public synchronized String lastCaptcha(String mobile) {
        return accounts.captchas.get(mobile);
    }

    /** A copy of a user's record: password, phone, isActive, uploadSet, sites, … */
    public synchronized JsonObject userRecord(String account) {
        JsonObject u = user(account);
        return u == null ? null : u.deepCopy();
    }

    /** A copy of a bill by id or applyReimbNo (reimbStatus, attachments, …). */
    public synchronized JsonObject bill(String idOrNo) {
        JsonObject b = home.bill(idOrNo);
        return b == null ? null : b.deepCopy();
    }

    public synchronized byte[] ossObject(String bucket, String key) {
        return oss.objects.get(bucket + "/" + key);
    }

    public synchronized JsonArray packets() {
        return list("packets").deepCopy();
    }

    public synchronized JsonArray joins() {
        return list("joins").deepCopy();
    }

    /** Adds a message of a user (for lists longer than data.json's few). */
    public synchronized void addMessage(String account, String subject, String content, long updateTs, String readFlag) {
        JsonObject m = new JsonObject();
        m.addProperty("owner", account);
        m.addProperty("subject", subject);
        m.addProperty("content", content);
        m.addProperty("updateTs", updateTs);
        m.addProperty("readFlag", readFlag);
        list("messages").add(m);
    }

    /** Adds a record to a search list (for lists longer than a page). */
    public synchronized void addSearchRecord(String type, JsonObject record) {
        db.getAsJsonObject("lists").getAsJsonArray(type).add(record);
    }

    /** Sets the version that the version check offers (data.json: 22, minimum 20). */
    public synchronized void setVersion(int lastVersion, int minVersion) {
        db.getAsJsonObject("version").addProperty("lastVersion", lastVersion);
        db.getAsJsonObject("version").addProperty("minVersion", minVersion);
    }

    public synchronized JsonObject faceResult(String taskId) {
        JsonObject f = home.faces.get(taskId);
        return f == null ? null : f.deepCopy();
    }
}
