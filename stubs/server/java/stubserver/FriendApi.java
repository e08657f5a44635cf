/*
 * Part of the backend stand-in (see StubServer): friends, friend requests ("knocks"), remark/star
 * settings, blacklist, the two moments-privacy lists, phone contacts, and scan-to-add.
 */
package stubserver;

import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberNotLook;
import com.bc.shuifu.model.MemberPhoneContact;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendApi {
    /** Free knocks a member may send a day: this many, plus as many again per auth level. */
    public static final int KNOCK_CARDS_PER_DAY = 10;

    private final StubServer server;
    /** Requests and friendships: memberId = applicant, friendId = target, state 1 applying / 2 agreed. */
    private final List<Friend> rows = new ArrayList<>();
    /** "viewer:member" → the viewer's remark name for the member. */
    private final Map<String, String> remarks = new HashMap<>();
    /** "viewer:member" pairs: star friends and blacklisted members. */
    private final Set<String> stars = new HashSet<>();
    private final Set<String> blacklist = new HashSet<>();
    /** The viewer does not look at TA's contents / does not let TA see the viewer's contents. */
    private final List<MemberNotLook> notLook = new ArrayList<>();
    private final List<MemberNotLook> notLetSee = new ArrayList<>();
    private int notLookSeq;
    /** "yyyyMMdd:memberId" → knocks sent that day. */
    private final Map<String, Integer> knocks = new HashMap<>();
    /** memberId → the uploaded address book, each {name, phone}. */
    private final Map<Integer, List<String[]>> phoneBooks = new HashMap<>();

    FriendApi(StubServer server) {
        this.server = server;
        server.route("/friend/searchMembersForAddFriend", this::searchMembersForAddFriend);
        server.route("/friend/applyFriend", this::applyFriend);
        server.route("/friend/listNewFriends", this::listNewFriends);
        server.route("/friend/agreeFriend", this::agreeFriend);
        server.route("/friend/listFriends", this::listFriends);
        server.route("/friend/modifyRemarkName", this::modifyRemarkName);
        server.route("/friend/modifyIsStarFriend", this::modifyIsStarFriend);
        server.route("/friend/removeFriend", this::removeFriend);
        server.route("/friend/addMemberToBlacklist", this::addMemberToBlacklist);
        server.route("/friend/removeMemberFromBlacklist", this::removeMemberFromBlacklist);
        server.route("/friend/modifyLookTA", r -> privacySwitch(r, notLook));
        server.route("/friend/modifyLetTASee", r -> privacySwitch(r, notLetSee));
        server.route("/member/listFriendsForNotLookHim", r -> privacyList(r, notLook));
        server.route("/member/listFriendsForNotLetHimSeeMe", r -> privacyList(r, notLetSee));
        server.route("/member/listFriendsExceptNotLookIds", r -> privacyExcept(r, notLook));
        server.route("/member/listFriendsExceptNotLetSeeIds", r -> privacyExcept(r, notLetSee));
        server.route("/member/addBatchMemberNotLookHim", r -> privacyBatch(r, notLook, true));
        server.route("/member/addBatchMemberNotLetHimSee", r -> privacyBatch(r, notLetSee, true));
        server.route("/member/deleteMemberNotLookHim", r -> privacyBatch(r, notLook, false));
        server.route("/member/deleteMemberNotLetHimSee", r -> privacyBatch(r, notLetSee, false));
        server.route("/member/addPhoneContact", this::addPhoneContact);
        server.route("/member/searchPhoneContactsForAddFriend", this::searchPhoneContactsForAddFriend);
        server.route("/friend/richScanMembersForAddFriend", this::richScanMembersForAddFriend);
        server.route("/friend/listFriendAndGroup", this::listFriendAndGroup);
    }

    // ---- called by the other parts ----

    /** True when a and b are agreed friends. */
    public boolean isFriend(int a, int b) {
        Friend f = row(a, b);
        return f != null && f.getState() == Friend.STATE_AGREED;
    }

    /** The viewer's remark name for the member, or null if none. */
    public String remarkName(int viewer, int member) {
        return remarks.get(viewer + ":" + member);
    }

    /** 1 when the viewer set the flag ("isStarFriend", "isBlackList", "isNotLetTaSee", "isNotLookTa") on the member, else 0. */
    public short flag(int viewer, int member, String name) {
        boolean on;
        switch (name) {
            case "isStarFriend":
                on = stars.contains(viewer + ":" + member);
                break;
            case "isBlackList":
                on = blacklist.contains(viewer + ":" + member);
                break;
            case "isNotLetTaSee":
                on = find(notLetSee, viewer, member) != null;
                break;
            case "isNotLookTa":
                on = find(notLook, viewer, member) != null;
                break;
            default:
                on = false;
        }
        return (short) (on ? 1 : 0);
    }

    /** Ids of the member's agreed friends. */
    public List<Integer> friendIds(int memberId) {
        List<Integer> ids = new ArrayList<>();
        for (Friend f : rows) {
            if (f.getState() != Friend.STATE_AGREED) continue;
            if (f.getMemberId() == memberId) ids.add(f.getFriendId());
            else if (f.getFriendId() == memberId) ids.add(f.getMemberId());
        }
        return ids;
    }

    /** Gives the member its QR code ("shuifu://member/<id>" and its picture) when it has none yet. */
    public void giveQr(Member m) throws java.io.IOException {
        if (m != null && (m.getQrcodeInfo() == null || m.getQrcodeImg() == null)) {
            m.setQrcodeInfo(QrCode.MEMBER + m.getMemberId());
            m.setQrcodeImg(QrCode.image(server, m.getQrcodeInfo()));
        }
    }

    /** The member as the viewer sees it (a copy): remark name, isFriends and the viewer's flags. */
    public Member viewed(Member m, int viewer) {
        Member c = Answer.GSON.fromJson(Answer.GSON.toJson(m), Member.class);
        c.setPassword(null);
        c.setImPasswd(null);
        String remark = remarkName(viewer, m.getMemberId());
        c.setRemarkName(remark != null ? remark : m.getNickName());
        c.setRemarkNamePinyin(FriendPinyin.of(c.getRemarkName()));
        c.setIsFriends((short) (isFriend(viewer, m.getMemberId()) ? 1 : 0));
        c.setIsStarFriend(flag(viewer, m.getMemberId(), "isStarFriend"));
        c.setIsBlackList(flag(viewer, m.getMemberId(), "isBlackList"));
        c.setIsNotLetTaSee(flag(viewer, m.getMemberId(), "isNotLetTaSee"));
        c.setIsNotLookTa(flag(viewer, m.getMemberId(), "isNotLookTa"));
        return c;
    }

    // ---- friends ----

    private String searchMembersForAddFriend(Req r) throws Exception {
        int me = r.integer("memberId");
        String key = r.has("searchKey") ? r.str("searchKey").trim() : "";
        List<Member> found = new ArrayList<>();
        for (Member m : server.members.all()) {
            if (m.getMemberId() == me || m.getState() == Member.STATE_DISABLED) continue;
            if (!key.isEmpty() && !key.equals(m.getMobilePhone()) && !key.equals(m.getIdNumber())
                    && (m.getNickName() == null || !m.getNickName().contains(key))) continue;
            if (r.has("provinceId") && !same(r.integer("provinceId"), m.getProvinceId())) continue;
            if (r.has("cityId") && !same(r.integer("cityId"), m.getCityId())) continue;
            if (r.has("districtId") && !same(r.integer("districtId"), m.getDistrictId())) continue;
            giveQr(m);
            found.add(viewed(m, me));
        }
        return Answer.page(found, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    private String applyFriend(Req r) throws Exception {
        int me = r.integer("memberId");
        int target = r.integer("friendId");
        Member applicant = server.members.get(me);
        Member other = server.members.get(target);
        if (applicant == null || other == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        if (me == target) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "不能添加自己为好友");
        if (isFriend(me, target)) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "你们已经是好友了");
        if (blacklist.contains(target + ":" + me)) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "对方拒绝了你的敲门");
        long pay = r.number("applyPay", 0);
        boolean verify = other.getIsFriendVerify() == Member.COMMON_YES;
        if (verify && applicant.getAuthLevel() == Member.AUTHLEVEL_ZERO) {
            return Answer.fail(-112, "对方只接受认证用户的敲门，请先完成认证");
        }
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ":" + me;
        int used = knocks.getOrDefault(day, 0);
        if (used >= KNOCK_CARDS_PER_DAY * (1 + applicant.getAuthLevel())) {
            return Answer.fail(-113, "今天的敲门卡已用完，明天再来吧");
        }
        if (verify && pay < other.getMinDoorsill()) {
            return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "敲门费不能低于对方设置的" + other.getMinDoorsill() + "水");
        }
        if (pay > 0) {
            int paid = server.wallet.pay(me, r.str("accountPwd"), pay, WalletApi.FLOW_KNOCK_PAID, other.getNickName());
            if (paid == Error.ERROR_ACCOUNT_ACCOUNTPWDERROR) return Answer.fail(paid, "支付密码错误");
            if (paid == Error.ERROR_ACCOUNT_BALANCENOTENOUGH) return Answer.fail(paid, "余额不足");
            if (paid != Error.SUCCESS_CODE) return Answer.fail(paid, "支付失败");
        }
        knocks.put(day, used + 1);
        server.im.command(target, MainActivity.CMD_NEW_FRIEND);
        Friend f = row(me, target);
        Friend reverse = f != null && f.getMemberId() == target ? f : null;
        if (f == null) {
            f = new Friend();
            f.setMemberId(me);
            f.setFriendId(target);
            rows.add(f);
        } else if (f == reverse) {
            // the other side had knocked first: this knock answers it
            agree(f);
            if (pay > 0) server.wallet.credit(target, pay, WalletApi.FLOW_KNOCK_RECEIVED, applicant.getNickName());
            return Answer.ok();
        }
        f.setState(Friend.STATE_APPLING);
        f.setApplyRemark(r.has("applyRemark") ? r.str("applyRemark") : null);
        f.setApplyAmount(f.getApplyAmount() + (int) pay);
        f.setApplyTime(now());
        if (!verify) {
            f.setIsAuto(Friend.COMMON_YES);
            agree(f);
        }
        return Answer.ok();
    }

    private String listNewFriends(Req r) {
        int me = r.integer("memberId");
        List<Friend> list = new ArrayList<>();
        for (Friend f : rows) {
            if (f.getMemberId() != me && f.getFriendId() != me) continue;
            boolean mine = f.getMemberId() == me;
            int otherId = mine ? f.getFriendId() : f.getMemberId();
            Member other = server.members.get(otherId);
            if (other == null) continue;
            Friend c = new Friend();
            c.setMemberId(f.getMemberId());
            c.setFriendId(f.getFriendId());
            c.setState(f.getState());
            c.setApplyRemark(f.getApplyRemark());
            c.setApplyAmount(f.getApplyAmount());
            c.setApplyTime(f.getApplyTime());
            c.setBeFriendsTime(f.getBeFriendsTime());
            c.setIsAuto(f.getIsAuto());
            boolean agreed = f.getState() == Friend.STATE_AGREED;
            c.setRelation(mine ? (agreed ? Friend.RELATION_YOU_AGREE_FRIEND : Friend.RELATION_WAITINGFOROPPOSITE)
                    : (agreed ? Friend.RELATION_I_AGREE_FRIEND : Friend.RELATION_WAITINGFORSELF));
            c.setDuifangId(otherId);
            String remark = remarkName(me, otherId);
            c.setDuifangRemarkName(remark != null ? remark : other.getNickName());
            c.setFriendNickName(other.getNickName());
            c.setMemberName(other.getNickName());
            c.setMemberPortrait(other.getPortrait());
            c.setImUserName(other.getImUserName());
            c.setEnterpriseId(other.getEnterpriseId());
            c.setEnterpriseShortName(other.getEnterpriseShortName());
            c.setIsMainAdmin(other.getIsMainAdmin());
            list.add(c);
        }
        list.sort(Comparator.comparing((Friend f) -> f.getApplyTime() == null ? 0 : f.getApplyTime()).reversed());
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    /** memberId = the applicant, friendId = the one agreeing (same orientation as applyFriend). */
    private String agreeFriend(Req r) {
        Friend f = row(r.integer("memberId"), r.integer("friendId"));
        if (f == null || f.getMemberId() != r.integer("memberId")) return Answer.fail(Error.ERROR_NO_DATA, "没有这条好友申请");
        if (f.getState() == Friend.STATE_AGREED) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "你们已经是好友了");
        agree(f);
        return Answer.ok();
    }

    private String listFriends(Req r) {
        int me = r.integer("memberId");
        List<Member> list = friendRows(me);
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", -99));
    }

    private String modifyRemarkName(Req r) {
        int me = r.integer("memberId");
        int other = r.integer("friendId");
        if (server.members.get(other) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        if (r.has("remarkName") && !r.str("remarkName").trim().isEmpty()) {
            remarks.put(me + ":" + other, r.str("remarkName").trim());
        } else {
            remarks.remove(me + ":" + other);
        }
        return Answer.ok();
    }

    private String modifyIsStarFriend(Req r) {
        int me = r.integer("memberId");
        int other = r.integer("friendId");
        if (!isFriend(me, other)) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "对方不是你的好友");
        if (r.integer("isStarFriend") == 1) stars.add(me + ":" + other);
        else stars.remove(me + ":" + other);
        return Answer.ok();
    }

    private String removeFriend(Req r) {
        int me = r.integer("memberId");
        int other = r.integer("friendId");
        if (!isFriend(me, other)) return Answer.fail(Error.ERROR_NO_DATA, "对方不是你的好友");
        rows.removeIf(f -> (f.getMemberId() == me && f.getFriendId() == other) || (f.getMemberId() == other && f.getFriendId() == me));
        stars.remove(me + ":" + other);
        stars.remove(other + ":" + me);
        return Answer.ok();
    }

    private String addMemberToBlacklist(Req r) {
        int me = r.integer("memberId");
        int other = r.integer("friendId");
        if (server.members.get(other) == null || me == other) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        blacklist.add(me + ":" + other);
        return Answer.ok();
    }

    private String removeMemberFromBlacklist(Req r) {
        blacklist.remove(r.integer("memberId") + ":" + r.integer("blackedMemberId"));
        return Answer.ok();
    }

    // ---- moments privacy ----

    /** isOpen 1 puts TA on the list, 0 takes TA off. */
    private String privacySwitch(Req r, List<MemberNotLook> list) {
        int me = r.integer("memberId");
        int ta = r.integer("friendId");
        if (server.members.get(ta) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        if (r.integer("isOpen") == 1) put(list, me, ta);
        else list.remove(find(list, me, ta));
        return Answer.ok();
    }

    private String privacyList(Req r, List<MemberNotLook> list) {
        int me = r.integer("memberId");
        List<MemberNotLook> out = new ArrayList<>();
        for (MemberNotLook n : list) {
            Member ta = server.members.get(n.getTaMemberId());
            if (n.getMemberId() != me || ta == null) continue;
            MemberNotLook c = new MemberNotLook();
            c.setId(n.getId());
            c.setMemberId(me);
            c.setTaMemberId(n.getTaMemberId());
            c.setCreatedTimestamp(n.getCreatedTimestamp());
            String remark = remarkName(me, ta.getMemberId());
            c.setTaRemarkName(remark != null ? remark : ta.getNickName());
            c.setTaPortrait(ta.getPortrait());
            c.setEnterpriseId(ta.getEnterpriseId());
            out.add(c);
        }
        return Answer.ok(out);
    }

    /** My friends not yet on the list; nickNamePinyin keys the name shown (the remark). */
    private String privacyExcept(Req r, List<MemberNotLook> list) {
        int me = r.integer("memberId");
        List<Member> out = new ArrayList<>();
        for (Member m : friendRows(me)) {
            if (find(list, me, m.getMemberId()) != null) continue;
            m.setNickNamePinyin(m.getRemarkNamePinyin());
            out.add(m);
        }
        return Answer.ok(out);
    }

    private String privacyBatch(Req r, List<MemberNotLook> list, boolean add) {
        int me = r.integer("memberId");
        for (int ta : ids(r.text("taMemberIds"))) {
            if (add) {
                if (server.members.get(ta) != null && ta != me) put(list, me, ta);
            } else {
                list.remove(find(list, me, ta));
            }
        }
        return Answer.ok();
    }

    // ---- phone contacts ----

    /**
     * memberPhoneContactJson: a JSON array of {memberId, contactName, contactPhone} (also read:
     * name/phone/mobilePhone keys, or an object holding memberId and such an array).
     */
    private String addPhoneContact(Req r) {
        if (!r.has("memberPhoneContactJson")) return Answer.fail(Error.ERROR_NO_DATA, "通讯录为空");
        JsonElement root;
        try {
            root = JsonParser.parseString(r.str("memberPhoneContactJson"));
        } catch (RuntimeException e) {
            return Answer.fail(Error.ERROR_INPUTCHARSET_CODE, "通讯录格式不正确");
        }
        int owner = r.integer("memberId");
        JsonArray arr = null;
        if (root.isJsonArray()) {
            arr = root.getAsJsonArray();
        } else if (root.isJsonObject()) {
            JsonObject o = root.getAsJsonObject();
            if (o.has("memberId")) owner = o.get("memberId").getAsInt();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonArray()) arr = e.getValue().getAsJsonArray();
            }
        }
        if (arr == null) return Answer.fail(Error.ERROR_NO_DATA, "通讯录为空");
        List<String[]> book = new ArrayList<>();
        for (JsonElement e : arr) {
            if (!e.isJsonObject()) continue;
            JsonObject c = e.getAsJsonObject();
            if (c.has("memberId") && !c.get("memberId").isJsonNull()) owner = c.get("memberId").getAsInt();
            String name = first(c, "contactName", "name");
            String phone = first(c, "contactPhone", "phone", "mobilePhone");
            if (phone == null) continue;
            phone = phone.replaceAll("[^0-9]", "");
            if (phone.length() > 11 && phone.startsWith("86")) phone = phone.substring(phone.length() - 11);
            book.add(new String[]{name == null ? phone : name, phone});
        }
        if (server.members.get(owner) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        phoneBooks.put(owner, book);
        return Answer.ok();
    }

    /** Each uploaded contact: state 1 a member (add), 2 not a member (invite), 3 already a friend, 4 waiting for agreement. */
    private String searchPhoneContactsForAddFriend(Req r) {
        int me = r.integer("memberId");
        String key = r.has("searchKey") ? r.str("searchKey") : "";
        List<MemberPhoneContact> out = new ArrayList<>();
        for (String[] c : phoneBooks.getOrDefault(me, new ArrayList<>())) {
            if (!key.isEmpty() && !c[0].contains(key) && !c[1].contains(key)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("contactName", c[0]);
            o.addProperty("contactPhone", c[1]);
            o.addProperty("contactPinyin", FriendPinyin.of(c[0]));
            Member m = null;
            for (Member x : server.members.all()) {
                if (c[1].equals(x.getMobilePhone())) m = x;
            }
            if (m == null || m.getMemberId() == me) {
                if (m != null) continue;
                o.addProperty("state", 2);
            } else {
                o.addProperty("sfMemberId", m.getMemberId());
                o.addProperty("nickName", m.getNickName());
                o.addProperty("portrait", m.getPortrait());
                o.addProperty("isFriendVerify", m.getIsFriendVerify());
                o.addProperty("minDoorsill", m.getMinDoorsill());
                Friend f = row(me, m.getMemberId());
                o.addProperty("state", f == null ? 1 : f.getState() == Friend.STATE_AGREED ? 3 : 4);
            }
            out.add(Answer.GSON.fromJson(o, MemberPhoneContact.class));
        }
        return Answer.ok(out);
    }

    // ---- scan, name cache ----

    /** qrcodeInfo "shuifu://member/<id>" (or a member's stored qrcodeInfo, or a bare id) → that member as I see it. */
    private String richScanMembersForAddFriend(Req r) throws Exception {
        String info = r.text("qrcodeInfo").trim();
        Integer id = QrCode.id(info, QrCode.MEMBER);
        if (id == null && info.matches("\\d+")) id = Integer.valueOf(info);
        Member m = id == null ? null : server.members.get(id);
        if (m == null) {
            for (Member x : server.members.all()) {
                if (info.equals(x.getQrcodeInfo())) m = x;
            }
        }
        if (m == null || m.getState() == Member.STATE_DISABLED) return Answer.fail(Error.ERROR_NO_DATA, "无法识别的二维码");
        giveQr(m);
        return Answer.ok(viewed(m, r.integer("memberId")));
    }

    /** Name cache entries for my friends (imUserName) and my groups (imGroupId); not me (screens tell "me" by its absence). */
    private String listFriendAndGroup(Req r) {
        int me = r.integer("memberId");
        List<FriendAndGroupBean> out = new ArrayList<>();
        Member self = server.members.get(me);
        if (self == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        List<Member> people = friendRows(me);
        for (Member m : people) {
            FriendAndGroupBean b = new FriendAndGroupBean();
            b.setImId(m.getImUserName());
            b.setGfid(m.getMemberId());
            b.setName(m.getRemarkName());
            b.setPortrait(m.getPortrait());
            b.setEnterpriseId(m.getEnterpriseId());
            b.setIsHaveMe((short) 1);
            JsonObject o = Answer.GSON.toJsonTree(b).getAsJsonObject();
            o.addProperty("contentBackImg", m.getContentBackImg());
            out.add(Answer.GSON.fromJson(o, FriendAndGroupBean.class));
        }
        for (Group g : server.groups.groupsOf(me)) {
            FriendAndGroupBean b = new FriendAndGroupBean();
            b.setImId(g.getImGroupId());
            b.setGfid(g.getGroupId());
            b.setName(g.getGroupName());
            b.setPortrait(g.getPortrait());
            b.setIsHaveMe((short) 1);
            out.add(b);
        }
        return Answer.ok(out);
    }

    // ---- helpers ----

    /** My friends as Member rows with my remark names, sorted by their pinyin key. */
    private List<Member> friendRows(int me) {
        List<Member> list = new ArrayList<>();
        for (int id : new LinkedHashSet<>(friendIds(me))) {
            Member m = server.members.get(id);
            if (m != null) list.add(viewed(m, me));
        }
        list.sort(Comparator.comparing(Member::getRemarkNamePinyin));
        return list;
    }

    private void agree(Friend f) {
        f.setState(Friend.STATE_AGREED);
        f.setBeFriendsTime(now());
        if (f.getApplyAmount() > 0) server.wallet.credit(f.getFriendId(), f.getApplyAmount(), WalletApi.FLOW_KNOCK_RECEIVED,
                server.members.get(f.getMemberId()).getNickName());
    }

    /** The row between a and b in either orientation. */
    private Friend row(int a, int b) {
        for (Friend f : rows) {
            if ((f.getMemberId() == a && f.getFriendId() == b) || (f.getMemberId() == b && f.getFriendId() == a)) return f;
        }
        return null;
    }

    private static MemberNotLook find(List<MemberNotLook> list, int me, int ta) {
        for (MemberNotLook n : list) {
            if (n.getMemberId() == me && n.getTaMemberId() == ta) return n;
        }
        return null;
    }

    private void put(List<MemberNotLook> list, int me, int ta) {
        if (find(list, me, ta) != null) return;
        MemberNotLook n = new MemberNotLook();
        n.setId(++notLookSeq);
        n.setMemberId(me);
        n.setTaMemberId(ta);
        n.setCreatedTimestamp(now());
        list.add(n);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        }
        return null;
    }

    private static boolean same(int a, Integer b) {
        return b != null && b == a;
    }

    /** "12|34|" (trailing bar or not) → [12, 34]. */
    static List<Integer> ids(String joined) {
        List<Integer> out = new ArrayList<>();
        for (Iterator<String> it = java.util.Arrays.asList(joined.split("[|,]")).iterator(); it.hasNext(); ) {
            String s = it.next().trim();
            if (s.matches("-?\\d+")) out.add(Integer.valueOf(s));
        }
        return out;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
