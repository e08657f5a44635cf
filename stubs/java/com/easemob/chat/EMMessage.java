// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** One IM message: type, direction, chat type, sender/receiver, time, attributes and body. */
public class EMMessage implements Parcelable {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    /** SEND for a message written here, RECEIVE for one delivered to this user. */
    public Direct direct;
    /** Delivery state; SUCCESS once the IM store has it. */
    public Status status = Status.CREATE;

    private Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread;
    private Map<String, Object> attributes = new HashMap<String, Object>();
    private MessageBody body;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        msgId = UUID.randomUUID().toString();
        msgTime = System.currentTimeMillis();
    }

    /** A message to send, from the logged-in user; set the receiver with setReceipt. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** Sets the receiver: an IM user name, or the IM group id for a group chat. */
    public void setReceipt(String to) {
        this.to = to;
    }

    /** The conversation this message belongs to: the group, else the other user. */
    public String getUserName() {
        if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, (long) value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    private Object attribute(String key) throws EaseMobException {
        Object v = attributes.get(key);
        if (v == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return v;
    }

    public String getStringAttribute(String key) throws EaseMobException {
        return String.valueOf(attribute(key));
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v == null ? defaultValue : String.valueOf(v);
    }

    public int getIntAttribute(String key) throws EaseMobException {
        Object v = attribute(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            throw new EaseMobException("attribute " + key + " is not a number");
        }
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return getIntAttribute(key);
        } catch (EaseMobException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String key) throws EaseMobException {
        Object v = attribute(key);
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = attributes.get(key);
        return v == null ? defaultValue
                : v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    /** A deep copy (same id), as the IM store hands it to another user. */
    EMMessage copy() {
        return EMChatServer.GSON.fromJson(EMChatServer.GSON.toJson(this), EMMessage.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(EMChatServer.GSON.toJson(this));
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            return EMChatServer.GSON.fromJson(in.readString(), EMMessage.class);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
