/*
 * Part of the backend stand-in (see StubServer): firms (register, info and edits, follows, search,
 * staff, contacts, auth applications), their pushed articles (list by state, view, review) and
 * products. Seeded firms, articles, products, contacts and auth decisions come from
 * data/enterprise.json; pictures are plain solid-colour PNGs drawn here.
 */
package stubserver;

import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.EnterpriseAuthApply;
import com.bc.shuifu.model.EnterpriseFriend;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Product;
import com.bc.shuifu.model.PushArticle;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseApi {
    private final StubServer server;
    private final Map<Integer, Enterprise> firms = new LinkedHashMap<>();
    /** "memberId:enterpriseId" → follow time. */
    private final Map<String, Integer> follows = new LinkedHashMap<>();
    /** enterpriseId → {original1, reason, applyMemberId, authType, createdTimestamp}. */
    private final Map<Integer, JsonObject> authApplies = new HashMap<>();
    private final List<PushArticle> articles = new ArrayList<>();
    /** Products as Product-shaped JSON (the model is read-only). */
    private final List<JsonObject> products = new ArrayList<>();
    private final List<EnterpriseFriend> contacts = new ArrayList<>();
    private final JsonObject seed;
    private final String defaultLogo;
    private int firmSeq, articleSeq, productSeq, contactSeq;

    EnterpriseApi(StubServer server) throws IOException {
        this.server = server;
        seed = Seed.json("enterprise.json").getAsJsonObject();
        defaultLogo = picture(0x95A5A6, "defaultLogo");
        loadSeed();
        server.route("/enterprise/register", this::register);
        server.route("/enterprise/getEnterpriseInfo", this::getEnterpriseInfo);
        server.route("/enterprise/modifyLogo", this::modifyLogo);
        server.route("/enterprise/modifyShortName", this::modifyShortName);
        server.route("/enterprise/modifyIdNumber", r -> edit(r, e -> e.setIdNumber(r.has("idNumber") ? r.str("idNumber") : null)));
        server.route("/enterprise/modifyIntroduce", r -> edit(r, e -> e.setIntroduce(r.has("introduce") ? r.str("introduce") : null)));
        server.route("/enterprise/modifyLocation", r -> edit(r, e -> area(e, r)));
        server.route("/enterprise/followEnterprise", this::followEnterprise);
        server.route("/enterprise/removeFollowEnterprise", this::removeFollowEnterprise);
        server.route("/enterprise/listFollowedEnterprise", this::listFollowedEnterprise);
        server.route("/enterprise/searchEnterprises", this::searchEnterprises);
        server.route("/enterprise/listMembersOfEnterprise", this::listMembersOfEnterprise);
        server.route("/enterprise/listEnterpriseFriendsForApp", this::listEnterpriseFriendsForApp);
        server.route("/enterprise/addEnterpriseAuthApply", this::addEnterpriseAuthApply);
        server.route("/enterprise/viewEnterpriseAuthApply", this::viewEnterpriseAuthApply);
        server.route("/pushArticle/listPushArticles", this::listPushArticles);
        server.route("/pushArticle/viewPushArticle", this::viewPushArticle);
        server.route("/pushArticle/checkPushArticle", this::checkPushArticle);
        server.route("/product/listProductsOfEnterprise", this::listProductsOfEnterprise);
        server.route("/product/listAllProducts", this::listAllProducts);
        server.route("/product/viewProudct", this::viewProduct);
    }

    // ---- called by the other parts and the tests ----

    /** The stored firm, or null. */
    public Enterprise get(int enterpriseId) {
        return firms.get(enterpriseId);
    }

    /** True when the member follows the firm. */
    public boolean follows(int memberId, int enterpriseId) {
        return follows.containsKey(memberId + ":" + enterpriseId);
    }

    /** Decides the firm's auth application: authState 3, or 9 with the reason (mirrored on its staff). */
    public void decideAuth(int enterpriseId, boolean pass, String reason) {
        Enterprise e = firms.get(enterpriseId);
        if (e == null) return;
        JsonObject a = authApplies.get(enterpriseId);
        if (a != null) a.addProperty("reason", pass ? null : reason);
        authState(e, pass ? Enterprise.AUTHSTATE_AUTHED : Enterprise.AUTHSTATE_AUTHFAILED);
        server.im.command(e.getMemberId(), MainActivity.CMD_FIRM_AUTH);
    }

    /** Adds a pushed article to the firm (state 1 waiting for review, 2 published, 3 refused). */
    public PushArticle addPushArticle(int enterpriseId, String title, String summary, String content, short state) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("articleTitle", title);
        o.addProperty("summary", summary);
        o.addProperty("articleContent", content);
        o.addProperty("state", state);
        o.addProperty("isArticleImgDisplay", 1);
        return article(firms.get(enterpriseId), o);
    }

    // ---- firms ----

    private String register(Req r) throws Exception {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        if (m.getEnterpriseId() != null) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "您已属于一个企业，不能再申请");
        String name = r.has("companyName") ? r.str("companyName").trim() : "";
        String shortName = r.has("shortName") ? r.str("shortName").trim() : name;
        if (name.isEmpty()) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "请填写企业名称");
        for (Enterprise e : firms.values()) {
            if (name.equals(e.getCompanyName())) return Answer.fail(Error.ERROR_ENTERPRISE_COMPANYNAME_EXIST, "企业名称已存在");
            if (shortName.equals(e.getShortName())) return Answer.fail(Error.ERROR_ENTERPRISE_SHORTNAME_EXIST, "企业简称已存在");
        }
        Enterprise e = new Enterprise();
        e.setCompanyName(name);
        e.setShortName(shortName);
        e.setLogoPic(defaultLogo);
        e.setMemberId(m.getMemberId());
        e.setAuthState(Enterprise.AUTHSTATE_UNAUTH);
        area(e, r);
        add(e);
        m.setEnterpriseId(e.getEnterpriseId());
        m.setEnterpriseShortName(shortName);
        m.setIsMainAdmin(Member.ISMAINADMIN_MAIN);
        m.setEnterpriseAuthState(e.getAuthState());
        m.setBeStaffTime(FriendApi.now());
        return Answer.ok();
    }

    private String getEnterpriseInfo(Req r) {
        Enterprise e = firms.get(r.integer("enterpriseId"));
        if (e == null) return Answer.fail(Error.ERROR_NO_DATA, "企业不存在");
        return Answer.ok(viewed(e, r.integer("memberId")));
    }

    private String modifyLogo(Req r) throws Exception {
        Req.Upload logo = r.files.get("logoPic");
        if (logo == null || logo.bytes.length == 0) return Answer.fail(Error.ERROR_NO_DATA, "请选择企业Logo");
        String url = server.fileUrl(server.store(logo));
        return edit(r, e -> e.setLogoPic(url));
    }

    private String modifyShortName(Req r) throws Exception {
        String shortName = r.has("shortName") ? r.str("shortName").trim() : "";
        if (shortName.isEmpty()) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "请填写企业简称");
        for (Enterprise x : firms.values()) {
            if (shortName.equals(x.getShortName()) && x.getEnterpriseId() != r.integer("enterpriseId")) {
                return Answer.fail(Error.ERROR_ENTERPRISE_SHORTNAME_EXIST, "企业简称已存在");
            }
        }
        return edit(r, e -> {
            e.setShortName(shortName);
            for (Member m : staff(e.getEnterpriseId())) m.setEnterpriseShortName(shortName);
        });
    }

    private interface Edit {
        void apply(Enterprise e) throws Exception;
    }

    private String edit(Req r, Edit edit) throws Exception {
        Enterprise e = firms.get(r.integer("enterpriseId"));
        if (e == null) return Answer.fail(Error.ERROR_NO_DATA, "企业不存在");
        edit.apply(e);
        e.setLastModified(FriendApi.now());
        return Answer.ok();
    }

    private void area(Enterprise e, Req r) {
        e.setProvinceId(r.has("provinceId") ? r.integer("provinceId") : null);
        e.setCityId(r.has("cityId") ? r.integer("cityId") : null);
        e.setDistrictId(r.has("districtId") ? r.integer("districtId") : null);
        e.setDistrictFullName(server.members.districtFullName(e.getProvinceId(), e.getCityId(), e.getDistrictId()));
    }

    private String followEnterprise(Req r) {
        Enterprise e = firms.get(r.integer("enterpriseId"));
        int me = r.integer("memberId");
        if (e == null || server.members.get(me) == null) return Answer.fail(Error.ERROR_NO_DATA, "企业不存在");
        if (follows(me, e.getEnterpriseId())) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "您已关注该企业");
        follows.put(me + ":" + e.getEnterpriseId(), FriendApi.now());
        e.setFollowNum(e.getFollowNum() + 1);
        return Answer.ok();
    }

    private String removeFollowEnterprise(Req r) {
        Enterprise e = firms.get(r.integer("enterpriseId"));
        if (e == null || follows.remove(r.integer("memberId") + ":" + e.getEnterpriseId()) == null) {
            return Answer.fail(Error.ERROR_NO_DATA, "您未关注该企业");
        }
        e.setFollowNum(Math.max(0, e.getFollowNum() - 1));
        return Answer.ok();
    }

    private String listFollowedEnterprise(Req r) {
        int me = r.integer("memberId");
        List<Enterprise> list = new ArrayList<>();
        for (String k : follows.keySet()) {
            Enterprise e = firms.get(Integer.valueOf(k.substring(k.indexOf(':') + 1)));
            if (k.startsWith(me + ":") && e != null && e.getState() == Enterprise.STATE_NORMAL) list.add(0, viewed(e, me));
        }
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    private String searchEnterprises(Req r) {
        int me = r.integer("memberId");
        String key = r.has("searchKey") ? r.str("searchKey").trim() : "";
        List<Enterprise> list = new ArrayList<>();
        for (Enterprise e : firms.values()) {
            if (e.getState() != Enterprise.STATE_NORMAL) continue;
            if (!key.isEmpty() && !e.getCompanyName().contains(key) && !e.getShortName().contains(key)) continue;
            if (r.has("provinceId") && !same(r.integer("provinceId"), e.getProvinceId())) continue;
            if (r.has("cityId") && !same(r.integer("cityId"), e.getCityId())) continue;
            if (r.has("districtId") && !same(r.integer("districtId"), e.getDistrictId())) continue;
            list.add(viewed(e, me));
        }
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    /** The firm's staff, main admin first (no viewer is sent, so isFriends stays 0). */
    private String listMembersOfEnterprise(Req r) {
        List<Member> list = new ArrayList<>();
        for (Member m : staff(r.integer("enterpriseId"))) {
            Member c = Answer.GSON.fromJson(Answer.GSON.toJson(m), Member.class);
            c.setIsFriends((short) 0);
            c.setPassword(null);
            c.setImPasswd(null);
            if (c.getIsMainAdmin() != null && c.getIsMainAdmin() == Member.ISMAINADMIN_MAIN) list.add(0, c);
            else list.add(c);
        }
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    /** Contacts of the member's firm: its followers, then the seeded contacts. */
    private String listEnterpriseFriendsForApp(Req r) {
        Member me = server.members.get(r.integer("memberId"));
        if (me == null || me.getEnterpriseId() == null) return Answer.fail(Error.ERROR_NO_DATA, "您不属于任何企业");
        int firm = me.getEnterpriseId();
        List<EnterpriseFriend> list = new ArrayList<>();
        for (Map.Entry<String, Integer> f : follows.entrySet()) {
            String k = f.getKey();
            if (!k.endsWith(":" + firm)) continue;
            Member m = server.members.get(Integer.valueOf(k.substring(0, k.indexOf(':'))));
            if (m == null) continue;
            EnterpriseFriend c = new EnterpriseFriend();
            c.setEnterpriseFriendId(-m.getMemberId());
            c.setEnterpriseId(firm);
            c.setFriendId(m.getMemberId());
            c.setFriendPortrait(m.getPortrait());
            String remark = server.friends.remarkName(me.getMemberId(), m.getMemberId());
            c.setFriendRemarkName(remark != null ? remark : m.getNickName());
            c.setFriendRemarkNamePinyin(FriendPinyin.of(c.getFriendRemarkName()));
            c.setMemberRemarkName(m.getNickName());
            c.setFriendIntroduce(m.getIntroduce());
            c.setFriendDistrictFullName(m.getDistrictFullName());
            c.setFriendEnterpriseId(m.getEnterpriseId());
            c.setMemberId(me.getMemberId());
            c.setCreatedTimestamp(f.getValue());
            list.add(c);
        }
        for (EnterpriseFriend c : contacts) {
            if (c.getEnterpriseId() == firm) list.add(c);
        }
        list.sort(Comparator.comparing(EnterpriseFriend::getFriendRemarkNamePinyin));
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    private String addEnterpriseAuthApply(Req r) throws Exception {
        Enterprise e = firms.get(r.integer("enterpriseId"));
        if (e == null) return Answer.fail(Error.ERROR_NO_DATA, "企业不存在");
        Req.Upload licence = r.files.get("original1");
        if (licence == null || licence.bytes.length == 0) return Answer.fail(Error.ERROR_NO_DATA, "请上传营业执照");
        if (e.getAuthState() == Enterprise.AUTHSTATE_AUTHED) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "企业已认证");
        JsonObject a = new JsonObject();
        a.addProperty("original1", server.fileUrl(server.store(licence)));
        a.addProperty("reason", (String) null);
        a.addProperty("applyMemberId", r.integer("applyMemberId"));
        a.addProperty("authType", r.integer("authType", 1));
        a.addProperty("createdTimestamp", FriendApi.now());
        authApplies.put(e.getEnterpriseId(), a);
        authState(e, Enterprise.AUTHSTATE_AUTHAPPLING);
        for (JsonElement d : seed.getAsJsonArray("authDecisions")) {
            JsonObject rule = d.getAsJsonObject();
            if (e.getCompanyName().contains(rule.get("companyNameContains").getAsString())) {
                decideAuth(e.getEnterpriseId(), rule.get("pass").getAsBoolean(), rule.get("reason").getAsString());
                break;
            }
        }
        return Answer.ok();
    }

    private String viewEnterpriseAuthApply(Req r) {
        JsonObject a = authApplies.get(r.integer("enterpriseId"));
        if (a == null) return Answer.fail(Error.ERROR_NO_DATA, "没有认证申请");
        return Answer.ok(Answer.GSON.fromJson(a, EnterpriseAuthApply.class));
    }

    // ---- pushed articles ----

    private String listPushArticles(Req r) {
        int firm = r.integer("enterpriseId");
        int state = r.integer("state", PushArticle.STATE_APPROVED);
        List<PushArticle> list = new ArrayList<>();
        for (PushArticle a : articles) {
            if (a.getEnterpriseId() == firm && a.getState() == state) list.add(0, a);
        }
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    private String viewPushArticle(Req r) {
        PushArticle a = article(r.integer("articleId"));
        if (a == null || a.getState() == PushArticle.STATE_DELETED) return Answer.fail(Error.ERROR_NO_DATA, "文章不存在或已删除");
        a.setBrowseNum(a.getBrowseNum() + 1);
        a.setDiggNum(server.contents.diggNum(EntityType.MODE_PUSH_ARTICLE, a.getArticleId()));
        Enterprise e = firms.get(a.getEnterpriseId());
        if (e != null) {
            a.setLogoPic(e.getLogoPic());
            a.setEnterpriseShortName(e.getShortName());
        }
        // the viewer's own like and collection go on a copy
        int me = r.integer("memberId", 0);
        PushArticle v = Answer.GSON.fromJson(Answer.GSON.toJson(a), PushArticle.class);
        v.setIsDigged(server.contents.isDigged(me, EntityType.MODE_PUSH_ARTICLE, a.getArticleId()));
        v.setIsCollected(server.members.isCollected(me, EntityType.MODE_PUSH_ARTICLE, a.getArticleId()));
        return Answer.ok(v);
    }

    /** A staff member of the article's firm moves it from 1 (waiting) to 2 (published) or 3 (refused). */
    private String checkPushArticle(Req r) {
        PushArticle a = article(r.integer("articleId"));
        Member m = server.members.get(r.integer("memberId"));
        int state = r.integer("state");
        if (a == null || m == null) return Answer.fail(Error.ERROR_NO_DATA, "文章不存在");
        if (m.getEnterpriseId() == null || m.getEnterpriseId() != a.getEnterpriseId()) {
            return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "您无权审核该文章");
        }
        if (state != PushArticle.STATE_APPROVED && state != PushArticle.STATE_UNAPPROVED) {
            return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "审核结果不正确");
        }
        if (a.getState() != PushArticle.STATE_NEW) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "该文章已审核");
        a.setState((short) state);
        a.setCheckerId(m.getMemberId());
        a.setCheckerName(r.has("nickName") ? r.str("nickName") : m.getNickName());
        a.setCheckerType((short) r.integer("memberType", 1));
        a.setCheckTime(FriendApi.now());
        a.setCheckRemark(r.has("remark") ? r.str("remark") : null);
        return Answer.ok();
    }

    // ---- products ----

    private String listProductsOfEnterprise(Req r) {
        int firm = r.integer("enterpriseId");
        List<Product> list = new ArrayList<>();
        for (JsonObject p : products) {
            if (p.get("enterpriseId").getAsInt() == firm) list.add(0, Answer.GSON.fromJson(p, Product.class));
        }
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    /** keywords match title or firm; orderBy 1 diggs, 4 browses, else newest. */
    private String listAllProducts(Req r) {
        String key = r.has("keywords") ? r.str("keywords").trim() : "";
        int orderBy = r.integer("orderBy", 3);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products) {
            if (key.isEmpty() || text(p, "articleTitle").contains(key) || text(p, "enterpriseShortName").contains(key)) found.add(p);
        }
        String by = orderBy == 1 ? "diggNum" : orderBy == 4 ? "browseNum" : "createdTimestamp";
        found.sort(Comparator.comparing((JsonObject p) -> p.get(by).getAsInt()).thenComparing(p -> p.get("productId").getAsInt()).reversed());
        List<Product> list = new ArrayList<>();
        for (JsonObject p : found) list.add(Answer.GSON.fromJson(p, Product.class));
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    private String viewProduct(Req r) {
        for (JsonObject p : products) {
            if (p.get("productId").getAsInt() == r.integer("productId")) {
                p.addProperty("browseNum", p.get("browseNum").getAsInt() + 1);
                int id = p.get("productId").getAsInt(), me = r.integer("memberId", 0);
                JsonObject v = p.deepCopy();
                v.addProperty("diggNum", server.contents.diggNum(EntityType.MODE_PRODUCT, id));
                v.addProperty("isDigged", server.contents.isDigged(me, EntityType.MODE_PRODUCT, id));
                v.addProperty("isCollected", server.members.isCollected(me, EntityType.MODE_PRODUCT, id));
                return Answer.ok(Answer.GSON.fromJson(v, Product.class));
            }
        }
        return Answer.fail(Error.ERROR_NO_DATA, "产品不存在");
    }

    // ---- helpers ----

    private void loadSeed() throws IOException {
        Map<String, Enterprise> byShort = new HashMap<>();
        for (JsonElement x : seed.getAsJsonArray("enterprises")) {
            JsonObject o = x.getAsJsonObject();
            Enterprise e = Answer.GSON.fromJson(o, Enterprise.class);
            e.setLogoPic(picture(Integer.parseInt(o.get("color").getAsString(), 16), e.getShortName()));
            add(e);
            byShort.put(e.getShortName(), e);
        }
        for (JsonElement x : seed.getAsJsonArray("pushArticles")) {
            JsonObject o = x.getAsJsonObject();
            article(byShort.get(o.get("enterprise").getAsString()), o);
        }
        for (JsonElement x : seed.getAsJsonArray("products")) {
            JsonObject o = x.getAsJsonObject().deepCopy();
            Enterprise e = byShort.get(o.remove("enterprise").getAsString());
            o.addProperty("productId", ++productSeq);
            o.addProperty("enterpriseId", e.getEnterpriseId());
            o.addProperty("enterpriseShortName", e.getShortName());
            o.addProperty("articleImg", e.getLogoPic());
            o.addProperty("creatorId", 0);
            o.addProperty("creatorPortrait", e.getLogoPic());
            o.addProperty("createdTimestamp", FriendApi.now() - 3600 * (10 - productSeq));
            o.addProperty("browseNum", 0);
            o.addProperty("diggNum", 0);
            o.addProperty("isDigged", 0);
            o.addProperty("isCollected", 0);
            products.add(o);
        }
        for (JsonElement x : seed.getAsJsonArray("firmContacts")) {
            JsonObject o = x.getAsJsonObject();
            EnterpriseFriend c = Answer.GSON.fromJson(o, EnterpriseFriend.class);
            c.setEnterpriseFriendId(++contactSeq);
            c.setEnterpriseId(byShort.get(o.get("enterprise").getAsString()).getEnterpriseId());
            c.setFriendRemarkNamePinyin(FriendPinyin.of(c.getFriendRemarkName()));
            c.setMemberRemarkName(c.getFriendRemarkName());
            c.setFriendPortrait(defaultLogo);
            c.setCreatedTimestamp(FriendApi.now());
            contacts.add(c);
        }
    }

    private void add(Enterprise e) throws IOException {
        e.setEnterpriseId(++firmSeq);
        e.setState(Enterprise.STATE_NORMAL);
        e.setCreatedTimestamp(FriendApi.now());
        e.setLastModified(e.getCreatedTimestamp());
        e.setNickName(e.getShortName());
        e.setIsFollowed(Enterprise.COMMON_NO);
        e.setQrcodeInfo(QrCode.ENTERPRISE + e.getEnterpriseId());
        e.setQrcodeImg(QrCode.image(server, e.getQrcodeInfo()));
        firms.put(e.getEnterpriseId(), e);
    }

    private PushArticle article(Enterprise e, JsonObject o) throws IOException {
        PushArticle a = Answer.GSON.fromJson(o, PushArticle.class);
        a.setArticleId(++articleSeq);
        a.setEnterpriseId(e.getEnterpriseId());
        a.setEnterpriseShortName(e.getShortName());
        a.setLogoPic(e.getLogoPic());
        a.setArticleImg(e.getLogoPic());
        a.setCreatorId(e.getMemberId());
        a.setCreatorName(e.getShortName());
        a.setCreatorType((short) 3);
        a.setCreatedTimestamp(FriendApi.now() - 60 * (100 - articleSeq));
        articles.add(a);
        return a;
    }

    private PushArticle article(int articleId) {
        for (PushArticle a : articles) {
            if (a.getArticleId() == articleId) return a;
        }
        return null;
    }

    private List<Member> staff(int enterpriseId) {
        List<Member> list = new ArrayList<>();
        for (Member m : server.members.all()) {
            if (m.getEnterpriseId() != null && m.getEnterpriseId() == enterpriseId) list.add(m);
        }
        return list;
    }

    private void authState(Enterprise e, short state) {
        e.setAuthState(state);
        for (Member m : staff(e.getEnterpriseId())) m.setEnterpriseAuthState(state);
    }

    /** A copy with the viewer's isFollowed. */
    private Enterprise viewed(Enterprise e, int viewer) {
        Enterprise c = Answer.GSON.fromJson(Answer.GSON.toJson(e), Enterprise.class);
        c.setIsFollowed(follows(viewer, e.getEnterpriseId()) ? Enterprise.COMMON_YES : Enterprise.COMMON_NO);
        return c;
    }

    /** A solid-colour square PNG stored with the server's files; its URL. */
    private String picture(int rgb, String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return server.fileUrl(server.store(new Req.Upload(name + ".png", out.toByteArray())));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean same(int a, Integer b) {
        return b != null && b == a;
    }
}
