/*
 * Builds one list row per EMConversation: getView reuses rows through Holder, clears every per-row
 * marker, then either draws a fixed entry (a conversation with no last message) or fills name,
 * avatar and second line. nameOf and textOf are protected so subclasses can change how the name
 * and preview are chosen, and textOf relies on getMessageDigest for the preview text. Time, unread
 * badge, mute label and the pinned background appear only while showState is true. The mute and
 * pinned states are looked up by IM username in the lists from NotifyUtils and TopUtils.
 */
package com.bc.shuifu.activity.chat.chatui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.utils.DateUtils;
import com.bc.shuifu.activity.chat.chatui.utils.NotifyUtils;
import com.bc.shuifu.activity.chat.chatui.utils.TopUtils;
import com.bc.shuifu.activity.chat.chatui.utils.UserUtils;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.utils.StringUtil;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.Date;
import java.util.List;

/**
 * 会话列表：名字和头像、最后一条消息、时间、未读数、置顶和免打扰标记；没有消息的固定入口只显示名字
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

    /**
     * Kept for string resources in textOf and for loading avatars in getView.
     */
    protected Context context;

    private LayoutInflater inflater;

    /** 是否显示时间、未读数、置顶和免打扰 */
    protected boolean showState = true;

    public ChatAllHistoryAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * @return 消息的摘要：文字消息为内容，其他为[图片]等
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        // TXT returns the raw body text and the other listed types return a localized label. Any
        // other type, such as a command message, gives an empty preview. The TXT cast assumes the
        // SDK always pairs that type with a TextMessageBody.
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return context.getString(R.string.im_digest_picture);
            case VOICE:
                return context.getString(R.string.im_digest_voice);
            case VIDEO:
                return context.getString(R.string.im_digest_video);
            case LOCATION:
                return context.getString(R.string.im_digest_location);
            case FILE:
                return context.getString(R.string.im_digest_file);
            default:
                return "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
            holder = new Holder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivChatAvatar);
            holder.tvUnread = (TextView) convertView.findViewById(R.id.tvChatUnread);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvChatName);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivChatIcon);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvChatTime);
            holder.tvMute = (TextView) convertView.findViewById(R.id.tvChatMute);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tvChatMessage);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        EMConversation conversation = getItem(position);
        String username = conversation.getUserName();
        EMMessage last = conversation.getLastMessage();
        // These resets must come first. A recycled row may still carry the badge, mute label, time
        // or pinned background of another conversation, and the branches below only turn those
        // markers on.
        holder.tvUnread.setVisibility(View.GONE);
        holder.tvMute.setVisibility(View.GONE);
        holder.tvTime.setText("");
        convertView.setBackgroundResource(R.drawable.im_row_normal);
        // A fixed entry has no message, so it shows its username as the title with a generic icon
        // and never reaches the state markers below.
        if (last == null) {
            // 固定入口（热文、临时会话、文件助手、关注）：名字即标题
            holder.tvName.setText(username);
            holder.ivAvatar.setImageResource(R.drawable.im_ic_entry);
            holder.tvMessage.setText("");
            return convertView;
        }
        // Cached IM info for this username. It is null when the application holds none, and nameOf
        // and the avatar fallback handle that case.
        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(username);
        holder.tvName.setText(nameOf(conversation, data));
        // Group chats skip the message scan, so their avatar comes only from cached info. Single
        // chats fall back to the senderPortrait attribute of the newest received message.
        EMMessage received = conversation.isGroup() ? null : latestReceived(conversation);
        String portrait = data != null ? data.getPortrait()
                : received != null ? received.getStringAttribute("senderPortrait", null) : null;
        UserUtils.setUserAvatar(context, portrait, holder.ivAvatar);
        holder.tvMessage.setText(textOf(position, conversation));
        if (showState) {
            holder.tvTime.setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
            int unread = conversation.getUnreadMsgCount();
            if (unread > 0) {
                // The badge is capped at two digits: 7 unread shows "7", 150 shows "99+".
                holder.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
                holder.tvUnread.setVisibility(View.VISIBLE);
            }
            // Visibility is set both ways here, so the earlier reset only matters when showState
            // is false.
            holder.tvMute.setVisibility(NotifyUtils.getNoNotifyList().contains(username) ? View.VISIBLE : View.GONE);
            // Only pinned conversations replace the normal background set above.
            if (TopUtils.getTopList().contains(username)) {
                convertView.setBackgroundResource(R.drawable.im_row_top);
            }
        }
        return convertView;
    }

    /**
     * 显示的名字：缓存的IM信息；否则群聊为消息的defaultName（群名），单聊为最近收到的消息的发送者昵称；否则IM用户名
     */
    protected String nameOf(EMConversation conversation, FriendAndGroupBean data) {
        // The cached name wins only when it is non-empty. An empty cached name falls through to
        // the message attributes.
        if (data != null && !StringUtil.isEmpty(data.getName())) {
            return data.getName();
        }
        String username = conversation.getUserName();
        if (conversation.isGroup()) {
            // getLastMessage is non-null here because getView returns early for conversations
            // without one. Any other caller must keep that precondition. Example: a group whose
            // last message has no defaultName attribute shows its IM username.
            return conversation.getLastMessage().getStringAttribute("defaultName", username);
        }
        // For a single chat where every message was sent by us, received is null and the IM
        // username is shown.
        EMMessage received = latestReceived(conversation);
        return received == null ? username : received.getStringAttribute("senderName", username);
    }

    /** 最近一条收到的消息，没有时为null */
    private static EMMessage latestReceived(EMConversation conversation) {
        List<EMMessage> messages = conversation.getAllMessages();
        // The loop walks from the end of the loaded message list, so the first RECEIVE hit is the
        // newest one. Only messages already loaded into the conversation are searched.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct == EMMessage.Direct.RECEIVE) {
                return messages.get(i);
            }
        }
        return null;
    }

    /**
     * 第二行文字：最后一条消息的摘要，群聊收到的消息前加发送者昵称
     */
    protected String textOf(int position, EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        String digest = getMessageDigest(last, context);
        // Only received group messages get a sender prefix. The sender's id from getFrom stands in
        // when the message has no senderName, giving for example "alice: [picture]".
        if (conversation.isGroup() && last.direct == EMMessage.Direct.RECEIVE) {
            return last.getStringAttribute("senderName", last.getFrom()) + ": " + digest;
        }
        return digest;
    }

    /**
     * View lookups done once per inflated row and stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class Holder {
        ImageView ivAvatar;
        TextView tvUnread;
        TextView tvName;
        ImageView ivIcon;
        TextView tvTime;
        TextView tvMute;
        TextView tvMessage;
    }
}
