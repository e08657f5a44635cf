/*
 * Robolectric test that the Me tab opens the wallet, showing the balance and the list of account
 * flows. The test funds the member, pays a knock fee to a newly registered member and sends an
 * envelope. It then checks the balance, the cached account and the texts of each flow row,
 * collected by the shown helper. Last, it checks which screen each wallet button starts.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.maintabs.PersonalActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me → Wallet shows the balance and the account flows (a knock fee names the member knocked at). */
public class PersonalWalletActivity2Test extends WalletTestBase {

    /** The texts a row shows, top to bottom (views hidden themselves or by a parent left out). */
    private static List<String> shown(View v, List<String> into) {
        // A hidden view drops its whole subtree, so texts under a hidden parent are never
        // collected.
        if (v.getVisibility() != View.VISIBLE) return into;
        // A view's own text is added before its children's, which keeps the layout's top-to-bottom
        // order.
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shown(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void meTabOpensTheWalletWithBalanceAndFlows() throws Exception {
        Member me = me("13710000101");
        server.wallet.creditForTest(me.getMemberId(), 500);
        payPassword(me, "123456");
        Member wang = register("13710000151", "王五");
        Answer knock = new Answer();
        // Applying for friendship with a fee of 10 and the pay password records the knock fee as a
        // flow.
        FriendController.getInstance().applyFriend(RuntimeEnvironment.getApplication(), me.getMemberId(), wang.getMemberId(), null, 10, "123456", knock);
        await(knock::done);
        envelope(me, 30, 1, (short) 1, "红包");

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.llWallet).performClick();
        Intent intent = next(personal);
        assertEquals(PersonalWalletActivity2.class.getName(), intent.getComponent().getClassName());

        final PersonalWalletActivity2 wallet = Robolectric.buildActivity(PersonalWalletActivity2.class, intent).setup().get();
        final TextView balance = (TextView) wallet.findViewById(R.id.tvWalletBalance);
        final ListView flows = (ListView) wallet.findViewById(R.id.clvWalletFlows);
        // 500 credited minus the fee of 10 and the envelope of 30 gives 460, with three flows:
        // recharge, knock fee and envelope. The wallet loads these asynchronously, so the test
        // waits.
        await(() -> "460".equals(balance.getText().toString()) && rows(flows) == 3);
        assertEquals(text(R.string.wlt_balance_money, 46), ((TextView) wallet.findViewById(R.id.tvWalletMoney)).getText().toString());
        // The wallet also caches the account under TAG_MEMBER_ACCOUNT.
        assertTrue(SharedUtils.getInstance().getTagSp("TAG_MEMBER_ACCOUNT").contains("460"));
        // the recharge row's view, reused for the envelope (newest first): its caption, its time once, its amount
        ListAdapter rows = ((HeaderViewListAdapter) flows.getAdapter()).getWrappedAdapter();
        // Newest first, so position 2 is the oldest flow, the recharge.
        View row = rows.getView(2, null, flows);
        String recharge = text(R.string.personal_get_tip) + text(R.string.personal_red_recharge);
        assertEquals(recharge, shown(row, new ArrayList<>()).get(0));
        List<String> sent = shown(rows.getView(0, row, flows), new ArrayList<>());
        // Any field from the recharge layout left visible in the reused view would make this more
        // than three.
        assertEquals(3, sent.size());
        assertEquals(text(R.string.personal_send_tip) + text(R.string.personal_shuifu_red_paper), sent.get(0));
        assertEquals("-30", sent.get(2));
        // A knock fee's caption ends with the name of the member knocked at.
        String knockFee = text(R.string.personal_send_tip) + text(R.string.personal_knock_fee) + "王五";
        assertEquals(knockFee, shown(rows.getView(1, null, flows), new ArrayList<>()).get(0));

        wallet.findViewById(R.id.tvWalletPaySetting).performClick();
        assertEquals(PaySettingActivity.class.getName(), next(wallet).getComponent().getClassName());
        wallet.findViewById(R.id.tvWalletDeposit).performClick();
        assertEquals(WalletDepositActivity.class.getName(), next(wallet).getComponent().getClassName());
        wallet.findViewById(R.id.tvWalletRedPaper).performClick();
        assertEquals(SendPaperActivity.class.getName(), next(wallet).getComponent().getClassName());
    }
}
