/*
 * Robolectric test of sending a red envelope in a one-to-one chat. The chat's more panel opens the
 * envelope screen, which loads the balance, refuses an empty amount and asks for the pay password.
 * After the popup that follows is confirmed, the screen returns its result. That result is handed
 * back to the chat, and the test checks the last IM message and the balance held by the test
 * server.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.model.Member;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A red envelope in a one-to-one chat, paid behind the pay password. */
public class RedPaperSingleActivityTest extends WalletTestBase {

    @Test
    public void sendRedEnvelopeInSingleChat() throws Exception {
        Member friend = member("13710000116");
        Member me = me("13710000106");
        befriend(me, friend);
        payPassword(me, "123456");
        server.wallet.creditForTest(me.getMemberId(), 500);

        // The intent starts without a component; setClass below supplies the chat activity.
        Intent open = new Intent().putExtra("receiveImUserName", friend.getImUserName()).putExtra("chatType", 1);
        ChatWithSingleActivity chat = Robolectric.buildActivity(ChatWithSingleActivity.class,
                open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ChatWithSingleActivity.class)).setup().get();
        // The more panel has to be opened before the red envelope button can be clicked.
        chat.findViewById(R.id.tvMore).performClick();
        clickExtra(chat, R.id.btn_red_paper);
        Intent intent = next(chat);
        assertEquals(RedPaperSingleActivity.class.getName(), intent.getComponent().getClassName());

        RedPaperSingleActivity single = Robolectric.buildActivity(RedPaperSingleActivity.class, intent).setup().get();
        final TextView balance = (TextView) single.findViewById(R.id.tvBalanceNum);
        // The balance is loaded asynchronously from the test server, where 500 was credited.
        await(() -> "500".equals(balance.getText().toString()));
        single.findViewById(R.id.tvGiveMoney).performClick();
        // Sending with no total amount only shows a toast.
        assertEquals(text(R.string.wallet_totalAmount), ShadowToast.getTextOfLatestToast());

        ((EditText) single.findViewById(R.id.etTotalAmount)).setText("50");
        ((EditText) single.findViewById(R.id.etSendMesG)).setText("新年快乐");
        single.findViewById(R.id.tvGiveMoney).performClick();
        // Remembered so the wait below ends only when the password has brought up a new popup.
        final Object payPopup = latestPopup();
        enterPayPassword("123456");
        await(() -> latestPopup() != payPopup);
        // Confirming this popup finishes the screen with RESULT_OK.
        latestPopup().getContentView().findViewById(R.id.tvSendMoney).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        // 500 minus the 50 sent.
        assertEquals(450, server.wallet.balance(me.getMemberId()));

        // The chat turns the result into an IM message of type 4 carrying the envelope id and
        // remark.
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, shadowOf(single).getResultIntent());
        EMMessage sent = EMChatManager.getInstance().getConversation(friend.getImUserName()).getLastMessage();
        assertEquals(4, sent.getIntAttribute("txtType", 0));
        assertEquals(shadowOf(single).getResultIntent().getIntExtra("redEnvelopeId", -1), sent.getIntAttribute("redEnvelopeId", 0));
        assertEquals("新年快乐", sent.getStringAttribute("redEnvelopeRemark", null));
    }
}
