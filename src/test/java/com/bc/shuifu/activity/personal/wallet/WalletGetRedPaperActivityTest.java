/*
 * Covers the receiving side of red envelopes, from the received list to a thank-you note that
 * reaches the server. Each test creates a sender with a pay password and 100 in balance and sends
 * an envelope through the server call. It then signs in a second member, who claims the envelope
 * with a direct receive call. The UI part then opens the received list, taps the single row and
 * follows it into a detail screen. An envelope sent with type 1 opens RedPaperMsgDetailsActivity,
 * and one sent with type 2 opens RedPaperRandomDetailsActivity.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.Wallet.WalletController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The received envelopes, one opened, and a thank-you note left on it. */
public class WalletGetRedPaperActivityTest extends WalletTestBase {

    @Test
    public void receivedEnvelopesAndThankTheSender() throws Exception {
        // The sender is signed in first only to set up the envelope; the later me() call makes the
        // receiver the app's signed-in member.
        Member sender = me("13710000120");
        payPassword(sender, "123456");
        server.wallet.creditForTest(sender.getMemberId(), 100);
        // This envelope has a total of 25 in a single share, so the receiver's sum and the detail
        // amount must both read 25.
        MemberRedEnvelope gift = envelope(sender, 25, 1, (short) 1, "辛苦了");
        Member me = me("13710000110");
        Answer receive = new Answer();
        WalletController.getInstance().receiveRedEnvelope(RuntimeEnvironment.getApplication(), me.getMemberId(),
                gift.getRedEnvelopeId(), receive);
        // The test waits for the receive call to finish so that the list screen below already
        // finds the envelope on the server.
        await(receive::done);

        SendPaperActivity paper = Robolectric.buildActivity(SendPaperActivity.class).setup().get();
        paper.findViewById(R.id.tvRight).performClick();
        // The title's right button opens a popup, and its received entry is what leads to the
        // received list.
        latestPopup().getContentView().findViewById(R.id.tvGetMoney).performClick();
        Intent intent = next(paper);
        assertEquals(WalletGetRedPaperActivity.class.getName(), intent.getComponent().getClassName());

        WalletGetRedPaperActivity received = Robolectric.buildActivity(WalletGetRedPaperActivity.class, intent).setup().get();
        final ListView list = (ListView) received.findViewById(R.id.clvRedPaperDetail);
        await(() -> rows(list) == 1);
        // With one envelope of 25 received, the received total is 25.
        assertEquals("25", ((TextView) received.findViewById(R.id.tvWaterRedSum)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent open = next(received);
        assertEquals(RedPaperMsgDetailsActivity.class.getName(), open.getComponent().getClassName());

        final RedPaperMsgDetailsActivity details = Robolectric.buildActivity(RedPaperMsgDetailsActivity.class, open).setup().get();
        await(() -> "25".equals(((TextView) details.findViewById(R.id.tvWaterBigNum)).getText().toString()));
        assertEquals("辛苦了", ((TextView) details.findViewById(R.id.tvRemark)).getText().toString());
        details.findViewById(R.id.tvLeaveMsg).performClick();
        View send = details.findViewById(R.id.llComment);
        assertEquals(View.VISIBLE, send.getVisibility());
        // The comment box is still empty, so this click only shows the toast and sends nothing.
        send.performClick();
        assertEquals(text(R.string.toast_review), ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.etComment)).setText("谢谢老板");
        send.performClick();
        final TextView note = (TextView) details.findViewById(R.id.tvMsgContent);
        // After the note is sent, the test waits until it shows on the screen and the comment box
        // is hidden again.
        await(() -> "谢谢老板".equals(note.getText().toString()) && send.getVisibility() == View.GONE);

        Answer view = new Answer();
        WalletController.getInstance().viewRedEnvelope(RuntimeEnvironment.getApplication(), gift.getRedEnvelopeId(),
                sender.getMemberId(), view);
        await(view::done);
        assertTrue(view.json.contains("谢谢老板"));
    }

    @Test
    public void receivedRandomEnvelopeShowsMyShareAndTakesANote() throws Exception {
        Member sender = me("13710000140");
        payPassword(sender, "123456");
        server.wallet.creditForTest(sender.getMemberId(), 100);
        // A total of 30 split into 2 shares, with one share claimed below, so the details list
        // holds 1 row.
        MemberRedEnvelope lucky = envelope(sender, 30, 2, (short) 2, "拼手气");
        Member me = me("13710000141");
        Answer receive = new Answer();
        WalletController.getInstance().receiveRedEnvelope(RuntimeEnvironment.getApplication(), me.getMemberId(),
                lucky.getRedEnvelopeId(), receive);
        await(receive::done);
        // The receiver had no credit beforehand, so the balance read right after claiming is taken
        // as the receiver's share.
        final int share = (int) server.wallet.balance(me.getMemberId());

        // This list screen is built with no intent, unlike the first test, which reached it
        // through the popup.
        WalletGetRedPaperActivity received = Robolectric.buildActivity(WalletGetRedPaperActivity.class).setup().get();
        final ListView list = (ListView) received.findViewById(R.id.clvRedPaperDetail);
        await(() -> rows(list) == 1);
        list.performItemClick(null, 0, 0);
        Intent open = next(received);
        assertEquals(RedPaperRandomDetailsActivity.class.getName(), open.getComponent().getClassName());

        final RedPaperRandomDetailsActivity details = Robolectric.buildActivity(RedPaperRandomDetailsActivity.class, open).setup().get();
        // The large amount must equal this receiver's own share and not the envelope's total of
        // 30.
        await(() -> String.valueOf(share).equals(((TextView) details.findViewById(R.id.tvWaterBigNum)).getText().toString()));
        ListView shares = (ListView) details.findViewById(R.id.clvEachRed);
        assertEquals(1, rows(shares));
        // The row view is made straight from the adapter, and the note is later checked on this
        // same view object.
        View row = shares.getAdapter().getView(0, null, shares);
        row.findViewById(R.id.tvMessage).performClick();
        ((EditText) details.findViewById(R.id.etComment)).setText("手气不错");
        details.findViewById(R.id.llComment).performClick();
        final TextView note = (TextView) row.findViewById(R.id.tvMsgContent);
        // The note must appear on the row whose message button was clicked.
        await(() -> "手气不错".equals(note.getText().toString()));
    }
}
