package com.bc.shuifu.activity.chat;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.member.MemberController;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat tests: members registered and made friends through the calls the app makes; another
 * member's device is played by sending through the IM stand-in's server.
 */
public abstract class ChatTestBase extends ServerTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a member (password 123456) and gives it a nickname, as the app's screens do. */
    protected static Member register(String mobile, String nick) throws Exception {
        Answer reg = new Answer();
        MemberController.getInstance().register(app(), mobile, "123456", reg);
        await(reg::done);
        int id = server.members.byMobile(mobile).getMemberId();
        Answer name = new Answer();
        MemberController.getInstance().modifyNickname(app(), id, nick, name);
        await(name::done);
        return server.members.get(id);
    }

    /** a knocks at b (b needs no verification, so they become friends). */
    protected static void befriend(Member a, Member b) throws Exception {
        Answer knock = new Answer();
        FriendController.getInstance().applyFriend(app(), a.getMemberId(), b.getMemberId(), "", 0, "", knock);
        await(knock::done);
        assertTrue(server.friends.isFriend(a.getMemberId(), b.getMemberId()));
    }

    /** from's device sends a text to to, with the sender attributes the chat screen sets. */
    protected static EMMessage textFrom(Member from, Member to, String text, boolean temp) throws Exception {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.setFrom(from.getImUserName());
        m.setReceipt(to.getImUserName());
        m.setAttribute("senderName", from.getNickName());
        m.setAttribute("senderMemberId", from.getMemberId());
        m.setAttribute("isTemporaryChat", temp);
        m.addBody(new TextMessageBody(text));
        EMChatServer.getInstance().send(m);
        return m;
    }

    /** The next screen started (any activity), or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Presses the confirm button of the latest CustomPopUpWindow. */
    protected static void confirmPopup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvCall).performClick();
    }

    protected static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    protected static void tap(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }
}
