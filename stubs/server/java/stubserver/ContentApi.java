/* Part of the backend stand-in (see StubServer): friends' posts ("contents"), comments, likes, rewards,
 * discover notifications, ads, activities, tools, needs and paid study essays, and collecting them.
 * Seed: data/contents.json (the ads, which the app never creates). */
package stubserver;

import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.Activity;
import com.bc.shuifu.model.ActivityApply;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.model.Comment;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.model.Digg;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Message;
import com.bc.shuifu.model.Need;
import com.bc.shuifu.model.Tool;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

public class ContentApi {
    /** Most pictures a post or article takes (parts pic0..pic8). */
    public static final int MAX_PICTURES = 9;
    /** Content.lookType: who may see a post. */
    public static final short LOOK_PUBLIC = 1, LOOK_PRIVATE = 2, LOOK_ONLY = 3, LOOK_EXCEPT = 4;

    /** A friends' post as stored (Content has getters only); lookType and the chosen members stay on the server. */
    static class ContentRecord extends Content {
        transient short lookType = LOOK_PUBLIC;
        transient Set<Integer> chosen = new HashSet<>();

        ContentRecord(int id, Member m, short type, String text, List<String> pics, int now) {
            contentId = id;
            contentType = type;
            textContent = text;
            contentPics = pics;
            mainImg = pics.isEmpty() ? null : pics.get(0);
            createdTimestamp = now;
            createdDay = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(now * 1000L)));
            creatorId = m.getMemberId();
            creatorName = m.getNickName();
            creatorPortrait = m.getPortrait();
            imUserName = m.getImUserName() == null ? "" : m.getImUserName();
            rewardAmount = 0;
            diggs = new ArrayList<>();
            comments = new ArrayList<>();
        }

        void place(String position, Double lat, Double lng) {
            publishPosition = position;
            latitude = lat;
            longitude = lng;
        }

        void article(int mode, int id, String title, String pic) {
            articleMode = mode;
            articleId = id;
            articleTitle = title;
            articlePic = pic;
        }

        void rewards(int num, int amount) {
            rewardNum = num;
            rewardAmount = amount;
        }
    }

    /**
     * What needs, essays and tools share: the getters come from their Article base; the models have no
     * setters, so each record counts its own views and fills its own fields.
     */
    interface ContentArticle {
        int id();

        Integer getCreatorId();

        String getArticleTitle();

        String getArticleContent();

        int getCreatedTimestamp();

        int getBrowseNum();

        void browsed();

        int getDiggNum();

        int getCommentNum();

        /** The counters and the viewer's flags; list null for list rows. */
        void fill(short digged, short collected, int diggNum, int commentNum, int rewardNum, int rewardAmount, List<Comment> list);
    }

    /** A need (需求). */
    static class NeedRecord extends Need implements ContentArticle {
        public int id() { return needId; }
        public void browsed() { browseNum++; }

        public void fill(short digged, short collected, int d, int c, int rn, int ra, List<Comment> list) {
            isDigged = digged;
            isCollected = collected;
            diggNum = d;
            commentNum = c;
            rewardNum = rn;
            rewardAmount = ra;
            comments = list;
        }
    }

    /** A study essay (观点/学术), free or paid. */
    static class EssayRecord extends Essay implements ContentArticle {
        public int id() { return essayId; }
        public void browsed() { browseNum++; }

        public void fill(short digged, short collected, int d, int c, int rn, int ra, List<Comment> list) {
            isDigged = digged;
            isCollected = collected;
            diggNum = d;
            commentNum = c;
            rewardNum = rn;
            rewardAmount = ra;
            comments = list;
        }

        /** The answer to a viewer who neither wrote nor bought it: everything but the text. */
        EssayRecord locked() {
            EssayRecord e = Answer.GSON.fromJson(Answer.GSON.toJson(this), EssayRecord.class);
            e.articleContent = "<p>付费文章，支付" + price + "水滴后可阅读全文。</p>";
            return e;
        }
    }

    /** A tool (技术) with its platform (1 Mac, 2 PC, 3 iOS, 4 Android) and download link. */
    static class ToolRecord extends Tool implements ContentArticle {
        int operatingSystem;

        public int id() { return toolId; }
        public void browsed() { browseNum++; }

        public void fill(short digged, short collected, int d, int c, int rn, int ra, List<Comment> list) {
            isDigged = digged;
            isCollected = collected;
            diggNum = d;
            commentNum = c;
            rewardNum = rn;
            rewardAmount = ra;
            comments = list;
        }
    }

    /** An activity as stored (Activity has getters only). */
    static class ActivityRecord extends Activity {
        transient final List<ActivityApply> applies = new ArrayList<>();

        ActivityRecord(int id, Member m, Enterprise firm, String title, String text, List<String> pics, String place,
                       Double lat, Double lng, long begin, long end) {
            activityId = id;
            activityTitle = title;
            articleContent = text;
            pictures = pics;
            mainPic = pics.isEmpty() ? null : pics.get(0);
            location = place;
            latitude = lat;
            longitude = lng;
            beginTime = begin;
            endTime = end;
            state = 1;
            creatorId = m.getMemberId();
            creatorName = m.getNickName();
            creatorPortrait = m.getPortrait();
            enterpriseId = m.getEnterpriseId();
            enterpriseShortName = m.getEnterpriseShortName();
            logoPic = firm == null ? null : firm.getLogoPic();
            activityApplies = new ArrayList<>();
        }

        /** Open (1) until its end time, then over (2); deleted (9) stays. */
        ActivityRecord refresh(short collected, boolean withApplies) {
            if (state == 1 && endTime < MemberApi.now()) state = 2;
            isCollected = collected;
            activityApplies = withApplies ? new ArrayList<>(applies) : new ArrayList<>();
            return this;
        }

        void delete() {
            state = 9;
        }
    }

    /** An advertisement (no model in the app: its screen is missing). */
    static class AdRecord {
        int adId;
        int adPosition;
        String adTitle;
        String adPic;
    }

    /** One of the article kinds served the same way (needs, essays, tools). */
    private static class ContentKind {
        final short mode;
        final String name;   // "need"
        final String cap;    // "Need"
        final Class<? extends ContentArticle> type;
        final Map<Integer, ContentArticle> rows = new LinkedHashMap<>();

        ContentKind(short mode, String name, Class<? extends ContentArticle> type) {
            this.mode = mode;
            this.name = name;
            this.cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            this.type = type;
        }
    }

    private final StubServer server;
    private final Map<Integer, ContentRecord> contents = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Digg> diggs = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<AdRecord> ads = new ArrayList<>();
    private final Map<Integer, ActivityRecord> activities = new LinkedHashMap<>();
    private final ContentKind needs = new ContentKind(EntityType.MODE_NEED, "need", NeedRecord.class);
    private final ContentKind essays = new ContentKind(EntityType.MODE_ESSAY, "essay", EssayRecord.class);
    private final ContentKind tools = new ContentKind(EntityType.MODE_TOOL, "tool", ToolRecord.class);
    /** "memberId:essayId" of every essay bought */
    private final Set<String> bought = new HashSet<>();
    private int nextContentId = 1, nextCommentId = 1, nextDiggId = 1, nextMessageId = 1, nextActivityId = 1,
            nextApplyId = 1, nextArticleId = 1;

    ContentApi(StubServer server) throws IOException {
        this.server = server;
        for (JsonElement e : Seed.json("contents.json").getAsJsonObject().getAsJsonArray("ads")) {
            JsonObject o = e.getAsJsonObject();
            AdRecord ad = Answer.GSON.fromJson(o, AdRecord.class);
            ad.adId = ads.size() + 1;
            ad.adPic = picture("ad_" + ad.adId + ".png", Integer.parseInt(o.get("color").getAsString(), 16));
            ads.add(ad);
        }
        routes();
    }

    // ---- called by the other parts and the tests ----

    /** 1 when the member liked that entity (any EntityType mode, as the app sent it), else 0. */
    public short isDigged(int memberId, int entityMode, int entityId) {
        return (short) (findDigg(memberId, entityMode, entityId) != null ? 1 : 0);
    }

    /** How many likes the entity has. */
    public int diggNum(int entityMode, int entityId) {
        int n = 0;
        for (Digg d : diggs) if (d.getEntityMode() == entityMode && d.getEntityId() == entityId) n++;
        return n;
    }

    /** The stored post, or null. */
    public Content content(int contentId) {
        return contents.get(contentId);
    }

    /** The member's discover notifications (newest first), for tests to read. */
    public List<Message> messagesOf(int memberId) {
        List<Message> mine = new ArrayList<>();
        for (Message m : messages) if (m.getReceiverId() != null && m.getReceiverId() == memberId) mine.add(0, m);
        return mine;
    }

    /** True when the member has bought the essay. */
    public boolean hasBought(int memberId, int essayId) {
        return bought.contains(memberId + ":" + essayId);
    }

    // ---- routes ----

    private void routes() {
        server.route("/content/addContent", this::addContent);
        server.route("/content/listFriendContentsForApp", this::listFriendContents);
        server.route("/content/listMyContents", this::listMyContents);
        server.route("/content/viewContent", this::viewContent);
        server.route("/content/deleteFriendContent", this::deleteContent);
        server.route("/content/modifyContentBackImg", this::modifyContentBackImg);
        server.route("/comment/addComment", this::addComment);
        server.route("/comment/deleteComment", this::deleteComment);
        server.route("/digg/diggContent", this::digg);
        server.route("/digg/cancelDigg", this::cancelDigg);
        server.route("/reward/rewardContent", this::reward);
        server.route("/message/listFaxianMessages", this::listMessages);
        server.route("/message/clearMessages", this::clearMessages);
        server.route("/ad/listAds", this::listAds);
        server.route("/collect/collectContent", this::collect);
        server.route("/collect/cancelCollectArticle", this::cancelCollect);
        server.route("/activity/addActivity", this::addActivity);
        server.route("/activity/listAllActivities", this::listAllActivities);
        server.route("/activity/listActivitiesByMemberId", this::listMyActivities);
        server.route("/activity/listMyApplyActivities", this::listMyApplies);
        server.route("/activity/viewActivity", this::viewActivity);
        server.route("/activity/addActivityApply", this::applyActivity);
        server.route("/activity/deleteActivity", this::deleteActivity);
        for (ContentKind k : new ContentKind[]{needs, essays, tools}) {
            server.route("/" + k.name + "/add" + k.cap, r -> addArticle(k, r));
            server.route("/" + k.name + "/listAll" + k.cap + "s", r -> listArticles(k, r));
            server.route("/" + k.name + "/list" + k.cap + "sByMemberId", r -> listMyArticles(k, r));
            server.route("/" + k.name + "/view" + k.cap, r -> viewArticle(k, r));
            server.route("/" + k.name + "/delete" + k.cap, r -> deleteArticle(k, r));
        }
        server.route("/essay/addEssayPay", this::payEssay);
    }

    // ---- friends' posts ----

    private String addContent(Req r) throws IOException {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        short type = (short) r.integer("contentType", 1);
        List<String> pics = pictures(r);
        String text = r.has("textContent") ? r.str("textContent") : null;
        if (type != 2 && text == null && pics.isEmpty()) return Answer.fail(Error.ERROR_NONE, "内容不能为空");
        ContentRecord c = new ContentRecord(nextContentId++, m, type, text, pics, MemberApi.now());
        c.place(r.has("publishPosition") ? r.str("publishPosition") : null, decimal(r, "latitude"), decimal(r, "longitude"));
        if (type == 2) {
            c.article(r.integer("articleMode"), r.integer("articleId"), r.has("articleTitle") ? r.str("articleTitle") : null,
                    r.has("articlePic") ? r.str("articlePic") : null);
        }
        c.lookType = (short) r.integer("lookType", LOOK_PUBLIC);
        c.chosen = ids(r.text("chooseMembers"));
        contents.put(c.getContentId(), c);
        for (int friend : server.friends.friendIds(m.getMemberId())) {
            if (canSee(c, friend, true)) {
                server.im.command(friend, MainActivity.CMD_NEW_CONTENT, "memberId", String.valueOf(m.getMemberId()),
                        "portrait", m.getPortrait());
            }
        }
        return Answer.ok(c.getContentId());
    }

    /** The viewer's feed: own posts and friends' posts the viewer may see, newest first. */
    private String listFriendContents(Req r) {
        int viewer = r.integer("memberId");
        List<Content> feed = new ArrayList<>();
        for (ContentRecord c : contents.values()) {
            if (canSee(c, viewer, true)) feed.add(0, prepare(c, viewer));
        }
        return Answer.page(feed, r.integer("pageNo", 1), r.integer("pageSize", 10));
    }

    /** The owner's history (no viewer id is sent, so it holds every post of the owner). */
    private String listMyContents(Req r) {
        int owner = r.integer("memberId");
        List<Content> mine = new ArrayList<>();
        for (ContentRecord c : contents.values()) {
            if (c.getCreatorId() == owner) mine.add(0, prepare(c, owner));
        }
        return Answer.page(mine, r.integer("pageNo", 1), r.integer("pageSize", 10));
    }

    private String viewContent(Req r) {
        int viewer = r.integer("memberId");
        ContentRecord c = contents.get(r.integer("contentId"));
        if (c == null || !canSee(c, viewer, false)) return Answer.fail(Error.ERROR_NO_DATA, "该动态不存在或无权查看");
        return Answer.ok(prepare(c, viewer));
    }

    private String deleteContent(Req r) {
        ContentRecord c = contents.get(r.integer("contentId"));
        if (c == null) return Answer.fail(Error.ERROR_NO_DATA, "该动态不存在");
        if (c.getCreatorId() != r.integer("memberId")) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "只能删除自己的动态");
        contents.remove(c.getContentId());
        comments.removeIf(x -> x.getEntityMode() == EntityType.MODE_CONTENT && x.getBeCommentedId() == c.getContentId());
        diggs.removeIf(d -> d.getEntityMode() == EntityType.MODE_CONTENT && d.getEntityId() == c.getContentId());
        return Answer.ok();
    }

    private String modifyContentBackImg(Req r) throws IOException {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        Req.Upload up = r.files.get("contentBackImg");
        if (up == null && !r.files.isEmpty()) up = r.files.values().iterator().next();
        if (up == null || up.bytes.length == 0) return Answer.fail(Error.ERROR_NONE, "请选择图片");
        m.setContentBackImg(server.fileUrl(server.store(up)));
        return Answer.ok(m.getContentBackImg());
    }

    /** Whether the viewer may see the post; in the feed also not when the viewer chose not to look at the author. */
    private boolean canSee(ContentRecord c, int viewer, boolean feed) {
        int author = c.getCreatorId();
        if (author == viewer) return true;
        FriendApi f = server.friends;
        if (f.flag(author, viewer, "isBlackList") == 1 || f.flag(viewer, author, "isBlackList") == 1) return false;
        if (f.flag(author, viewer, "isNotLetTaSee") == 1) return false;
        if (feed && (!f.isFriend(author, viewer) || f.flag(viewer, author, "isNotLookTa") == 1)) return false;
        switch (c.lookType) {
            case LOOK_PRIVATE:
                return false;
            case LOOK_ONLY:
                return c.chosen.contains(viewer);
            case LOOK_EXCEPT:
                return !c.chosen.contains(viewer);
            default:
                return true;
        }
    }

    /** Fills the viewer's isDigged, the likes, comments and rewards. */
    private Content prepare(ContentRecord c, int viewer) {
        List<Digg> likes = new ArrayList<>();
        for (Digg d : diggs) if (d.getEntityMode() == EntityType.MODE_CONTENT && d.getEntityId() == c.getContentId()) likes.add(d);
        c.setDiggs(likes);
        c.setIsDigged(isDigged(viewer, EntityType.MODE_CONTENT, c.getContentId()));
        List<Comment> list = commentsOf(EntityType.MODE_CONTENT, c.getContentId());
        c.setComments(list);
        int num = 0, sum = 0;
        for (Comment x : list) {
            if (x.getCommentType() == Comment.COMMENTTYPE_REWARD) {
                num++;
                sum += x.getRewardAmount() == null ? 0 : x.getRewardAmount();
            }
        }
        c.rewards(num, sum);
        return c;
    }

    // ---- comments, likes, rewards ----

    private String addComment(Req r) {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        short mode = (short) r.integer("entityType");
        int entityId = r.integer("beCommentedId");
        Integer owner = ownerOf(mode, entityId);
        if (owner == null) return Answer.fail(Error.ERROR_NO_DATA, "评论的内容不存在");
        if (!r.has("commentContent")) return Answer.fail(Error.ERROR_NONE, "评论内容不能为空");
        Comment c = comment(m, mode, entityId, owner, r);
        c.setCommentType(Comment.COMMENTTYPE_NORMAL);
        c.setCommentContent(r.str("commentContent"));
        if (r.has("beRepliederId")) {
            Member to = server.members.get(r.integer("beRepliederId"));
            c.setBeRepliederId(r.integer("beRepliederId"));
            if (to != null) {
                c.setBeRepliederName(to.getNickName());
                c.setBeRepliederImUserName(to.getImUserName());
            }
        }
        if (r.has("beRepliedCommentId")) c.setBeRepliedCommentId(r.integer("beRepliedCommentId"));
        if (r.has("beRepliedCommentContent")) c.setBeRepliedCommentContent(r.str("beRepliedCommentContent"));
        comments.add(c);
        notify(owner, m, Message.BUSINESSTYPE_MEMBER_COMMENT, "评论", c.getCommentContent(), null, c);
        if (c.getBeRepliederId() != null && c.getBeRepliederId().intValue() != owner) {
            notify(c.getBeRepliederId(), m, Message.BUSINESSTYPE_MEMBER_COMMENT, "评论", c.getCommentContent(), null, c);
        }
        return Answer.ok(c);
    }

    private String deleteComment(Req r) {
        for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
            Comment c = it.next();
            if (c.getCommentId() != r.integer("commentId")) continue;
            if (c.getCommenterId() != r.integer("memberId")) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "只能删除自己的评论");
            it.remove();
            return Answer.ok();
        }
        return Answer.fail(Error.ERROR_NO_DATA, "该评论不存在");
    }

    private String digg(Req r) {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        short mode = (short) r.integer("entityMode");
        int entityId = r.integer("entityId");
        if (findDigg(m.getMemberId(), mode, entityId) != null) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "您已经赞过了");
        Integer owner = ownerOf(mode, entityId);
        if (owner == null && r.has("entityOwnerId")) owner = r.integer("entityOwnerId");
        Digg d = new Digg();
        d.setDiggId(nextDiggId++);
        d.setEntityMode(mode);
        d.setEntityId(entityId);
        d.setDiggerId(m.getMemberId());
        d.setDiggerPortrait(m.getPortrait());
        d.setDiggerImUserName(m.getImUserName());
        d.setDiggTime(MemberApi.now());
        d.setEntityOwnerId(owner);
        d.setEntityTitle(r.has("entityTitle") ? r.str("entityTitle") : null);
        diggs.add(d);
        if (owner != null && owner > 0) {
            Comment about = new Comment();
            about.setEntityMode(mode);
            about.setBeCommentedId(entityId);
            about.setCommentId(d.getDiggId());
            notify(owner, m, Message.BUSINESSTYPE_MEMBER_DIGG, "点赞", null, null, about);
        }
        return Answer.ok(d);
    }

    private String cancelDigg(Req r) {
        Digg d = findDigg(r.integer("memberId"), r.integer("entityMode"), r.integer("entityId"));
        if (d == null) return Answer.fail(Error.ERROR_NO_DATA, "您还没有赞过");
        diggs.remove(d);
        return Answer.ok();
    }

    /** Pays the amount from the rewarder (pay password) to the author and records it as a reward comment. */
    private String reward(Req r) {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        short mode = (short) r.integer("entityMode");
        int entityId = r.integer("entityId");
        Integer owner = ownerOf(mode, entityId);
        if (owner == null) return Answer.fail(Error.ERROR_NO_DATA, "打赏的内容不存在");
        long amount = r.number("amount", 0);
        if (amount <= 0) return Answer.fail(Error.ERROR_NONE, "打赏金额不正确");
        String title = r.has("entityTitle") ? r.str("entityTitle") : "";
        int code = server.wallet.pay(m.getMemberId(), r.str("accountPwd"), amount, WalletApi.FLOW_REWARD_PAID, "打赏" + title);
        if (code != Error.SUCCESS_CODE) return Answer.fail(code, WalletApi.message(code));
        server.wallet.credit(owner, amount, WalletApi.FLOW_REWARD_RECEIVED, "收到打赏" + title);
        Comment c = comment(m, mode, entityId, owner, r);
        c.setCommentType(Comment.COMMENTTYPE_REWARD);
        c.setRewardAmount((int) amount);
        c.setCommentContent(r.has("remark") ? r.str("remark") : "");
        if (c.getBeCommentedTitle() == null && r.has("entityTitle")) c.setBeCommentedTitle(r.str("entityTitle"));
        comments.add(c);
        notify(owner, m, Message.BUSINESSTYPE_MEMBER_COMMENT, "打赏", c.getCommentContent(), (int) amount, c);
        return Answer.ok(c);
    }

    private Comment comment(Member m, short mode, int entityId, int owner, Req r) {
        Comment c = new Comment();
        c.setCommentId(nextCommentId++);
        c.setState(Comment.STATE_NEW);
        c.setEntityMode(mode);
        c.setBeCommentedId(entityId);
        c.setBeCommentedOwnerId(owner);
        c.setBeCommentedTitleType((short) r.integer("beCommentedTitleType", 1));
        c.setBeCommentedTitle(r.has("beCommentedTitle") ? r.str("beCommentedTitle") : null);
        c.setCommentTimestamp(MemberApi.now());
        c.setCommenterId(m.getMemberId());
        c.setCommenterName(m.getNickName());
        c.setCommenterPortrait(m.getPortrait());
        c.setCommenterImUserName(m.getImUserName());
        c.setEnterpriseId(m.getEnterpriseId());
        return c;
    }

    private List<Comment> commentsOf(int mode, int entityId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.getEntityMode() == mode && c.getBeCommentedId() == entityId && c.getState() == Comment.STATE_NEW) list.add(c);
        }
        return list;
    }

    private Digg findDigg(int memberId, int mode, int entityId) {
        for (Digg d : diggs) {
            if (d.getDiggerId() == memberId && d.getEntityMode() == mode && d.getEntityId() == entityId) return d;
        }
        return null;
    }

    /** Creator of the entity, or null when unknown. */
    private Integer ownerOf(int mode, int entityId) {
        if (mode == EntityType.MODE_CONTENT) {
            ContentRecord c = contents.get(entityId);
            return c == null ? null : c.getCreatorId();
        }
        if (mode == EntityType.MODE_NEED || mode == EntityType.MODE_ESSAY || mode == EntityType.MODE_TOOL) {
            ContentArticle a = (mode == EntityType.MODE_NEED ? needs : mode == EntityType.MODE_ESSAY ? essays : tools).rows.get(entityId);
            return a == null ? null : a.getCreatorId();
        }
        if (mode == EntityType.MODE_ACTIVITY) {
            ActivityRecord a = activities.get(entityId);
            return a == null ? null : a.getCreatorId();
        }
        return null;
    }

    // ---- discover notifications and ads ----

    /** Tells the author (not the one who acted) about a like, comment or reward on the entity. */
    private void notify(int receiver, Member actor, short businessType, String title, String text, Integer amount, Comment about) {
        if (receiver == actor.getMemberId()) return;
        Message msg = new Message();
        msg.setMessageId(nextMessageId++);
        msg.setReceiverType(Message.RECEIVERTYPE_MEMBER);
        msg.setReceiverId(receiver);
        msg.setBusinessType(businessType);
        msg.setState(Message.STATE_NEW);
        msg.setIsViewed(Message.ISVIEWED_NO);
        msg.setMessageTitle(title);
        msg.setMessageContent(text);
        msg.setCreatedTimestamp(MemberApi.now());
        msg.setRewardAmount(amount);
        msg.setCreatorId(actor.getMemberId());
        msg.setCreatorName(actor.getNickName());
        msg.setInteractMemberType(actor.getEnterpriseId() == null ? Message.INTERACTMEMBERTYPE_MEMBER : Message.INTERACTMEMBERTYPE_ENTERPRISE_MEMBER);
        msg.setInteractId(about.getCommentId());
        msg.setInteractEntityType(about.getEntityMode());
        msg.setInteractMemberId(actor.getMemberId());
        String remark = server.friends.remarkName(receiver, actor.getMemberId());
        msg.setInteractRemarkName(remark != null ? remark : actor.getNickName());
        msg.setInteractPortrait(actor.getPortrait());
        msg.setInteractContent(text);
        msg.setInteractTimestamp(MemberApi.now());
        msg.setBeInteractId(about.getBeCommentedId());
        msg.setLinkParams(String.valueOf(about.getBeCommentedId()));
        msg.setBeRepliederId(about.getBeRepliederId());
        msg.setBeRepliederRemarkName(about.getBeRepliederName());
        describe(msg, about.getEntityMode(), about.getBeCommentedId());
        messages.add(msg);
        int unviewed = 0;
        for (Message m : messagesOf(receiver)) {
            if (isUnviewed(m)) unviewed++;
        }
        server.im.command(receiver, MainActivity.CMD_DISCOVER_MESSAGE, "num", String.valueOf(unviewed));
    }

    /** What was liked/commented: a post's first picture (2) or text (1), an article's title (1). */
    private void describe(Message msg, int mode, int entityId) {
        String text = null, pic = null;
        ContentRecord c = contents.get(entityId);
        if (c != null && mode == EntityType.MODE_CONTENT) {
            if (c.getContentType() == 2) {
                pic = c.getArticlePic();
                text = c.getArticleTitle();
            } else {
                pic = c.getMainImg();
                text = c.getTextContent();
            }
        } else if (mode == EntityType.MODE_ACTIVITY && activities.containsKey(entityId)) {
            text = activities.get(entityId).getActivityTitle();
        } else {
            ContentKind k = mode == EntityType.MODE_NEED ? needs : mode == EntityType.MODE_ESSAY ? essays : mode == EntityType.MODE_TOOL ? tools : null;
            if (k != null && k.rows.containsKey(entityId)) text = k.rows.get(entityId).getArticleTitle();
        }
        if (pic != null) {
            msg.setBeInteractedContent(pic);
            msg.setBeInteractedContentType((short) 2);
        } else if (text != null) {
            msg.setBeInteractedContent(text.length() > 20 ? text.substring(0, 20) : text);
            msg.setBeInteractedContentType((short) 1);
        }
    }

    private String listMessages(Req r) {
        List<Message> mine = messagesOf(r.integer("memberId"));
        String page = Answer.page(mine, r.integer("pageNo", 1), r.integer("pageSize", 20));
        for (Message m : mine) {
            if (isUnviewed(m)) {
                m.setIsViewed(Message.ISVIEWED_YES);
                m.setViewTimestamp(MemberApi.now());
            }
        }
        return page;
    }

    private static boolean isUnviewed(Message m) {
        return m.getIsViewed() == null || m.getIsViewed() == Message.ISVIEWED_NO;
    }

    private String clearMessages(Req r) {
        int memberId = r.integer("memberId");
        messages.removeIf(m -> m.getReceiverId() != null && m.getReceiverId() == memberId);
        return Answer.ok();
    }

    /** The ads of a position (all when none is sent). */
    private String listAds(Req r) {
        List<AdRecord> list = new ArrayList<>();
        for (AdRecord a : ads) if (!r.has("adPosition") || a.adPosition == r.integer("adPosition")) list.add(a);
        return Answer.ok(list);
    }

    // ---- collections ----

    private String collect(Req r) throws IOException {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        short mode = (short) r.integer("entityMode");
        if (r.has("entityId") && server.members.isCollected(m.getMemberId(), mode, r.integer("entityId")) == 1) {
            return Answer.ok();
        }
        Collect c = new Collect();
        c.setCollecterId(m.getMemberId());
        c.setCollecterPortrait(m.getPortrait());
        c.setEntityMode(mode);
        if (r.has("entityId")) c.setEntityId(r.integer("entityId"));
        c.setContentType((short) r.integer("contentType", Collect.CONTENTTYPE_TEXT_PIC));
        c.setContentPic(r.has("contentPic") ? r.str("contentPic") : null);
        c.setContentText(r.has("contentText") ? r.str("contentText") : null);
        c.setDuration(r.has("duration") ? r.str("duration") : null);
        c.setEntityCreator(r.has("entityCreator") ? r.str("entityCreator") : null);
        c.setEntityCreatorPortrait(r.has("entityCreatorPortrait") ? r.str("entityCreatorPortrait") : null);
        if (r.has("entityCreatorId")) c.setEntityCreatorId(r.integer("entityCreatorId"));
        c.setEntityCreatorImId(r.has("entityCreatorImId") ? r.str("entityCreatorImId") : null);
        c.setLatitude(decimal(r, "latitude"));
        c.setLongitude(decimal(r, "longitude"));
        c.setLocationName(r.has("locationName") ? r.str("locationName") : null);
        c.setLocationAddress(r.has("locationAddress") ? r.str("locationAddress") : null);
        Req.Upload pic = r.files.get("file1"), media = r.files.get("file2");
        if (pic != null && pic.bytes.length > 0) {
            String rel = server.store(pic);
            if (c.getContentType() == Collect.CONTENTTYPE_VIDEO) {
                c.setVideoPicPath(rel);
            } else {
                if (c.getContentPic() == null) c.setContentPic(rel);
                if (c.getContentType() == Collect.CONTENTTYPE_PIC) c.setMediaPath(rel);
            }
        }
        if (media != null && media.bytes.length > 0) c.setMediaPath(server.store(media));
        server.members.addCollect(c);
        return Answer.ok(c.getCollectId());
    }

    private String cancelCollect(Req r) {
        return server.members.removeCollect(r.integer("memberId"), r.integer("entityMode"), r.integer("entityId"))
                ? Answer.ok() : Answer.fail(Error.ERROR_NO_DATA, "您还没有收藏");
    }

    // ---- activities ----

    private String addActivity(Req r) throws IOException {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        if (!r.has("articleTitle")) return Answer.fail(Error.ERROR_NONE, "活动标题不能为空");
        long begin, end;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            begin = f.parse(r.text("beginTime")).getTime() / 1000;
            end = f.parse(r.text("endTime")).getTime() / 1000;
        } catch (ParseException e) {
            return Answer.fail(Error.ERROR_NONE, "活动时间格式不正确");
        }
        if (end < begin) return Answer.fail(Error.ERROR_NONE, "结束时间不能早于开始时间");
        ActivityRecord a = new ActivityRecord(nextActivityId++, m, firm(m), r.str("articleTitle"), r.text("articleContent"),
                pictures(r), r.has("location") ? r.str("location") : null, decimal(r, "latitude"), decimal(r, "longitude"), begin, end);
        activities.put(a.getActivityId(), a);
        return Answer.ok(a.getActivityId());
    }

    /** keywords match title, place or creator; orderBy 2 = most applied first, else newest. */
    private String listAllActivities(Req r) {
        String key = keywords(r);
        List<ActivityRecord> list = new ArrayList<>();
        for (ActivityRecord a : activities.values()) {
            if (a.getState() == 9) continue;
            if (key.isEmpty() || contains(a.getActivityTitle(), key) || contains(a.getLocation(), key) || contains(a.getCreatorName(), key)) {
                list.add(0, a.refresh((short) 0, false));
            }
        }
        if (r.integer("orderBy", 1) == 2) list.sort(Comparator.comparingInt((ActivityRecord a) -> a.applies.size()).reversed());
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 10));
    }

    private String listMyActivities(Req r) {
        int me = r.integer("memberId");
        List<ActivityRecord> list = new ArrayList<>();
        for (ActivityRecord a : activities.values()) {
            if (a.getState() != 9 && a.getCreatorId() == me) list.add(0, a.refresh((short) 0, false));
        }
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 10));
    }

    private String listMyApplies(Req r) {
        int me = r.integer("memberId");
        List<ActivityApply> mine = new ArrayList<>();
        for (ActivityRecord a : activities.values()) {
            if (a.getState() == 9) continue;
            for (ActivityApply p : a.applies) if (p.getApplierId() == me) mine.add(p);
        }
        mine.sort(Comparator.comparingInt(ActivityApply::getApplyTime).thenComparingInt(ActivityApply::getActivityApplyId).reversed());
        List<ActivityRecord> list = new ArrayList<>();
        for (ActivityApply p : mine) list.add(activities.get(p.getActivityId()).refresh((short) 0, false));
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 10));
    }

    private String viewActivity(Req r) {
        ActivityRecord a = activities.get(r.integer("activityId"));
        if (a == null || a.getState() == 9) return Answer.fail(Error.ERROR_NO_DATA, "该活动不存在");
        int viewer = r.integer("memberId");
        return Answer.ok(a.refresh(server.members.isCollected(viewer, EntityType.MODE_ACTIVITY, a.getActivityId()), true));
    }

    private String applyActivity(Req r) {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        ActivityRecord a = activities.get(r.integer("activityId"));
        if (a == null || a.getState() == 9) return Answer.fail(Error.ERROR_NO_DATA, "该活动不存在");
        if (a.refresh(a.getIsCollected(), false).getState() != 1) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "活动已结束");
        for (ActivityApply p : a.applies) {
            if (p.getApplierId() == m.getMemberId()) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "您已经报名了");
        }
        ActivityApply p = new ActivityApply();
        p.setActivityApplyId(nextApplyId++);
        p.setActivityId(a.getActivityId());
        p.setApplierId(m.getMemberId());
        p.setApplierName(m.getNickName());
        p.setApplierPortrait(m.getPortrait());
        p.setApplierMobile(r.has("mobilePhone") ? r.str("mobilePhone") : m.getMobilePhone());
        p.setApplyTime(MemberApi.now());
        p.setEnterpriseId(m.getEnterpriseId());
        a.applies.add(p);
        return Answer.ok(p.getActivityApplyId());
    }

    private String deleteActivity(Req r) {
        ActivityRecord a = activities.get(r.integer("activityId"));
        if (a == null || a.getState() == 9) return Answer.fail(Error.ERROR_NO_DATA, "该活动不存在");
        if (a.getCreatorId() != r.integer("memberId")) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "只能删除自己发布的活动");
        a.delete();
        return Answer.ok();
    }

    // ---- needs, essays, tools ----

    private String addArticle(ContentKind k, Req r) throws IOException {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        if (!r.has("articleTitle")) return Answer.fail(Error.ERROR_NONE, "标题不能为空");
        List<String> pics = pictures(r);
        Enterprise firm = firm(m);
        JsonObject o = new JsonObject();
        int id = nextArticleId++;
        o.addProperty(k.name + "Id", id);
        o.addProperty("articleTitle", r.str("articleTitle"));
        o.addProperty("articleContent", html(r.text("articleContent"), pics));
        o.addProperty("articleImg", pics.isEmpty() ? null : pics.get(0));
        o.addProperty("createdTimestamp", MemberApi.now());
        o.addProperty("creatorId", m.getMemberId());
        o.addProperty("creatorName", m.getNickName());
        o.addProperty("creatorPortrait", m.getPortrait());
        o.addProperty("enterpriseId", m.getEnterpriseId());
        o.addProperty("enterpriseShortName", firm != null ? firm.getShortName() : m.getEnterpriseShortName());
        o.addProperty("rewardAmount", 0);
        o.addProperty("price", Math.max(0, r.integer("price")));
        o.addProperty("operatingSystem", r.integer("operatingSystem"));
        o.addProperty("downloadLink", r.has("downloadLink") ? r.str("downloadLink") : null);
        ContentArticle a = Answer.GSON.fromJson(o, k.type);
        k.rows.put(id, a);
        return Answer.ok(id);
    }

    /** keywords match title or text; orderBy 1 likes, 2 comments, 4 reads, else newest; tools also by platform (em). */
    private String listArticles(ContentKind k, Req r) {
        String key = keywords(r);
        int em = r.integer("em", -99);
        List<ContentArticle> list = new ArrayList<>();
        for (ContentArticle a : k.rows.values()) {
            if (k == tools && em >= 1 && em <= 4 && ((ToolRecord) a).operatingSystem != em) continue;
            if (!key.isEmpty() && !contains(a.getArticleTitle(), key) && !contains(a.getArticleContent(), key)) continue;
            list.add(0, fill(k, a, -99, false));
        }
        int orderBy = r.integer("orderBy", 3);
        ToIntFunction<ContentArticle> by = orderBy == 1 ? ContentArticle::getDiggNum : orderBy == 2 ? ContentArticle::getCommentNum
                : orderBy == 4 ? ContentArticle::getBrowseNum : ContentArticle::getCreatedTimestamp;
        list.sort(Comparator.comparingInt(by).thenComparingInt(ContentArticle::id).reversed());
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 10));
    }

    private String listMyArticles(ContentKind k, Req r) {
        int me = r.integer("memberId");
        List<ContentArticle> list = new ArrayList<>();
        for (ContentArticle a : k.rows.values()) {
            if (a.getCreatorId() != null && a.getCreatorId() == me) list.add(0, fill(k, a, me, false));
        }
        return Answer.page(list, r.integer("pageNo", 1), r.integer("pageSize", 10));
    }

    /** Counts a read; an essay with a price shows its text only to its author and those who bought it. */
    private String viewArticle(ContentKind k, Req r) {
        ContentArticle a = k.rows.get(r.integer(k.name + "Id"));
        if (a == null) return Answer.fail(Error.ERROR_NO_DATA, "该文章不存在");
        int viewer = r.integer("memberId");
        a.browsed();
        fill(k, a, viewer, true);
        if (k == essays) {
            EssayRecord e = (EssayRecord) a;
            if (e.getPrice() > 0 && e.getCreatorId() != null && e.getCreatorId() != viewer && !hasBought(viewer, e.id())) {
                return Answer.ok(e.locked());
            }
        }
        return Answer.ok(a);
    }

    private String deleteArticle(ContentKind k, Req r) {
        ContentArticle a = k.rows.get(r.integer(k.name + "Id"));
        if (a == null) return Answer.fail(Error.ERROR_NO_DATA, "该文章不存在");
        if (a.getCreatorId() == null || a.getCreatorId() != r.integer("memberId")) return Answer.fail(Error.ERROR_OPERATION_NOTALLOWED, "只能删除自己发布的文章");
        k.rows.remove(a.id());
        comments.removeIf(c -> c.getEntityMode() == k.mode && c.getBeCommentedId() == a.id());
        diggs.removeIf(d -> d.getEntityMode() == k.mode && d.getEntityId() == a.id());
        return Answer.ok();
    }

    /** Buys the essay at its price with the pay password (once; the author and free essays cost nothing). */
    private String payEssay(Req r) {
        Member m = server.members.get(r.integer("memberId"));
        if (m == null) return noMember();
        EssayRecord e = (EssayRecord) essays.rows.get(r.integer("essayId"));
        if (e == null) return Answer.fail(Error.ERROR_NO_DATA, "该文章不存在");
        int me = m.getMemberId();
        if (e.getPrice() <= 0 || (e.getCreatorId() != null && e.getCreatorId() == me) || hasBought(me, e.id())) return Answer.ok();
        int code = server.wallet.pay(me, r.str("accountPwd"), e.getPrice(), WalletApi.FLOW_ESSAY_BOUGHT, "购买文章" + e.getArticleTitle());
        if (code != Error.SUCCESS_CODE) return Answer.fail(code, WalletApi.message(code));
        if (e.getCreatorId() != null) server.wallet.credit(e.getCreatorId(), e.getPrice(), WalletApi.FLOW_ESSAY_SOLD, "出售文章" + e.getArticleTitle());
        bought.add(me + ":" + e.id());
        return Answer.ok();
    }

    private ContentArticle fill(ContentKind k, ContentArticle a, int viewer, boolean withComments) {
        List<Comment> list = commentsOf(k.mode, a.id());
        int normal = 0, num = 0, sum = 0;
        for (Comment c : list) {
            if (c.getCommentType() == Comment.COMMENTTYPE_REWARD) {
                num++;
                sum += c.getRewardAmount() == null ? 0 : c.getRewardAmount();
            } else {
                normal++;
            }
        }
        a.fill(isDigged(viewer, k.mode, a.id()), server.members.isCollected(viewer, k.mode, a.id()), diggNum(k.mode, a.id()),
                normal, num, sum, withComments ? list : null);
        return a;
    }

    // ---- helpers ----

    /** The pictures sent as parts pic0..pic8, stored; their full addresses in order. */
    private List<String> pictures(Req r) throws IOException {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < MAX_PICTURES; i++) {
            Req.Upload up = r.files.get("pic" + i);
            if (up != null && up.bytes.length > 0) urls.add(server.fileUrl(server.store(up)));
        }
        return urls;
    }

    /** The article body as the detail screens' WebView shows it: the text, then the pictures. */
    private static String html(String text, List<String> pics) {
        StringBuilder sb = new StringBuilder("<p>");
        sb.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>")).append("</p>");
        for (String p : pics) sb.append("<p><img src=\"").append(p).append("\" style=\"max-width:100%\"/></p>");
        return sb.toString();
    }

    private String picture(String name, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 320, 120);
        g.dispose();
        ImageIO.write(img, "png", new File(server.filesDir, name));
        return server.fileUrl(name);
    }

    private Enterprise firm(Member m) {
        return m.getEnterpriseId() == null ? null : server.firms.get(m.getEnterpriseId());
    }

    private static Set<Integer> ids(String joined) {
        Set<Integer> ids = new HashSet<>();
        for (String s : joined.split("\\|")) {
            if (s.trim().matches("\\d+")) ids.add(Integer.parseInt(s.trim()));
        }
        return ids;
    }

    private static Double decimal(Req r, String name) {
        return r.has(name) ? Double.valueOf(r.str(name).trim()) : null;
    }

    private static String keywords(Req r) {
        return r.has("keywords") ? r.str("keywords").trim().toLowerCase() : "";
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key);
    }

    private static String noMember() {
        return Answer.fail(Error.ERROR_NO_DATA, "会员不存在");
    }
}
