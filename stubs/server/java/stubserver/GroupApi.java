/*
 * Part of the backend stand-in (see StubServer): chat groups (members, roles, the IM ids the chat
 * uses, QR codes and scan-to-join) and the web-login QR confirmation (/group/confirmLogin).
 */
package stubserver;

import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.GroupMember;
import com.bc.shuifu.model.Member;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GroupApi {
    /** A web-login QR stays valid this long (seconds). */
    public static final int WEB_LOGIN_TTL = 300;
    public static final int MAX_MEMBERS = 500;

    private final StubServer server;
    /** groupId → the stored group (its member list is built on each read). */
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    /** groupId → member ids in joining order. */
    private final Map<Integer, List<Integer>> members = new HashMap<>();
    private int groupSeq;
    /** web-login token → {issued, memberId once confirmed}. */
    private final Map<String, int[]> webLogins = new HashMap<>();

    GroupApi(StubServer server) {
        this.server = server;
        server.route("/group/addGroup", this::addGroup);
        server.route("/group/listMemberGroups", this::listMemberGroups);
        server.route("/group/getGroup", this::getGroup);
        server.route("/group/modifyGroupName", this::modifyGroupName);
        server.route("/group/addMembers", this::addMembers);
        server.route("/group/removeGroupMember", this::removeGroupMember);
        server.route("/group/quitGroup", this::quitGroup);
        server.route("/group/scanQrcode", this::scanQrcode);
        server.route("/group/confirmLogin", this::confirmLogin);
    }

    // ---- called by the other parts and the tests ----

    /** Member ids of the group (empty when there is no such group). */
    public List<Integer> memberIds(int groupId) {
        return new ArrayList<>(members.getOrDefault(groupId, new ArrayList<>()));
    }

    /** The group with its members (no viewer's own entry), or null. */
    public Group get(int groupId) {
        Group g = groups.get(groupId);
        return g == null || g.getState() == Group.STATE_DELETED ? null : view(g, -1);
    }

    /** The live groups the member belongs to, newest first. */
    public List<Group> groupsOf(int memberId) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.getState() == Group.STATE_NORMAL && members.get(g.getGroupId()).contains(memberId)) out.add(0, g);
        }
        return out;
    }

    /** Issues a web-login QR content "shuifu://weblogin/<token>" that /group/confirmLogin accepts once. */
    public String issueWebLoginQr() {
        String token = UUID.randomUUID().toString().replace("-", "");
        webLogins.put(token, new int[]{FriendApi.now(), 0});
        return QrCode.WEB_LOGIN + token;
    }

    /** The member who confirmed this web-login QR, or null while unconfirmed/unknown. */
    public Integer webLoginMember(String qrcodeInfo) {
        int[] s = webLogins.get(token(qrcodeInfo));
        return s == null || s[1] == 0 ? null : s[1];
    }

    // ---- routes ----

    private String addGroup(Req r) throws Exception {
        int owner = r.integer("groupOwnerId");
        Member o = server.members.get(owner);
        if (o == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        List<Integer> ids = new ArrayList<>();
        ids.add(owner);
        for (int id : FriendApi.ids(r.text("memberIds"))) {
            if (!ids.contains(id) && server.members.get(id) != null) ids.add(id);
        }
        if (ids.size() < 2) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "请至少选择一位群成员");
        if (ids.size() > MAX_MEMBERS) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "群成员不能超过" + MAX_MEMBERS + "人");
        Group g = new Group();
        g.setGroupId(++groupSeq);
        g.setGroupCode(Group.GROUPCODESTART + g.getGroupId());
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < ids.size() && i < 3; i++) {
            if (i > 0) name.append("、");
            name.append(server.members.get(ids.get(i)).getNickName());
        }
        g.setGroupName(name.toString());
        g.setNamePinyin(FriendPinyin.of(g.getGroupName()));
        g.setImGroupName(Group.generateImGroupName(g.getGroupId()));
        g.setImGroupId(g.getImGroupName());
        g.setState(Group.STATE_NORMAL);
        g.setGroupOwnerId(owner);
        g.setPortrait(o.getPortrait());
        g.setMaxMemberNum(MAX_MEMBERS);
        g.setCreatedTimestamp(FriendApi.now());
        g.setRegisterImTime(g.getCreatedTimestamp());
        g.setQrcodeInfo(QrCode.GROUP + g.getGroupId());
        g.setQrcodeImg(QrCode.image(server, g.getQrcodeInfo()));
        groups.put(g.getGroupId(), g);
        members.put(g.getGroupId(), ids);
        return Answer.ok(view(g, owner));
    }

    private String listMemberGroups(Req r) {
        int me = r.integer("memberId");
        List<Group> list = new ArrayList<>();
        for (Group g : groupsOf(me)) list.add(view(g, me));
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 20));
    }

    private String getGroup(Req r) {
        Group g = live(r.integer("groupId"));
        if (g == null) return Answer.fail(Error.ERROR_NO_DATA, "群不存在或已解散");
        // each member also carries the IM user name the group chat delivers to
        JsonObject o = Answer.GSON.toJsonTree(view(g, r.integer("memberId"))).getAsJsonObject();
        for (com.google.gson.JsonElement e : o.getAsJsonArray("groupMembers")) {
            JsonObject gm = e.getAsJsonObject();
            gm.addProperty("imUserName", server.members.get(gm.get("memberId").getAsInt()).getImUserName());
        }
        return Answer.ok(o);
    }

    private String modifyGroupName(Req r) {
        Group g = live(r.integer("groupId"));
        if (g == null) return Answer.fail(Error.ERROR_NO_DATA, "群不存在或已解散");
        if (!r.has("groupName") || r.str("groupName").trim().isEmpty()) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "群名称不能为空");
        g.setGroupName(r.str("groupName").trim());
        g.setNamePinyin(FriendPinyin.of(g.getGroupName()));
        return Answer.ok();
    }

    /** memberId = the inviter, who must be in the group. */
    private String addMembers(Req r) {
        Group g = live(r.integer("groupId"));
        if (g == null) return Answer.fail(Error.ERROR_NO_DATA, "群不存在或已解散");
        List<Integer> ids = members.get(g.getGroupId());
        if (!ids.contains(r.integer("memberId"))) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "你不是该群成员");
        List<Integer> add = new ArrayList<>();
        for (int id : FriendApi.ids(r.text("memberIds"))) {
            if (!ids.contains(id) && !add.contains(id) && server.members.get(id) != null) add.add(id);
        }
        if (add.isEmpty()) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "所选成员已在群中");
        if (ids.size() + add.size() > g.getMaxMemberNum()) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "群成员已满");
        ids.addAll(add);
        return Answer.ok();
    }

    /** groupMemberIds are member ids; the owner cannot be removed (the app offers this to the owner only). */
    private String removeGroupMember(Req r) {
        Group g = live(r.integer("groupId"));
        if (g == null) return Answer.fail(Error.ERROR_NO_DATA, "群不存在或已解散");
        List<Integer> ids = members.get(g.getGroupId());
        boolean removed = false;
        for (int id : FriendApi.ids(r.text("groupMemberIds"))) {
            if (id != g.getGroupOwnerId()) removed |= ids.remove(Integer.valueOf(id));
        }
        return removed ? Answer.ok() : Answer.fail(Error.ERROR_NO_DATA, "所选成员不在群中");
    }

    /** The member leaves; an owner hands the group to the earliest remaining member; an empty group is deleted. */
    private String quitGroup(Req r) {
        Group g = live(r.integer("groupId"));
        int me = r.integer("memberId");
        if (g == null) return Answer.fail(Error.ERROR_NO_DATA, "群不存在或已解散");
        List<Integer> ids = members.get(g.getGroupId());
        if (!ids.remove(Integer.valueOf(me))) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "你不是该群成员");
        if (ids.isEmpty()) {
            g.setState(Group.STATE_DELETED);
        } else if (g.getGroupOwnerId() == me) {
            g.setGroupOwnerId(ids.get(0));
        }
        return Answer.ok();
    }

    /** qrcodeInfo "shuifu://group/<id>" (or the group's stored qrcodeInfo): joins me and answers the group. */
    private String scanQrcode(Req r) {
        String info = r.text("qrcodeInfo").trim();
        Integer id = QrCode.id(info, QrCode.GROUP);
        Group g = id == null ? null : live(id);
        if (g == null) {
            for (Group x : groups.values()) {
                if (info.equals(x.getQrcodeInfo()) && x.getState() == Group.STATE_NORMAL) g = x;
            }
        }
        int me = r.integer("memberId");
        if (g == null) return Answer.fail(Error.ERROR_NO_DATA, "群不存在或已解散");
        if (server.members.get(me) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        List<Integer> ids = members.get(g.getGroupId());
        if (!ids.contains(me)) {
            if (ids.size() >= g.getMaxMemberNum()) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "群成员已满");
            ids.add(me);
        }
        return Answer.ok(view(g, me));
    }

    /** Confirms a web login for a QR this server issued and that is neither used nor expired. */
    private String confirmLogin(Req r) {
        int[] s = webLogins.get(token(r.text("qrcodeInfo")));
        if (server.members.get(r.integer("memberId")) == null) return Answer.fail(Error.ERROR_NO_DATA, "用户不存在");
        if (s == null || s[1] != 0 || FriendApi.now() - s[0] > WEB_LOGIN_TTL) {
            return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "二维码已失效，请刷新网页后重新扫描");
        }
        s[1] = r.integer("memberId");
        return Answer.ok();
    }

    // ---- helpers ----

    private static String token(String qrcodeInfo) {
        String t = qrcodeInfo == null ? "" : qrcodeInfo.trim();
        return t.startsWith(QrCode.WEB_LOGIN) ? t.substring(QrCode.WEB_LOGIN.length()) : t;
    }

    private Group live(int groupId) {
        Group g = groups.get(groupId);
        return g == null || g.getState() != Group.STATE_NORMAL ? null : g;
    }

    /** A copy of the group with its current members, owner data and the viewer's own entry. */
    private Group view(Group g, int viewer) {
        Group c = Answer.GSON.fromJson(Answer.GSON.toJson(g), Group.class);
        List<GroupMember> list = new ArrayList<>();
        for (int id : members.get(g.getGroupId())) {
            Member m = server.members.get(id);
            if (m == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("memberId", id);
            o.addProperty("nickName", m.getNickName());
            o.addProperty("nickNamePinyin", m.getNickNamePinyin() != null ? m.getNickNamePinyin() : FriendPinyin.of(m.getNickName()));
            o.addProperty("portrait", m.getPortrait());
            o.addProperty("enterpriseId", m.getEnterpriseId());
            o.addProperty("groupRole", id == g.getGroupOwnerId() ? 1 : 0);
            GroupMember gm = Answer.GSON.fromJson(o, GroupMember.class);
            list.add(gm);
            if (id == viewer) c.setGroupMember(gm);
        }
        c.setGroupMembers(list);
        c.setGroupMemberNum(list.size());
        Member owner = server.members.get(g.getGroupOwnerId());
        if (owner != null) {
            c.setGroupOwnerName(owner.getNickName());
            c.setOwnerImUserName(owner.getImUserName());
        }
        return c;
    }
}
