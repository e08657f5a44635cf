/*
 * Exercises registration, which opens from the login screen as a pager of embedded pages. page()
 * reaches those pages through the pager's private LocalActivityManager under the ids "A" and "B".
 * The personal page must refuse registering before the agreement box is ticked and refuse a wrong
 * SMS code. After a right code, the member exists on the server and is saved locally. The
 * agreement and business pages are checked as well.
 */
package com.bc.shuifu.activity.login;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code, the agreement page, the business-account page. */
public class RegisterTest extends ServerTestBase {

    /** LoginActivity → "register" → the register pager; returns its embedded pages' manager. */
    private RegisterManagerActivity openRegister() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clearing the queue makes next() return the intent the register tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login.findViewById(R.id.tvRegister).performClick();
        Intent intent = next();
        assertEquals(RegisterManagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterManagerActivity.class, intent).setup().get();
    }

    private static Activity page(RegisterManagerActivity manager, String id) {
        // The manager field is private, so it is read by reflection; an unknown id gives whatever
        // getActivity returns for it.
        return ((LocalActivityManager) ReflectionHelpers.getField(manager, "manager")).getActivity(id);
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        final String mobile = "13700200001";
        RegisterPersonalActivity page = (RegisterPersonalActivity) page(openRegister(), "A");
        ((EditText) page.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) page.findViewById(R.id.etPassword)).setText("pw2001");
        page.findViewById(R.id.tvRegisterNow).performClick();
        // With the agreement unticked, registering is refused before any code is checked.
        assertEquals(page.getString(R.string.toast_agreement), ShadowToast.getTextOfLatestToast());

        ((CheckBox) page.findViewById(R.id.cbAgreement)).setChecked(true);
        final TextView getCode = (TextView) page.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // The wait needs the server to have issued a code and the button label to leave its idle
        // text.
        await(() -> server.members.lastCode(mobile) != null
                && !getCode.getText().toString().equals(page.getString(R.string.register_get_check)));
        String code = server.members.lastCode(mobile);
        ((EditText) page.findViewById(R.id.etCheckCode)).setText(code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.tvRegisterNow).performClick();
        assertEquals(page.getString(R.string.toast_correct_check), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.etCheckCode)).setText(code);
        page.findViewById(R.id.tvRegisterNow).performClick();
        Intent info = next();
        assertEquals(SetInformationActivity.class.getName(), info.getComponent().getClassName());
        Member created = server.members.byMobile(mobile);
        // The next screen gets the new member's server id as its memberId extra.
        assertEquals(created.getMemberId(), info.getIntExtra("memberId", -1));
        // The new member is saved as JSON under TAG_MEMBER and parsed back here.
        Member saved = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        assertEquals(mobile, saved.getMobilePhone());
    }

    @Test
    public void agreementPageShowsTheServersProtocol() throws Exception {
        RegisterPersonalActivity page = (RegisterPersonalActivity) page(openRegister(), "A");
        page.findViewById(R.id.tvRegisterAgreement).performClick();
        Intent intent = next();
        assertEquals(RegisterAgreementActivity.class.getName(), intent.getComponent().getClassName());
        RegisterAgreementActivity agreement = Robolectric.buildActivity(RegisterAgreementActivity.class, intent).setup().get();
        WebView web = (WebView) agreement.findViewById(R.id.wvAgreement);
        // The agreement page loads /protocol.html from the stub server's base URL.
        assertEquals(server.baseUrl() + "/protocol.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(agreement.getString(R.string.title_Agreement),
                ((TextView) agreement.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void businessPageLeadsBackToLogin() throws Exception {
        RegisterManagerActivity manager = openRegister();
        manager.findViewById(R.id.tvRegisterBusiness).performClick();
        // Tapping the business tab moves the pager to item 1, the business page.
        assertEquals(1, ((ViewPager) manager.findViewById(R.id.vpRegister)).getCurrentItem());
        // Page "B" is the business page, whose go-to-login link starts the login screen.
        page(manager, "B").findViewById(R.id.tvRegisterGoLogin).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }
}
