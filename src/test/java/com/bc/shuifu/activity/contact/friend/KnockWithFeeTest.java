/*
 * Drives a friend request to a member who wants a fee: the details screen shows the minimum, the
 * commit button opens the amount popup, and after the pay password the fee leaves the wallet.
 * Setup order matters: the pay password is set and the balance credited before the screen opens,
 * because later checks compare against that password and the 20 credited. The second round reuses
 * the same screen with a wrong password to show that a rejected payment leaves the balance alone.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.widget.popupWindow.DoorSillPopupWindow;
import com.bc.shuifu.widget.popupWindow.PayPasswordInputPopUpWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A knock at a member who asks a fee: amount popup, pay password, paid from the balance. */
public class KnockWithFeeTest extends FriendsTestBase {

    @Test
    public void knockPaysTheFeeFromTheBalance() throws Exception {
        Member me = fresh();
        authenticate(me);
        Member picky = fresh();
        // Turning verification on with a minimum of 5 is what sends the knock through the fee
        // popup rather than straight to the server.
        picky.setIsFriendVerify(Member.COMMON_YES);
        picky.setMinDoorsill(5);
        signIn(me.getMobilePhone(), PWD);
        Answer pwd = new Answer();
        WalletController.getInstance().setAccountPwd(RuntimeEnvironment.getApplication(), me.getMemberId(), "654321", pwd);
        await(pwd::done);
        server.wallet.creditForTest(me.getMemberId(), 20);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendDetailsActivity.class);
        open.putExtra("friendId", picky.getMemberId());
        final FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, open).setup().get();
        final TextView tip = (TextView) details.findViewById(R.id.tvWaterTip);
        final String feeTip = String.format(details.getString(R.string.friend_at_least), 5);
        // The tip text is filled in only after the member loads, so the test waits for it before
        // tapping commit.
        await(() -> feeTip.equals(tip.getText().toString()));

        details.findViewById(R.id.tvCommit).performClick();
        assertTrue(popup() instanceof DoorSillPopupWindow);
        EditText water = (EditText) popup().getContentView().findViewById(R.id.etWater);
        // The popup starts at the member's minimum, 5.
        assertEquals("5", water.getText().toString());
        water.setText("");
        clickInPopup(R.id.tvSure);
        assertEquals(details.getString(R.string.contact_add_water_empty), ShadowToast.getTextOfLatestToast());
        water.setText("3");
        clickInPopup(R.id.tvSure);
        // 3 is below the minimum of 5, so the check rejects it and the same popup stays open
        // instead of going on to payment.
        assertEquals("输入的水滴数少于敲门费", ShadowToast.getTextOfLatestToast());
        assertTrue(popup() instanceof DoorSillPopupWindow);
        water.setText("5");
        popup().getContentView().findViewById(R.id.ivAddWater).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.etSendMsg)).setText("你好");
        clickInPopup(R.id.tvSure);

        assertTrue(popup() instanceof PayPasswordInputPopUpWindow);
        ViewGroup grid = (ViewGroup) popup().getContentView().findViewById(R.id.gpv_normal);
        ((EditText) grid.getChildAt(0)).setText("654321");
        ShadowToast.reset();
        clickInPopup(R.id.tvSure);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(details.getString(R.string.toast_knock), ShadowToast.getTextOfLatestToast());
        // 20 were credited and 14 are left, so the knock took 6 drops, one more than the 5 typed
        // before the add-water tap; a paid knock makes no friendship by itself.
        assertEquals(14, server.wallet.balance(me.getMemberId()));
        assertFalse(server.friends.isFriend(me.getMemberId(), picky.getMemberId()));

        // a refused knock shows the server's word
        details.findViewById(R.id.tvCommit).performClick();
        clickInPopup(R.id.tvSure);
        // The popup keeps its amount; a password other than the 654321 set above is refused by the
        // server, and its message becomes the toast.
        enterPayPassword("111111");
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The balance is unchanged, so a refused payment takes nothing.
        assertEquals(14, server.wallet.balance(me.getMemberId()));
    }
}
