/*
 * Robolectric tests of the payment limit screen. The limit helper opens it from the pay settings,
 * picks either no limit or a sum, confirms, and waits for the success toast. It then feeds the
 * screen's result back to the settings screen, whose label is then checked. Two more tests check
 * that the screen stays open when the amount is empty or the server cannot be reached.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.URLConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** A daily payment limit from the pay settings, then back to "不限". */
public class PayLimitActivityTest extends WalletTestBase {

    /**
     * A null amount selects the no-limit option; any other value selects a sum and types it in.
     */
    private static PayLimitActivity limit(PaySettingActivity setting, String amount) throws Exception {
        setting.findViewById(R.id.llPayLimit).performClick();
        Intent intent = next(setting);
        PayLimitActivity screen = Robolectric.buildActivity(PayLimitActivity.class, intent).setup().get();
        if (amount == null) {
            ((RadioButton) screen.findViewById(R.id.rbNoLimit)).setChecked(true);
        } else {
            ((RadioButton) screen.findViewById(R.id.rbLimitSum)).setChecked(true);
            ((EditText) screen.findViewById(R.id.etInPutMoney)).setText(amount);
        }
        // Clearing toasts first keeps a success toast from an earlier call from ending the wait at
        // once.
        ShadowToast.reset();
        screen.findViewById(R.id.tvSure).performClick();
        await(() -> text(R.string.personal_setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not deliver results by itself, so this hands the result to the settings
        // screen's result handling.
        shadowOf(setting).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test
    public void setsDailyLimitThenNoLimit() throws Exception {
        me("13710000103");
        PaySettingActivity setting = Robolectric.buildActivity(PaySettingActivity.class).setup().get();
        TextView shown = (TextView) setting.findViewById(R.id.tvPayLimit);

        limit(setting, "100");
        assertEquals(text(R.string.wlt_limit_value, "100"), shown.getText().toString());
        // A freshly built settings screen loads the limit on its own, so matching it shows that
        // the value was stored rather than only displayed.
        final TextView reopened = (TextView) Robolectric.buildActivity(PaySettingActivity.class).setup().get().findViewById(R.id.tvPayLimit);
        await(() -> text(R.string.wlt_limit_value, "100").equals(reopened.getText().toString()));   // as the server holds it

        limit(setting, null);
        assertEquals(text(R.string.wlt_limit_value, "不限"), shown.getText().toString());
    }

    @Test
    public void emptyLimitAmountKeepsTheScreenOpen() throws Exception {
        me("13710000203");
        // Built without an intent and with the sum option checked but no amount entered.
        PayLimitActivity screen = Robolectric.buildActivity(PayLimitActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.rbLimitSum)).setChecked(true);
        screen.findViewById(R.id.tvSure).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void limitTheServerDidNotSaveKeepsTheScreenOpen() throws Exception {
        me("13710000303");
        PayLimitActivity screen = Robolectric.buildActivity(PayLimitActivity.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.rbLimitSum)).setChecked(true);
        ((EditText) screen.findViewById(R.id.etInPutMoney)).setText("100");
        String address = URLConfig.BASEADDRESS;
        // Port 1 on the local host has no listener, so the save request fails.
        URLConfig.BASEADDRESS = "http://127.0.0.1:1";   // nothing answers
        try {
            screen.findViewById(R.id.tvSure).performClick();
            // Lets the failing request finish before the address is put back.
            settle();
        } finally {
            // The address is restored in the finally block so that later tests reach the test
            // server again.
            URLConfig.BASEADDRESS = address;
        }
        assertFalse(screen.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
