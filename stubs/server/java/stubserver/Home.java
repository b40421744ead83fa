// Stands in for the app's backend, which can't be had: home info and its URLs, service flags, bills (newest, revoke,
// join attachments), messages, search lists, travel orders, face results and the generic web pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.ExpenseServer.s;

final class Home {
    static final String API = "/app/h5/";
    static final String PAGE = API + "page/";
    /** Home-info field=path under /app/h5/ (page/… are web pages, *.json endpoints of this server). */
    static final String URLS = "myReimbListUrl=page/myReimbList joinPackUrl=bill/joinPack.json createReimbUrl=page/createReimb"
            + " billExceptionsUrl=page/billExceptions updateBillDelStatusUrl=reimb/updateBillDelStatus.json"
            + " myReimbBillResultUrl=page/myReimbBillResult updateReimbStatusUrl=reimb/updateReimbStatus.json"
            + " userCenterUrl=page/userCenter getOssConfigUrl=oss/getOssConfig.json selectBillUrl=page/selectBill"
            + " pushReimbToOutSystemUrl=reimb/pushReimbToOutSystem.json submitReimbUrl=reimb/submitReimb.json"
            + " myNewReimbDetailUrl=page/reimbDetail myOldReimbDetailUrl=page/oldReimbDetail isUploadImageUrl=oss/getOssConfig.json"
            + " auditResultPageUrl=page/auditResult queryNewReimbListUrl=reimb/queryNewReimbList.json billPackIndexUrl=page/billPackIndex"
            + " querySelectBillNumUrl=bill/querySelectBillNum.json myTravelApplyListUrl=page/myTravelApplyList"
            + " createTravelApplyUrl=page/createTravelApply queryNoReadDataUrl=home/queryHomeData.json"
            + " queryBasePortalListUrl=search/portals.json savePreOrderUrl=travel/savePreOrder.json"
            + " queryAirSeatLevelListUrl=search/airSeatLevels.json myTravelApplyDetailUrl=page/myTravelApplyDetail"
            + " myTravelOrderListUlr=page/myTravelOrderList myAuditApplyListUrl=page/myAuditApplyList"
            + " queryAuthDataUrl=home/queryAuthData.json queryExistOrderUrl=home/queryExistOrder.json"
            + " queryHomeDataUrl=home/queryHomeData.json queryHotCityListUrl=search/hotCities.json"
            + " updateAttachmentRemarkUrl=reimb/updateAttachmentRemark.json revokeReimbFormUrl=reimb/revokeReimbForm.json"
            + " pushMsgListUrl=msg/pushMsgList.json pushMsgCountUrl=msg/pushMsgCount.json getUserinfoUrl=user/getUserinfo.json"
            + " checkMobileUrl=user/checkMobile.json unBindMobileUrl=user/unBindMobile.json"
            + " proceceeCallbackUrl=workflow/processCallback.json processApproverUrl=page/processApprover"
            + " processSubmitterUrl=page/processSubmitter processCCerUrl=page/processCCer travelOrderDetailUrl=travel/orderDetail.json";
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList(
            "currentPage", "pageNo", "pageSize", "appToken", "token", "keyword", "searchKey", "searchType"));

    private final ExpenseServer srv;
    final Map<String, JsonObject> faces = new HashMap<>();

    Home(ExpenseServer srv) {
        this.srv = srv;
        Map<String, ExpenseServer.Handler> m = srv.routes;
        m.put(API + "home/homeInfo.json", this::homeInfo);
        m.put(API + "home/queryAuthData.json", this::auth);
        m.put(API + "home/queryHomeData.json", this::homeData);
        m.put(API + "home/queryExistOrder.json", this::existOrder);
        m.put(API + "msg/pushMsgList.json", this::messages);
        m.put(API + "msg/pushMsgCount.json", this::unread);
        m.put(API + "bill/joinPack.json", this::join);
        m.put(API + "bill/querySelectBillNum.json", this::selectBillNum);
        m.put(API + "reimb/revokeReimbForm.json", this::revoke);
        m.put(API + "travel/orderDetail.json", this::orderDetail);
        m.put(API + "workflow/processCallback.json", this::face);
    }

    private void homeInfo(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u == null) return;
        JsonObject info = Req.obj("corpName", s(srv.company(), "corpName"));
        for (String f : URLS.split(" ")) info.addProperty(f.split("=")[0], r.base() + API.substring(1) + f.split("=")[1]);
        info.addProperty("createReimbAuth", Integer.parseInt(s(srv.company(), "createReimbAuth")));
        info.addProperty("num", bills(u).size());
        r.ok(info);
    }

    private void auth(Req r) throws IOException {
        if (srv.sessionUser(r) == null) return;
        JsonObject c = srv.company();
        r.ok(Req.obj("processFlag", s(c, "processFlag"), "cutImageFlag", s(c, "cutImageFlag"), "createReimbAuth", s(c, "createReimbAuth"),
                "travelApplyAuth", s(c, "travelApplyAuth"), "services", c.get("services"), "corpId", s(c, "corpId")));
    }

    // ---- bills ----

    private List<JsonObject> own(String list, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : srv.list(list)) {
            if (s(e.getAsJsonObject(), "owner").equals(s(user, "account"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The user's bills, newest first. */
    List<JsonObject> bills(JsonObject user) {
        List<JsonObject> out = own("bills", user);
        out.sort((a, b) -> s(b, "createTs").compareTo(s(a, "createTs")));
        return out;
    }

    JsonObject bill(String idOrNo) {
        for (JsonElement e : srv.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (!idOrNo.isEmpty() && (s(b, "id").equals(idOrNo) || s(b, "applyReimbNo").equals(idOrNo))) return b;
        }
        return null;
    }

    /** The user's bill named by the request (id, reimbId or applyReimbNo); null after answering the failure. */
    private JsonObject userBill(Req r, JsonObject u, String failPrefix) throws IOException {
        JsonObject b = bill(r.p("id", "reimbId", "applyReimbNo"));
        if (b == null || !s(b, "owner").equals(s(u, "account"))) {
            r.fail(failPrefix + "单据不存在");
            return null;
        }
        return b;
    }

    private String statusName(JsonObject b) {
        return s(srv.db.getAsJsonObject("statusNames"), s(b, "reimbStatus"));
    }

    private JsonObject reimbJson(Req r, JsonObject b) {
        String user = s(srv.user(s(b, "owner")), "userName");
        int images = b.getAsJsonArray("attachments").size();
        String url = r.base() + PAGE.substring(1) + "reimbDetail?id=" + s(b, "id");
        String info = s(b, "typeName") + " " + s(b, "amount") + "元";
        JsonObject o = Req.obj("id", s(b, "id"), "flag", 0, "type", 0, "check", 0, "url", url, "pushStatus", 0,
                "userName", user, "applyUserName", user, "statusStr", statusName(b), "companyName", s(srv.company(), "corpName"),
                "imgStatus", images > 0 ? "1" : "0", "dataSource", "APP", "imageCount", images, "shareUrl", url,
                "shareTitle", s(b, "titleName"), "shareContent", info, "reimbInfo", info, "isInvoiceComplete", images > 0 ? "1" : "0");
        for (String k : new String[] {"titleName", "applyReimbNo", "typeName", "remark", "createTs", "amount", "applyDepartment", "reimbStatus"}) {
            o.addProperty(k, s(b, k));
        }
        return o;
    }

    private void homeData(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u == null) return;
        List<JsonObject> all = bills(u);
        JsonArray list = new JsonArray();
        for (JsonObject b : all.subList(0, Math.min(5, all.size()))) list.add(reimbJson(r, b));
        r.ok(Req.obj("reimbList", list, "reimbNum", String.valueOf(all.size())));
    }

    /** Moves the user's bill from 审批中 (1) to 已撤回 (2). */
    private void revoke(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        JsonObject b = u == null ? null : userBill(r, u, "撤回失败：");
        if (b == null) return;
        if (!s(b, "reimbStatus").equals("1")) {
            r.fail("撤回失败：单据当前状态为" + statusName(b) + "，不可撤回");
        } else {
            b.addProperty("reimbStatus", "2");
            r.ok(reimbJson(r, b), "撤回成功");
        }
    }

    private void join(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u == null) return;
        JsonObject params = r.json != null && r.json.has("params") ? r.json.getAsJsonObject("params") : r.json;
        JsonArray list = params != null && params.has("attachmentList") ? params.getAsJsonArray("attachmentList") : new JsonArray();
        boolean fresh = r.p("reimbId", "applyReimbNo").isEmpty();
        JsonObject b;
        if (fresh) {
            int n = ++srv.seq;
            Date now = new Date();
            b = Req.obj("id", "R" + n, "owner", s(u, "account"), "applyReimbNo", "BX" + new SimpleDateFormat("yyyyMMdd").format(now) + n,
                    "titleName", "新建报销单", "typeName", "", "amount", "0.00", "applyDepartment", s(u, "department"),
                    "createTs", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now), "reimbStatus", "0", "remark", "",
                    "attachments", new JsonArray());
        } else {
            b = userBill(r, u, "关联失败：");
            if (b == null) return;
        }
        JsonArray atts = b.getAsJsonArray("attachments");
        JsonArray added = new JsonArray();
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            String pid = s(a, "packetId");
            if (pid.isEmpty() ? !hasId(atts, s(a, "id")) : packet(pid) == null) {
                r.fail("关联失败：" + (pid.isEmpty() ? "附件不存在 " + s(a, "id") : "票据包不存在 " + pid));
                return;
            }
            if (pid.isEmpty()) continue;
            a.addProperty("id", "A" + (++srv.seq));
            added.add(a);
        }
        atts.addAll(added);
        if (fresh) srv.list("bills").add(b);
        srv.list("joins").add(Req.obj("account", s(u, "account"), "reimbId", s(b, "id"), "applyReimbNo", s(b, "applyReimbNo"),
                "isNewHege", r.p("isNewHege"), "attachmentList", list));
        r.ok(Req.obj("reimbId", s(b, "id"), "applyReimbNo", s(b, "applyReimbNo"), "imageCount", atts.size()), "关联成功");
    }

    private static boolean hasId(JsonArray atts, String id) {
        for (JsonElement e : atts) {
            if (!id.isEmpty() && s(e.getAsJsonObject(), "id").equals(id)) return true;
        }
        return false;
    }

    private JsonObject packet(String packetId) {
        for (JsonElement e : srv.list("packets")) {
            if (s(e.getAsJsonObject(), "packetId").equals(packetId)) return e.getAsJsonObject();
        }
        return null;
    }

    private void selectBillNum(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u != null) r.ok(u.get("selectBillNum"));
    }

    // ---- messages ----

    private List<JsonObject> messagesOf(JsonObject u) {
        List<JsonObject> out = own("messages", u);
        out.sort((a, b) -> Long.compare(b.get("updateTs").getAsLong(), a.get("updateTs").getAsLong()));
        return out;
    }

    private void messages(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u == null) return;
        JsonArray all = new JsonArray();
        for (JsonObject m : messagesOf(u)) {
            if (r.p("readFlag").isEmpty() || r.p("readFlag").equals(s(m, "readFlag"))) {
                all.add(Req.obj("subject", m.get("subject"), "content", m.get("content"), "updateTs", m.get("updateTs"), "readFlag", m.get("readFlag")));
            }
        }
        int size = Req.intOf(r.p("pageSize"), 20);
        r.ok(Req.obj("page", Req.obj("records", page(r, all, 20), "totalPage", (all.size() + size - 1) / size,
                "currentPage", Req.intOf(r.p("currentPage", "pageNo"), 1))));
    }

    private void unread(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u == null) return;
        String flag = r.p("readFlag").isEmpty() ? "0" : r.p("readFlag");
        int n = 0;
        for (JsonObject m : messagesOf(u)) {
            if (s(m, "readFlag").equals(flag)) n++;
        }
        r.ok(Req.obj("count", n));
    }

    // ---- paging and search ----

    /** The request's page of a list (page:{pageSize,currentPage}, pageInfo:{…} or top-level fields). */
    private static JsonArray page(Req r, JsonArray all, int dflt) {
        int size = Req.intOf(r.p("pageSize"), dflt);
        int from = (Req.intOf(r.p("currentPage", "pageNo"), 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get(i));
        return out;
    }

    /** /app/h5/search/<type>.json (paged when data.json's pagedLists names the type), searchPage/… paged. */
    void search(Req r) throws IOException {
        String p = r.path;
        String type = p.substring(p.lastIndexOf('/') + 1, p.length() - ".json".length());
        JsonObject lists = srv.db.getAsJsonObject("lists");
        if (!lists.has(type)) {
            r.notFound();
            return;
        }
        Set<String> exclude = new HashSet<>();
        JsonObject inner = r.json != null && r.json.has("params") && r.json.get("params").isJsonObject() ? r.json.getAsJsonObject("params") : null;
        for (JsonObject o : new JsonObject[] {r.json, inner}) {
            if (o != null && o.has("excludeIdsList") && o.get("excludeIdsList").isJsonArray()) {
                for (JsonElement e : o.getAsJsonArray("excludeIdsList")) exclude.add(e.getAsString());
            }
        }
        String keyword = r.p("keyword", "searchKey").toLowerCase();
        JsonArray hits = new JsonArray();
        for (JsonElement e : lists.getAsJsonArray(type)) {
            JsonObject rec = e.getAsJsonObject();
            boolean ok = !exclude.contains(s(rec, "id")) && (keyword.isEmpty() || rec.toString().toLowerCase().contains(keyword));
            for (Map.Entry<String, String> f : r.params.entrySet()) {
                if (ok && !f.getValue().isEmpty() && !NOT_FILTERS.contains(f.getKey()) && rec.has(f.getKey())) {
                    ok = s(rec, f.getKey()).toLowerCase().contains(f.getValue().toLowerCase());
                }
            }
            if (ok) hits.add(rec);
        }
        boolean paged = p.startsWith(API + "searchPage/") || srv.db.getAsJsonArray("pagedLists").contains(new JsonPrimitive(type));
        r.ok(paged ? Req.obj("records", page(r, hits, 10)) : hits);
    }

    // ---- travel orders and face results ----

    private String orderPage(Req r, JsonObject o) {
        return r.base() + PAGE.substring(1) + "travelOrder?orderId=" + s(o, "orderId") + "&orderType=" + s(o, "orderType");
    }

    private void orderDetail(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u == null) return;
        for (JsonObject o : own("orders", u)) {
            if (s(o, "orderId").equals(r.p("orderId")) && (r.p("orderType").isEmpty() || s(o, "orderType").equals(r.p("orderType")))) {
                JsonObject info = o.deepCopy();
                info.remove("owner");
                info.addProperty("url", orderPage(r, o));
                r.ok(info);
                return;
            }
        }
        r.fail("订单不存在");
    }

    private void existOrder(Req r) throws IOException {
        JsonObject u = srv.sessionUser(r);
        if (u == null) return;
        JsonObject info = Req.obj("isExist", false, "url", "");
        for (JsonObject o : own("orders", u)) {
            if (s(o, "orderType").equals("taxi") && s(o, "status").equals("ongoing")) info = Req.obj("isExist", true, "url", orderPage(r, o));
        }
        r.ok(info);
    }

    private void face(Req r) throws IOException {
        String task = r.p("taskId", "ticketId");
        if (task.isEmpty() || r.json == null) {
            r.fail("缺少任务信息");
            return;
        }
        faces.put(task, r.json.deepCopy());
        if ("1".equals(r.p("faceResult"))) {
            r.ok(null, "认证成功");
        } else {
            r.fail("人脸认证未通过");
        }
    }

    // ---- web pages ----

    void page(Req r) throws IOException {
        String name = esc(r.path.substring(PAGE.length()));
        String[] session = srv.session(r);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(name)
                .append("</title></head><body><h1>").append(name).append("</h1><p>user: ").append(session == null ? "-" : esc(session[0])).append("</p><ul>");
        for (Map.Entry<String, String> f : r.params.entrySet()) {
            html.append("<li>").append(esc(f.getKey())).append(" = ").append(esc(f.getValue())).append("</li>");
        }
        r.send(200, "text/html;charset=UTF-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
