/*
 * Checks the recent-chats list inside MainActivity, read through the static
 * ChatHistoryActivity.instance, and the separate temporary-chat list. Members are registered,
 * befriended and messaged through ChatTestBase helpers before signing in, so the conversations
 * exist when the main screen loads. The row counts show four fixed rows ahead of real
 * conversations: row 0 is the hot row, row 2 opens temporary chats and row 3 is the file helper.
 * Conversations follow, newest first. Long press plus confirmation deletes a conversation, but it
 * opens no popup on the fixed rows. Temporary chats never appear in the main list.
 */
package com.bc.shuifu.activity.maintabs;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.ChatTestBase;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithTempActivity;
import com.bc.shuifu.model.Member;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recent chats, delete a conversation (not the fixed rows), temporary chats. */
public class ChatHistoryActivityTest extends ChatTestBase {

    /**
     * Adapter items are EMConversation objects for fixed rows too; the fixed rows carry a title
     * string as their user name.
     */
    private static EMConversation row(ListView list, int i) {
        return (EMConversation) list.getAdapter().getItem(i);
    }

    @Test
    public void recentChatsListNewestFirstBelowTheFixedRowsAndOpenTheChat() throws Exception {
        Member me = register("13721000001", "小明");
        Member bob = register("13721000002", "小波");
        Member cat = register("13721000003", "小猫");
        befriend(bob, me);
        befriend(cat, me);
        textFrom(bob, me, "你好", false);
        // The short pause gives the two messages distinct times, so the newest-first order is
        // deterministic: cat's later message must sit above bob's.
        Thread.sleep(5);
        textFrom(cat, me, "在吗", false);
        // Signing in only after the messages are sent means the list is built from stored
        // conversations.
        signIn("13721000001", "123456");

        // Building MainActivity creates the chats tab; the list is then reached through its static
        // instance.
        Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = (ListView) ChatHistoryActivity.instance.findViewById(R.id.list);
        // 4 fixed rows + 2 conversations = 6.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(app().getString(R.string.title_hot), row(list, 0).getUserName());
        assertEquals(app().getString(R.string.title_file), row(list, 3).getUserName());
        // Cat wrote last, so cat is at row 4, right under the fixed rows; bob follows at row 5.
        assertEquals(cat.getImUserName(), row(list, 4).getUserName());
        assertEquals(bob.getImUserName(), row(list, 5).getUserName());
        // A fresh row view is built to read the last-message preview of bob's conversation.
        TextView text = (TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.tvChatMessage);
        assertEquals("你好", text.getText().toString());

        // Tapping a conversation row opens a single chat, addressed through the receiveImUserName
        // extra.
        tap(list, 5);
        Intent chat = nextStarted();
        assertEquals(ChatWithSingleActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.getImUserName(), chat.getStringExtra("receiveImUserName"));
    }

    @Test
    public void longPressAndConfirmDeletesTheConversation() throws Exception {
        Member me = register("13721000011", "阿甲");
        Member bob = register("13721000012", "阿乙");
        befriend(bob, me);
        textFrom(bob, me, "删我", false);
        signIn("13721000011", "123456");

        Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = (ListView) ChatHistoryActivity.instance.findViewById(R.id.list);
        // 4 fixed rows + bob's conversation = 5.
        assertEquals(5, list.getAdapter().getCount());
        // Long-pressing each of rows 0–3 must leave no popup.
        for (int fixed = 0; fixed < 4; fixed++) longPress(list, fixed);
        assertNull(shadowOf(app()).getLatestPopupWindow()); // the fixed rows offer no clearing
        longPress(list, 4);
        // Confirming the popup opened by the long press on bob's row deletes that conversation.
        confirmPopup();
        assertEquals(4, list.getAdapter().getCount());
        // The deletion also reaches the IM store, not just the adapter.
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(bob.getImUserName()));
    }

    @Test
    public void temporaryChatsListApartAndOpenTheTemporaryChat() throws Exception {
        Member me = register("13721000021", "阿丙");
        Member stranger = register("13721000022", "路人");
        // The last argument marks the message as temporary; the two members are not friends.
        textFrom(stranger, me, "我们聊聊", true);
        signIn("13721000021", "123456");

        Robolectric.buildActivity(MainActivity.class).setup();
        ListView main = (ListView) ChatHistoryActivity.instance.findViewById(R.id.list);
        // Only the 4 fixed rows are listed, so the temporary conversation is kept out of the main
        // list.
        assertEquals(4, main.getAdapter().getCount());
        // Row 2 is the fixed row that opens ChatTempHistoryActivity.
        tap(main, 2);
        Intent temp = nextStarted();
        assertEquals(ChatTempHistoryActivity.class.getName(), temp.getComponent().getClassName());

        ChatTempHistoryActivity screen = Robolectric.buildActivity(ChatTempHistoryActivity.class, temp).setup().get();
        // The title ends with the number of temporary chats in parentheses, "(1)" here.
        assertTrue(((TextView) screen.findViewById(R.id.tvTitle)).getText().toString().endsWith("(1)"));
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertEquals(stranger.getImUserName(), row(list, 0).getUserName());
        tap(list, 0);
        Intent chat = nextStarted();
        assertEquals(ChatWithTempActivity.class.getName(), chat.getComponent().getClassName());
        // The temporary chat is opened with the stranger's member id as tempId and their nickname
        // as defaultName.
        assertEquals(stranger.getMemberId(), chat.getIntExtra("tempId", 0));
        assertEquals("路人", chat.getStringExtra("defaultName"));

        // after my own reply the temporary chat still opens with the stranger
        ChatWithTempActivity reply = Robolectric.buildActivity(ChatWithTempActivity.class, chat).setup().get();
        ((EditText) reply.findViewById(R.id.etSendMessage)).setText("好的");
        // Sending makes my own message the conversation's latest, which must not change who the
        // row opens a chat with.
        reply.findViewById(R.id.tvSend).performClick();
        // The same row of the still-open temporary list is tapped again after the reply.
        tap(list, 0);
        chat = nextStarted();
        assertEquals(stranger.getMemberId(), chat.getIntExtra("tempId", 0));
        assertEquals("路人", chat.getStringExtra("defaultName"));

        // Temporary rows can be deleted too. Afterwards the list is empty and the IM store no
        // longer holds that conversation.
        longPress(list, 0);
        confirmPopup();
        assertEquals(0, list.getAdapter().getCount());
        assertNull(EMChatManager.getInstance().getAllConversations().get(stranger.getImUserName()));
    }

    @Test
    public void temporaryChatsSurviveBeingRebuiltWhileSignedInElsewhere() throws Exception {
        register("13721000031", "阿丁");
        signIn("13721000031", "123456");
        // isConflict is the flag MainActivityTest shows being set when the account signs in on
        // another device. Here it is set by hand on the running main screen.
        Robolectric.buildActivity(MainActivity.class).setup().get().isConflict = true;
        // recreate() destroys and rebuilds the screen as a configuration change would; the rebuilt
        // screen must not finish itself while the conflict flag is set.
        ChatTempHistoryActivity screen = Robolectric.buildActivity(ChatTempHistoryActivity.class).setup().recreate().get();
        assertFalse(screen.isFinishing());
    }
}
