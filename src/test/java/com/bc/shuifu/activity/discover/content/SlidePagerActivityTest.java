/*
 * Exercises the full-screen picture viewer reached from a feed post's thumbnail grid. A friend
 * posts two generated PNGs through the content controller, and me opens the feed. The second
 * thumbnail opens the viewer. A long press and the popup item save it, and the test compares the
 * saved file's bytes with the source. A single tap finishes the viewer.
 */
package com.bc.shuifu.activity.discover.content;

import android.view.View;
import android.widget.GridView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SlidePagerActivityTest extends PostsTestBase {

    /** A post's second picture → full screen → long press → saved to the phone; a tap closes. */
    @Test
    public void picturesFullScreenAndSave() throws Exception {
        Member me = newMember(), friend = newMember();
        befriend(me, friend);
        List<ContentPic> pics = new ArrayList<>();
        for (String name : new String[]{"p1.png", "p2.png"}) {
            ContentPic pic = new ContentPic();
            // Each picture is an 8×8 PNG written to the cache directory by the write-screen test's
            // helper.
            pic.setPicture(WriteContentActivityTest.picture(name));
            pics.add(pic);
        }
        Answer a = new Answer();
        // The post carries no text, only the two pictures.
        ContentController.getInstance().addContent(app(), friend.getMemberId(), friend.getNickName(), friend.getPortrait(), null, 1,
                pics, null, null, null, null, null, null, null, (short) 1, "", a);
        await(a::done);
        // Signing in as me shows the friend's post in me's friends' feed.
        signIn(me.getMobilePhone(), "123456");
        FriendContentActivity feed = openFeed(1);

        GridView grid = (GridView) row(feed, 0).findViewById(R.id.mgvContentPic);
        assertEquals(2, grid.getAdapter().getCount());
        // Index 1 is the second thumbnail, so the viewer must open on that picture, not the first.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivContentPic).performClick();
        final SlidePagerActivity slide = start(SlidePagerActivity.class, started(SlidePagerActivity.class));
        // The viewer fills its pages after starting, so the pic view is looked up only once it
        // exists.
        await(() -> slide.findViewById(R.id.pic) != null);
        View pic = slide.findViewById(R.id.pic);

        pic.performLongClick();
        popup().findViewById(R.id.tvClear).performClick();
        // Any toast ends the wait; whether it reports success is checked against the expected path
        // below.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        String url = server.contents.content(lastPostOf(friend)).getContentPics().get(1);
        // The file name is the URL's last path segment: for a URL ending in /img/p2.png the file
        // is SD_SAVEDIR/p2.png.
        File saved = new File(BaseApplication.SD_SAVEDIR, url.substring(url.lastIndexOf('/') + 1));
        assertEquals(app().getString(R.string.toast_save_pic_success, saved.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // Byte equality with the local source file shows the saved file is the second picture's
        // content.
        assertArrayEquals(Files.readAllBytes(new File(pics.get(1).getPicture()).toPath()), Files.readAllBytes(saved.toPath()));

        pic.performClick();
        assertTrue(slide.isFinishing());
    }

    private static int lastPostOf(Member m) throws Exception {
        // A member's first listed post is the one used here, so the friend must have made only
        // this post.
        return FriendContentActivityTest.postsOf(m).get(0).getContentId();
    }
}
