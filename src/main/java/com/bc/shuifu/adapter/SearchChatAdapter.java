/*
 * Reuses the conversation rows of ChatAllHistoryAdapter for search results and changes only the
 * text line through textOf. With no matches for a position the parent's text is kept, one match
 * shows that message's digest, and several show a count. showState is turned off for these rows.
 */
package com.bc.shuifu.adapter;

import android.content.Context;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.adapter.ChatAllHistoryAdapter;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 聊天记录搜索结果：会话的名字和头像，一条匹配时显示该消息，多条时显示“N条相关的聊天记录”
 */
public class SearchChatAdapter extends ChatAllHistoryAdapter {

    /** 与会话列表按下标对应的匹配消息 */
    private List<List<EMMessage>> messageList;

    public SearchChatAdapter(Context context, int resource, List<EMConversation> objects,
                             List<List<EMMessage>> messageList) {
        super(context, resource, objects);
        this.messageList = messageList;
        this.showState = false;
    }

    @Override
    protected String textOf(int position, EMConversation conversation) {
        // Conversations past the end of messageList count as having no matches; for example 3
        // matches give im_search_related formatted with 3.
        List<EMMessage> matches = position < messageList.size() ? messageList.get(position) : null;
        if (matches == null || matches.isEmpty()) {
            return super.textOf(position, conversation);
        }
        if (matches.size() > 1) {
            return context.getString(R.string.im_search_related, matches.size());
        }
        return getMessageDigest(matches.get(0), context);
    }
}
