package com.bc.shuifu.activity.personal.wallet;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.chat.chatui.adapter.ExpressionPagerAdapter;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.JsonUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the wallet job tests: signed-in members, pay password, envelopes and the popups. */
public abstract class WalletTestBase extends ServerTestBase {

    /** Registers the mobile and signs it in as the app's member. */
    protected static Member me(String mobile) throws Exception {
        member(mobile);
        return signIn(mobile, "123456");
    }

    /** Sets the pay password through the call PaySettingActivity makes. */
    protected static void payPassword(Member m, String pwd) throws Exception {
        Answer set = new Answer();
        WalletController.getInstance().setAccountPwd(RuntimeEnvironment.getApplication(), m.getMemberId(), pwd, set);
        await(set::done);
        assertTrue(JsonUtil.parseStateCode(set.json));
    }

    /** Sends an envelope through the server call the send screens make (set-up only). */
    protected static MemberRedEnvelope envelope(Member sender, int total, int num, short type, String remark) throws Exception {
        Answer send = new Answer();
        WalletController.getInstance().sendRedEnvelope(RuntimeEnvironment.getApplication(), sender.getMemberId(),
                total, num, "123456", remark, type, send);
        await(send::done);
        assertTrue(send.json, JsonUtil.parseStateCode(send.json));
        return JsonUtil.parseDataObject(send.json, MemberRedEnvelope.class);
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks a button on one of the chat's "+" pages. */
    protected static void clickExtra(Activity chat, int id) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) chat.findViewById(R.id.vpExtra);
        for (View page : ((ExpressionPagerAdapter) pager.getAdapter()).getViews()) {
            if (page.findViewById(id) != null) {
                page.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + id);
    }

    /** A finger's tap (down, up) on a shown row, where the row draws its check box. */
    protected static void tapCheckBox(View row) {
        View box = row.findViewById(R.id.cbGroup);
        int[] rowAt = new int[2], boxAt = new int[2];
        row.getLocationInWindow(rowAt);
        box.getLocationInWindow(boxAt);
        float x = boxAt[0] - rowAt[0] + box.getWidth() / 2f, y = boxAt[1] - rowAt[1] + box.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
