/*
 * Robolectric test of searching from the Chats tab. It builds three members, two friendships, a
 * long single chat and two IM groups on the chat server, then signs in as the searcher and opens
 * the search screen from the top of the Chats list. It searches for one character and checks that
 * contacts and chat history each list their hits and that a contact hit opens the single chat with
 * that friend. It also checks that each chat hit opens the right chat screen scrolled to the
 * matched message, passing through ChatDetailsActivity when one conversation holds several hits.
 * toGroup sends the group messages on another member's behalf.
 */
package com.bc.shuifu.activity.maintabs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.ChatTestBase;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.maintabs.search.ChatDetailsActivity;
import com.bc.shuifu.activity.maintabs.search.SearchAllActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search contacts and chat history from the Chats tab. */
public class SearchAllActivityTest extends ChatTestBase {

    @Test
    public void searchFindsFriendAndChatsAndOpensThem() throws Exception {
        Member me = register("13724000001", "查找者");
        Member star = register("13724000002", "星星");
        Member other = register("13724000003", "老周");
        befriend(star, me);
        befriend(other, me);
        textFrom(other, me, "星期一开会", false);
        for (int i = 0; i < 20; i++) textFrom(other, me, "今天不开", false); // more than a screen below the hit
        // more chat hits than contacts: two groups, one with two matches
        for (String group : new String[]{"搜索群A", "搜索群B"}) {
            EMChatServer.getInstance().createOrUpdateGroup(group, Arrays.asList(me.getImUserName(), other.getImUserName()));
        }
        toGroup(other, "搜索群A", "星期二再说");
        toGroup(other, "搜索群A", "星期三也行");
        toGroup(other, "搜索群B", "星光");
        signIn("13724000001", "123456");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's touch screen
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the contact list has been stored under TAG_CONTACT, so the friends are
        // loaded before the search runs.
        await(() -> !StringUtil.isEmpty(SharedUtils.getInstance().getTagSp("TAG_CONTACT")));

        // Tapping the bar at the top of the Chats list starts SearchAllActivity. Its intent is
        // used to build that screen, so the screen gets the same extras.
        ChatHistoryActivity.instance.findViewById(R.id.llTop).performClick();
        Intent open = nextStarted();
        assertEquals(SearchAllActivity.class.getName(), open.getComponent().getClassName());
        SearchAllActivity search = Robolectric.buildActivity(SearchAllActivity.class, open).setup().get();

        search.findViewById(R.id.tvSearch).performClick();
        // Searching with an empty box only shows a prompt toast.
        assertEquals(app().getString(R.string.toast_searh), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.etSearch)).setText("星");
        search.findViewById(R.id.tvSearch).performClick();
        ListView contacts = (ListView) search.findViewById(R.id.mlvContact);
        ListView chats = (ListView) search.findViewById(R.id.mlvChat);
        await(() -> search.findViewById(R.id.llContact).getVisibility() == View.VISIBLE
                && search.findViewById(R.id.llChat).getVisibility() == View.VISIBLE);
        // One contact matches: the friend whose nickname starts with the searched character. Three
        // chat rows match: the single chat with its one hit, group A, and group B. Group A's two
        // hits collapse into one row.
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals(3, chats.getAdapter().getCount());

        tap(contacts, 0);
        Intent chat = nextStarted();
        assertEquals(ChatWithSingleActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(star.getImUserName(), chat.getStringExtra("receiveImUserName"));

        // each hit opens one chat screen at the matched message; two matches go through the list of them
        for (int i = 0; i < 3; i++) {
            tap(chats, i);
            Intent at = nextStarted();
            // A row whose conversation has several hits starts ChatDetailsActivity instead, and
            // its list must show both of group A's hits. Tapping the first hit replaces at with
            // the chat intent it starts, so the checks below always run on the final chat intent.
            if (ChatDetailsActivity.class.getName().equals(at.getComponent().getClassName())) {
                ChatDetailsActivity matches = Robolectric.buildActivity(ChatDetailsActivity.class, at).setup().get();
                ListView found = (ListView) matches.findViewById(R.id.lvChat);
                await(() -> found.getAdapter().getCount() == 2);
                tap(found, 0);
                at = nextStarted();
                assertEquals("搜索群A", at.getStringExtra("receiveImUserName"));
            }
            // Each row started exactly one chat screen, plus the details screen in group A's case.
            assertNull(nextStarted());
            // The message to show travels under the extra key "pageSize". Its text must be one of
            // the hits, all of which begin with the searched character.
            EMMessage target = at.getParcelableExtra("pageSize");
            assertTrue(((TextMessageBody) target.getBody()).getMessage().startsWith("星"));
            // The chat type of the matched message decides whether the group or the single chat
            // screen must have been started.
            boolean group = target.getChatType() == EMMessage.ChatType.GroupChat;
            Class<? extends Activity> screen = group ? ChatWithGroupActivity.class : ChatWithSingleActivity.class;
            assertEquals(screen.getName(), at.getComponent().getClassName());
            // the chat opens showing the hit, not its last message
            ListView shown = (ListView) Robolectric.buildActivity(screen, at).setup().get().findViewById(R.id.lvChatMessages);
            // The first visible row must be the hit. In the single chat, twenty later messages
            // follow the hit, so a list opened at its newest messages would fail here.
            assertEquals(target.getMsgId(), ((EMMessage) shown.getItemAtPosition(shown.getFirstVisiblePosition())).getMsgId());
        }
    }

    /** from's device sends a text to an IM group. */
    private static void toGroup(Member from, String group, String text) throws Exception {
        // Builds a text message marked as a group chat with the group name as receiver, and passes
        // it straight to the chat server's send, so no device of the sending member is involved.
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.setFrom(from.getImUserName());
        m.setReceipt(group);
        m.setChatType(EMMessage.ChatType.GroupChat);
        m.addBody(new TextMessageBody(text));
        EMChatServer.getInstance().send(m);
    }
}
