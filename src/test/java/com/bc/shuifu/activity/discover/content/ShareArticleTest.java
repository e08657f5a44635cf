/*
 * Tests sharing a need, which is created through the content controller and opened on its own
 * screen. The need's ⋯ popup can share it to the member's posts or send it into a single or group
 * chat. The first test checks the shared post on the server (type, text, title). In the feed, it
 * checks that a like counts for the post and not the need, and that the post's card reopens the
 * need by its id. The second test checks the attributes of the chat message that opening the chat
 * screen sends.
 */
package com.bc.shuifu.activity.discover.content;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.discover.SendArticleToGroupActivity;
import com.bc.shuifu.activity.discover.SendArticleToPersonActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class ShareArticleTest extends PostsTestBase {

    /** A need by m, opened on its screen as a reader does. */
    private static RequireContentActivity openNeed(Member m, String title) throws Exception {
        Answer a = new Answer();
        ContentController.getInstance().addNeed(app(), m.getMemberId(), m.getNickName(), m.getPortrait(), title, "需要一台净水设备",
                new ArrayList<ContentPic>(), a);
        await(a::done);
        // The need's id comes from the reply's data. Unlike post(), the reply's state code is not
        // checked here.
        int needId = JsonUtil.parseDataObject(a.json, Integer.class);
        // m is signed in before the screen starts, so the need is viewed as that member.
        signIn(m.getMobilePhone(), "123456");
        final RequireContentActivity need = start(RequireContentActivity.class, new Intent(app(), RequireContentActivity.class)
                .putExtra("needId", needId).putExtra("articleTitle", title));
        // The screen's private need field stays null until its load returns, so it is read by
        // reflection as the sign that loading is done.
        await(() -> ReflectionHelpers.getField(need, "need") != null);   // the need has arrived
        return need;
    }

    /** A need's ⋯ → share → with a comment → a post of type 2 in my feed that opens the need. */
    @Test
    public void shareNeedToMyPosts() throws Exception {
        Member me = newMember();
        RequireContentActivity need = openNeed(me, "求购净水器");
        need.findViewById(R.id.ivRight).performClick();
        popup().findViewById(R.id.llShareToF).performClick();
        // The share screen is built from the intent the popup's click started, so it receives the
        // need's extras as the app passes them.
        ShareContentActivity share = start(ShareContentActivity.class, started(ShareContentActivity.class));
        assertEquals("求购净水器", ((TextView) share.findViewById(R.id.tvH5)).getText().toString());
        ((EditText) share.findViewById(R.id.etContent)).setText("帮朋友转一下");
        share.findViewById(R.id.tvRight).performClick();
        // Posting is asynchronous; the success toast is the signal that the server has the post.
        await(() -> app().getString(R.string.content_success).equals(ShadowToast.getTextOfLatestToast()));

        // me is a fresh member, so the first entry of their posts is the one just shared.
        Content shared = FriendContentActivityTest.postsOf(me).get(0);
        assertEquals(2, shared.getContentType());
        assertEquals("帮朋友转一下", shared.getTextContent());
        assertEquals("求购净水器", shared.getArticleTitle());
        FriendContentActivity feed = openFeed(1);
        // row() builds a new view each time, so the view clicked here and the ones checked below
        // come from separate getView calls on the same adapter.
        row(feed, 0).findViewById(R.id.ivContentDig).performClick();      // a like on the shared post is the post's, not the need's
        popup().findViewById(R.id.llDig).performClick();
        // The like request is asynchronous. The likers' line turning visible on a freshly built
        // row shows the adapter has the new like.
        await(() -> row(feed, 0).findViewById(R.id.tvDigName).getVisibility() == View.VISIBLE);
        // isDigged returns 1 for a like and 0 for none. The post's content id is liked while the
        // need, reached by the post's articleId, stays unliked.
        assertEquals(1, server.contents.isDigged(me.getMemberId(), EntityType.MODE_CONTENT, shared.getContentId()));
        assertEquals(0, server.contents.isDigged(me.getMemberId(), EntityType.MODE_NEED, shared.getArticleId()));
        row(feed, 0).findViewById(R.id.llH5).performClick();
        // The card carries the need's id as articleId, and the started need screen must receive it
        // as its needId extra.
        assertEquals(shared.getArticleId(), started(RequireContentActivity.class).getIntExtra("needId", -1));
    }

    /** A need's ⋯ → send to a friend → the single chat opens and sends the article card; the same to a group. */
    @Test
    public void sendNeedIntoChat() throws Exception {
        Member me = newMember(), friend = newMember();
        befriend(me, friend);
        RequireContentActivity need = openNeed(me, "求购水泵");
        need.findViewById(R.id.ivRight).performClick();
        popup().findViewById(R.id.llSendToF).performClick();
        SendArticleToPersonActivity pick = start(SendArticleToPersonActivity.class, started(SendArticleToPersonActivity.class));
        final ListView friends = (ListView) pick.findViewById(R.id.lvContact);
        // me has exactly one friend, so one row means the contact list has loaded.
        await(() -> friends.getAdapter().getCount() == 1);
        // Position 0 is the only friend; no header sits before it in this list.
        friends.performItemClick(null, 0, 0);
        Intent chat = started(ChatWithSingleActivity.class);
        assertEquals(friend.getImUserName(), chat.getStringExtra("receiveImUserName"));
        // Starting the chat screen with the intent sends the article card; the card is read back
        // from the IM conversation below.
        start(ChatWithSingleActivity.class, chat);

        EMMessage sent = EMChatManager.getInstance().getConversation(friend.getImUserName()).getLastMessage();
        // Attribute reads pass 0 or null as defaults, so a card missing an attribute fails the
        // equality instead of throwing.
        assertEquals(2, sent.getIntAttribute("entityMode", 0));
        assertEquals(chat.getIntExtra("kindOfDetailId", -1), sent.getIntAttribute("kindOfDetailId", 0));
        assertEquals("求购水泵", sent.getStringAttribute("title", null));

        Answer add = new Answer();
        // Member ids are passed as a "|"-joined string with a trailing separator; here it lists
        // the single friend.
        GroupController.getInstance().addGroup(app(), me.getMemberId(), friend.getMemberId() + "|", add);
        await(add::done);
        Group group = JsonUtil.parseDataObject(add.json, Group.class);
        need.findViewById(R.id.ivRight).performClick();
        popup().findViewById(R.id.llSendToF).performClick();
        pick = start(SendArticleToPersonActivity.class, started(SendArticleToPersonActivity.class));
        pick.findViewById(R.id.llSelectGroup).performClick();
        SendArticleToGroupActivity groups = start(SendArticleToGroupActivity.class, started(SendArticleToGroupActivity.class));
        ListView groupList = (ListView) groups.findViewById(R.id.clvGroupSelect);
        // The list counts headers and footers, so the wait ends only when at least one real group
        // row is present.
        await(() -> groupList.getAdapter().getCount() > groupList.getHeaderViewsCount() + groupList.getFooterViewsCount());
        // The first group row sits right after the headers, so its position equals the header
        // count.
        groupList.performItemClick(null, groupList.getHeaderViewsCount(), 0);
        start(ChatWithGroupActivity.class, started(ChatWithGroupActivity.class));
        // The group chat loads the new group asynchronously, so the card only appears in that
        // group's conversation once loading ends.
        await(() -> EMChatManager.getInstance().getConversation(group.getImGroupName()).getLastMessage() != null);   // once the new group is loaded
        sent = EMChatManager.getInstance().getConversation(group.getImGroupName()).getLastMessage();
        assertEquals("求购水泵", sent.getStringAttribute("title", null));
    }
}
