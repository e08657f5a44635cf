/*
 * Drives the collections screens end to end under Robolectric against the test server. Each test
 * first stores collections through ContentController.collectContent, waiting on an Answer
 * callback. It then opens the list from the Me tab and works through the screens that each tap
 * starts. openCollections keeps the list's ActivityController in a static field, so a test can
 * later pause and resume that screen to make it reload. The tests cover a first page of fifteen
 * rows with a footer that loads the rest, opening each kind of item, forwarding chat items,
 * playing a video from its URL, and deleting from the details and the multi-select screens. The
 * row indexes used throughout rely on the list showing the newest collection first.
 */
package com.bc.shuifu.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.LocationActivity;
import com.bc.shuifu.activity.contact.CommonSelectPersonActivity;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Browse collections, view/forward a collected chat item, delete collections, video. */
public class CollectionsTest extends MeTestBase {

    /** A collection made through the app's controller; its id. */
    private static int collect(Member m, short mode, Integer entityId, short type, String text, File pic, File media) throws Exception {
        // The Answer is the callback handed to the controller; collect blocks until it reports
        // done, so the next collection is only stored after this one.
        Answer a = new Answer();
        ContentController.getInstance().collectContent(RuntimeEnvironment.getApplication(), m.getMemberId(), m.getPortrait(),
                mode, entityId, type, null, text, pic, media, "3", "李四", null, 2, "im2", null, null, null, null, a);
        await(a::done);
        // The server's answer carries the new collection's id as its data, parsed here as an
        // Integer.
        return JsonUtil.parseDataObject(a.json, Integer.class);
    }

    /** The collections screen opened last. */
    private static org.robolectric.android.controller.ActivityController<MyCollectionsActivity> controller;

    /**
     * Opens the list the way a user does, by tapping the Me tab's collect row, then waits until
     * exactly count item rows are shown; a wrong count makes the wait never succeed.
     */
    private static MyCollectionsActivity openCollections(int count) throws Exception {
        meTab().findViewById(R.id.llCollect).performClick();
        // The started intent is replayed into a real activity, and its controller is kept in the
        // static field so the test can pause and resume this screen later.
        controller = Robolectric.buildActivity(MyCollectionsActivity.class, started(MyCollectionsActivity.class)).setup();
        final MyCollectionsActivity mine = controller.get();
        final ListView list = (ListView) mine.findViewById(R.id.clvCollection);
        await(() -> rows(list) == count);
        return mine;
    }

    /** Once the first page (15) is in, taps the footer for the next page; then all rows are there. */
    private static void loadsTheRest(MyCollectionsActivity mine, final int all) throws Exception {
        // Each step waits rather than reads once, because the list fills from a server answer
        // after setup returns.
        final ListView list = (ListView) mine.findViewById(R.id.clvCollection);
        await(() -> rows(list) == 15);
        // The footer is the adapter's last item; its first child holds the load-more label that
        // the next line checks.
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        assertEquals(text(R.string.widget_load_more), ((TextView) footer.findViewById(R.id.widget_footer_text)).getText().toString());
        footer.performClick();
        // With 17 collections, the first wait sees 15 rows and this one sees 17 once the second
        // page of 2 is appended.
        await(() -> rows(list) == all);
    }

    /** Taps the row of the collect (list positions count the header). */
    private static Intent open(MyCollectionsActivity mine, int row, Class<?> screen) {
        ListView list = (ListView) mine.findViewById(R.id.clvCollection);
        // performItemClick takes adapter positions, which include header views, so row 0 becomes
        // position 1 when the list has one header.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        return started(screen);
    }

    /**
     * Stores 14 plain chat texts, a need, a chat text and a place, 17 in all, so paging shows 15
     * and then 2 more. Newest first, the place is row 0, the chat text row 1 and the need row 2.
     */
    @Test
    public void browsesCollectionsAndOpensEach() throws Exception {
        Member m = newMember();
        for (int i = 0; i < 14; i++) {   // older ones, so there are two pages
            collect(m, (short) 9, null, Collect.CONTENTTYPE_TEXT, "旧" + i, null, null);
        }
        ContentPic pic = new ContentPic();
        // The need carries one picture, drawn by the test into a temp file, so it is saved with
        // real image content.
        pic.setPicture(picture(File.createTempFile("need", ".jpg")).getAbsolutePath());
        Answer added = new Answer();
        ContentController.getInstance().addNeed(RuntimeEnvironment.getApplication(), m.getMemberId(), m.getNickName(),
                m.getPortrait(), "找设计师", "正文", new ArrayList<>(Collections.singletonList(pic)), added);
        await(added::done);
        // The need's id is kept to collect the need (mode 2 with an entity id) and to check that
        // opening it passes the same id on.
        int needId = JsonUtil.parseDataObject(added.json, Integer.class);
        collect(m, (short) 2, needId, Collect.CONTENTTYPE_TEXT_PIC, "找设计师", null, null);
        collect(m, (short) 9, null, Collect.CONTENTTYPE_TEXT, "收藏的聊天", null, null);
        Answer place = new Answer();
        // A place collection carries latitude, longitude, a name and an address, and no text or
        // files; its address is what the location screen must receive.
        ContentController.getInstance().collectContent(RuntimeEnvironment.getApplication(), m.getMemberId(), m.getPortrait(),
                (short) 9, null, Collect.CONTENTTYPE_MAP_POSITION, null, null, null, null, null, "李四", null, 2, "im2",
                30.25, 120.15, "西湖", "杭州西湖", place);
        await(place::done);

        MyCollectionsActivity mine = openCollections(15);
        loadsTheRest(mine, 17);
        // Each open call taps a row and takes the intent started for the expected screen class, so
        // a row opening the wrong screen fails here.
        assertEquals("杭州西湖", open(mine, 0, LocationActivity.class).getStringExtra("address"));
        Collect chat = (Collect) open(mine, 1, CollectDetailsActivity.class).getSerializableExtra("collect");
        assertEquals("收藏的聊天", chat.getContentText());
        assertEquals(needId, open(mine, 2, RequireContentActivity.class).getExtras().getInt("needId"));
        controller.pause().resume();   // back from the item: page 1 again, and the rest still loads
        // loadsTheRest first waits for exactly 15 rows, so this passes only if resuming reloads
        // page 1 instead of keeping all 17 rows.
        loadsTheRest(mine, 17);
    }

    /**
     * Collects a text, a picture, a voice file and a video (thumbnail plus media), so newest first
     * the rows are video 0, voice 1, picture 2 and text 3; each is opened and forwarded to one
     * chat user.
     */
    @Test
    public void viewsAndForwardsCollectedChatItems() throws Exception {
        Member m = newMember();
        collect(m, (short) 9, null, Collect.CONTENTTYPE_TEXT, "转发这句话", null, null);
        collect(m, (short) 9, null, Collect.CONTENTTYPE_PIC, null, picture(File.createTempFile("chat", ".jpg")), null);
        collect(m, (short) 9, null, Collect.CONTENTTYPE_VOICE, null, null, media(".amr"));
        collect(m, (short) 9, null, Collect.CONTENTTYPE_VIDEO, null, picture(File.createTempFile("thumb", ".jpg")), media(".mp4"));
        // The target chat is the IM user name of the stub server's member registered under that
        // mobile number.
        final String im = server.members.byMobile("13800000002").getImUserName();

        MyCollectionsActivity mine = openCollections(4);
        CollectDetailsActivity text = Robolectric.buildActivity(CollectDetailsActivity.class,
                open(mine, 3, CollectDetailsActivity.class)).setup().get();
        assertEquals("转发这句话", ((TextView) text.findViewById(R.id.tvChat)).getText().toString());
        forward(text, im, EMMessage.Type.TXT);
        // The forwarded text must arrive as the last message of the conversation with that user,
        // tagged with the sender's member id.
        EMMessage sent = EMChatManager.getInstance().getConversation(im).getLastMessage();
        assertEquals("转发这句话", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(m.getMemberId(), sent.getIntAttribute("senderMemberId"));

        CollectDetailsActivity picture = Robolectric.buildActivity(CollectDetailsActivity.class,
                open(mine, 2, CollectDetailsActivity.class)).setup().get();
        // Tapping the picture must start the slide viewer before the picture is forwarded.
        picture.findViewById(R.id.ivImage).performClick();
        started(SlidePagerActivity.class);
        forward(picture, im, EMMessage.Type.IMAGE);
        forward(Robolectric.buildActivity(CollectDetailsActivity.class, open(mine, 1, CollectDetailsActivity.class)).setup().get(),
                im, EMMessage.Type.VOICE);
        forward(Robolectric.buildActivity(CollectDetailsActivity.class, open(mine, 0, CollectDetailsActivity.class)).setup().get(),
                im, EMMessage.Type.VIDEO);
    }

    /**
     * Writes eight fixed bytes into a temp file with the given suffix, so the uploaded voice and
     * video files are not empty.
     */
    private static File media(String suffix) throws Exception {
        File f = File.createTempFile("media", suffix);
        java.nio.file.Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return f;
    }

    /** "Share" → the person picker answers with the chat → the collected item is sent there (downloaded first). */
    private static void forward(Activity details, final String im, final EMMessage.Type type) throws Exception {
        // Clearing earlier toasts keeps awaitToast from matching the forward toast left by a
        // previous call.
        ShadowToast.reset();
        details.findViewById(R.id.llCollectShare).performClick();
        Intent pick = started(CommonSelectPersonActivity.class);
        // Answers the person picker as if a chat was picked, with the IM user name and chat type
        // 1; the details screen then sends the item there.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imUserName", im).putExtra("chatType", 1));
        awaitToast(text(R.string.toast_forward));
        // Only the message type is checked, which tells each collection kind is sent as its own
        // kind of message.
        assertEquals(type, EMChatManager.getInstance().getConversation(im).getLastMessage().getType());
    }

    /**
     * Opens one collected video, checks the play mark on its thumbnail and that the player loads
     * the video from the picture host's base URL plus the collection's media path.
     */
    @Test
    public void playsACollectedVideo() throws Exception {
        Member m = newMember();
        collect(m, (short) 9, null, Collect.CONTENTTYPE_VIDEO, null, picture(File.createTempFile("thumb", ".jpg")), media(".mp4"));
        MyCollectionsActivity mine = openCollections(1);
        CollectDetailsActivity details = Robolectric.buildActivity(CollectDetailsActivity.class,
                open(mine, 0, CollectDetailsActivity.class)).setup().get();
        Collect video = (Collect) details.getIntent().getSerializableExtra("collect");
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivPlayVideo).getVisibility());
        details.findViewById(R.id.rlImage).performClick();
        ShowVideoActivity player = Robolectric.buildActivity(ShowVideoActivity.class, started(ShowVideoActivity.class)).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.vvVideo);
        String url = shadowOf(view).getVideoURIString();
        assertEquals(URLConfig.baseUrl_pic_oss + video.getMediaPath(), url);
        // A real request to that URL must answer 200, so the uploaded media is actually served at
        // the path the player uses.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
    }

    /**
     * Stores four texts, shown newest first as 四, 三, 二, 一. Row 3 (一) is deleted from its details
     * screen, then the first two shown in the delete screen (四, 三) are ticked and deleted, leaving
     * 二, and finally 二 too.
     */
    @Test
    public void deletesOneFromDetailsAndSeveralFromTheList() throws Exception {
        final Member m = newMember();
        collect(m, (short) 9, null, Collect.CONTENTTYPE_TEXT, "一", null, null);
        collect(m, (short) 9, null, Collect.CONTENTTYPE_TEXT, "二", null, null);
        collect(m, (short) 9, null, Collect.CONTENTTYPE_TEXT, "三", null, null);
        collect(m, (short) 9, null, Collect.CONTENTTYPE_TEXT, "四", null, null);

        MyCollectionsActivity mine = openCollections(4);
        // The controller of this list screen is kept in a local so it can be resumed at the end,
        // after the delete screen has been used.
        org.robolectric.android.controller.ActivityController<MyCollectionsActivity> mineShown = controller;
        final CollectDetailsActivity details = Robolectric.buildActivity(CollectDetailsActivity.class,
                open(mine, 3, CollectDetailsActivity.class)).setup().get();
        details.findViewById(R.id.llCollectDelete).performClick();
        // The details screen closes itself once the server confirms, so the toast is read only
        // after that.
        await(details::isFinishing);
        assertEquals(text(R.string.common_delete_success), ShadowToast.getTextOfLatestToast());

        mine.findViewById(R.id.ivRight).performClick();
        DeleteMyCollectionsActivity delete = Robolectric.buildActivity(DeleteMyCollectionsActivity.class,
                started(DeleteMyCollectionsActivity.class)).setup().get();
        final ListView list = (ListView) delete.findViewById(R.id.clvCollection);
        // Item rows only: header and footer views are subtracted from the adapter count.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // Running the main looper lets the list lay out its child views, which the loop below
        // reads with getChildAt.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int ticked = 0;
        // Children without the check area (headers, footers) are skipped; the loop stops after two
        // ticks, and the assertion after it proves two rows were found.
        for (int i = 0; i < list.getChildCount() && ticked < 2; i++) {
            View check = list.getChildAt(i).findViewById(R.id.llCheck);
            if (check != null) {
                check.performClick();
                ticked++;
            }
        }
        assertEquals(2, ticked);
        delete.findViewById(R.id.tvDelete).performClick();
        awaitToast(text(R.string.common_delete_success));
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        Collect left = (Collect) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("二", left.getContentText());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.getChildAt(list.getHeaderViewsCount());   // the row view shown, reused from a ticked one
        // A reused row view must not keep the ticked state of the row it showed before.
        assertFalse(((CheckBox) row.findViewById(R.id.cbDelete)).isChecked());
        row.findViewById(R.id.llCheck).performClick();
        delete.findViewById(R.id.tvDelete).performClick();     // the last one too: nothing stays listed
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
        // Leaves the delete screen; the collections screen is then resumed and must reload to an
        // empty list as well.
        delete.findViewById(R.id.tvRight).performClick();
        mineShown.pause().resume();
        final ListView minelist = (ListView) mine.findViewById(R.id.clvCollection);
        await(() -> minelist.getAdapter().getCount() - minelist.getHeaderViewsCount() - minelist.getFooterViewsCount() == 0);
    }
}
