package com.bc.shuifu.activity.discover.content;

import android.widget.ListView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.discover.message.MessageListActivity;
import com.bc.shuifu.activity.maintabs.DiscoverActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageListActivityTest extends PostsTestBase {

    /** A friend likes and comments my post → Discover's counter → the notices → one opens the post → clear all. */
    @Test
    public void notificationsListOpenAndClear() throws Exception {
        final Member me = newMember(), friend = newMember();
        befriend(me, friend);
        int id = post(me, "看我的");
        Answer like = new Answer(), comment = new Answer();
        // The like and the comment are sent at once, and the wait below covers both.
        ContentController.getInstance().diggContent(app(), friend.getMemberId(), friend.getPortrait(), (short) 1, id, me.getMemberId(), null, like);
        ContentController.getInstance().addComment(app(), friend.getMemberId(), friend.getPortrait(), "不错", (short) 1, id,
                (short) 1, "看我的", me.getMemberId(), null, null, "", comment);
        await(() -> like.done() && comment.done());
        signIn(me.getMobilePhone(), "123456");

        // MainActivity is set up first so that DiscoverActivity.instance exists.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Sets Discover's notice count to 2, one for the like and one for the comment.
        DiscoverActivity.instance.showMessage(2);
        DiscoverActivity.instance.findViewById(R.id.ivRight).performClick();
        MessageListActivity notices = start(MessageListActivity.class, started(MessageListActivity.class));
        final ListView list = (ListView) notices.findViewById(R.id.clvMessage);
        await(() -> rows(list) == 2);

        // Using getHeaderViewsCount as the position clicks the first notice, whatever the number
        // of headers.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Opening a notice starts the post's detail screen with that post's contentId.
        assertEquals(id, started(ContentDetailActivity.class).getIntExtra("contentId", -1));

        notices.findViewById(R.id.tvRight).performClick();
        // Clearing is confirmed by a toast, and afterwards the list and the server's messages are
        // both empty.
        await(() -> app().getString(R.string.message_list_cleared).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list));
        assertTrue(server.contents.messagesOf(me.getMemberId()).isEmpty());
    }
}
