package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.maintabs.PersonalActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J101: Me → Wallet shows the balance and the account flows. */
public class PersonalWalletActivity2Test extends WalletTestBase {

    @Test
    public void meTabOpensTheWalletWithBalanceAndFlows() throws Exception {
        Member me = me("13710000101");
        server.wallet.creditForTest(me.getMemberId(), 500);

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.llWallet).performClick();
        Intent intent = next(personal);
        assertEquals(PersonalWalletActivity2.class.getName(), intent.getComponent().getClassName());

        final PersonalWalletActivity2 wallet = Robolectric.buildActivity(PersonalWalletActivity2.class, intent).setup().get();
        final TextView balance = (TextView) wallet.findViewById(R.id.tvWalletBalance);
        final ListView flows = (ListView) wallet.findViewById(R.id.clvWalletFlows);
        await(() -> "500".equals(balance.getText().toString()) && count(flows) == 1);
        assertEquals(text(R.string.wlt_balance_money, 50), ((TextView) wallet.findViewById(R.id.tvWalletMoney)).getText().toString());
        assertTrue(SharedUtils.getInstance().getTagSp("TAG_MEMBER_ACCOUNT").contains("500"));

        wallet.findViewById(R.id.tvWalletPaySetting).performClick();
        assertEquals(PaySettingActivity.class.getName(), next(wallet).getComponent().getClassName());
        wallet.findViewById(R.id.tvWalletDeposit).performClick();
        assertEquals(WalletDepositActivity.class.getName(), next(wallet).getComponent().getClassName());
        wallet.findViewById(R.id.tvWalletRedPaper).performClick();
        assertEquals(SendPaperActivity.class.getName(), next(wallet).getComponent().getClassName());
    }
}
