/*
 * Keeps muted conversation ids as a JSON string array in shared preferences under "TAG_NO_TIP".
 * getNoNotifyList parses it, the caller edits the returned list, and saveNoNotifyList writes the
 * whole list back. isNoNotify checks an incoming message against the saved ids and, on a match,
 * also marks that conversation read.
 */
package com.bc.shuifu.activity.chat.chatui.utils;

import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知工具类
 * */
public class NotifyUtils {

    public static List<String> getNoNotifyList() {
        List<String> list = new ArrayList<String>();
        // The parsed entries are copied into a new ArrayList, so the returned list can be edited
        // and saved again.
        list.addAll(GsonUtil.getList(
                SharedUtils.getInstance().getTagSp("TAG_NO_TIP"), String.class));
        return list;
    }

    public static void saveNoNotifyList(List<String> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedUtils.getInstance().saveJsonByTag("TAG_NO_TIP", json);
    }

    /**
     * 改变消息免打扰设置
     *
     * @param list
     * @param userId
     * @return
     */
    public static List<String> changeNoNotifyList(List<String> list, String userId) {
        int i = 0;
        // Removes only the first id equal to userId and breaks right after, so the for-each loop
        // never moves on over the changed list. An absent id leaves the list unchanged, and the
        // same list instance is returned.
        for (String id : list) {
            if (id.equals(userId)) {
                list.remove(i);
                break;
            }
            i++;
        }
        return list;
    }

    /**
     * 判断消息是否免打扰
     *
     * @param message
     * @return 如果为免打扰返回true 消息设置为已读
     */
    public static boolean isNoNotify(EMMessage message) {
        List<String> list = getNoNotifyList();
        String conversationId = "";
        // Group messages are keyed by their target, the group, and all others by the sender, to
        // match the saved ids.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            conversationId = message.getTo();
        } else {
            conversationId = message.getFrom();
        }
        boolean isNoNotify = false;
        if (list.contains(conversationId)) {
            isNoNotify = true;
            //获取会话
            EMConversation conversation = EMChatManager.getInstance().getConversation(conversationId);
            //设置为已读
            conversation.markAllMessagesAsRead();

        }
        return isNoNotify;
    }
}
