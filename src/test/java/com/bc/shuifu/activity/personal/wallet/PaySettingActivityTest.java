/*
 * Robolectric tests of setting the pay password, reached from the pay settings. The submit helper
 * fills in the password, the repeat and the code, then presses next. The first test steps through
 * each refusal toast before a valid submission, hands the result back to the settings screen, and
 * checks the stored password with zero-amount payments on the test server. The second clears the
 * member's mobile so the path runs through the binding screens, which forward their result to the
 * settings screen.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Error;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.SharedUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set the pay password (its checks) from the pay settings, and the binding path on to it. */
public class PaySettingActivityTest extends WalletTestBase {

    /**
     * Fills all three fields before every press, so each call fully replaces the previous input.
     */
    private static void submit(SetPayPasswordActivity screen, String pwd, String again, String code) {
        ((EditText) screen.findViewById(R.id.etPassword)).setText(pwd);
        ((EditText) screen.findViewById(R.id.etPasswordAgain)).setText(again);
        ((EditText) screen.findViewById(R.id.etCheckCode)).setText(code);
        screen.findViewById(R.id.tvGotoNext).performClick();
    }

    @Test
    public void setPayPasswordWithItsChecks() throws Exception {
        Member me = me("13710000102");
        PaySettingActivity setting = Robolectric.buildActivity(PaySettingActivity.class).setup().get();
        setting.findViewById(R.id.tvPaySetPwd).performClick();
        Intent intent = next(setting);
        assertEquals(SetPayPasswordActivity.class.getName(), intent.getComponent().getClassName());

        SetPayPasswordActivity screen = Robolectric.buildActivity(SetPayPasswordActivity.class, intent).setup().get();
        // Fields are checked in order: password, repeat, then code; each step below fills one more
        // field.
        submit(screen, "", "", "");
        assertEquals(text(R.string.toast_pwd), ShadowToast.getTextOfLatestToast());
        submit(screen, "246810", "", "");
        assertEquals(text(R.string.toast_pwd_again), ShadowToast.getTextOfLatestToast());
        submit(screen, "246810", "246810", "");
        assertEquals(text(R.string.toast_check), ShadowToast.getTextOfLatestToast());
        // Requests a code and waits until the screen's checkCode field holds a non-empty value.
        screen.findViewById(R.id.tvGetCode).performClick();
        await(() -> !"".equals(ReflectionHelpers.getField(screen, "checkCode") + ""));
        final String code = server.members.lastCode(me.getMobilePhone());
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        submit(screen, "246810", "246810", code.equals("000000") ? "111111" : "000000");
        await(() -> text(R.string.toast_correct_check).equals(ShadowToast.getTextOfLatestToast()));
        // Correct code but a repeat that differs from the password.
        submit(screen, "246810", "135790", code);
        assertEquals(text(R.string.personal_password_set_fail), ShadowToast.getTextOfLatestToast());
        submit(screen, "2468101", "2468101", code);   // a seventh digit is not taken
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The settings screen submits the returned password and shows the success toast once the
        // server accepts it.
        shadowOf(setting).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        await(() -> text(R.string.wlt_pwd_success).equals(ShadowToast.getTextOfLatestToast()));
        // A zero-amount payment on the test server checks only the password, the right one and the
        // wrong one.
        assertEquals(Error.SUCCESS_CODE, server.wallet.pay(me.getMemberId(), "246810", 0));
        assertEquals(Error.ERROR_ACCOUNT_ACCOUNTPWDERROR, server.wallet.pay(me.getMemberId(), "135790", 0));
    }

    @Test
    public void bindingMobileGoesOnToSetPayPassword() throws Exception {
        Member me = me("13710000112");
        // The mobile is cleared on the server record, on the local object and in the saved
        // TAG_MEMBER JSON, so the settings screen sees no bound mobile.
        server.members.get(me.getMemberId()).setMobilePhone(null);   // an account with no mobile bound
        me.setMobilePhone(null);
        SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(me));
        PaySettingActivity setting = Robolectric.buildActivity(PaySettingActivity.class).setup().get();
        setting.findViewById(R.id.tvPaySetPwd).performClick();
        // Kept because the final result comes back against this request.
        Intent asked = next(setting);
        assertEquals(NoBindingActivity.class.getName(), asked.getComponent().getClassName());
        NoBindingActivity noBinding = Robolectric.buildActivity(NoBindingActivity.class, asked).setup().get();
        noBinding.findViewById(R.id.tvBindingFirst).performClick();
        Intent intent = next(noBinding);
        assertTrue(noBinding.isFinishing());
        // The forward-result flag passes the request on, so the binding and password screens
        // answer the settings screen instead of the screen that started them.
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        BindingMobileActivity binding = Robolectric.buildActivity(BindingMobileActivity.class, intent).setup().get();
        binding.findViewById(R.id.tvCommitBinding).performClick();
        // Pressing commit with no mobile entered is refused first.
        assertEquals(text(R.string.toast_mobile), ShadowToast.getTextOfLatestToast());
        ((EditText) binding.findViewById(R.id.etMobile)).setText("13710000122");
        ((EditText) binding.findViewById(R.id.etCheckCode)).setText("000000");
        binding.findViewById(R.id.tvCommitBinding).performClick();
        // No code was requested for this number yet, so 000000 is refused as a wrong code.
        assertEquals(text(R.string.toast_correct_check), ShadowToast.getTextOfLatestToast());
        binding.findViewById(R.id.tvGetCode).performClick();
        await(() -> !"".equals(ReflectionHelpers.getField(binding, "checkCode") + ""));
        ((EditText) binding.findViewById(R.id.etCheckCode)).setText(server.members.lastCode("13710000122"));
        binding.findViewById(R.id.tvCommitBinding).performClick();
        Intent set = next(binding);
        assertEquals(SetPayPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, set.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // The test server now finds this member by the new number.
        assertEquals(me.getMemberId(), server.members.byMobile("13710000122").getMemberId());   // bound

        // the code goes to the bound mobile; the password comes back to the pay settings (forwarded)
        SetPayPasswordActivity screen = Robolectric.buildActivity(SetPayPasswordActivity.class, set).setup().get();
        screen.findViewById(R.id.tvGetCode).performClick();
        await(() -> !"".equals(ReflectionHelpers.getField(screen, "checkCode") + ""));
        submit(screen, "246810", "246810", server.members.lastCode("13710000122"));
        // Delivered against the first intent because the result was forwarded through both
        // screens.
        shadowOf(setting).receiveResult(asked, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        await(() -> text(R.string.wlt_pwd_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Error.SUCCESS_CODE, server.wallet.pay(me.getMemberId(), "246810", 0));
    }
}
