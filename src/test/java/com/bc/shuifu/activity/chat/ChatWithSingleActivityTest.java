/*
 * Drives the one-to-one chat screen end to end under Robolectric: members are registered on the
 * test server, and the other member's device is played by sending through EMChatServer. Each test
 * first calls friends(), which fills the me and bob fields, signs me in and waits until
 * MainActivity has cached bob's IM info; only after that does openChat() or another entry point
 * build the screen. Results are checked on both sides. lastAtBob() briefly switches the IM login
 * to bob to read what arrived, then switches back to me. menu() replays the round trip to
 * ContextMenu that a long press starts, and every other started activity is also built by hand,
 * with its result fed back through receiveResult.
 */
package com.bc.shuifu.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatBaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ContextMenu;
import com.bc.shuifu.activity.chat.chatui.activity.LocationActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ShowNormalFileActivity;
import com.bc.shuifu.activity.chat.chatui.adapter.ExpressionPagerAdapter;
import com.bc.shuifu.activity.chat.chatui.utils.NotifyUtils;
import com.bc.shuifu.activity.chat.chatui.utils.TopUtils;
import com.bc.shuifu.activity.contact.CommonSelectPersonActivity;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.activity.contact.friend.FriendInfoActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-to-one chat screen between two friends. */
public class ChatWithSingleActivityTest extends ChatTestBase {

    /**
     * Set by friends() at the start of each test; openChat(), lastAtBob() and the tests read them,
     * so they must not run before friends().
     */
    private Member me;
    private Member bob;

    /** Two new friends; "me" signed in with the IM cache filled as MainActivity does. */
    private void friends(String prefix) throws Exception {
        // The same prefix gets the suffixes "1" and "2", so each test uses its own pair of
        // accounts; signIn uses the "1" account, which makes me the signed-in side.
        me = register(prefix + "1", "我");
        bob = register(prefix + "2", "鲍勃");
        befriend(bob, me);
        signIn(prefix + "1", "123456");
        // Setting up MainActivity fills the IM cache in BaseApplication; the await holds the test
        // until bob's entry is in it, so no chat screen is opened before that.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> BaseApplication.getInstance().getImInfo(bob.getImUserName()) != null);
    }

    /**
     * Builds the screen as a caller would: bob's IM user name, a display name and chatType 1, the
     * same chatType the forward results below pass for a one-to-one target.
     */
    private ChatWithSingleActivity openChat() {
        Intent intent = new Intent(app(), ChatWithSingleActivity.class)
                .putExtra("receiveImUserName", bob.getImUserName()).putExtra("defaultName", "鲍勃")
                .putExtra("chatType", 1);
        return Robolectric.buildActivity(ChatWithSingleActivity.class, intent).setup().get();
    }

    private static ListView messages(Activity chat) {
        return (ListView) chat.findViewById(R.id.lvChatMessages);
    }

    /**
     * Items come straight from the list adapter, in the order the messages arrived, so position 0
     * is the earliest message shown.
     */
    private static EMMessage message(Activity chat, int i) {
        return (EMMessage) messages(chat).getAdapter().getItem(i);
    }

    /** A button of the "+" pages (pages not shown yet are not attached to the pager). */
    private static View extra(ChatBaseActivity chat, int id) {
        // Searches every view the pager adapter holds rather than the pager's children, so buttons
        // on pages not yet shown are still found; the first page holding id wins, and if none does
        // the test fails with an AssertionError.
        for (View page : ((ExpressionPagerAdapter) chat.expressionViewpager.getAdapter()).getViews()) {
            if (page.findViewById(id) != null) return page.findViewById(id);
        }
        throw new AssertionError("no button " + id);
    }

    /** The newest message bob's side holds from me (bob's IM store). */
    private EMMessage lastAtBob() throws Exception {
        // Reading bob's store needs bob's IM login; the second imLogin puts me back, so later
        // steps in the test act as me again.
        imLogin(bob);
        EMMessage m = EMChatManager.getInstance().getConversation(me.getImUserName()).getLastMessage();
        imLogin(me);
        return m;
    }

    /** Long-presses message i, picks a row of the ContextMenu and hands its answer back. */
    private void menu(ChatBaseActivity chat, int i, String row) throws Exception {
        // The long press must start ContextMenu for a result, which is taken as the next
        // started-for-result intent. row names a public method of ContextMenu that takes a View
        // (the tests use copy, delete, forward, collect and open); it is called by reflection with
        // a null View, and the code and intent it sets are handed back to the chat as its activity
        // result.
        longPress(messages(chat), i);
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        ContextMenu menu = Robolectric.buildActivity(ContextMenu.class, open).setup().get();
        ContextMenu.class.getMethod(row, View.class).invoke(menu, (View) null);
        shadowOf(chat).receiveResult(open, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    @Test
    public void sendTextAndEmojiFromFriendDetailsAndReceiveAnswer() throws Exception {
        // Enters the chat the way a user does: from the friend details screen, whose commit button
        // starts ChatWithSingleActivity.
        friends("1372200000");
        Intent details = new Intent(app(), FriendDetailsActivity.class).putExtra("friendId", bob.getMemberId());
        FriendDetailsActivity screen = Robolectric.buildActivity(FriendDetailsActivity.class, details).setup().get();
        TextView commit = (TextView) screen.findViewById(R.id.tvCommit);
        // The button text becomes the send-message string only once the details have loaded, so
        // the click waits for that text.
        await(() -> app().getString(R.string.friend_send_msg).equals(commit.getText().toString()));
        commit.performClick();
        Intent open = nextStarted();
        assertEquals(ChatWithSingleActivity.class.getName(), open.getComponent().getClassName());

        ChatWithSingleActivity chat = Robolectric.buildActivity(ChatWithSingleActivity.class, open).setup().get();
        assertEquals("鲍勃", chat.name.getText().toString());
        EditText input = (EditText) chat.findViewById(R.id.etSendMessage);
        // The cursor is put at 3, the end of the three-character text, so the emoji picked next is
        // inserted after it; bob receives the text followed by that emoji.
        input.setText("早上好");
        input.setSelection(3);
        View pager = chat.findViewById(R.id.vpEmoji);
        // The first page of the emoji pager is a GridView; clicking item 0 inserts its emoji at
        // the cursor.
        GridView emojis = (GridView) ((ExpressionPagerAdapter) ((android.support.v4.view.ViewPager) pager).getAdapter()).getViews().get(0);
        emojis.performItemClick(null, 0, 0);
        chat.findViewById(R.id.tvSend).performClick();
        assertEquals(1, messages(chat).getAdapter().getCount());
        assertEquals("早上好😀", ((TextMessageBody) lastAtBob().getBody()).getMessage());
        // After sending, the list holds exactly one message and the input field is emptied.
        assertEquals("", ((TextView) chat.findViewById(R.id.etSendMessage)).getText().toString());

        // bob answers from his side; the screen receives it asynchronously, hence the await for a
        // count of 2.
        textFrom(bob, me, "你也好", false);
        await(() -> messages(chat).getAdapter().getCount() == 2);
        assertEquals(EMMessage.Direct.RECEIVE, message(chat, 1).direct);
        // With the chat open, the received message is counted as read, so bob's conversation on
        // me's side has no unread messages.
        assertEquals(0, EMChatManager.getInstance().getConversation(bob.getImUserName()).getUnreadMsgCount());
    }

    @Test
    public void sendPictureLocationAndFileButCallsAreUnavailable() throws Exception {
        // The "+" area of a one-to-one chat has two pages; the second holds the picture button.
        friends("1372200001");
        ChatWithSingleActivity chat = openChat();
        List<View> pages = ((ExpressionPagerAdapter) chat.expressionViewpager.getAdapter()).getViews();
        assertEquals(2, pages.size());
        assertTrue(pages.get(1).findViewById(R.id.btn_picture).hasOnClickListeners());
        // Both call buttons only show the unavailable toast; nothing is started.
        chat.voiceCallBtn.performClick();
        assertEquals(app().getString(R.string.chatui_call_unavailable), ShadowToast.getTextOfLatestToast());
        chat.videoCallBtn.performClick();
        assertEquals(app().getString(R.string.chatui_call_unavailable), ShadowToast.getTextOfLatestToast());

        // A three-byte file in the cache dir serves as the picked picture; answering the picker
        // with RESULT_OK and its Uri makes the screen send an IMAGE message whose local file
        // exists.
        File picture = new File(app().getCacheDir(), "photo.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        extra(chat, R.id.btn_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(EMMessage.Type.IMAGE, lastAtBob().getType());
        assertTrue(new File(((FileMessageBody) lastAtBob().getBody()).getLocalUrl()).isFile());

        // The permission and a GPS fix are set before the location button is pressed.
        // LocationActivity is then built from the started intent, an address is typed, tvRight
        // confirms, and its result goes back to the chat; bob's message keeps that address and
        // longitude 121.5.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        extra(chat, R.id.btn_location).performClick();
        Intent where = shadowOf(chat).getNextStartedActivityForResult().intent;
        LocationActivity pickPlace = Robolectric.buildActivity(LocationActivity.class, where).setup().get();
        ((EditText) pickPlace.findViewById(R.id.etLocationAddress)).setText("上海人民广场");
        pickPlace.findViewById(R.id.tvRight).performClick();
        shadowOf(chat).receiveResult(where, shadowOf(pickPlace).getResultCode(), shadowOf(pickPlace).getResultIntent());
        LocationMessageBody place = (LocationMessageBody) lastAtBob().getBody();
        assertEquals("上海人民广场", place.getAddress());
        assertEquals(121.5, place.getLongitude(), 1e-9);

        // The file picker is requested with ACTION_GET_CONTENT; answering with the file's Uri
        // sends a FILE message that keeps the file name. The list then holds 3 messages: image,
        // location and file.
        File doc = new File(app().getCacheDir(), "报价单.txt");
        Files.write(doc.toPath(), "价格表".getBytes(StandardCharsets.UTF_8));
        extra(chat, R.id.btn_file).performClick();
        Intent file = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, file.getAction());
        shadowOf(chat).receiveResult(file, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        EMMessage got = lastAtBob();
        assertEquals(EMMessage.Type.FILE, got.getType());
        assertEquals("报价单.txt", ((NormalFileMessageBody) got.getBody()).getFileName());
        assertEquals(3, messages(chat).getAdapter().getCount());
    }

    @Test
    public void copyDeleteForwardAndCollectAMessage() throws Exception {
        // cat is a second friend of me, used as the forward target; bob's two texts are sent
        // before the chat opens, so the list starts with 2 messages.
        friends("1372200002");
        Member cat = register("13722000023", "凯特");
        befriend(cat, me);
        textFrom(bob, me, "会议改到三点", false);
        textFrom(bob, me, "收到请回复", false);
        ChatWithSingleActivity chat = openChat();

        // Copy of position 0 puts that message's text on the system clipboard.
        menu(chat, 0, "copy");
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("会议改到三点", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Delete of position 1 removes the message from the list and from the stored conversation,
        // leaving 1 of the 2.
        menu(chat, 1, "delete");
        assertEquals(1, messages(chat).getAdapter().getCount());
        assertEquals(1, EMChatManager.getInstance().getConversation(bob.getImUserName()).getAllMsgCount());

        // Forward opens CommonSelectPersonActivity for a result; the test waits for its contact
        // list to reach 3 rows, types the first character of cat's nickname, then clicks item 0
        // and passes the picker's result intent back.
        menu(chat, 0, "forward");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CommonSelectPersonActivity.class.getName(), pick.getComponent().getClassName());
        CommonSelectPersonActivity picker = Robolectric.buildActivity(CommonSelectPersonActivity.class, pick).setup().get();
        ListView friends = (ListView) picker.findViewById(R.id.lvContact);
        await(() -> friends.getAdapter().getCount() == 3);
        ((EditText) picker.findViewById(R.id.cetKeyWordsSendCard)).setText("凯");
        friends.performItemClick(null, 0, 0);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Forwarding completes asynchronously, hence the wait for the forward toast before reading
        // cat's conversation, whose last message repeats the copied text.
        await(() -> app().getString(R.string.chatui_forward_ok).equals(ShadowToast.getTextOfLatestToast()));
        EMMessage sent = EMChatManager.getInstance().getConversation(cat.getImUserName()).getLastMessage();
        assertEquals("会议改到三点", ((TextMessageBody) sent.getBody()).getMessage());

        menu(chat, 0, "collect");
        await(() -> app().getString(R.string.chatui_collect_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The microphone under Robolectric: the recorder writes a little sound when it stops. */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[]{1, 2, 3});
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            super.stop();
        }
    }

    /** Holds the voice button for ms milliseconds. */
    private static void holdVoice(ChatBaseActivity chat, long ms) {
        // The ACTION_DOWN event has event time 0 and the ACTION_UP event has event time ms, so the
        // two differ by ms; the 500 and 3200 calls rely on that gap.
        View voice = chat.findViewById(R.id.tvVoice);
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    @Config(shadows = ShadowMicrophone.class)
    public void recordAndPlayVoiceOpenAndCollectVideo() throws Exception {
        // Every ShadowMediaPlayer created is collected in players, and every source is reported
        // with a 3000 ms duration, so the test can inspect whichever player the screen created
        // last.
        friends("1372200005");
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChatWithSingleActivity chat = openChat();

        holdVoice(chat, 500);   // too short: nothing sent
        assertEquals(0, messages(chat).getAdapter().getCount());
        // A 3200 ms hold is sent as a VOICE message with length 3, and its recorded file exists.
        holdVoice(chat, 3200);
        EMMessage voice = lastAtBob();
        assertEquals(EMMessage.Type.VOICE, voice.getType());
        assertEquals(3, ((VoiceMessageBody) voice.getBody()).getLength());
        assertTrue(new File(((FileMessageBody) voice.getBody()).getLocalUrl()).isFile());

        // The first tap plays through STREAM_MUSIC; after the menu's "open" row, the next tap
        // creates a player on STREAM_VOICE_CALL. Each check reads the newest player in the list.
        tap(messages(chat), 0);
        ShadowMediaPlayer speaker = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, speaker.getState());
        assertEquals(AudioManager.STREAM_MUSIC, speaker.getTheAudioStreamType());
        menu(chat, 0, "open");
        tap(messages(chat), 0);
        ShadowMediaPlayer earpiece = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, earpiece.getState());
        assertEquals(AudioManager.STREAM_VOICE_CALL, earpiece.getTheAudioStreamType());

        // bob sends a three-byte video declared with length 5; once it shows as the second
        // message, tapping it starts ACTION_VIEW on the clip's path.
        File clip = new File(app().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{4, 5, 6});
        EMMessage video = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        video.setFrom(bob.getImUserName());
        video.setReceipt(me.getImUserName());
        video.addBody(new VideoMessageBody(clip, null, 5, clip.length()));
        EMChatServer.getInstance().send(video);
        await(() -> messages(chat).getAdapter().getCount() == 2);
        tap(messages(chat), 1);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("clip.mp4"));
        // After collecting, page 1 (size 10) of me's collects is fetched from the server; its
        // first entry is a video with duration 5 and a media path ending in clip.mp4.
        menu(chat, 1, "collect");
        await(() -> app().getString(R.string.chatui_collect_ok).equals(ShadowToast.getTextOfLatestToast()));
        Answer mine = new Answer();
        MemberController.getInstance().listMyCollects(app(), me.getMemberId(), 1, 10, mine);
        await(mine::done);
        Collect collected = JsonUtil.parseDataPage(mine.json, Collect.class).getData().get(0);
        assertEquals(Collect.CONTENTTYPE_VIDEO, collected.getContentType());
        assertEquals(5, Integer.parseInt(collected.getDuration()));
        assertTrue(collected.getMediaPath().endsWith("clip.mp4"));

        // The forward result is built by hand with the extras the screen reads, here naming bob as
        // the target; bob then receives a VIDEO message with length 5 whose local file holds the 3
        // bytes written above.
        menu(chat, 1, "forward");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("imUserName", bob.getImUserName()).putExtra("chatType", 1));
        EMMessage forwarded = lastAtBob();
        assertEquals(EMMessage.Type.VIDEO, forwarded.getType());
        assertEquals(5, ((VideoMessageBody) forwarded.getBody()).getLength());
        assertEquals(3, new File(((FileMessageBody) forwarded.getBody()).getLocalUrl()).length());
    }

    @Test
    public void openAndForwardAReceivedFile() throws Exception {
        // bob sends a file message with known text before me opens the chat, so it is message 0 on
        // me's side.
        friends("1372200003");
        Member cat = register("13722000033", "凯特");
        befriend(cat, me);
        File doc = new File(app().getCacheDir(), "合同.txt");
        Files.write(doc.toPath(), "合同全文".getBytes(StandardCharsets.UTF_8));
        EMMessage file = EMMessage.createSendMessage(EMMessage.Type.FILE);
        file.setFrom(bob.getImUserName());
        file.setReceipt(me.getImUserName());
        file.addBody(new NormalFileMessageBody(doc));
        EMChatServer.getInstance().send(file);
        ChatWithSingleActivity chat = openChat();

        // Forward it before it was ever opened here
        menu(chat, 0, "forward");
        // Forwarding goes straight to cat through a hand-built result; the forwarded message keeps
        // the original file name even though me never opened the file.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("imUserName", cat.getImUserName()).putExtra("chatType", 1));
        await(() -> app().getString(R.string.chatui_forward_ok).equals(ShadowToast.getTextOfLatestToast()));
        EMMessage forwarded = EMChatManager.getInstance().getConversation(cat.getImUserName()).getLastMessage();
        assertEquals("合同.txt", ((FileMessageBody) forwarded.getBody()).getFileName());

        // Tap the bubble, the file is downloaded and opened
        tap(messages(chat), 0);
        // Tapping the bubble starts ShowNormalFileActivity; the test waits for that screen to
        // finish, which it does after starting ACTION_VIEW on a local file holding the same text.
        Intent show = nextStarted();
        assertEquals(ShowNormalFileActivity.class.getName(), show.getComponent().getClassName());
        ShowNormalFileActivity screen = Robolectric.buildActivity(ShowNormalFileActivity.class, show).setup().get();
        await(screen::isFinishing);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File local = new File(view.getData().getPath());
        assertEquals("合同全文", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void chatSettingsPinMuteClearAndDeleteFriend() throws Exception {
        friends("1372200004");
        textFrom(bob, me, "旧消息", false);
        ChatWithSingleActivity chat = openChat();
        chat.findViewById(R.id.tvChatSetting).performClick();
        Intent settings = nextStarted();
        assertEquals(FriendInfoActivity.class.getName(), settings.getComponent().getClassName());
        FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, settings).setup().get();
        ToggleButton top = (ToggleButton) info.findViewById(R.id.tbTop);
        ToggleButton mute = (ToggleButton) info.findViewById(R.id.tbNoTip);
        // The toggles are pressed only after the member grid has loaded with 2 entries; each press
        // adds bob's IM user name to the top list or to the no-notify list.
        await(() -> ((GridView) info.findViewById(R.id.gvFriend)).getAdapter().getCount() == 2);
        top.performClick();
        mute.performClick();
        assertTrue(TopUtils.getTopList().contains(bob.getImUserName()));
        assertTrue(NotifyUtils.getNoNotifyList().contains(bob.getImUserName()));

        // Each of these actions needs the confirm button of the popup. Clearing the record empties
        // the stored conversation, keeping the friendship.
        info.findViewById(R.id.llFriendClearRecord).performClick();
        confirmPopup();
        assertEquals(app().getString(R.string.toast_del_record), ShadowToast.getTextOfLatestToast());
        assertEquals(0, EMChatManager.getInstance().getConversation(bob.getImUserName()).getAllMsgCount());

        // Deleting the friend finishes both the settings screen and the chat, removes the
        // friendship on the server and drops bob's conversation from the IM store.
        info.findViewById(R.id.tvDeleteFriend).performClick();
        confirmPopup();
        await(info::isFinishing);
        assertEquals(app().getString(R.string.common_delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
        assertFalse(server.friends.isFriend(me.getMemberId(), bob.getMemberId()));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(bob.getImUserName()));
    }
}
