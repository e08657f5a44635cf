/*
 * Walks the forgot-password flow against the stub server. A member is registered, the login
 * screen's link opens the code screen, and the code sent by SMS is requested and read back from
 * the server. A wrong code is refused before the right one opens the reset screen, and a
 * mismatched confirmation is refused before a matching one saves the new password. next() reads
 * each started intent, so the steps must run in this order.
 */
package com.bc.shuifu.activity.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.request.member.MemberController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.MemberApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Reset a forgotten password with an SMS code. */
public class ForgetPwdTest extends ServerTestBase {

    @Test
    public void resetForgottenPassword() throws Exception {
        final String mobile = "13700400001";
        Answer registered = new Answer();
        // Registering first gives the mobile number an account with the old password for the reset
        // to replace.
        MemberController.getInstance().register(RuntimeEnvironment.getApplication(), mobile, "old111", registered);
        await(registered::done);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clearing the queue makes next() return the intent started by the link click, not one
        // from the login screen's setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login.findViewById(R.id.tvForgetPwd).performClick();
        Intent intent = next();
        assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());

        final ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        ((EditText) forget.findViewById(R.id.etMobile)).setText(mobile);
        final TextView getCode = (TextView) forget.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The wait needs both the server to have issued a code and the button label to leave its
        // idle text, showing the screen handled the reply.
        await(() -> server.members.lastCode(mobile) != null
                && !getCode.getText().toString().equals(forget.getString(R.string.register_get_check)));
        String code = server.members.lastCode(mobile);
        ((EditText) forget.findViewById(R.id.etCheckCode)).setText(code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.tvRegisterNow).performClick();
        // A wrong code stays on this screen and shows the toast_correct_check message.
        assertEquals(forget.getString(R.string.toast_correct_check), ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.etCheckCode)).setText(code);
        forget.findViewById(R.id.tvRegisterNow).performClick();
        Intent reset = next();
        assertEquals(ResetPwdActivity.class.getName(), reset.getComponent().getClassName());
        // The reset screen receives the verified number as its mobilePhone extra.
        assertEquals(mobile, reset.getStringExtra("mobilePhone"));

        ResetPwdActivity screen = Robolectric.buildActivity(ResetPwdActivity.class, reset).setup().get();
        ((EditText) screen.findViewById(R.id.etNewPwd)).setText("new222");
        ((EditText) screen.findViewById(R.id.etReNewPwd)).setText("new333");
        screen.findViewById(R.id.tvFinish).performClick();
        // Differing new and confirmed passwords are refused with toast_correctPwd, and no request
        // is made.
        assertEquals(screen.getString(R.string.toast_correctPwd), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etReNewPwd)).setText("new222");
        screen.findViewById(R.id.tvFinish).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(screen.getString(R.string.common_modifySuccess), ShadowToast.getTextOfLatestToast());
        // The server keeps the MD5 of the new password, so the stored value is compared with the
        // MD5 of "new222".
        assertEquals(MemberApi.md5("new222"), server.members.byMobile(mobile).getPassword());
    }
}
