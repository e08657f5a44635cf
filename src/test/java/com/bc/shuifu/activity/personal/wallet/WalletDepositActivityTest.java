/*
 * Drives the wallet's withdraw screen end to end under Robolectric against the test server. The
 * helper at the bottom gives a signed-in member the pay password 123456 and 1000 in balance, opens
 * the wallet and follows its withdraw click into WalletDepositActivity. The first test submits 300
 * twice, once with a wrong password that must leave the balance at 1000 and once with the right
 * one that drops it to 700 and moves on to the record list. The second test checks that a blank
 * amount changes nothing.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Member;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Withdraw water to Alipay behind the pay password, then see the withdrawals. */
public class WalletDepositActivityTest extends WalletTestBase {

    @Test
    public void withdrawBehindPayPasswordAndSeeRecords() throws Exception {
        // me() signs this member in, so the screens below act on this member's wallet.
        Member me = me("13710000104");
        WalletDepositActivity deposit = depositFromWallet(me);
        // The usable balance shows the 1000 credited in depositFromWallet, as plain digits with no
        // currency sign.
        assertEquals("1000", ((TextView) deposit.findViewById(R.id.tvUseBalance)).getText().toString());
        assertEquals("￥100", ((TextView) deposit.findViewById(R.id.tvDepositBalance)).getText().toString());

        ((EditText) deposit.findViewById(R.id.etDRealName)).setText("测试");
        ((EditText) deposit.findViewById(R.id.etZhiFuBaoAccount)).setText("pay@example.com");
        ((EditText) deposit.findViewById(R.id.etDepositMoney)).setText("300");
        deposit.findViewById(R.id.tvDepositCommit).performClick();
        enterPayPassword("654321");
        // The server's password error only shows as a toast, so the test waits for that toast text
        // before it checks the balance.
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected password must not take any money, so the balance is still the full 1000.
        assertEquals(1000, server.wallet.balance(me.getMemberId()));

        // The wrong password left the test on the same withdraw screen with the fields still
        // filled, so this second click resubmits 300.
        deposit.findViewById(R.id.tvDepositCommit).performClick();
        enterPayPassword("123456");
        Intent records = next(deposit);
        assertEquals(WalletDepositRecordActivity.class.getName(), records.getComponent().getClassName());
        // 1000 less the 300 withdrawn gives 700.
        assertEquals(700, server.wallet.balance(me.getMemberId()));

        WalletDepositRecordActivity list = Robolectric.buildActivity(WalletDepositRecordActivity.class, records).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.clvDepositRecord);
        // Only the accepted withdrawal counts as a record; the rejected attempt adds no row.
        await(() -> rows(rows) == 1);
    }

    @Test
    public void emptyAmountIsNotSubmitted() throws Exception {
        Member me = me("13710000204");
        WalletDepositActivity deposit = depositFromWallet(me);

        // The amount field is left empty, so nothing may be submitted even after the password is
        // entered.
        deposit.findViewById(R.id.tvDepositCommit).performClick();
        enterPayPassword("123456");
        // The screen stays open and the balance stays at 1000, which shows no withdrawal went
        // through.
        assertFalse(deposit.isFinishing());
        assertEquals(1000, server.wallet.balance(me.getMemberId()));
    }

    /** The member gets the pay password 123456 and 1000 water, then opens Wallet → withdraw. */
    private static WalletDepositActivity depositFromWallet(Member me) throws Exception {
        payPassword(me, "123456");
        server.wallet.creditForTest(me.getMemberId(), 1000);
        final PersonalWalletActivity2 wallet = Robolectric.buildActivity(PersonalWalletActivity2.class).setup().get();
        final TextView balance = (TextView) wallet.findViewById(R.id.tvWalletBalance);
        // The test waits until the wallet shows the credited 1000 before clicking withdraw, so the
        // deposit screen opens on a loaded balance.
        await(() -> "1000".equals(balance.getText().toString()));
        wallet.findViewById(R.id.tvWalletDeposit).performClick();
        // next(wallet) returns the intent the withdraw click started, and the deposit screen is
        // built from it so it gets that intent's extras.
        return Robolectric.buildActivity(WalletDepositActivity.class, next(wallet)).setup().get();
    }
}
