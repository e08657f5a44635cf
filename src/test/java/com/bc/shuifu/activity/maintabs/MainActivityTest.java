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
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J120 signed out when the account is used elsewhere, J121 notices and badges for new messages. */
public class MainActivityTest extends ChatTestBase {

    @Test
    public void loginElsewhereShowsNoticeAndReturnsToLogin() throws Exception {
        Member me = register("13725000001", "多端");
        signIn("13725000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        EMChatServer.getInstance().loginFromAnotherDevice(me.getImUserName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.main_conflict_message), shadowOf(dialog).getMessage().toString());
        assertTrue(main.isConflict);
        assertNull(EMChatManager.getInstance().getCurrentUser());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(main::isFinishing);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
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
        NotifyUtils.saveNoNotifyList(Collections.singletonList(quiet.getImUserName()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = (TextView) controller.get().findViewById(R.id.tvChatRed);
        assertEquals(View.GONE, badge.getVisibility());
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

        textFrom(bob, me, "新消息一", false);
        textFrom(bob, me, "新消息二", false);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
        assertEquals(5, ((ListView) ChatHistoryActivity.instance.findViewById(R.id.list)).getAdapter().getCount());

        notices.cancelAll();
        textFrom(quiet, me, "别打扰", false);
        await(() -> EMChatManager.getInstance().getConversation(quiet.getImUserName()).getAllMsgCount() == 1);
        assertEquals(0, shadowOf(notices).getAllNotifications().size());
        assertEquals("2", badge.getText().toString());

        Robolectric.buildActivity(ChatWithSingleActivity.class, new Intent(app(), ChatWithSingleActivity.class)
                .putExtra("receiveImUserName", bob.getImUserName()).putExtra("chatType", 1)).setup();
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());

        // a knock at me: the backend tells this device with a command message
        Member dan = register("13725000014", "敲门人");
        Answer knock = new Answer();
        FriendController.getInstance().applyFriend(app(), dan.getMemberId(), me.getMemberId(), "", 0, "", knock);
        await(knock::done);
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.setFrom("admin");
        cmd.setReceipt(me.getImUserName());
        cmd.addBody(new CmdMessageBody(MainActivity.CMD_NEW_FRIEND));
        EMChatServer.getInstance().send(cmd);
        TextView contactBadge = (TextView) controller.get().findViewById(R.id.tvContactRed);
        await(() -> contactBadge.getVisibility() == View.VISIBLE);
        assertTrue(ContactActivity.unReadNum > 0);
        assertEquals(0, shadowOf(notices).getAllNotifications().size());
        assertEquals(View.GONE, badge.getVisibility());

        ListView contacts = (ListView) ContactActivity.instance.findViewById(R.id.lvContact);
        await(() -> contacts.getAdapter().getCount() > 0);
        tap(contacts, 0);
        assertEquals(View.GONE, contactBadge.getVisibility());
        assertEquals(0, ContactActivity.unReadNum);
    }
}
