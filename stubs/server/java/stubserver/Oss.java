// Stands in for the app's backend, which can't be had: the object store of the replacement server (OSS server info
// and temporary keys, object PUT/GET as the Aliyun OSS Android SDK sends them, packet.json and its packets).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.ExpenseServer.s;

final class Oss {
    static final String CALLBACK_DIR = "/app/oss/callback/";
    private final ExpenseServer srv;
    /** bucket + "/" + key -> bytes */
    final Map<String, byte[]> objects = new HashMap<>();
    /** AccessKeyId -> {secret, security token, expiry ms} */
    private final Map<String, String[]> keys = new HashMap<>();

    Oss(ExpenseServer srv) {
        this.srv = srv;
        srv.routes.put(Home.API + "oss/getOssConfig.json", this::config);
        srv.routes.put(CALLBACK_DIR + "packet.json", this::packet);
    }

    private String bucket() {
        return s(srv.company(), "bucket");
    }

    private void config(Req r) throws IOException {
        JsonObject c = srv.company();
        String[] session = srv.session(r);
        String id = "STS." + srv.newToken();
        String secret = srv.newToken();
        String token = srv.newToken() + srv.newToken();
        long expires = System.currentTimeMillis() + 3600_000L;
        keys.put(id, new String[] {secret, token, String.valueOf(expires)});
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject vo = Req.obj("ossServer", r.host, "bucket", bucket(), "callbackUrl", r.base() + CALLBACK_DIR.substring(1) + "packet.json");
        JsonObject cred = Req.obj("AccessKeyId", id, "AccessKeySecret", secret, "SecurityToken", token, "Expiration", iso.format(new Date(expires)));
        JsonObject info = Req.obj("responseVO", vo, "customerName", s(c, "customerName"), "customerId", s(c, "customerId"),
                "source", s(c, "source"), "unionId", session != null ? session[1] : r.p("unionId"), "companyId", s(c, "companyId"),
                "companyName", s(c, "companyName"), "recordFlag", "YES");
        // app type 3 reads the server, bucket and callback at the top of info; the STS client reads the keys at the top
        for (Map.Entry<String, JsonElement> e : vo.entrySet()) info.add(e.getKey(), e.getValue());
        JsonObject answer = Req.envelope(true, info, "操作成功");
        for (Map.Entry<String, JsonElement> e : cred.entrySet()) answer.add(e.getKey(), e.getValue());
        r.json(200, answer);
    }

    /** A virtual-host style object request: Host bucket.host:port (the app sets it for an IP endpoint). */
    boolean isVirtualHost(Req r) {
        return r.host.startsWith(bucket() + ".");
    }

    /** A path-style object request: /<bucket>/<key>. */
    boolean isObjectRequest(Req r) {
        return r.path.startsWith("/" + bucket() + "/");
    }

    void object(Req r) throws IOException {
        String bucket = bucket();
        String key = r.path.substring(isVirtualHost(r) ? 1 : bucket.length() + 2);
        if (r.method.equals("PUT")) {
            String auth = r.header("Authorization");
            // Only the AccessKeyId before the last colon of the Authorization header is used here,
            // and later only its expiry and security token are checked; the signature after the
            // colon is ignored and the stored secret is never compared. The real OSS service
            // recomputes that signature from the request with the key's secret and rejects a PUT
            // whose signature does not match.
            String id = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.lastIndexOf(':')) : "";
            String[] k = keys.get(id);
            String token = r.header("x-oss-security-token");
            if (k == null || Long.parseLong(k[2]) < System.currentTimeMillis()) {
                error(r, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
                return;
            }
            if (!token.isEmpty() && !token.equals(k[1])) {
                error(r, 403, "InvalidSecurityToken", "The security token you provided is invalid.");
                return;
            }
        }
        if (key.isEmpty()) {
            error(r, 400, "InvalidObjectName", "The specified object name is empty.");
            return;
        }
        String name = bucket + "/" + key;
        byte[] data = objects.get(name);
        r.addHeader("x-oss-request-id", srv.newToken().toUpperCase());
        if (r.method.equals("PUT")) {
            objects.put(name, r.body);
            r.addHeader("ETag", etag(r.body));
            r.send(200, null, new byte[0]);
        } else if (data == null) {
            error(r, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            r.addHeader("ETag", etag(data));
            r.send(200, key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", data);
        }
    }

    private void error(Req r, int status, String code, String message) throws IOException {
        String id = srv.newToken().toUpperCase();
        r.addHeader("x-oss-request-id", id);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>" + r.host + "</HostId>\n  <BucketName>" + bucket()
                + "</BucketName>\n</Error>\n";
        r.send(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** packet.json: raw JSON answer, no envelope. */
    private void packet(Req r) throws IOException {
        JsonArray list = r.json != null && r.json.has("keys") && r.json.get("keys").isJsonArray() ? r.json.getAsJsonArray("keys") : null;
        if (list == null || list.size() == 0) {
            r.json(400, Req.obj("message", "keys 不能为空"));
            return;
        }
        int n = ++srv.seq;
        JsonObject map = new JsonObject();
        for (JsonElement e : list) {
            String key = s(e.getAsJsonObject(), "key");
            String url = r.base() + bucket() + "/" + key;
            map.add(key, Req.obj("billCode", "B" + (++srv.seq), "imageUrl", url, "thumbnailUrl", url + "?x-oss-process=image/resize,w_200",
                    "uploaded", objects.containsKey(bucket() + "/" + key)));
        }
        JsonObject answer = Req.obj("packetId", "P" + n, "packetCode", "PK" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + n,
                "keyBillMap", map);
        JsonObject rec = answer.deepCopy();
        rec.add("request", r.json);
        srv.list("packets").add(rec);
        r.json(200, answer);
    }
}
