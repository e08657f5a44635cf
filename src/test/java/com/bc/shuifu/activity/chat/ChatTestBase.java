package com.bc.shuifu.activity.chat;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Member;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Chat tests: another member's device is played by sending through the IM stand-in's server.
 */
public abstract class ChatTestBase extends ServerTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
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
