/*
 * Covers how the main screen reacts to events arriving through IM: a login from another device,
 * new messages, a friend request, a friend's post and an authentication decision. Each test
 * registers members on the test server, signs in and builds MainActivity; its tabs are then read
 * through their static instance fields. Events are raised through the server, the controllers or
 * EMChatServer, and the tests poll with await until a badge or label changes. Badges are TextViews
 * on the tab bar that must be GONE again once the matching item is opened.
 */
package com.bc.shuifu.activity.maintabs;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.ChatTestBase;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.chat.chatui.utils.NotifyUtils;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.activity.personal.auth.PersonalAuthInfoActivity;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signed out when the account is used elsewhere, notices and badges for new messages, requests, posts and authentication decisions. */
public class MainActivityTest extends ChatTestBase {

    @Test
    public void loginElsewhereShowsNoticeAndReturnsToLogin() throws Exception {
        Member me = register("13725000001", "多端");
        signIn("13725000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nickName = (TextView) PersonalActivity.instance.findViewById(R.id.tvNickName);
        await(() -> me.getNickName().equals(nickName.getText().toString()));   // the Me tab's answer has come

        // The main screen reacts without any await: the conflict dialog is already showing when
        // checked next.
        EMChatServer.getInstance().loginFromAnotherDevice(me.getImUserName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.main_conflict_message), shadowOf(dialog).getMessage().toString());
        // The conflict flag is set and the IM user is logged out before the dialog is answered.
        assertTrue(main.isConflict);
        assertNull(EMChatManager.getInstance().getCurrentUser());

        // Pressing the positive button leads back to login; the screen finishes asynchronously,
        // hence the await.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(main::isFinishing);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The stored member is cleared on the way back to login.
        assertTrue(StringUtil.isEmpty(SharedUtils.getInstance().getTagSp("TAG_MEMBER")));
    }

    @Test
    public void newMessagesNotifyAndBadgeTheChatsTabExceptMutedOnes() throws Exception {
        Member me = register("13725000011", "收信人");
        Member bob = register("13725000012", "发信人");
        Member quiet = register("13725000013", "免打扰");
        befriend(bob, me);
        befriend(quiet, me);
        signIn("13725000011", "123456");
        // The muted list is saved before the main screen is built.
        NotifyUtils.saveNoNotifyList(Collections.singletonList(quiet.getImUserName()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = (TextView) controller.get().findViewById(R.id.tvChatRed);
        // No unread messages yet, so the chats badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        textFrom(bob, me, "新消息一", false);
        textFrom(bob, me, "新消息二", false);
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The badge counts both unread messages, while the two messages from one sender leave a
        // single notification.
        assertEquals("2", badge.getText().toString());
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
        // 4 fixed rows + bob's conversation = 5.
        assertEquals(5, ((ListView) ChatHistoryActivity.instance.findViewById(R.id.list)).getAdapter().getCount());

        // Notifications are cancelled so the next count reflects only the muted sender's message.
        notices.cancelAll();
        textFrom(quiet, me, "别打扰", false);
        // Nothing visible is expected to change for a muted sender, so this waits for the message
        // to be stored instead of for a badge.
        await(() -> EMChatManager.getInstance().getConversation(quiet.getImUserName()).getAllMsgCount() == 1);
        assertEquals(0, shadowOf(notices).getAllNotifications().size());
        assertEquals("2", badge.getText().toString());

        // Opening bob's single chat (chatType 1) reads his messages.
        Robolectric.buildActivity(ChatWithSingleActivity.class, new Intent(app(), ChatWithSingleActivity.class)
                .putExtra("receiveImUserName", bob.getImUserName()).putExtra("chatType", 1)).setup();
        // Pausing and resuming the main screen, as coming back from the chat would, must leave the
        // badge hidden.
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aKnockAndAFriendsPostBadgeTheRunningMainScreen() throws Exception {
        Member me = register("13725000021", "被敲门");
        Member dan = register("13725000022", "敲门人");
        Member amy = register("13725000023", "发动态");
        befriend(me, amy);
        signIn("13725000021", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView contactBadge = (TextView) main.findViewById(R.id.tvContactRed);
        TextView discoverBadge = (TextView) main.findViewById(R.id.tvDiscoverRed);
        Thread.sleep(1000); // what the IM server would have for me has come by now
        // Running the main looper's pending work ensures any startup badge update has happened
        // before the GONE checks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, contactBadge.getVisibility());
        assertEquals(View.GONE, discoverBadge.getVisibility());

        // a knock at me: the backend tells my device through the IM server
        FriendController.getInstance().applyFriend(app(), dan.getMemberId(), me.getMemberId(), "", 0, "", new Answer());
        // Dan's friend request reaches my device through IM, showing the contacts badge and
        // raising the static unread counter.
        await(() -> contactBadge.getVisibility() == View.VISIBLE);
        assertTrue(ContactActivity.unReadNum > 0);
        ListView contacts = (ListView) ContactActivity.instance.findViewById(R.id.lvContact);
        await(() -> contacts.getAdapter().getCount() > 0);
        // Tapping the first contacts row hides the badge and sets the counter back to 0.
        tap(contacts, 0);
        assertEquals(View.GONE, contactBadge.getVisibility());
        assertEquals(0, ContactActivity.unReadNum);

        // a friend's post: the Discover tab and its friends' row show it
        ContentController.getInstance().addContent(app(), amy.getMemberId(), amy.getNickName(), amy.getPortrait(), "新动态", 1,
                new ArrayList<ContentPic>(), null, null, null, null, null, null, null, (short) 1, "", new Answer());
        // A post by amy, a friend, shows the Discover badge.
        await(() -> discoverBadge.getVisibility() == View.VISIBLE);
        // ivRedDot is the dot on Discover's friends row.
        View dot = DiscoverActivity.instance.findViewById(R.id.ivRedDot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Opening the friends' posts clears both the tab badge and the row dot.
        DiscoverActivity.instance.findViewById(R.id.llFriend).performClick();
        assertEquals(View.GONE, discoverBadge.getVisibility());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void anAuthDecisionBadgesMeAndTheRowOpensTheNewState() throws Exception {
        Member me = register("13725000031", "待审核");
        // The member is put in the applying state before signing in, and the Me tab's auth label
        // then reads personal_auth_undo.
        me.setAuthState(Member.AUTHSTATE_LV1_AUTHAPPLING);
        signIn("13725000031", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = (TextView) PersonalActivity.instance.findViewById(R.id.tvPersonAuth);
        await(() -> text(R.string.personal_auth_undo).equals(label.getText().toString()));

        // Approving the application with no reason reaches the device. It must badge the Me tab
        // and switch the label to personal_auth_doLV1.
        server.members.decideAuth(me.getMemberId(), true, null);
        await(() -> main.findViewById(R.id.tvPersonalRed).getVisibility() == View.VISIBLE);
        await(() -> text(R.string.personal_auth_doLV1).equals(label.getText().toString()));
        // The auth row now opens PersonalAuthInfoActivity, the screen for the approved state.
        PersonalActivity.instance.findViewById(R.id.llAuth).performClick();
        assertEquals(PersonalAuthInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
