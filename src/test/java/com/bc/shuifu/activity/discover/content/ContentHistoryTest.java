/*
 * Tests content histories and the single-post detail screen, working from the signed-in member's
 * feed against the test server. Setup seeds posts, comments and deletions directly through
 * ContentController, waiting on each Answer. Only after that does it sign in and drive the
 * screens. The detail screen is started for result. When a post is deleted there, the test passes
 * the result on to the history by hand, and the history then drops that post's row.
 */
package com.bc.shuifu.activity.discover.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentHistoryTest extends PostsTestBase {

    /** A friend's name in the feed → his history → one post in full; liked there. */
    @Test
    public void friendsHistoryAndOnePost() throws Exception {
        // The friendship is set up before the posts, so the friend's posts appear in my feed.
        Member me = newMember(), friend = newMember();
        befriend(me, friend);
        post(friend, "第一条");
        final int second = post(friend, "第二条");
        // Both members comment on the second post, me first. That puts my comment at index 0 and
        // the friend's at index 1 on the detail screen.
        for (Member m : new Member[]{me, friend}) {
            Answer a = new Answer();
            ContentController.getInstance().addComment(app(), m.getMemberId(), m.getPortrait(), "评论", (short) 1, second,
                    (short) 1, "第二条", friend.getMemberId(), null, null, "", a);
            await(a::done);
        }
        signIn(me.getMobilePhone(), "123456");
        FriendContentActivity feed = openFeed(2);

        // Row 0 is the friend's newest post, so tapping its name opens the friend's history.
        row(feed, 0).findViewById(R.id.tvContentName).performClick();
        final OtherContentHistoryActivity history = start(OtherContentHistoryActivity.class, started(OtherContentHistoryActivity.class));
        await(() -> rowCount(history) == 2);
        feedList(history).performItemClick(null, 1, 0);
        // The detail screen is started for result, so the intent is read from the
        // started-for-result record.
        Intent open = shadowOf(app()).getNextStartedActivityForResult().intent;
        // The history row clicked is the newer post, the second one.
        assertEquals(second, open.getIntExtra("contentId", -1));
        final ContentDetailActivity detail = start(ContentDetailActivity.class, open);
        final TextView text = (TextView) detail.findViewById(R.id.tvContent);
        await(() -> "第二条".equals(text.getText().toString()));
        assertEquals(friend.getNickName(), ((TextView) detail.findViewById(R.id.tvContentName)).getText().toString());
        ListView comments = (ListView) detail.findViewById(R.id.mlvComment);
        View bar = detail.findViewById(R.id.llComment);
        // Tapping my own comment offers delete, and after the delete the count drops from 2 to 1.
        comments.performItemClick(null, 0, 0);                      // my own comment: delete
        popup().findViewById(R.id.tvDelete).performClick();
        await(() -> comments.getAdapter().getCount() == 1);
        // The friend's comment has now moved to index 0, and tapping it sets up a reply to the
        // friend.
        comments.performItemClick(null, 0, 0);                      // now the friend's: reply to it
        ((EditText) bar.findViewById(R.id.etComment)).setText("回复你");
        bar.findViewById(R.id.tvComment).performClick();
        await(() -> comments.getAdapter().getCount() == 2);
        // The reply follows the friend's original comment on the server and names the friend as
        // the member replied to.
        assertEquals(Integer.valueOf(friend.getMemberId()), FriendContentActivityTest.postsOf(friend).get(0).getComments().get(1).getBeRepliederId());

        detail.findViewById(R.id.ivContentDig).performClick();
        popup().findViewById(R.id.llDig).performClick();
        // The like is confirmed on the server, not just on the screen.
        await(() -> server.contents.isDigged(me.getMemberId(), 1, second) == 1);
    }

    /** A post deleted meanwhile → the server's message; its name and the comment bar do nothing. */
    @Test
    public void deletedPostOpened() throws Exception {
        Member me = newMember();
        final int id = post(me, "已删除");
        Answer a = new Answer();
        // The post is deleted on the server before its detail screen is opened.
        ContentController.getInstance().deleteFriendContent(app(), me.getMemberId(), id, a);
        await(a::done);
        signIn(me.getMobilePhone(), "123456");
        final ContentDetailActivity detail = start(ContentDetailActivity.class,
                new Intent(app(), ContentDetailActivity.class).putExtra("contentId", id));
        // Opening the deleted post shows the server's message as a toast.
        await(() -> "该动态不存在或无权查看".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the name and sending a comment on the deleted post must leave the screen open.
        detail.findViewById(R.id.tvContentName).performClick();
        View bar = detail.findViewById(R.id.llComment);
        ((EditText) bar.findViewById(R.id.etComment)).setText("还在吗");
        bar.findViewById(R.id.tvComment).performClick();
        assertFalse(detail.isFinishing());
    }

    /** My portrait → my history (with the "publish" row) → one post → delete → gone from the history. */
    @Test
    public void myHistoryAndDeleteInOnePost() throws Exception {
        Member me = newMember();
        final int id = post(me, "要删的");
        signIn(me.getMobilePhone(), "123456");
        FriendContentActivity feed = openFeed(1);

        row(feed, 0).findViewById(R.id.ivPortrait).performClick();
        final PersonalContentHistoryActivity history = start(PersonalContentHistoryActivity.class, started(PersonalContentHistoryActivity.class));
        // Two rows appear: the publish row at index 0 and the one post.
        await(() -> rowCount(history) == 2);
        ImageView publishTile = (ImageView) row(history, 0).findViewById(R.id.ivMainImage);
        // The publish row's image must finish loading.
        await(() -> publishTile.getDrawable() != null);
        // Clicks position 2, the post's row; the detail screen must show its text.
        feedList(history).performItemClick(null, 2, 0);
        Intent open = shadowOf(app()).getNextStartedActivityForResult().intent;
        final ContentDetailActivity detail = start(ContentDetailActivity.class, open);
        final TextView text = (TextView) detail.findViewById(R.id.tvContent);
        await(() -> "要删的".equals(text.getText().toString()));

        detail.findViewById(R.id.tvContentDelete).performClick();
        // Deleting asks for confirmation in a popup, and tvCall confirms it.
        popup().findViewById(R.id.tvCall).performClick();
        await(detail::isFinishing);
        assertNull(server.contents.content(id));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result is passed to the history by hand, with the detail's result code and intent.
        shadowOf(history).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Only the publish row is left, so the deleted post's row is gone.
        assertEquals(1, rowCount(history));
        assertTrue(feedList(history).getAdapter().getCount() > 0);
    }
}
