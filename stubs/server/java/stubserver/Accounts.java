// Stands in for the app's backend, which can't be had: version check, login and sessions, captcha and SMS codes,
// phone binding, password reset and the upload setting of the replacement server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static stubserver.ExpenseServer.s;

/**
 * The constructor registers one handler per endpoint path on the server's route map, and each
 * handler answers through Req's ok or fail; user records from the server's JSON db are changed in
 * place, while captchas and SMS codes live only in the maps below.
 */
final class Accounts {
    /**
     * These bytes serve both as the AES key and as the CBC IV when resetPassword decrypts the new
     * password.
     */
    private static final byte[] AES_KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
    /**
     * This set lacks I, O, 0 and 1; 24 letters plus 8 digits give 32 characters.
     */
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /**
     * 10 * 60 * 1000 = 600000 ms; codeOk rejects a code once this much time has passed since
     * sendCode issued it.
     */
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;

    private final ExpenseServer srv;
    /**
     * Keyed by mobile number; a new captcha for the same number replaces the old one, and sendCode
     * leaves it in place, so one captcha can back several SMS requests.
     */
    final Map<String, String> captchas = new HashMap<>();
    /** msgId -> {phone, code, issued ms} */
    private final Map<String, String[]> codes = new HashMap<>();
    /**
     * Keyed by mobile, holding the latest SMS code sent to it; unlike codes, codeOk does not clear
     * it.
     */
    final Map<String, String> lastSms = new HashMap<>();

    Accounts(ExpenseServer srv) {
        this.srv = srv;
        Map<String, ExpenseServer.Handler> m = srv.routes;
        m.put("/app/about/checkNewVersion.json", this::version);
        m.put("/appRh/user/login/checkUser.json", this::checkUser);
        m.put("/app/user/userInfo/checkUserActivation.json", this::activation);
        m.put("/appRh/user/login/login.json", this::login);
        m.put("/appRh/user/login/appTokenLogin.json", this::tokenLogin);
        m.put("/appRh/user/register/vcode.json", this::captcha);
        // Both sendPhoneCode paths share one handler; the reset flag adds the check that the phone
        // is already bound to a user.
        m.put("/appRh/user/register/sendPhoneCode.json", r -> sendCode(r, false));
        m.put("/appRh/user/resetPassword/sendPhoneCode.json", r -> sendCode(r, true));
        m.put("/appRh/user/register/checkMobile.json", this::checkMobile);
        m.put("/appRh/user/resetPassword/checkUser.json", this::sitesOfPhone);
        m.put("/appRh/user/resetPassword/validateRegistInfo.json", this::validate);
        m.put("/appRh/user/resetPassword/resetPassword.json", this::resetPassword);
        m.put("/app/h5/home/bindMobile.json", this::bind);
        m.put(Home.API + "user/getUserinfo.json", this::phoneInfo);
        m.put(Home.API + "user/checkMobile.json", this::phoneEquals);
        m.put(Home.API + "user/unBindMobile.json", this::unbind);
        m.put("/app/user/userInfo/getUserUploadSet.json", r -> uploadSet(r, false));
        m.put("/app/user/userInfo/updateUserUploadSet.json", r -> uploadSet(r, true));
    }

    private void version(Req r) throws IOException {
        JsonObject v = srv.db.getAsJsonObject("version");
        // No update is offered while the stored lastVersion is at or below the client's code, with
        // 0 as the fallback given to Req.intOf; with lastVersion 5, code 5 fails and code 4 gets
        // the update.
        if (v.get("lastVersion").getAsInt() <= Req.intOf(r.p("code"), 0)) {
            r.fail("当前已是最新版本");
            return;
        }
        // The stored updateUrl is relative and gets the request's base prepended.
        r.ok(Req.obj("lastVersion", v.get("lastVersion"), "lastVersionName", v.get("lastVersionName"), "minVersion", v.get("minVersion"),
                "updateUrl", r.base() + s(v, "updateUrl"), "updateContext", v.get("updateContext")), "有新版本");
    }

    private JsonArray sitesOf(Req r, JsonObject user) {
        JsonArray a = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("sites")) {
            // deepCopy keeps the stored site untouched, since domainName is set to this request's
            // host and other users may list the same site.
            JsonObject site = srv.site(e.getAsString()).deepCopy();
            site.addProperty("domainName", r.host);
            a.add(site);
        }
        return a;
    }

    private void checkUser(Req r) throws IOException {
        // The user key is recognizeNo followed directly by workNo, e.g. "A1" and "007" give
        // "A1007".
        JsonObject u = srv.user(r.p("recognizeNo") + r.p("workNo"));
        if (u == null) {
            r.fail("账号不存在");
        } else {
            r.ok(sitesOf(r, u));
        }
    }

    private void activation(Req r) throws IOException {
        JsonObject u = accountOf(r);
        if (u != null) r.ok(Req.obj("isActive", u.get("isActive"), "hasBindMobile", s(u, "phone").isEmpty() ? "0" : "1"));
    }

    private void login(Req r) throws IOException {
        JsonObject u = srv.user(r.p("account"));
        if (u == null) {
            r.fail("账号不存在");
            return;
        }
        String unionId = r.p("unionId");
        // With no unionId and exactly one site, that site is chosen; a user with several sites
        // must name one.
        if (unionId.isEmpty() && u.getAsJsonArray("sites").size() == 1) unionId = u.getAsJsonArray("sites").get(0).getAsString();
        if (unionId.isEmpty()) {
            r.fail("请选择站点");
        } else if (!ExpenseServer.hasSite(u, unionId)) {
            r.fail("该账号不属于所选站点");
        } else if (!s(u, "password").equals(r.p("password"))) {
            r.fail("密码错误");
        } else {
            String token = srv.newToken();
            // The session holds {account, unionId}, and tokenLogin reads it back; the token also
            // goes out as a cookie.
            srv.sessions.put(token, new String[] {s(u, "account"), unionId});
            r.addHeader("Set-Cookie", "token=" + token + "; Path=/");
            r.ok(Req.obj("token", token, "loginName", s(u, "account"), "userId", s(u, "userId"), "account", s(u, "account"),
                    "unionId", unionId, "siteId", unionId, "zyjUrl", r.host, "domainName", r.host, "mainUrl", r.base(),
                    "userName", s(u, "userName")), "登录成功");
        }
    }

    private void tokenLogin(Req r) throws IOException {
        String token = r.p("appToken");
        String[] session = srv.sessions.get(token);
        // An empty unionId skips the site check; a nonempty one must equal the site the session
        // was opened for.
        if (session == null || (!r.p("unionId").isEmpty() && !r.p("unionId").equals(session[1]))) {
            r.fail("登录已失效");
            return;
        }
        r.addHeader("Set-Cookie", "token=" + token + "; Path=/");
        r.ok(Req.obj("account", session[0], "loginName", session[0]), "登录成功");
    }

    private void captcha(Req r) throws IOException {
        String mobile = r.p("mobile");
        StringBuilder code = new StringBuilder();
        // Four characters, each picked from the 32 in CAPTCHA_CHARS with the server's shared
        // Random.
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(srv.random.nextInt(CAPTCHA_CHARS.length())));
        captchas.put(mobile, code.toString());
        System.out.println("Captcha for " + mobile + ": " + code);
        // The captcha goes back as a base64 PNG string, while its text stays only in captchas and
        // on stdout.
        r.ok(new JsonPrimitive(png(code.toString())));
    }

    private String png(String code) throws IOException {
        // Headless mode is set before any AWT use, so the image can be drawn without a display.
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(96, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(236, 240, 244));
        g.fillRect(0, 0, 96, 36);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(srv.random.nextInt(200), srv.random.nextInt(200), srv.random.nextInt(200)));
            g.drawLine(srv.random.nextInt(96), srv.random.nextInt(36), srv.random.nextInt(96), srv.random.nextInt(36));
        }
        // When fonts can't be loaded, the image is still returned, only without characters, and
        // the captcha stays stored.
        try {
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
            for (int i = 0; i < code.length(); i++) {
                g.setColor(new Color(20 + srv.random.nextInt(100), 20 + srv.random.nextInt(100), 60 + srv.random.nextInt(120)));
                // Characters sit at x = 8, 29, 50 and 71, with the baseline jittered to between 25
                // and 29.
                g.drawString(String.valueOf(code.charAt(i)), 8 + i * 21, 27 + srv.random.nextInt(5) - 2);
            }
        } catch (Throwable noFonts) {
            System.out.println("captcha drawn without text: " + noFonts);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static boolean isPhone(String m) {
        // Exactly eleven digits, with no plus sign, spaces or dashes.
        return m.matches("\\d{11}");
    }

    private JsonObject userByPhone(String phone, String unionId) {
        for (JsonElement e : srv.list("users")) {
            JsonObject u = e.getAsJsonObject();
            // An empty phone never matches, so users without a phone (stored as "") are not found;
            // an empty unionId accepts any site.
            if (!phone.isEmpty() && s(u, "phone").equals(phone) && (unionId.isEmpty() || ExpenseServer.hasSite(u, unionId))) return u;
        }
        return null;
    }

    private void sendCode(Req r, boolean reset) throws IOException {
        String mobile = r.p("mobile");
        String captcha = captchas.get(mobile);
        if (!isPhone(mobile)) {
            r.fail("手机号格式不正确");
        } else if (captcha == null || !captcha.equalsIgnoreCase(r.p("vcode").trim())) {
            r.fail("图形验证码错误");
        } else if (reset && userByPhone(mobile, r.p("unionId")) == null) {
            r.fail("该手机号未绑定账号");
        } else {
            // %06d zero-pads, e.g. 4217 becomes "004217".
            String code = String.format("%06d", srv.random.nextInt(1000000));
            // The shared server counter is incremented before use, so seq 41 yields "MSG42".
            String msgId = "MSG" + (++srv.seq);
            codes.put(msgId, new String[] {mobile, code, String.valueOf(System.currentTimeMillis())});
            lastSms.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            r.ok(new JsonPrimitive(msgId), "验证码已发送");
        }
    }

    /** Checks (and uses up) an SMS code; answers the failure itself. */
    private boolean codeOk(Req r, String phone) throws IOException {
        String[] c = codes.get(r.p("msgId"));
        // All four must hold: a known msgId, the same phone, a matching code after trim, and an
        // age under CODE_LIFE_MS; success removes the entry so a code works once, while failure
        // keeps it for retries.
        boolean ok = c != null && c[0].equals(phone) && c[1].equals(r.p("authCode").trim())
                && System.currentTimeMillis() - Long.parseLong(c[2]) < CODE_LIFE_MS;
        if (ok) {
            codes.remove(r.p("msgId"));
        } else {
            r.fail("验证码错误");
        }
        return ok;
    }

    private void checkMobile(Req r) throws IOException {
        String mobile = r.p("mobile");
        if (!isPhone(mobile)) {
            r.fail("手机号格式不正确");
        } else if (userByPhone(mobile, "") != null) {
            r.fail("该手机号已绑定");
        } else {
            r.ok(null, "手机号可用");
        }
    }

    private void sitesOfPhone(Req r) throws IOException {
        String phone = r.p("mobile");
        JsonArray sites = new JsonArray();
        for (JsonElement e : srv.list("users")) {
            JsonObject u = e.getAsJsonObject();
            // A phone bound to several users lists every site of each, so a site can appear twice.
            if (!phone.isEmpty() && s(u, "phone").equals(phone)) sites.addAll(sitesOf(r, u));
        }
        r.ok(sites);
    }

    private void validate(Req r) throws IOException {
        // The code is used up here, so resetPassword does not check an SMS code again.
        if (codeOk(r, r.p("mobilePhoneNo"))) r.ok(null, "验证成功");
    }

    private void resetPassword(Req r) throws IOException {
        JsonObject u = userByPhone(r.p("mobile"), r.p("unionId"));
        JsonObject named = srv.user(r.p("mobile"));
        // When no user has this phone bound, the account whose key equals the mobile parameter is
        // taken instead, provided it belongs to the site.
        if (u == null && named != null && ExpenseServer.hasSite(named, r.p("unionId"))) u = named;
        String pw;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(AES_KEY));
            // Form decoding turns '+' into spaces, so they are turned back before base64 decoding;
            // the MIME decoder skips line breaks.
            byte[] cipherText = Base64.getMimeDecoder().decode(r.p("newPassword").replace(' ', '+'));
            pw = new String(c.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            r.fail("密码解密失败");
            return;
        }
        // Counts which of digits, letters and other characters appear: "abc123" gives 2 and
        // passes, "abcdef" gives 1 and is rejected.
        int kinds = (pw.matches(".*\\d.*") ? 1 : 0) + (pw.matches(".*[A-Za-z].*") ? 1 : 0) + (pw.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        // Decryption runs before this check, so a bad cipher text is reported even when the phone
        // has no account.
        if (u == null) {
            r.fail("该手机号未绑定账号");
        } else if (pw.length() < 6 || pw.length() > 20 || kinds < 2) {
            r.fail("密码须为6-20位，且包含数字、字母、符号中的至少两种");
        } else {
            u.addProperty("password", pw);
            // Setting isActive to 2 marks the account as having reset its password.
            u.addProperty("isActive", 2);
            r.ok(null, "修改成功");
        }
    }

    /** The account named by the request, else the session's user; null after answering the failure. */
    private JsonObject accountOf(Req r) throws IOException {
        if (r.p("account").isEmpty()) return srv.sessionUser(r);
        JsonObject u = srv.user(r.p("account"));
        // A nonempty unionId must be one of the user's sites; an empty one skips this check.
        if (u == null || (!r.p("unionId").isEmpty() && !ExpenseServer.hasSite(u, r.p("unionId")))) {
            r.fail("账号不存在");
            return null;
        }
        return u;
    }

    private void bind(Req r) throws IOException {
        String phone = r.p("mobilePhoneNo");
        JsonObject u = accountOf(r);
        if (u == null) return;
        // The search covers all sites, and binding a phone the same user already has passes,
        // because other is then u.
        JsonObject other = userByPhone(phone, "");
        if (!isPhone(phone)) {
            r.fail("手机号格式不正确");
        } else if (other != null && other != u) {
            r.fail("该手机号已绑定");
        } else if (codeOk(r, phone)) {
            u.addProperty("phone", phone);
            // Only an isActive of 0 is raised to 1; other values are kept.
            if (u.get("isActive").getAsInt() == 0) u.addProperty("isActive", 1);
            r.ok(null, "操作成功");
        }
    }

    private void phoneInfo(Req r) throws IOException {
        JsonObject u = accountOf(r);
        if (u == null) return;
        r.ok(Req.obj("mobilePhoneNo", s(u, "phone"), "hasBindMobile", s(u, "phone").isEmpty() ? "0" : "1"));
    }

    private void phoneEquals(Req r) throws IOException {
        JsonObject u = accountOf(r);
        if (u == null) return;
        // A user with no bound phone always fails, even when mobilePhoneNo is empty too.
        if (!s(u, "phone").isEmpty() && s(u, "phone").equals(r.p("mobilePhoneNo"))) {
            r.ok(null, "手机号一致");
        } else {
            r.fail("手机号与绑定的手机号不一致");
        }
    }

    private void unbind(Req r) throws IOException {
        JsonObject u = accountOf(r);
        if (u == null) return;
        String phone = r.p("mobilePhoneNo");
        if (s(u, "phone").isEmpty() || !s(u, "phone").equals(phone)) {
            r.fail("手机号与绑定的手机号不一致");
        } else if (codeOk(r, phone)) {
            // The phone is cleared to an empty string, which the other checks treat as no phone
            // bound.
            u.addProperty("phone", "");
            r.ok(null, "解绑成功");
        }
    }

    private void uploadSet(Req r, boolean update) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u == null) return;
        if (update) {
            String set = r.p("uploadSet");
            // Only "1" or "2" is accepted, and it is stored as a string.
            if (!set.equals("1") && !set.equals("2")) {
                r.fail("uploadSet 只能是 1 或 2");
                return;
            }
            u.addProperty("uploadSet", set);
        }
        // A read returns the current setting; an update returns the value just stored.
        r.ok(Req.obj("uploadSet", s(u, "uploadSet")));
    }
}
