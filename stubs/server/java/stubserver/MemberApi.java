/* Part of the backend stand-in (see StubServer): members, login, SMS/voice codes (the SMS gateway is
 * a device we don't have: codes go to the log and lastCode), profile, authentication, area tree,
 * collections, file helper, feedback, reports and device info. Seed: data/members.json, data/location.json. */
package stubserver;

import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.FileHelper;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAuthDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberApi {
    /** The level-1/level-2 authentication detail as the app reads it (MemberAuthDetail has getters only). */
    static class MemberAuthRecord extends MemberAuthDetail {
        MemberAuthRecord(String jobPic, String trueName, String cardNumber) {
            this.jobPic = jobPic;
            this.trueName = trueName;
            this.cardNumber = cardNumber;
        }

        void refuse(String why) {
            reason = why;
        }
    }

    /** A file sent through the file helper (FileHelper has getters only). */
    static class MemberFile extends FileHelper {
        MemberFile(String name, String relPath, long time, String size) {
            fileName = name;
            filePath = relPath;
            sendTime = time;
            showFileSize = size;
        }
    }

    private static final String PARTNER = "partnerYOUR_PARTNER_ID";
    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> thirdBindings = new HashMap<>();
    /** memberId → authType (1/2) → detail */
    private final Map<Integer, Map<Integer, MemberAuthRecord>> authDetails = new HashMap<>();
    private final JsonArray authDecisions;
    private final JsonArray tree;
    private final List<Collect> collects = new ArrayList<>();
    private final Map<Integer, List<MemberFile>> files = new HashMap<>();
    /** Stored feedback, reports and device registrations (the form fields and a "time"), for tests to read. */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    public final List<Map<String, String>> impeaches = new ArrayList<>();
    public final List<Map<String, String>> devices = new ArrayList<>();
    public final List<Map<String, String>> chatPushes = new ArrayList<>();
    private int nextMemberId = 1;
    private int nextCollectId = 1;

    MemberApi(StubServer server) throws IOException {
        this.server = server;
        placeholder(Member.PORTRAIT_DEFAULT, new Color(0x9E, 0x9E, 0x9E));
        placeholder(Member.CONTENT_BACK_IMG_DEFAULT, new Color(0x4A, 0x90, 0xD9));
        tree = Seed.json("location.json").getAsJsonArray();
        JsonObject seed = Seed.json("members.json").getAsJsonObject();
        authDecisions = seed.getAsJsonArray("authDecisions");
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = create(o.get("mobilePhone").getAsString(), o.get("password").getAsString(),
                    o.get("nickName").getAsString(), Member.REGISTERMODE_MOBILEPHONE, null);
            o.remove("password");
            o.remove("mobilePhone");
            Member fields = Answer.GSON.fromJson(o, Member.class);
            m.setGender(fields.getGender());
            m.setIntroduce(fields.getIntroduce());
            m.setNeed(fields.getNeed());
            m.setResource(fields.getResource());
            m.setIsFriendVerify(fields.getIsFriendVerify());
            m.setMinDoorsill(fields.getMinDoorsill());
            setLocation(m, fields.getProvinceId(), fields.getCityId(), fields.getDistrictId());
        }
        routes();
    }

    /** The stored member, or null. */
    public Member get(int memberId) {
        return members.get(memberId);
    }

    /** Every member, in registration order. */
    public List<Member> all() {
        return new ArrayList<>(members.values());
    }

    /** The member with that IM user name, or null. */
    public Member byImUserName(String im) {
        for (Member m : members.values()) {
            if (im != null && im.equals(m.getImUserName())) return m;
        }
        return null;
    }

    /** The member with that mobile number, or null. */
    public Member byMobile(String mobilePhone) {
        for (Member m : members.values()) {
            if (mobilePhone != null && mobilePhone.equals(m.getMobilePhone())) return m;
        }
        return null;
    }

    /** "中国-浙江-杭州-滨江区" from the area tree (unknown or missing parts are left out). */
    public String districtFullName(Integer provinceId, Integer cityId, Integer districtId) {
        StringBuilder sb = new StringBuilder("中国");
        for (JsonElement p : tree) {
            JsonObject po = p.getAsJsonObject();
            if (provinceId == null || po.get("provinceId").getAsInt() != provinceId) continue;
            sb.append('-').append(po.get("provinceName").getAsString());
            for (JsonElement c : po.getAsJsonArray("cities")) {
                JsonObject co = c.getAsJsonObject();
                if (cityId == null || co.get("cityId").getAsInt() != cityId) continue;
                sb.append('-').append(co.get("cityName").getAsString());
                for (JsonElement d : co.getAsJsonArray("locationDistricts")) {
                    JsonObject dobj = d.getAsJsonObject();
                    if (districtId != null && dobj.get("locationDistrictId").getAsInt() == districtId) {
                        sb.append('-').append(dobj.get("districtName").getAsString());
                    }
                }
            }
        }
        return sb.toString();
    }

    /** The last SMS/voice code sent to that number (the gateway stand-in), or null. */
    public String lastCode(String mobilePhone) {
        return codes.get(mobilePhone);
    }

    /** Adds a collection (called by the content calls); sets collectId and collectTime when unset. */
    public void addCollect(Collect c) {
        if (c.getCollectId() == 0) c.setCollectId(nextCollectId++);
        if (c.getCollectTime() == 0) c.setCollectTime(now());
        collects.add(c);
    }

    /** Removes the member's collects of that article; true when there was one. */
    public boolean removeCollect(int memberId, int entityMode, int entityId) {
        boolean removed = false;
        for (Iterator<Collect> it = collects.iterator(); it.hasNext(); ) {
            Collect c = it.next();
            if (c.getCollecterId() == memberId && c.getEntityMode() == entityMode
                    && c.getEntityId() != null && c.getEntityId() == entityId) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** 1 when the member has collected that article, else 0 (the isCollected of the view* answers). */
    public short isCollected(int memberId, int entityMode, int entityId) {
        for (Collect c : collects) {
            if (c.getCollecterId() == memberId && c.getEntityMode() == entityMode
                    && c.getEntityId() != null && c.getEntityId() == entityId) return 1;
        }
        return 0;
    }

    /** Decides the member's pending authentication application (as the back office would). */
    public void decideAuth(int memberId, boolean pass, String reason) {
        Member m = members.get(memberId);
        if (m == null) return;
        int type = m.getAuthState() == Member.AUTHSTATE_LV2_AUTHAPPLING ? 2 : 1;
        if (m.getAuthState() != Member.AUTHSTATE_LV1_AUTHAPPLING && type == 1) return;
        if (pass) {
            m.setAuthLevel((short) type);
            m.setAuthState(type == 1 ? Member.AUTHSTATE_LV1_AUTHED : Member.AUTHSTATE_LV2_AUTHED);
        } else {
            m.setAuthState(type == 1 ? Member.AUTHSTATE_LV1_AUTHFAILED : Member.AUTHSTATE_LV2_AUTHFAILED);
            MemberAuthRecord d = detail(memberId, type);
            if (d != null) d.refuse(reason);
        }
        server.im.command(memberId, MainActivity.CMD_PERSONAL_AUTH);
    }

    /** Lower-case hex md5 of the UTF-8 text (as the app's Md5Encrypt.stringMD5). */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Initial letters of the Chinese characters (GB2312 order), other characters lower-cased. */
    public static String pinyin(String text) {
        if (text == null) return "";
        final String letters = "abcdefghjklmnopqrstwxyz";
        final int[] starts = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
                0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            byte[] b = String.valueOf(ch).getBytes(Charset.forName("GB2312"));
            if (ch < 0x80 || b.length < 2) {
                sb.append(Character.toLowerCase(ch));
                continue;
            }
            int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
            for (int i = letters.length() - 1; i >= 0; i--) {
                if (code >= starts[i] && code < starts[i + 1]) {
                    sb.append(letters.charAt(i));
                    break;
                }
            }
        }
        return sb.toString();
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private void routes() {
        server.route("/member/register", r -> {
            if (byMobile(r.text("mobilePhone")) != null) return Answer.fail(Error.ERROR_TELEPHONE_EXIST, "该手机号已注册");
            if (!r.has("mobilePhone") || !r.has("password")) return Answer.fail(Error.ERROR_NONE, "手机号和密码不能为空");
            Member m = create(r.str("mobilePhone"), r.str("password"), r.str("mobilePhone"), Member.REGISTERMODE_MOBILEPHONE, null);
            return Answer.ok(m.getMemberId());
        });
        server.route("/member/login", r -> {
            Member m = byMobile(r.text("mobilePhone"));
            if (m == null) return Answer.fail(Error.ERROR_TELEPHONE_NOT_EXIST, "该手机号未注册");
            if (!md5(r.text("password")).equals(m.getPassword()) || m.getState() == Member.STATE_DISABLED) {
                return Answer.fail(Error.ERROR_MEMBER_LOGINFAIL, "手机号或密码错误");
            }
            m.setLastLoginTime(now());
            return Answer.ok(m);
        });
        server.route("/member/loginByThird", r -> {
            Integer id = thirdBindings.get(r.integer("registerMode") + ":" + r.text("thirdId"));
            if (id == null) return Answer.fail(Error.ERROR_NO_DATA, "该第三方账号尚未绑定手机号");
            Member m = members.get(id);
            m.setLastLoginTime(now());
            return Answer.ok(m);
        });
        server.route("/member/registerByThird", r -> {
            short mode = (short) r.integer("registerMode");
            String thirdId = r.text("thirdId");
            Member m = byMobile(r.text("mobilePhone"));
            int flag;
            if (m != null) {
                if (!md5(r.text("password")).equals(m.getPassword())) return Answer.fail(Error.ERROR_MEMBER_LOGINFAIL, "密码错误");
                flag = 2;
            } else {
                if (!r.has("mobilePhone") || !r.has("password")) return Answer.fail(Error.ERROR_NONE, "手机号和密码不能为空");
                m = create(r.str("mobilePhone"), r.str("password"), r.has("nickName") ? r.str("nickName") : r.str("mobilePhone"), mode, thirdId);
                Req.Upload up = firstFile(r);
                if (up != null) m.setPortrait(server.fileUrl(server.store(up)));
                flag = 1;
            }
            thirdBindings.put(mode + ":" + thirdId, m.getMemberId());
            JsonObject data = Answer.GSON.toJsonTree(m).getAsJsonObject();
            data.addProperty("flag", flag);
            return Answer.ok(data);
        });
        server.route("/member/resetMemberPwd", r -> {
            String sign = md5("mobilePhone" + r.text("mobilePhone") + "newPassword" + r.text("newPassword") + PARTNER).toUpperCase();
            if (!sign.equals(r.text("sign"))) return Answer.fail(Error.ERROR_SIGN_CODE, "签名错误");
            Member m = byMobile(r.text("mobilePhone"));
            if (m == null) return Answer.fail(Error.ERROR_TELEPHONE_NOT_EXIST, "该手机号未注册");
            m.setPassword(md5(r.text("newPassword")));
            return Answer.ok();
        });
        server.route("/member/modifyMemberPwd", r -> {
            String sign = md5("memberId" + r.text("memberId") + "oldPwd" + r.text("oldPwd") + "newPwd" + r.text("newPwd") + PARTNER).toUpperCase();
            if (!sign.equals(r.text("sign"))) return Answer.fail(Error.ERROR_SIGN_CODE, "签名错误");
            Member m = members.get(r.integer("memberId"));
            if (m == null) return noMember();
            if (!md5(r.text("oldPwd")).equals(m.getPassword())) return Answer.fail(Error.ERROR_MEMBER_OLDPWDERROR, "原密码错误");
            m.setPassword(md5(r.text("newPwd")));
            return Answer.ok();
        });
        server.route("/member/modifyMobilePhone", r -> {
            Member m = members.get(r.integer("memberId"));
            if (m == null) return noMember();
            String check = checkNewMobile(m, r.text("mobilePhone"));
            if (check != null) return check;
            m.setMobilePhone(r.str("mobilePhone"));
            return Answer.ok();
        });
        for (String kind : new String[]{"Sms", "Voice"}) {
            server.route("/member/sendRegister" + kind + "Code", r -> byMobile(r.text("mobilePhone")) != null
                    ? Answer.fail(Error.ERROR_TELEPHONE_EXIST, "该手机号已注册") : sendCode(r.text("mobilePhone"), kind));
            server.route("/member/sendResetPwd" + kind + "Code", r -> byMobile(r.text("mobilePhone")) == null
                    ? Answer.fail(Error.ERROR_TELEPHONE_NOT_EXIST, "该手机号未注册") : sendCode(r.text("mobilePhone"), kind));
            server.route("/member/sendModifyMobile" + kind + "Code", r -> {
                Member m = members.get(r.integer("memberId"));
                if (m == null) return noMember();
                String check = checkNewMobile(m, r.text("mobilePhone"));
                return check != null ? check : sendCode(r.text("mobilePhone"), kind);
            });
            server.route("/member/sendThird" + kind + "Code", r -> sendCode(r.text("mobilePhone"), kind));
        }
        server.route("/enterprise/setMainPhonePwdSmsCode", r -> sendCode(r.text("mobilePhone"), "Sms"));
        server.route("/enterprise/setMainPhoneVoiceCode", r -> sendCode(r.text("mobilePhone"), "Voice"));
        server.route("/member/getMemberSimpleInfo", r -> {
            Member m = members.get(r.integer("memberId"));
            return m == null ? noMember() : Answer.ok(m);
        });
        server.route("/member/getOtherMember", r -> {
            Member m = members.get(r.integer("memberId"));
            if (m == null) return noMember();
            return Answer.ok(asSeenBy(m, r.integer("viewerId", -99)));
        });
        edit("/member/modifyNickname", (m, r) -> {
            m.setNickName(r.text("nickName"));
            m.setNickNamePinyin(pinyin(m.getNickName()));
        });
        edit("/member/modifyGender", (m, r) -> m.setGender((short) r.integer("gender")));
        edit("/member/modifyCompany", (m, r) -> m.setCompanyName(r.text("companyName")));
        edit("/member/modifyEmail", (m, r) -> m.setEmail(r.text("email")));
        edit("/member/modifyIntroduce", (m, r) -> m.setIntroduce(r.text("introduce")));
        edit("/member/modifyNeed", (m, r) -> m.setNeed(r.text("need")));
        edit("/member/modifyResource", (m, r) -> m.setResource(r.text("resource")));
        edit("/member/modifyMinDoorsill", (m, r) -> m.setMinDoorsill(r.integer("minDoorsill")));
        edit("/member/modifyIsFriendVerify", (m, r) -> m.setIsFriendVerify((short) r.integer("isFriendVerify")));
        edit("/member/modifyLocation", (m, r) -> setLocation(m, r.integer("provinceId"), r.integer("cityId"), r.integer("districtId")));
        server.route("/member/modifyIdNumber", r -> {
            Member m = members.get(r.integer("memberId"));
            if (m == null) return noMember();
            if (m.getIdNumber() != null && !m.getIdNumber().isEmpty()) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "账号只能设置一次");
            if (!r.has("idNumber")) return Answer.fail(Error.ERROR_NONE, "账号不能为空");
            for (Member o : members.values()) {
                if (r.str("idNumber").equals(o.getIdNumber())) return Answer.fail(Error.ERROR_IDNUMBER_EXIST, "该账号已被使用");
            }
            m.setIdNumber(r.str("idNumber"));
            return Answer.ok();
        });
        server.route("/member/modifyPortrait", r -> {
            Member m = members.get(r.integer("memberId"));
            Req.Upload up = firstFile(r);
            if (m == null) return noMember();
            if (up == null || up.bytes.length == 0) return Answer.fail(Error.ERROR_NONE, "请选择头像");
            m.setPortrait(server.fileUrl(server.store(up)));
            return Answer.ok(m.getPortrait());
        });
        server.route("/member/modifyMemberBaseInfo", r -> {
            Member m = members.get(r.integer("memberId"));
            if (m == null) return noMember();
            if (r.has("nickName")) {
                m.setNickName(r.str("nickName"));
                m.setNickNamePinyin(pinyin(m.getNickName()));
            }
            setLocation(m, r.integer("provinceId"), r.integer("cityId"), r.integer("districtId"));
            Req.Upload up = firstFile(r);
            if (up != null && up.bytes.length > 0) m.setPortrait(server.fileUrl(server.store(up)));
            return Answer.ok();
        });
        server.route("/member/addMemberAuthApply", r -> {
            Member m = members.get(r.integer("memberId"));
            if (m == null) return noMember();
            int type = r.integer("authType");
            if (type != 1 && type != 2) return Answer.fail(Error.ERROR_NONE, "认证类型错误");
            if (type == 2 && (!r.has("trueName") || !r.has("cardNumber"))) return Answer.fail(Error.ERROR_NONE, "请填写真实姓名和身份证号");
            Req.Upload up = firstFile(r);
            String pic = up == null || up.bytes.length == 0 ? null : server.fileUrl(server.store(up));
            authDetails.computeIfAbsent(m.getMemberId(), k -> new HashMap<>()).put(type,
                    new MemberAuthRecord(pic, type == 2 ? r.str("trueName") : null, type == 2 ? r.str("cardNumber") : null));
            m.setAuthState(type == 1 ? Member.AUTHSTATE_LV1_AUTHAPPLING : Member.AUTHSTATE_LV2_AUTHAPPLING);
            for (JsonElement e : authDecisions) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("mobilePhone").getAsString().equals(m.getMobilePhone()) && d.get("authType").getAsInt() == type) {
                    decideAuth(m.getMemberId(), d.get("pass").getAsBoolean(), d.has("reason") ? d.get("reason").getAsString() : null);
                }
            }
            return Answer.ok();
        });
        server.route("/member/viewMemberAuthApply", r -> {
            int state = r.integer("authState");
            MemberAuthRecord d = detail(r.integer("memberId"), state == 22 || state == 23 || state == 299 ? 2 : 1);
            return d == null ? Answer.fail(Error.ERROR_NO_DATA, "没有认证申请") : Answer.ok(d);
        });
        server.route("/location/listLocationForTree", r -> Answer.ok(tree));
        server.route("/collect/listMyCollects", r -> {
            List<Collect> mine = new ArrayList<>();
            for (Collect c : collects) {
                if (c.getCollecterId() == r.integer("memberId")) mine.add(c);
            }
            Collections.reverse(mine);
            return Answer.page(mine, r.integer("pageNo", 1), r.integer("pageSize", -99));
        });
        server.route("/collect/deleteMyCollects", r -> {
            List<String> ids = new ArrayList<>();
            for (String s : r.text("collectIdStrs").split("\\|")) {
                if (!s.trim().isEmpty()) ids.add(s.trim());
            }
            if (ids.isEmpty()) return Answer.fail(Error.ERROR_NONE, "请选择要删除的收藏");
            collects.removeIf(c -> ids.contains(String.valueOf(c.getCollectId())));
            return Answer.ok();
        });
        server.route("/fileHelper/uploadFile", r -> {
            Req.Upload up = firstFile(r);
            if (members.get(r.integer("memberId")) == null) return noMember();
            if (up == null) return Answer.fail(Error.ERROR_NONE, "请选择文件");
            int receiver = r.integer("receiverId", r.integer("memberId"));
            files.computeIfAbsent(receiver, k -> new ArrayList<>())
                    .add(new MemberFile(up.fileName, server.store(up), System.currentTimeMillis(), size(up.bytes.length)));
            return Answer.ok();
        });
        server.route("/fileHelper/listReceiveFiles", r ->
                Answer.ok(files.getOrDefault(r.integer("memberId"), Collections.emptyList())));
        server.route("/feedback/addFeedback", r -> {
            if (!r.has("feedbackQuestion")) return Answer.fail(Error.ERROR_NONE, "请填写反馈内容");
            feedbacks.add(stamp(r));
            return Answer.ok();
        });
        server.route("/impeach/addImpeach", r -> {
            impeaches.add(stamp(r));
            return Answer.ok();
        });
        server.route("/message/setMessageDeviceInfo", r -> {
            devices.removeIf(d -> d.get("receiverId").equals(r.text("receiverId")));
            devices.add(stamp(r));
            return Answer.ok();
        });
        server.route("/message/sendMessageForChat", r -> {
            chatPushes.add(stamp(r));
            return Answer.ok();
        });
    }

    private interface Edit {
        void apply(Member m, Req r);
    }

    /** A blind profile write on the member named by memberId. */
    private void edit(String path, Edit edit) {
        server.route(path, r -> {
            Member m = members.get(r.integer("memberId"));
            if (m == null) return noMember();
            edit.apply(m, r);
            m.setLastModified(now());
            return Answer.ok();
        });
    }

    private Member create(String mobile, String password, String nickName, short mode, String thirdId) throws IOException {
        Member m = new Member();
        m.setMemberId(nextMemberId++);
        m.setMobilePhone(mobile);
        m.setPassword(md5(password));
        String im;
        try {
            im = Member.generateImUserName(m.getMemberId());
        } catch (NumberFormatException e) {
            im = "sf" + m.getMemberId() + Long.toHexString(System.nanoTime());
        }
        m.setImUserName(im);
        m.setImPasswd(md5(im + random.nextLong()).substring(0, 12));
        m.setNickName(nickName);
        m.setNickNamePinyin(pinyin(nickName));
        m.setPortrait(server.fileUrl(Member.PORTRAIT_DEFAULT.substring(1)));
        m.setContentBackImg(server.fileUrl(Member.CONTENT_BACK_IMG_DEFAULT.substring(1)));
        m.setState(Member.STATE_NORMAL);
        m.setAuthLevel(Member.AUTHLEVEL_ZERO);
        m.setAuthState(Member.AUTHSTATE_LV1_UNAUTH);
        m.setRegisterMode(mode);
        m.setThirdId(thirdId);
        m.setQrcodeInfo(QrCode.MEMBER + m.getMemberId());
        m.setQrcodeImg(QrCode.image(server, m.getQrcodeInfo()));
        m.setCreatedTimestamp(now());
        m.setLastModified(now());
        m.setIsFriends((short) 0);
        m.setIsNeedTalk((short) 0);
        m.setEnterpriseAuthState((short) 0);
        members.put(m.getMemberId(), m);
        return m;
    }

    /** A copy of the member as the viewer (-99 = none) sees it: friend flags and remark name, no secrets. */
    private Member asSeenBy(Member m, int viewerId) {
        Member v = Answer.GSON.fromJson(Answer.GSON.toJson(m), Member.class);
        v.setPassword(null);
        v.setImPasswd(null);
        v.setIsNeedTalk((short) (m.getIsFriendVerify() == 1 ? 1 : 0));
        String remark = null;
        if (viewerId != -99 && viewerId != m.getMemberId()) {
            v.setIsFriends((short) (server.friends.isFriend(viewerId, m.getMemberId()) ? 1 : 0));
            remark = server.friends.remarkName(viewerId, m.getMemberId());
            v.setIsStarFriend(server.friends.flag(viewerId, m.getMemberId(), "isStarFriend"));
            v.setIsBlackList(server.friends.flag(viewerId, m.getMemberId(), "isBlackList"));
            v.setIsNotLetTaSee(server.friends.flag(viewerId, m.getMemberId(), "isNotLetTaSee"));
            v.setIsNotLookTa(server.friends.flag(viewerId, m.getMemberId(), "isNotLookTa"));
        } else {
            v.setIsFriends((short) 0);
        }
        v.setRemarkName(remark == null || remark.isEmpty() ? m.getNickName() : remark);
        v.setRemarkNamePinyin(pinyin(v.getRemarkName()));
        return v;
    }

    private void setLocation(Member m, Integer provinceId, Integer cityId, Integer districtId) {
        m.setProvinceId(provinceId);
        m.setCityId(cityId);
        m.setDistrictId(districtId);
        m.setDistrictFullName(districtFullName(provinceId, cityId, districtId));
    }

    private String checkNewMobile(Member m, String mobile) {
        if (mobile.isEmpty()) return Answer.fail(Error.ERROR_NONE, "请输入手机号");
        if (mobile.equals(m.getMobilePhone())) return Answer.fail(Error.ERROR_TELEPHONE_OLD_SAME, "新手机号与原手机号相同");
        if (byMobile(mobile) != null) return Answer.fail(Error.ERROR_TELEPHONE_EXIST, "该手机号已注册");
        return null;
    }

    /** Mints a 6-digit code, logs it as the gateway would send it, and answers its md5. */
    private String sendCode(String mobile, String kind) {
        if (!mobile.matches("1\\d{10}")) return Answer.fail(Error.ERROR_MEMBER_SENDSMSFAIL, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[stub " + ("Sms".equals(kind) ? "SMS" : "voice") + "] " + mobile + " code " + code);
        return Answer.ok(md5(code));
    }

    private MemberAuthRecord detail(int memberId, int type) {
        Map<Integer, MemberAuthRecord> byType = authDetails.get(memberId);
        return byType == null ? null : byType.get(type);
    }

    private static Req.Upload firstFile(Req r) {
        return r.files.isEmpty() ? null : r.files.values().iterator().next();
    }

    private static String noMember() {
        return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
    }

    private static Map<String, String> stamp(Req r) {
        Map<String, String> row = new LinkedHashMap<>(r.params);
        row.put("time", String.valueOf(now()));
        return row;
    }

    private static String size(long bytes) {
        if (bytes >= 1024 * 1024) return String.format("%.1fM", bytes / 1048576.0);
        if (bytes >= 1024) return String.format("%.1fK", bytes / 1024.0);
        return bytes + "B";
    }

    /** A plain one-colour square at /files/&lt;path&gt; (the model's default pictures). */
    private void placeholder(String path, Color color) throws IOException {
        File f = new File(server.filesDir, path.substring(1));
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ImageIO.write(img, "png", f);
    }
}
