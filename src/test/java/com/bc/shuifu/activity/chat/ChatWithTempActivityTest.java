/*
 * Covers chatting with a member who is not a friend: boss's friend-verify flag is set, and me
 * opens boss's details, where a chat-first button appears and starts ChatWithTempActivity. The
 * temporary screen shows a suffixed title, no voice call button and a single "+" page. A sent text
 * reaches boss with isTemporaryChat set to true and me's member id as senderMemberId, while the
 * two stay non-friends on the server.
 */
package com.bc.shuifu.activity.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithTempActivity;
import com.bc.shuifu.activity.chat.chatui.adapter.ExpressionPagerAdapter;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.member.MemberController;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Chat first with someone who is not a friend (temporary chat). */
public class ChatWithTempActivityTest extends ChatTestBase {

    @Test
    public void chatFirstOpensTemporaryChatAndTheMessageIsMarkedTemporary() throws Exception {
        Member me = register("13723000001", "访客");
        Member boss = register("13723000002", "老板");
        Answer verify = new Answer();
        // boss's friend-verify flag is set to 1 and the answer awaited before me signs in; the
        // test then expects the chat-first button to become visible once the details have loaded.
        MemberController.getInstance().modifyIsFriendVerify(app(), boss.getMemberId(), (short) 1, verify);
        await(verify::done);
        signIn("13723000001", "123456");

        Intent details = new Intent(app(), FriendDetailsActivity.class).putExtra("friendId", boss.getMemberId());
        FriendDetailsActivity screen = Robolectric.buildActivity(FriendDetailsActivity.class, details).setup().get();
        View chatFirst = screen.findViewById(R.id.tvChatFirst);
        await(() -> chatFirst.getVisibility() == View.VISIBLE);
        chatFirst.performClick();
        Intent open = nextStarted();
        assertEquals(ChatWithTempActivity.class.getName(), open.getComponent().getClassName());

        ChatWithTempActivity chat = Robolectric.buildActivity(ChatWithTempActivity.class, open).setup().get();
        // The title is boss's nickname with a temporary-chat suffix; the voice call button is
        // null, and the only "+" page holds the red-paper button.
        assertEquals("老板(临时会话)", chat.name.getText().toString());
        assertNull(chat.voiceCallBtn);
        List<View> pages = ((ExpressionPagerAdapter) chat.expressionViewpager.getAdapter()).getViews();
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).findViewById(R.id.btn_red_paper).hasOnClickListeners());
        EditText input = (EditText) chat.findViewById(R.id.etSendMessage);
        input.setText("想谈谈合作");
        chat.findViewById(R.id.tvSend).performClick();
        assertEquals(1, ((ListView) chat.findViewById(R.id.lvChatMessages)).getAdapter().getCount());

        // The received message is read under boss's IM login; the last call switches back to me.
        imLogin(boss);
        EMMessage got = EMChatManager.getInstance().getConversation(me.getImUserName()).getLastMessage();
        assertEquals("想谈谈合作", ((TextMessageBody) got.getBody()).getMessage());
        assertTrue(got.getBooleanAttribute("isTemporaryChat", false));
        assertEquals(me.getMemberId(), got.getIntAttribute("senderMemberId", 0));
        assertFalse(server.friends.isFriend(me.getMemberId(), boss.getMemberId()));
        imLogin(me);
    }
}
