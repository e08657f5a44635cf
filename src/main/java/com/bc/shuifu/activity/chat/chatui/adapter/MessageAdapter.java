/*
 * Renders chat messages for a ListView using two view types keyed by direction, so a recycled row
 * always has the sent or received layout that matches its message. getView fills the timestamp,
 * avatar, group nickname and send status, then bindBody sets the bubble content and background by
 * message type and, for text messages, by the txtType attribute. The messages list is held by
 * reference, so changes to it appear after the adapter is notified. me supplies our own avatar.
 */
package com.bc.shuifu.activity.chat.chatui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatBaseActivity;
import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @function 聊天消息列表：自己发的靠右，收到的靠左；文字、表情、图片、位置、文件、语音、视频、名片、文章、红包
 */
public class MessageAdapter extends BaseAdapter {

    /** 相邻消息相隔超过这么久（毫秒）才显示时间 */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private final Context context;
    private final List<EMMessage> messages;
    private final Member me;
    private final LayoutInflater inflater;

    public MessageAdapter(Context context, List<EMMessage> messages, Member me) {
        this.context = context;
        this.messages = messages;
        this.me = me;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two values getItemViewType returns (0 for sent, 1 for received).
        // ListView only passes back a convertView of the same type, so the layout chosen at
        // inflation stays correct.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).direct == EMMessage.Direct.SEND ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = messages.get(position);
        boolean sent = message.direct == EMMessage.Direct.SEND;
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(sent ? R.layout.row_chat_message_sent
                    : R.layout.row_chat_message_received, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 时间
        boolean showTime = position == 0 || message.getMsgTime()
                - messages.get(position - 1).getMsgTime() > TIME_GAP;
        holder.tvTimestamp.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // The text is set even while the view is hidden, using a fixed year-month-day hour:minute
        // pattern.
        holder.tvTimestamp.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(message.getMsgTime())));

        // 头像、昵称（群聊中显示对方昵称）
        String portrait = sent ? (me == null ? null : me.getPortrait())
                : message.getStringAttribute("senderPortrait", null);
        // The default image goes in first so a recycled row never keeps the previous avatar. It
        // also covers missing, empty or "null" portrait strings.
        holder.ivPortrait.setImageResource(R.drawable.chat_portrait_default);
        if (portrait != null && portrait.length() > 0 && !"null".equals(portrait)) {
            PortraitLoad.RoundImage(fullUrl(portrait), holder.ivPortrait, context, 90);
        }
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        // The nickname text is always set but only visible for received group messages. Without a
        // senderName attribute it falls back to the sender id.
        holder.tvUserNick.setVisibility(!sent && group ? View.VISIBLE : View.GONE);
        holder.tvUserNick.setText(message.getStringAttribute("senderName", message.getFrom()));

        // 发送状态
        if (sent && message.status == EMMessage.Status.FAIL) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(R.string.chatui_send_fail);
        } else if (sent && message.status == EMMessage.Status.INPROGRESS) {
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(R.string.chatui_sending);
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        bindBody(holder, message, sent);
        return convertView;
    }

    private void bindBody(ViewHolder holder, EMMessage message, boolean sent) {
        // These resets undo what earlier cases may have left on a recycled row: a shown picture or
        // sub line, hidden text, or white red-envelope text. The bubble starts as the plain one
        // for the message's direction.
        holder.ivPicture.setVisibility(View.GONE);
        holder.tvSubContent.setVisibility(View.GONE);
        holder.tvContent.setVisibility(View.VISIBLE);
        holder.tvContent.setTextColor(Color.parseColor("#333333"));
        int bubble = sent ? R.drawable.chat_bubble_send : R.drawable.chat_bubble_receive;
        switch (message.getType()) {
            case TXT:
                holder.tvContent.setText(((TextMessageBody) message.getBody()).getMessage());
                // A missing txtType reads as 0. Any value that matches none of the listed
                // constants keeps plain text in the direction's bubble.
                switch (message.getIntAttribute("txtType", 0)) {
                    case ChatBaseActivity.TXT_TYPE_RED:
                        bubble = R.drawable.chat_bubble_red;
                        holder.tvContent.setTextColor(Color.WHITE);
                        // A red envelope replaces the body text with its remark, or a default
                        // string when there is none, and adds the open prompt as a sub line.
                        holder.tvContent.setText(message.getStringAttribute("redEnvelopeRemark",
                                context.getString(R.string.chatui_red_default)));
                        sub(holder, context.getString(R.string.chatui_red_open));
                        break;
                    case ChatBaseActivity.TXT_TYPE_ARTICLE:
                        bubble = R.drawable.chat_bubble_card;
                        // The article picture shows only for a non-empty, non-"null" mainPic. The
                        // body text stays visible above it.
                        String mainPic = message.getStringAttribute("mainPic", null);
                        if (mainPic != null && mainPic.length() > 0 && !"null".equals(mainPic)) {
                            holder.ivPicture.setVisibility(View.VISIBLE);
                            PortraitLoad.RoundImage(fullUrl(mainPic), holder.ivPicture, context, 0);
                        }
                        break;
                    case ChatBaseActivity.TXT_TYPE_CARD:
                    case ChatBaseActivity.TXT_TYPE_FIRM:
                        bubble = R.drawable.chat_bubble_card;
                        break;
                    default:
                        break;
                }
                break;
            case IMAGE:
                ImageMessageBody image = (ImageMessageBody) message.getBody();
                holder.tvContent.setVisibility(View.GONE);
                holder.ivPicture.setVisibility(View.VISIBLE);
                String local = image.getLocalUrl();
                String uri = local != null && new File(local).exists() ? "file://" + local
                        : image.getThumbnailUrl() != null ? image.getThumbnailUrl()
                        : image.getRemoteUrl();
                PortraitLoad.RoundImage(uri, holder.ivPicture, context, 0);
                break;
            case LOCATION:
                bubble = R.drawable.chat_bubble_card;
                holder.tvContent.setText(context.getString(R.string.chatui_location_label,
                        ((LocationMessageBody) message.getBody()).getAddress()));
                break;
            case FILE:
                bubble = R.drawable.chat_bubble_card;
                NormalFileMessageBody file = (NormalFileMessageBody) message.getBody();
                holder.tvContent.setText(context.getString(R.string.chatui_file_label,
                        file.getFileName()));
                // The sub line shows the size from formatSize under the file name.
                sub(holder, formatSize(file.getFileSize()));
                break;
            case VOICE:
                holder.tvContent.setText(context.getString(R.string.chatui_voice,
                        ((VoiceMessageBody) message.getBody()).getLength()));
                break;
            case VIDEO:
                holder.tvContent.setText(context.getString(R.string.chatui_video,
                        ((VideoMessageBody) message.getBody()).getLength()));
                break;
            default:
                // Unhandled types show empty text in the direction's plain bubble.
                holder.tvContent.setText("");
                break;
        }
        // The background is applied once at the end, so whichever bubble a case picked is the one
        // used.
        holder.llBubble.setBackgroundResource(bubble);
    }

    /**
     * Shows the secondary line below the content. Callers use it only after bindBody has hidden
     * it, so each row sets it fresh.
     */
    private static void sub(ViewHolder holder, String text) {
        holder.tvSubContent.setVisibility(View.VISIBLE);
        holder.tvSubContent.setText(text);
    }

    /** 服务器给的相对路径加上文件地址前缀 */
    private static String fullUrl(String path) {
        // Paths starting with http (which includes https), file or drawable pass through
        // unchanged. Anything else is treated as relative: "img/a.jpg" becomes baseUrl_pic_oss
        // followed by "img/a.jpg".
        return path.startsWith("http") || path.startsWith("file") || path.startsWith("drawable")
                ? path : URLConfig.baseUrl_pic_oss + path;
    }

    private static String formatSize(long size) {
        // The thresholds are powers of 1024: 500 gives "500B", 1536 gives "1.5KB", and 3145728
        // gives "3.0MB".
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
    }

    /**
     * Both the sent and received layouts must define every one of these ids, because getView and
     * bindBody use them all without null checks.
     */
    static class ViewHolder {
        TextView tvTimestamp;
        ImageView ivPortrait;
        TextView tvUserNick;
        View llBubble;
        ImageView ivPicture;
        TextView tvContent;
        TextView tvSubContent;
        TextView tvStatus;

        ViewHolder(View view) {
            tvTimestamp = (TextView) view.findViewById(R.id.tvTimestamp);
            ivPortrait = (ImageView) view.findViewById(R.id.ivPortrait);
            tvUserNick = (TextView) view.findViewById(R.id.tvUserNick);
            llBubble = view.findViewById(R.id.llBubble);
            ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvSubContent = (TextView) view.findViewById(R.id.tvSubContent);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        }
    }
}
