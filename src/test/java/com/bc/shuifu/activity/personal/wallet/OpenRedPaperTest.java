/*
 * Robolectric test of a receiver opening red envelopes in a one-to-one chat. The sender's side is
 * built first: each chat activity set up with a message type of 4 and envelope extras puts one
 * envelope row into the conversation, and the test server then marks one envelope expired. After
 * signing in as the receiver, the test taps rows through tap, which waits for a new popup. It then
 * checks the popup type, the details screen started and the wallet balances on the test server.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.widget.popupWindow.OpenRedPaperPopUpWindow;
import com.bc.shuifu.widget.popupWindow.OvertimeRedPaperPopUpWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Open a red envelope from the chat bubble, only once; an expired one shows the expired window;
 * nobody took it, so there are no details; a random one shows its receipts. */
public class OpenRedPaperTest extends WalletTestBase {

    /**
     * Builds an intent for a single chat (chatType 1) addressed by the other member's IM user
     * name; callers add any further extras.
     */
    private static Intent chatWith(Member other) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatWithSingleActivity.class)
                .putExtra("receiveImUserName", other.getImUserName()).putExtra("chatType", 1);
    }

    /**
     * The caller must pass the popup that was latest before the click, because the wait ends only
     * once latestPopup differs from it. Passing an older window lets it return a stale one.
     */
    private static PopupWindow tap(ListView messages, int position, PopupWindow before) throws Exception {
        messages.performItemClick(null, position, 0);
        await(() -> latestPopup() != before);
        return latestPopup();
    }

    @Test
    public void openOnceAndExpiredOneRefused() throws Exception {
        Member receiver = member("13710000119");
        Member sender = me("13710000109");
        befriend(sender, receiver);
        payPassword(sender, "123456");
        server.wallet.creditForTest(sender.getMemberId(), 100);
        MemberRedEnvelope gift = envelope(sender, 40, 1, (short) 1, "给你");
        MemberRedEnvelope late = envelope(sender, 10, 1, (short) 1, "过期");
        MemberRedEnvelope lucky = envelope(sender, 20, 2, (short) 2, "拼手气");
        // Order matters here: the receiver later expects three rows, with the gift at position 0,
        // the expired one at 1 and the random one at 2.
        for (MemberRedEnvelope e : new MemberRedEnvelope[]{gift, late, lucky}) {
            Robolectric.buildActivity(ChatWithSingleActivity.class, chatWith(receiver).putExtra("defaultMsgType", 4)
                    .putExtra("redEnvelopeId", e.getRedEnvelopeId()).putExtra("redEnvelopeRemark", e.getRemark())).setup();
        }
        // The envelope is expired after it is sent and before the receiver signs in, so its row
        // already exists when it is tapped.
        server.wallet.expireForTest(late.getRedEnvelopeId());

        // From here on, the app's signed-in member is the receiver.
        signIn("13710000119", "123456");
        ChatWithSingleActivity chat = Robolectric.buildActivity(ChatWithSingleActivity.class, chatWith(sender)).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.lvChatMessages);
        assertEquals(3, rows(messages));

        PopupWindow open = tap(messages, 0, latestPopup());
        assertTrue(open instanceof OpenRedPaperPopUpWindow);
        // The gift was made for one person, so claiming it moves the whole 40 to the receiver.
        open.getContentView().findViewById(R.id.tvSendMoney).performClick();
        Intent details = next(chat);
        assertEquals(RedPaperMsgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(gift.getRedEnvelopeId(), details.getIntExtra("envelopeId", 0));
        assertEquals(40, server.wallet.balance(receiver.getMemberId()));

        // A second tap on a claimed row goes straight to the details screen, and no new popup
        // appears.
        messages.performItemClick(null, 0, 0);
        assertEquals(RedPaperMsgDetailsActivity.class.getName(), next(chat).getComponent().getClassName());
        assertEquals(open, latestPopup());
        assertEquals(40, server.wallet.balance(receiver.getMemberId()));

        PopupWindow expired = tap(messages, 1, open);
        assertTrue(expired instanceof OvertimeRedPaperPopUpWindow);
        assertEquals(40, server.wallet.balance(receiver.getMemberId()));
        // 100 credited minus the 40, 10 and 20 sent leaves 30, so 40 means the expired 10 went
        // back to the sender.
        assertEquals(40, server.wallet.balance(sender.getMemberId()));
        expired.getContentView().findViewById(R.id.tvSeeOthers).performClick(); // nobody took it
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chatui_red_waiting), ShadowToast.getTextOfLatestToast());
        // The waiting toast replaces navigation, so no activity is queued.
        assertNull(shadowOf(chat).getNextStartedActivity());

        tap(messages, 2, expired).getContentView().findViewById(R.id.tvSendMoney).performClick();
        Intent random = next(chat);
        assertEquals(RedPaperRandomDetailsActivity.class.getName(), random.getComponent().getClassName());
        // The lucky envelope splits 20 between two people at random, so only a strictly larger
        // balance is checked.
        assertTrue(server.wallet.balance(receiver.getMemberId()) > 40);
    }
}
