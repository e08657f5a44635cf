/*
 * Binds one conversation's messages to chat-history rows and picks the avatar and name per
 * message. Messages the current user sent show the current user's avatar and nickname. Received
 * group messages show sender details carried as message attributes. Other received messages show
 * the portrait, name and optional icon given to the constructor. UserUtils loads the avatars and
 * nicknames, ChatAllHistoryAdapter makes the text digest and DateUtils formats the time.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.adapter.ChatAllHistoryAdapter;
import com.bc.shuifu.activity.chat.chatui.utils.DateUtils;
import com.bc.shuifu.activity.chat.chatui.utils.UserUtils;
import com.easemob.chat.EMMessage;

import java.util.Date;
import java.util.List;

/**
 * 一个会话中匹配搜索的消息：发送者的头像和名字、消息内容、时间
 */
public class ChatDetailAdapter extends BaseAdapter {

    private Context context;
    private List<EMMessage> list;
    private String portrait;
    private String name;
    /**
     * A drawable resource id; 0 means no icon, because getView only sets and shows the icon when
     * it is non-zero.
     */
    private int icType;
    private LayoutInflater inflater;

    /**
     * @param portrait 会话对方（或群）的头像
     * @param name     会话对方（或群）的名字
     * @param icType   对方身份图标（设计师/商家）
     */
    public ChatDetailAdapter(Context context, List<EMMessage> list, String portrait, String name, int icType) {
        this.context = context;
        this.list = list;
        this.portrait = portrait;
        this.name = name;
        this.icType = icType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is used, so the five child views are looked up again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
        }
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.ivChatAvatar);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvChatName);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivChatIcon);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tvChatTime);
        TextView tvMessage = (TextView) convertView.findViewById(R.id.tvChatMessage);
        EMMessage message = list.get(position);
        // Hidden first on every bind so a recycled row that showed a peer's icon does not keep it
        // on a sent or group row.
        ivIcon.setVisibility(View.GONE);
        if (message.direct == EMMessage.Direct.SEND) {
            UserUtils.setCurrentUserAvatar(context, ivAvatar);
            UserUtils.setCurrentUserNick(tvName);
        } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            // Group messages carry the sender's portrait and name as attributes; without
            // senderName the row falls back to getFrom(), the sender's IM user name.
            UserUtils.setUserAvatar(context, message.getStringAttribute("senderPortrait", null), ivAvatar);
            tvName.setText(message.getStringAttribute("senderName", message.getFrom()));
        } else {
            UserUtils.setUserAvatar(context, portrait, ivAvatar);
            tvName.setText(name);
            if (icType != 0) {
                ivIcon.setImageResource(icType);
                ivIcon.setVisibility(View.VISIBLE);
            }
        }
        tvMessage.setText(ChatAllHistoryAdapter.getMessageDigest(message, context));
        // getMsgTime is used as epoch milliseconds for the Date.
        tvTime.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        return convertView;
    }
}
