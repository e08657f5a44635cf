/*
 * Collects string keys shared by the chat screens: message attribute names for voice calls, video
 * calls and robot messages, an account-removed key, and fixed names for the chat room, robot,
 * group and new-friends entries.
 */
package com.bc.shuifu.activity.chat.chatui;

public class Constant {
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String ACCOUNT_REMOVED = "account_removed";

    /**
     * 聊天室主题
     */
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * 机器人主题
     */
    public static final String CHAT_ROBOT = "item_robots";

    /**
     * 群组user
     */
    public static final String GROUP_USERNAME = "item_groups";

    /**
     * 新朋友user
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    /**
     * 机器人消息类型
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
