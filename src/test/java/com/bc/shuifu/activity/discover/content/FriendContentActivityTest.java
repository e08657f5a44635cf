/*
 * Tests the friends feed screen under Robolectric against the test server. It covers what the feed
 * shows and in what order, likes, comments and replies, rewards paid behind a pay password,
 * copying and deleting a post, and changing the cover picture. Each test seeds members,
 * friendships, posts and wallet state first, then signs in and opens the feed with openFeed.
 * Checks are made both on the screen and on the server, either directly or through postsOf.
 * feedAdapterItem and commentsShown read the feed adapter's backing list by data index.
 * performItemClick, by contrast, takes list positions, which include header rows.
 */
package com.bc.shuifu.activity.discover.content;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.adapter.FriendContentAdapter;
import com.bc.shuifu.model.Comment;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendContentActivityTest extends PostsTestBase {

    /** The feed holds my and my friends' posts, newest first, not a stranger's; names open the histories. */
    @Test
    public void feedShowsMineAndFriendsPostsAndOpensHistories() throws Exception {
        // The stranger is not befriended, so the stranger's post must not appear in my feed.
        Member me = newMember(), friend = newMember(), stranger = newMember();
        befriend(me, friend);
        post(friend, "朋友的动态");
        post(stranger, "陌生人的动态");
        post(me, "我的动态");
        signIn(me.getMobilePhone(), "123456");

        // Only 2 rows are expected out of 3 posts: mine and the friend's.
        FriendContentActivity feed = openFeed(2);
        assertEquals(2, rowCount(feed));
        // The newest post comes first: mine was posted last, so it is row 0.
        assertEquals("我的动态", ((TextView) row(feed, 0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("朋友的动态", ((TextView) row(feed, 1).findViewById(R.id.tvContent)).getText().toString());
        // The feed header shows the signed-in member's nickname.
        assertEquals(me.getNickName(), ((TextView) feed.findViewById(R.id.tvNickName)).getText().toString());

        // Tapping a friend's name starts the other-member history with that friend's id, while
        // tapping my own portrait starts the personal history with mine.
        row(feed, 1).findViewById(R.id.tvContentName).performClick();
        Intent other = started(OtherContentHistoryActivity.class);
        assertEquals(friend.getMemberId(), other.getIntExtra("memberId", -1));
        row(feed, 0).findViewById(R.id.ivPortrait).performClick();
        assertEquals(me.getMemberId(), started(PersonalContentHistoryActivity.class).getIntExtra("memberId", -1));
    }

    /** The owner's posts as the server holds them now (comments included). */
    static List<Content> postsOf(Member owner) throws Exception {
        // Asks for page 1 of up to 10 of the owner's posts and waits for the answer. The JSON data
        // page is then parsed into Content objects. ContentHistoryTest uses this as well.
        Answer a = new Answer();
        ContentController.getInstance().listMyContents(app(), owner.getMemberId(), 1, 10, a);
        await(a::done);
        return JsonUtil.parseDataPage(a.json, Content.class).getData();
    }

    /** Like a friend's post from the "…" menu, then take the like back. */
    @Test
    public void likeAndUnlike() throws Exception {
        Member me = newMember(), friend = newMember();
        befriend(me, friend);
        final int id = post(friend, "求赞");
        signIn(me.getMobilePhone(), "123456");
        final FriendContentActivity feed = openFeed(1);

        row(feed, 0).findViewById(R.id.ivContentDig).performClick();
        popup().findViewById(R.id.llDig).performClick();
        // The liker's name row becomes visible once the like shows on the post.
        await(() -> row(feed, 0).findViewById(R.id.tvDigName).getVisibility() == View.VISIBLE);
        assertEquals(1, server.contents.isDigged(me.getMemberId(), 1, id));

        row(feed, 0).findViewById(R.id.ivContentDig).performClick();
        // Once liked, the menu's like entry reads as the cancel text.
        assertEquals(app().getString(R.string.content_dig_cancel), ((TextView) popup().findViewById(R.id.tvDig)).getText().toString());
        popup().findViewById(R.id.llDig).performClick();
        // Undoing the like hides the name row and clears the like on the server.
        await(() -> row(feed, 0).findViewById(R.id.tvDigName).getVisibility() == View.GONE);
        assertEquals(0, server.contents.isDigged(me.getMemberId(), 1, id));
    }

    /**
     * Fills in and sends the comment bar.
     */
    private static void send(FriendContentActivity feed, String text) {
        View bar = feed.findViewById(R.id.llComment);   // (comment rows in the list use tvComment too)
        ((EditText) bar.findViewById(R.id.etComment)).setText(text);
        bar.findViewById(R.id.tvComment).performClick();
    }

    /** Comment (empty refused), reply to the friend's comment, delete my own comment. */
    @Test
    public void commentReplyAndDeleteOwnComment() throws Exception {
        final Member me = newMember(), friend = newMember();
        befriend(me, friend);
        post(friend, "大家说说看");
        // The friend comments on the post first, so there is a comment to reply to.
        final FriendContentActivity feed = openFeedAfterFriendComment(me, friend);

        row(feed, 0).findViewById(R.id.ivContentDig).performClick();
        // The menu's comment entry shows the comment bar.
        popup().findViewById(R.id.llComment).performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.llComment).getVisibility());
        // An empty comment is refused with a toast.
        send(feed, "");
        assertEquals(app().getString(R.string.toast_comment), ShadowToast.getTextOfLatestToast());
        send(feed, "我来评论");
        // The feed shows 2 comments: the friend's and mine.
        await(() -> commentsShown(feed, 0) == 2);
        assertEquals(2, postsOf(friend).get(0).getComments().size());
        // The bar hides after a successful send.
        assertEquals(View.GONE, feed.findViewById(R.id.llComment).getVisibility());

        ListView comments = (ListView) row(feed, 0).findViewById(R.id.mlvComment);
        assertEquals(2, comments.getAdapter().getCount());
        // Index 0 is the friend's comment, so tapping it makes the next send a reply to the
        // friend.
        comments.performItemClick(null, 0, 0);      // the friend's comment: reply
        send(feed, "回复你");
        // The reply is the third comment and names the friend as the member replied to.
        await(() -> commentsShown(feed, 0) == 3);
        Comment reply = postsOf(friend).get(0).getComments().get(2);
        assertEquals("回复你", reply.getCommentContent());
        assertEquals(Integer.valueOf(friend.getMemberId()), reply.getBeRepliederId());

        comments = (ListView) row(feed, 0).findViewById(R.id.mlvComment);
        // Index 1 is my first comment. Tapping my own comment offers delete instead of reply.
        comments.performItemClick(null, 1, 0);      // my own comment: delete
        popup().findViewById(R.id.tvDelete).performClick();
        await(() -> commentsShown(feed, 0) == 2);
        // Two comments are left, and the reply moves from index 2 to index 1.
        assertEquals(2, postsOf(friend).get(0).getComments().size());
        assertEquals("回复你", postsOf(friend).get(0).getComments().get(1).getCommentContent());
    }

    private static FriendContentActivity openFeedAfterFriendComment(Member me, Member friend) throws Exception {
        // Reads back the friend's post as the server holds it, to get its id and text.
        Content c = postsOf(friend).get(0);
        Answer a = new Answer();
        // The friend comments on his own post, with himself named in the addComment call.
        ContentController.getInstance().addComment(app(), friend.getMemberId(), friend.getPortrait(), "沙发", (short) 1,
                c.getContentId(), (short) 1, c.getTextContent(), friend.getMemberId(), null, null, "", a);
        await(a::done);
        signIn(me.getMobilePhone(), "123456");
        return openFeed(1);
    }

    /** Reward a friend's post with 5 water behind the pay password; an empty amount is refused. */
    @Test
    public void rewardWithPayPassword() throws Exception {
        Member me = newMember(), friend = newMember();
        befriend(me, friend);
        post(friend, "打赏我吧");
        // My own post is newer, so the friend's post is row 1 and mine is row 0.
        post(me, "我自己的");
        Answer pwd = new Answer();
        WalletController.getInstance().setAccountPwd(app(), me.getMemberId(), "135790", pwd);
        await(pwd::done);
        // Starting me at 100 water makes the 95 expected later follow directly: 100 minus 5.
        server.wallet.creditForTest(me.getMemberId(), 100);
        signIn(me.getMobilePhone(), "123456");
        final FriendContentActivity feed = openFeed(2);

        row(feed, 1).findViewById(R.id.ivContentDig).performClick();   // the friend's (older) post
        popup().findViewById(R.id.llReward).performClick();
        View reward = popup();
        ((EditText) reward.findViewById(R.id.etWater)).setText("");
        reward.findViewById(R.id.tvSure).performClick();
        assertEquals(app().getString(R.string.contact_add_water_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) reward.findViewById(R.id.etWater)).setText("5");
        ((EditText) reward.findViewById(R.id.etSendMsg)).setText("写得好");
        reward.findViewById(R.id.tvSure).performClick();
        View pay = popup();
        // The pay popup repeats the amount typed in.
        assertEquals("5", ((TextView) pay.findViewById(R.id.tvWaterNum)).getText().toString());
        ((EditText) ((GridPasswordView) pay.findViewById(R.id.gpv_normal)).getChildAt(0)).setText("135790");
        pay.findViewById(R.id.tvSure).performClick();

        // The reward shows as a comment on the friend's post, and the balances move by exactly 5
        // in each direction.
        await(() -> commentsShown(feed, 1) == 1);
        assertEquals(95, server.wallet.balance(me.getMemberId()));
        assertEquals(5, server.wallet.balance(friend.getMemberId()));
        Comment shown = ((Content) feedAdapterItem(feed, 1)).getComments().get(0);
        assertEquals(Integer.valueOf(5), shown.getRewardAmount());
        assertEquals("写得好", shown.getCommentContent());
        // My own post gets no comment from the reward.
        assertTrue(((Content) feedAdapterItem(feed, 0)).getComments().isEmpty());
    }

    private static int commentsShown(FriendContentActivity feed, int i) {
        List<Comment> comments = ((Content) feedAdapterItem(feed, i)).getComments();
        // A post with a null comment list counts as 0.
        return comments == null ? 0 : comments.size();
    }

    /**
     * Unwraps the header adapter to FriendContentAdapter's backing list, so i counts posts from 0
     * with no header offset.
     */
    private static Object feedAdapterItem(FriendContentActivity feed, int i) {
        ListView lv = feedList(feed);
        return ((FriendContentAdapter) ((HeaderViewListAdapter) lv.getAdapter())
                .getWrappedAdapter()).getList().get(i);
    }

    /** Copy the text of my post, then delete it after confirming. */
    @Test
    public void copyTextAndDeleteMyPost() throws Exception {
        Member me = newMember();
        final int id = post(me, "复制这段话");
        signIn(me.getMobilePhone(), "123456");
        final FriendContentActivity feed = openFeed(1);

        // Long-clicking a post's text opens the popup with the copy entry.
        row(feed, 0).findViewById(R.id.tvContent).performLongClick();
        popup().findViewById(R.id.tvCopy).performClick();
        assertEquals(app().getString(R.string.toast_copy_success), ShadowToast.getTextOfLatestToast());
        // The copied text lands on the clipboard.
        assertEquals("复制这段话", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        row(feed, 0).findViewById(R.id.tvContentDelete).performClick();
        // Deleting asks for confirmation, and tvCall confirms it.
        popup().findViewById(R.id.tvCall).performClick();
        // The row goes from the feed and the post from the server.
        await(() -> rowCount(feed) == 0);
        assertNull(server.contents.content(id));
    }

    /** Cover → change → album picture → crop → uploaded; the feed header reloads it. */
    @Test
    public void changeCoverPicture() throws Exception {
        Member me = newMember();
        signIn(me.getMobilePhone(), "123456");
        // Opening the feed with no posts leaves only its header.
        final FriendContentActivity feed = openFeed(0);
        feed.findViewById(R.id.ivMainTop).performClick();
        popup().findViewById(R.id.tvOption).performClick();
        ChangeBgActivity change = start(ChangeBgActivity.class, started(ChangeBgActivity.class));
        change.findViewById(R.id.llAlbum).performClick();
        Intent pick = shadowOf(app()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Sets up a picture file and serves its path from a content provider registered under
        // "media", so the app can resolve the album URI given below.
        String path = WriteContentActivityTest.picture("cover.png");
        WriteContentActivityTest.Pictures.paths = new String[]{path};
        ShadowContentResolver.registerProviderInternal("media", new WriteContentActivityTest.Pictures());
        // The album result is a content URI under that provider.
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(app()).getNextStartedActivityForResult().intent;
        // After the pick, the screen starts a crop for result.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop activity never runs, so the test writes the picture to the crop's output file
        // itself.
        Files.copy(new File(path).toPath(), new File(out.getPath()).toPath());
        shadowOf(change).receiveResult(crop, Activity.RESULT_OK, new Intent());

        await(() -> app().getString(R.string.toast_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());
        String url = server.members.get(me.getMemberId()).getContentBackImg();
        // The uploaded cover's address sits under the test server's /files/.
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/"));
        feedScreen.pause().resume();   // back on the feed: the member is reloaded
        // The test waits until the feed's member carries the new cover address.
        await(() -> url.equals(feed.getMemberObject().getContentBackImg()));
    }
}
