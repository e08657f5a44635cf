/*
 * Holds outgoing group-chat messages until the group's members have been registered with the IM
 * SDK's local group, then sends them through the base activity. loadGroup looks up the cached
 * friend-and-group entry for toChatUsername. If that entry is missing, it refreshes the friend and
 * group list once and retries. Otherwise it asks the server for the group and hands the reply to
 * onGroupLoaded, which registers the members' IM user names plus the current user and flushes the
 * queue. The loading, groupReady and refreshed flags keep at most one lookup running and limit the
 * refresh to one attempt.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.os.Bundle;

import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.ListFriendAndGroupUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 群聊界面：发送前把群成员登记到IM（来自服务器的群信息）
 */
public class ChatWithGroupActivity extends ChatBaseActivity {

    /**
     * Set in onCreate so other screens can finish an open group chat before starting another; null
     * until the first one is created.
     */
    public static ChatWithGroupActivity activityInstance = null;

    /** 群成员已登记到IM */
    private boolean groupReady;
    /**
     * True while a list refresh or a group request is running, so further sends only queue and do
     * not start another lookup.
     */
    private boolean loading;
    /** 本地还没有这个群的缓存时，已重新取过一次好友和群 */
    private boolean refreshed;
    /** 登记完成前等待发送的消息 */
    private final List<EMMessage> pending = new ArrayList<EMMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        loadGroup();
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) activityInstance = null;
        super.onDestroy();
    }

    @Override
    protected void sendMessage(EMMessage message) {
        // Before the group is ready, each message is queued and loadGroup is called; if a lookup
        // is already running, that call returns at once.
        if (groupReady) {
            super.sendMessage(message);
        } else {
            pending.add(message);
            loadGroup();
        }
    }

    /**
     * 取群信息，把成员的IM用户名登记到IM的本地群，然后发出等待的消息；刚建好或刚加入的群
     * 还没有缓存时，先重新取一次好友和群再来
     */
    private void loadGroup() {
        if (loading || groupReady) return;
        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(toChatUsername);
        // Setting refreshed means a second cache miss falls through to onGroupLoaded(null) instead
        // of refreshing again in a loop.
        if (data == null && member != null && !refreshed) {
            refreshed = loading = true;
            ListFriendAndGroupUtil.ListFriendAndGroup(mContext, new Runnable() {
                @Override
                public void run() {
                    // loading must be cleared before the retry, or loadGroup's first guard would
                    // return without doing anything.
                    loading = false;
                    loadGroup();
                }
            });
            return;
        }
        // With no cached group or no member there is nothing to register, but the group is still
        // marked ready so queued messages go out.
        if (data == null || member == null) {
            onGroupLoaded(null);
            return;
        }
        loading = true;
        GroupController.getInstance().getGroup(mContext, data.getGfid(), member.getMemberId(),
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        // A reply whose state code does not pass is handled like a failed request.
                        onGroupLoaded(JsonUtil.parseStateCode(Json) ? Json : null);
                    }

                    @Override
                    public void onFailed() {
                        onGroupLoaded(null);
                    }
                });
    }

    private void onGroupLoaded(String json) {
        loading = false;
        // Set even when json is null, so later sends skip the queue and no further lookup is ever
        // tried for this screen.
        groupReady = true;
        if (json != null) {
            List<String> names = memberImNames(json);
            String me = EMChatManager.getInstance().getCurrentUser();
            // The current user is added in case the server list omits it; the contains check
            // avoids adding it twice.
            if (me != null && !names.contains(me)) names.add(me);
            EMGroupManager.getInstance().createOrUpdateLocalGroup(toChatUsername, names);
        }
        // The queue is copied and cleared first, so it is empty before any message is handed to
        // the base class.
        List<EMMessage> waiting = new ArrayList<EMMessage>(pending);
        pending.clear();
        for (EMMessage message : waiting) {
            super.sendMessage(message);
        }
    }

    /** 群信息 data.groupMembers[].imUserName */
    private static List<String> memberImNames(String json) {
        List<String> names = new ArrayList<String>();
        try {
            JsonObject data = new JsonParser().parse(json).getAsJsonObject()
                    .getAsJsonObject("data");
            JsonArray members = data.getAsJsonArray("groupMembers");
            // A missing groupMembers array, or JSON that fails to parse, yields an empty list. For
            // example, members [{"imUserName":"a"},{"imUserName":null}] yield ["a"].
            if (members == null) return names;
            for (JsonElement element : members) {
                JsonElement im = element.getAsJsonObject().get("imUserName");
                if (im != null && !im.isJsonNull()) names.add(im.getAsString());
            }
        } catch (RuntimeException e) {
            // 格式不对时按没有成员处理
        }
        return names;
    }
}
