/*
 * Uses the parent's rows for temporary chats and changes only how the display name is found. When
 * no cached IM info exists and the last message was sent by us, it reads a Friend saved as JSON
 * under the IM username plus "temp" and shows its remark name. In every other case it uses the
 * parent's lookup.
 */
package com.bc.shuifu.activity.chat.chatui.adapter;

import android.content.Context;

import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * 临时会话列表：与会话列表相同，对方名字还可取自发起临时会话时保存的对方信息（IM用户名+"temp"）
 */
public class ChatTempHistoryAdapter extends ChatAllHistoryAdapter {

    public ChatTempHistoryAdapter(Context context, int resource, List<EMConversation> objects) {
        super(context, resource, objects);
    }

    @Override
    protected String nameOf(EMConversation conversation, FriendAndGroupBean data) {
        // The parent's getView calls this only after checking that a last message exists, so
        // getLastMessage is non-null here.
        if (data == null && conversation.getLastMessage().direct == EMMessage.Direct.SEND) {
            Friend friend = GsonUtil.getObject(
                    SharedUtils.getInstance().getTagSp(conversation.getUserName() + "temp"), Friend.class);
            // If no Friend is read back or its remark name is empty, the parent's order of name
            // sources applies.
            if (friend != null && !StringUtil.isEmpty(friend.getDuifangRemarkName())) {
                return friend.getDuifangRemarkName();
            }
        }
        return super.nameOf(conversation, data);
    }
}
