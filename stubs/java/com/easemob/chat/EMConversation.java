// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages one IM user has with another user or a group, oldest first. */
public class EMConversation {

    public enum EMConversationType { Chat, GroupChat }

    private String username;
    private boolean isGroup;
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    /** The IM user whose store holds this conversation (null: not stored). */
    transient String owner;

    /** A conversation with a user (isGroup false) or a group, not yet in any store. */
    public EMConversation(String username, boolean isGroup) {
        this.username = username;
        this.isGroup = isGroup;
    }

    public String getUserName() {
        return username;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    public EMConversationType getType() {
        return isGroup ? EMConversationType.GroupChat : EMConversationType.Chat;
    }

    /** All messages, oldest first (the live list). */
    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public EMMessage getMessage(int position) {
        return messages.get(position);
    }

    /** The message with this id, or null. */
    public EMMessage getMessage(String msgId) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    /** Up to pageSize messages older than startMsgId (oldest first), in a new list. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) {
                end = i;
                break;
            }
        }
        return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
    }

    /** Adds a message (kept in time order) and saves the store. */
    public void addMessage(EMMessage message) {
        if (getMessage(message.getMsgId()) != null) {
            return;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
        EMChatServer.getInstance().save(owner);
    }

    /** Removes the message with this id and saves the store. */
    public void removeMessage(String msgId) {
        EMMessage m = getMessage(msgId);
        if (m != null) {
            messages.remove(m);
            EMChatServer.getInstance().save(owner);
        }
    }

    /** Removes every message. */
    public void clear() {
        messages.clear();
        EMChatServer.getInstance().save(owner);
    }

    /** Number of received messages not yet read. */
    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            if (m.isUnread()) {
                n++;
            }
        }
        return n;
    }

    /** Marks every message read and saves the store. */
    public void markAllMessagesAsRead() {
        boolean changed = false;
        for (EMMessage m : messages) {
            changed |= m.isUnread();
            m.setUnread(false);
        }
        if (changed) {
            EMChatServer.getInstance().save(owner);
        }
    }

}
