/*
 * Robolectric tests of sending red envelopes to a group. The first test creates a three-member
 * group, syncs the IM info and opens the group chat. It then sends a fixed envelope and, after
 * switching modes, a random one. The give helper fills the count and amount fields and checks the
 * toast, and the pay helper enters the password, confirms the following popup and returns the
 * envelope from the result. The second test checks that the total is recomputed when the count is
 * typed last.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.ListFriendAndGroupUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red envelopes in a group chat, fixed and random, with the count 1–100 check. */
public class SendGroupRedPaperActivityTest extends WalletTestBase {

    /**
     * A null toast skips the check, for input that should pass on to payment.
     */
    private static void give(SendGroupRedPaperActivity screen, String count, String single, String total, String toast) {
        ((EditText) screen.findViewById(R.id.etTotalNum)).setText(count);
        ((EditText) screen.findViewById(R.id.etSingleAmount)).setText(single);
        ((EditText) screen.findViewById(R.id.etTotalAmount)).setText(total);
        // Reset first, so a toast from an earlier call cannot satisfy the check.
        ShadowToast.reset();
        screen.findViewById(R.id.tvGiveMoney).performClick();
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static MemberRedEnvelope pay(SendGroupRedPaperActivity screen) throws Exception {
        final Object payPopup = latestPopup();
        enterPayPassword("123456");
        await(() -> latestPopup() != payPopup);
        latestPopup().getContentView().findViewById(R.id.tvSendMoney).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen returns the created envelope as a serializable extra under "envelope".
        return (MemberRedEnvelope) shadowOf(screen).getResultIntent().getSerializableExtra("envelope");
    }

    @Test
    public void fixedAndRandomEnvelopesToAGroup() throws Exception {
        Member b = member("13710000117"), c = member("13710000127");
        Member me = me("13710000107");
        befriend(me, b);
        befriend(me, c);
        payPassword(me, "123456");
        server.wallet.creditForTest(me.getMemberId(), 500);
        Answer add = new Answer();
        GroupController.getInstance().addGroup(RuntimeEnvironment.getApplication(), me.getMemberId(),
                b.getMemberId() + "|" + c.getMemberId() + "|", add);
        await(add::done);
        final Group group = JsonUtil.parseDataObject(add.json, Group.class);
        // Syncing friends and groups registers the group's IM info, which the chat needs; the test
        // waits until it exists.
        ListFriendAndGroupUtil.ListFriendAndGroup(RuntimeEnvironment.getApplication());
        await(() -> BaseApplication.getInstance().getImInfo(group.getImGroupId()) != null);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatWithGroupActivity.class)
                .putExtra("receiveImUserName", group.getImGroupId()).putExtra("chatType", 2);
        ChatWithGroupActivity chat = Robolectric.buildActivity(ChatWithGroupActivity.class, open).setup().get();
        chat.findViewById(R.id.tvMore).performClick();
        clickExtra(chat, R.id.btn_red_paper);
        Intent intent = next(chat);
        assertEquals(SendGroupRedPaperActivity.class.getName(), intent.getComponent().getClassName());

        final SendGroupRedPaperActivity fixed = Robolectric.buildActivity(SendGroupRedPaperActivity.class, intent).setup().get();
        // The count shown is 3: the sender plus the two members added.
        await(() -> text(R.string.wallet_group_num, 3)
                .equals(((TextView) fixed.findViewById(R.id.tvGroupNum)).getText().toString()));
        give(fixed, "", "", "", text(R.string.wallet_totalNum));
        // 0 and 101 fall just outside the allowed 1–100 count.
        give(fixed, "0", "10", "", text(R.string.wallet_totalNum_range));
        give(fixed, "101", "10", "", text(R.string.wallet_totalNum_range));
        give(fixed, "2", "", "", text(R.string.wallet_totalAmount));
        // Fixed mode asks for an amount per person and hides the total field.
        assertTrue(fixed.findViewById(R.id.etSingleAmount).isShown());
        assertFalse(fixed.findViewById(R.id.etTotalAmount).isShown());
        give(fixed, "2", "10", "", null);
        // 2 people at 10 each gives 20, shown on the screen and again in the pay popup.
        assertEquals("20", ((TextView) fixed.findViewById(R.id.tvWaterBigNum)).getText().toString());
        assertEquals("20", ((TextView) latestPopup().getContentView().findViewById(R.id.tvWaterNum)).getText().toString());
        MemberRedEnvelope normal = pay(fixed);
        assertEquals(20, normal.getTotalAmount());
        assertEquals(2, normal.getTotalNum());
        // The chat sends a group message carrying the envelope's id.
        shadowOf(chat).receiveResult(intent, Activity.RESULT_OK, shadowOf(fixed).getResultIntent());
        EMMessage sent = EMChatManager.getInstance().getConversation(group.getImGroupId()).getLastMessage();
        assertEquals(normal.getRedEnvelopeId(), sent.getIntAttribute("redEnvelopeId", 0));

        SendGroupRedPaperActivity random = Robolectric.buildActivity(SendGroupRedPaperActivity.class, intent).setup().get();
        // Switching to random mode swaps the fields: only the total amount is asked for.
        random.findViewById(R.id.tvChangeRed).performClick();
        assertFalse(random.findViewById(R.id.etSingleAmount).isShown());
        assertTrue(random.findViewById(R.id.etTotalAmount).isShown());
        give(random, "3", "", "", text(R.string.wallet_totalAmount));
        // 30 in total, split three ways at random.
        give(random, "3", "", "30", null);
        MemberRedEnvelope lucky = pay(random);
        assertEquals(2, lucky.getRedType());
        assertEquals(30, lucky.getTotalAmount());
        // 500 minus the fixed 20 and the random 30.
        assertEquals(450, server.wallet.balance(me.getMemberId()));
    }

    @Test
    public void totalFollowsACountTypedAfterTheSingleAmount() throws Exception {
        me("13710000207");
        // Fixed type and a group id of 0, built without a chat.
        Intent intent = new Intent().putExtra("redType", (short) 1).putExtra("groupId", 0);
        SendGroupRedPaperActivity screen = Robolectric.buildActivity(SendGroupRedPaperActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etSingleAmount)).setText("10");
        ((EditText) screen.findViewById(R.id.etTotalNum)).setText("2");
        // The single amount 10 was typed before the count 2, and the total still follows as 20.
        assertEquals("20", ((TextView) screen.findViewById(R.id.tvWaterBigNum)).getText().toString());
    }
}
