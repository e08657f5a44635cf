/*
 * Covers the sender's side of red envelopes: the sent list, one envelope's details, and sending
 * its remaining shares on to a friend. The signed-in member sends a type-2 envelope of 30 in 3
 * shares, and one other member claims a share through the receive call. The test then goes from
 * the popup's sent entry into the list and the details. From there, continue-to-send leads through
 * contact selection into a one-to-one chat. That chat must carry the same envelope id.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.Wallet.WalletController;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The sent envelopes, one's details, and the rest sent on to another friend. */
public class WalletSendRedPaperActivityTest extends WalletTestBase {

    @Test
    public void sentEnvelopesAndContinueSending() throws Exception {
        // Both are only registered; me() signs in the sender, so the app acts as the sender.
        Member b = member("13710000121"), c = member("13710000131");
        Member me = me("13710000111");
        // Only one friend is added, so the contact picker below lists exactly one row.
        befriend(me, c);
        payPassword(me, "123456");
        server.wallet.creditForTest(me.getMemberId(), 100);
        // 30 in 3 shares with 1 claimed below, so shares remain for continue-to-send.
        MemberRedEnvelope lucky = envelope(me, 30, 3, (short) 2, "拼手气");
        Answer receive = new Answer();
        WalletController.getInstance().receiveRedEnvelope(RuntimeEnvironment.getApplication(), b.getMemberId(),
                lucky.getRedEnvelopeId(), receive);
        await(receive::done);

        SendPaperActivity paper = Robolectric.buildActivity(SendPaperActivity.class).setup().get();
        paper.findViewById(R.id.tvRight).performClick();
        latestPopup().getContentView().findViewById(R.id.tvSendMoney).performClick();
        Intent intent = next(paper);
        assertEquals(WalletSendRedPaperActivity.class.getName(), intent.getComponent().getClassName());

        WalletSendRedPaperActivity sent = Robolectric.buildActivity(WalletSendRedPaperActivity.class, intent).setup().get();
        final ListView list = (ListView) sent.findViewById(R.id.lvSendRedPaper);
        await(() -> rows(list) == 1);
        // The summary is built with 1 envelope and a total of 30, the one sent above.
        assertEquals(text(R.string.wlt_sent_summary, 1, 30), ((TextView) sent.findViewById(R.id.tvSendSummary)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent open = next(sent);
        assertEquals(RedPaperSendRandomDetailsActivity.class.getName(), open.getComponent().getClassName());

        final RedPaperSendRandomDetailsActivity details = Robolectric.buildActivity(RedPaperSendRandomDetailsActivity.class, open).setup().get();
        final View more = details.findViewById(R.id.tvContinueToSend);
        // The continue button only shows once loading is done, so the test waits for it before
        // reading the list.
        await(() -> more.getVisibility() == View.VISIBLE);
        // One row, for the single claimed share.
        assertEquals(1, rows((ListView) details.findViewById(R.id.clvEachRed)));
        more.performClick();
        Intent select = next(details);
        assertEquals(SelectContactsActivity.class.getName(), select.getComponent().getClassName());

        SelectContactsActivity pick = Robolectric.buildActivity(SelectContactsActivity.class, select).setup().get();
        final ListView friends = (ListView) pick.findViewById(R.id.lvContact);
        await(() -> rows(friends) == 1);
        // The contact is picked by clicking the group view of a row made straight from the
        // adapter.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.llGroup).performClick();
        pick.findViewById(R.id.tvRight).performClick();
        Intent chat = next(pick);
        assertEquals(ChatWithSingleActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must be opened with the picked friend's IM user name.
        assertEquals(c.getImUserName(), chat.getStringExtra("receiveImUserName"));

        Robolectric.buildActivity(ChatWithSingleActivity.class, chat).setup();
        // The message is read right after the chat is set up, with no wait.
        EMMessage msg = EMChatManager.getInstance().getConversation(c.getImUserName()).getLastMessage();
        // The test expects a message type of 4 and the id of the envelope being sent on.
        assertEquals(4, msg.getIntAttribute("txtType", 0));
        assertEquals(lucky.getRedEnvelopeId(), msg.getIntAttribute("redEnvelopeId", 0));
    }
}
