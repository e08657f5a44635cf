/*
 * Sends a red envelope from the wallet to two friends picked in a list, and checks the payment,
 * the picking and the chat message both friends get. Two friends are registered and befriended,
 * and the signed-in sender gets 300 in balance and the pay password. The send screen first rejects
 * a count of 101 and then accepts 2 shares of 15. After the password, RedCreateNewActivity lets
 * the sender pick friends while the list is filtered and unfiltered, and its confirm opens a group
 * chat. Each friend then signs in to IM and finds the envelope in that group's last message, and
 * the server shows both friends in the new group.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.model.Member;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A red envelope from the wallet, paid behind the pay password, sent to two chosen friends. */
public class WalletSendMoneyActivityTest extends WalletTestBase {

    @Test
    public void envelopeFromWalletToChosenFriends() throws Exception {
        // Both friends are given names, so the search below can match one of them by name.
        Member b = register("13710000118", "李四"), c = register("13710000128", "赵六");
        Member me = me("13710000108");
        befriend(me, b);
        befriend(me, c);
        payPassword(me, "123456");
        server.wallet.creditForTest(me.getMemberId(), 300);

        SendPaperActivity paper = Robolectric.buildActivity(SendPaperActivity.class).setup().get();
        paper.findViewById(R.id.tvSimplePaper).performClick();
        final WalletSendMoneyActivity send = Robolectric.buildActivity(WalletSendMoneyActivity.class, next(paper)).setup().get();
        // The test waits until the balance line shows the 300 credited above, formatted through
        // the string resource.
        await(() -> text(R.string.wlt_balance, 300).equals(((TextView) send.findViewById(R.id.tvSendMoneyBalance)).getText().toString()));
        ((EditText) send.findViewById(R.id.etSendMoneyAmount)).setText("15");
        ((EditText) send.findViewById(R.id.etSendMoneyCount)).setText("101");
        send.findViewById(R.id.tvSendMoneyCommit).performClick();
        // A count of 101 is refused with the range toast, and the test moves on from the same
        // screen.
        assertEquals(text(R.string.wallet_totalNum_range), ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.etSendMoneyCount)).setText("2");
        // The amount is per share, so 15 times 2 shows as a total of 30.
        assertEquals("30", ((TextView) send.findViewById(R.id.tvSendMoneyTotal)).getText().toString());
        ((EditText) send.findViewById(R.id.etSendMoneyRemark)).setText("一起抢");
        send.findViewById(R.id.tvSendMoneyCommit).performClick();
        enterPayPassword("123456");
        Intent pick = next(send);
        assertEquals(RedCreateNewActivity.class.getName(), pick.getComponent().getClassName());
        // Paying takes the 30 total, so 300 becomes 270.
        assertEquals(270, server.wallet.balance(me.getMemberId()));

        RedCreateNewActivity create = Robolectric.buildActivity(RedCreateNewActivity.class, pick).setup().get();
        final ListView friends = (ListView) create.findViewById(R.id.lvContact);
        await(() -> rows(friends) == 2);
        // The looper is idled so the rows are laid out, because tapCheckBox needs real on-screen
        // positions to aim its touch at the box.
        ShadowLooper.idleMainLooper();
        tapCheckBox(friends.getChildAt(0));   // ticking the box picks 李四
        EditText search = (EditText) create.findViewById(R.id.cetKeyWords);
        // The search for the second friend's name filters the list down to that friend, who now
        // sits in the first row.
        search.setText("赵");
        ShadowLooper.idleMainLooper();
        tapCheckBox(friends.getChildAt(0));   // 赵六, in the row 李四 was shown in
        assertTrue(((CheckBox) friends.getChildAt(0).findViewById(R.id.cbGroup)).isChecked());
        // The confirm button counts 2 picks, so the pick made before filtering survived the
        // filter.
        assertEquals(text(R.string.format_sure, 2), ((TextView) create.findViewById(R.id.tvRight)).getText().toString());
        search.setText("");
        ShadowLooper.idleMainLooper();
        // With the filter cleared, both rows are shown and both stay ticked.
        for (int i = 0; i < 2; i++) {
            assertTrue(((CheckBox) friends.getChildAt(i).findViewById(R.id.cbGroup)).isChecked());
        }
        create.findViewById(R.id.tvRight).performClick();
        Intent chatIntent = next(create);
        assertEquals(ChatWithGroupActivity.class.getName(), chatIntent.getComponent().getClassName());
        // The test expects the chat intent to carry a message type of 4.
        assertEquals(4, chatIntent.getIntExtra("defaultMsgType", 0));
        String imGroupId = chatIntent.getStringExtra("receiveImUserName");

        Robolectric.buildActivity(ChatWithGroupActivity.class, chatIntent).setup();
        // Building the chat screen sends the envelope message, and the test waits until the group
        // conversation holds it.
        await(() -> EMChatManager.getInstance().getConversation(imGroupId).getLastMessage() != null);
        for (Member friend : new Member[]{b, c}) {
            imLogin(friend);
            // After imLogin, the conversation is read through this friend's IM session, so the
            // message is checked as each recipient sees it.
            EMMessage got = EMChatManager.getInstance().getConversation(imGroupId).getLastMessage();
            // The default is 0 here and -1 on the intent, so a missing id on both sides still
            // fails.
            assertEquals(pick.getIntExtra("redEnvelopeId", -1), got.getIntAttribute("redEnvelopeId", 0));
            assertEquals("一起抢", got.getStringAttribute("redEnvelopeRemark", null));
        }
        // The first group of the first friend must be the one just made, holding both picked
        // friends.
        List<Integer> members = server.groups.memberIds(server.groups.groupsOf(b.getMemberId()).get(0).getGroupId());
        assertTrue(members.contains(b.getMemberId()) && members.contains(c.getMemberId()));
    }
}
