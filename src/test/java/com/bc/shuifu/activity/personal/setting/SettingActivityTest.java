/*
 * Drives the settings screen opened from the Me tab against the test server. It changes the
 * password through its checks, reads the version row and the About screen, and toggles friend
 * verification, the minimum fee and chat notices. It also logs out and edits both moment privacy
 * lists. Each test makes its members first; the screens then act for the member made last. Editors
 * and friend pickers run through runFor or tickAll, and results are checked on the stub server's
 * stored member or through the chat SDK's options.
 */
package com.bc.shuifu.activity.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.activity.personal.MeTestBase;
import com.bc.shuifu.activity.personal.ModifySimpleInfoActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.SharedUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screen opened from the Me tab. */
public class SettingActivityTest extends MeTestBase {

    /**
     * Taps the Me tab's settings row and builds the settings screen from the intent that tap
     * started.
     */
    private SettingActivity openSettings() throws Exception {
        meTab().findViewById(R.id.llSetting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, started(SettingActivity.class)).setup().get();
    }

    @Test
    public void changesPasswordAfterItsChecks() throws Exception {
        final Member m = newMember();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.llChangePsd).performClick();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, started(ChangePwdActivity.class)).setup().get();
        // Each row holds old password, new, repeat, and the toast expected: empty old, empty new,
        // empty repeat, mismatched repeat, new equal to old, and a wrong old password.
        String[][] tries = {{"", "", "", text(R.string.setting_input_oldPwd)}, {"123456", "", "", text(R.string.toast_inputPwd)},
                {"123456", "abcdef", "", text(R.string.toast_reInputPwd)}, {"123456", "abcdef", "abcdeg", text(R.string.toast_correctPwd)},
                {"123456", "123456", "123456", text(R.string.toast_same_pwd)}, {"654321", "abcdef", "abcdef", text(R.string.setting_oldPwd_wrong)}};
        // Every try leaves the screen open; only the correct entry afterwards makes it finish.
        for (String[] t : tries) {
            fill(change, t[0], t[1], t[2]);
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(change.isFinishing());
        fill(change, "123456", "abcdef", "abcdef");
        await(change::isFinishing);
        assertEquals(text(R.string.common_modifySuccess), ShadowToast.getTextOfLatestToast());
        // The stub server stores the MD5 of the password, so the check compares against
        // MemberApi.md5 of the new one.
        assertEquals(stubserver.MemberApi.md5("abcdef"), server.members.get(m.getMemberId()).getPassword());

        // again in the same visit: the new password is now the old one
        settings.findViewById(R.id.llChangePsd).performClick();
        final ChangePwdActivity second = Robolectric.buildActivity(ChangePwdActivity.class, started(ChangePwdActivity.class)).setup().get();
        fill(second, "abcdef", "ghijkl", "ghijkl");
        await(second::isFinishing);
        assertEquals(stubserver.MemberApi.md5("ghijkl"), server.members.get(m.getMemberId()).getPassword());
    }

    /**
     * Fills the old, new and repeat fields and taps finish; each call replaces all three fields,
     * so earlier tries do not carry over.
     */
    private static void fill(Activity change, String old, String pwd, String again) {
        ((EditText) change.findViewById(R.id.etOldPwd)).setText(old);
        ((EditText) change.findViewById(R.id.etNewPwd)).setText(pwd);
        ((EditText) change.findViewById(R.id.etReNewPwd)).setText(again);
        change.findViewById(R.id.tvFinish).performClick();
    }

    /** The version row shows the installed version and checks for a newer one; About shows the app's name and what it is. */
    @Test
    public void versionRowAndAbout() throws Exception {
        newMember();
        SettingActivity settings = openSettings();
        // The band row shows its label followed by the installed version 1.0.
        assertEquals(text(R.string.setting_band) + "1.0", ((TextView) settings.findViewById(R.id.tvBand)).getText().toString());
        settings.findViewById(R.id.llBand).performClick();
        // Tapping the version row asks the server for a newer version; the test server answers
        // with the literal toast text awaited here.
        awaitToast("已经是最新版本了");
        settings.findViewById(R.id.llAbout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(AboutActivity.class)).setup().get();
        assertEquals(text(R.string.personal_about_shuifu), ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(text(R.string.app_name), ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals(text(R.string.label_about_app), ((TextView) about.findViewById(R.id.tvAboutApp)).getText().toString());
    }

    @Test
    public void friendVerificationMinimumFeeAndNotices() throws Exception {
        final Member knocker = newMember();
        final Member m = newMember();
        SettingActivity settings = openSettings();
        ToggleButton prove = (ToggleButton) settings.findViewById(R.id.tbProve);
        // Turning verification on is stored as 1; a friend request to m then answers with code
        // -112, and turning it off stores 0 again.
        prove.performClick();
        await(() -> server.members.get(m.getMemberId()).getIsFriendVerify() == 1);
        Answer knock = new Answer();
        FriendController.getInstance().applyFriend(RuntimeEnvironment.getApplication(), knocker.getMemberId(),
                m.getMemberId(), "你好", 0, "", knock);
        await(knock::done);
        assertTrue(knock.json, knock.json.contains("-112"));
        prove.performClick();
        await(() -> server.members.get(m.getMemberId()).getIsFriendVerify() == 0);

        // The minimum fee editor refuses empty input and non-digits. It keeps at most nine digits,
        // so eleven nines typed are stored as 999999999, below the int limit of 2147483647.
        settings.findViewById(R.id.llMinWater).performClick();
        runFor(settings, ModifySimpleInfoActivity.class, a -> {
            type("").run(a);
            assertEquals(text(R.string.toast_input), ShadowToast.getTextOfLatestToast());
            type("十块").run(a);                                      // digits only, no more than an int holds
            assertEquals("", ((TextView) a.findViewById(R.id.etModify)).getText().toString());
            type("99999999999").run(a);
        });
        await(() -> server.members.get(m.getMemberId()).getMinDoorsill() == 999999999);
        awaitToast(text(R.string.toast_modify_success));

        ToggleButton sound = (ToggleButton) settings.findViewById(R.id.tbVoice);
        ToggleButton shake = (ToggleButton) settings.findViewById(R.id.tbShake);
        // A fresh EMChatOptions reads the current setting, which tells whether each toggle changed
        // the chat SDK's notice options.
        boolean soundWas = new EMChatOptions().getNoticedBySound();
        sound.performClick();
        assertEquals(!soundWas, new EMChatOptions().getNoticedBySound());
        shake.performClick();
        assertEquals(shake.isChecked(), new EMChatOptions().getNoticedByVibrate());
        // Clicking both toggles again restores the notice settings, so sound ends as it was before
        // the test.
        sound.performClick();
        shake.performClick();
        assertEquals(soundWas, new EMChatOptions().getNoticedBySound());
    }

    @Test
    public void logsOutToLoginLeavingNothingOfTheMember() throws Exception {
        newMember();
        SettingActivity settings = openSettings();
        try {
            settings.findViewById(R.id.tvExit).performClick();
            started(LoginActivity.class);
            assertTrue(settings.isFinishing());
            assertTrue(BaseApplication.getSharedPreferences().getAll().isEmpty());
            assertTrue(SharedUtils.getInstance().getTagSp("TAG_MEMBER") == null
                    || SharedUtils.getInstance().getTagSp("TAG_MEMBER").isEmpty());
            assertNull(EMChatManager.getInstance().getCurrentUser());
            assertTrue(BaseApplication.isRestart);
        } finally {
            // The restart flag is static, so it is cleared even when an assertion fails, to keep
            // later tests from starting with it set.
            BaseApplication.isRestart = false;
        }
    }

    @Test
    public void hidesMyMomentsFromChosenFriends() throws Exception {
        // Same flow as the next test, run on the moments hidden from chosen friends.
        privacyList(R.id.llForbidden, ForbiddenActivity.class, ForbiddenAddMemberActivity.class, ForbiddenDelMemberActivity.class);
    }

    @Test
    public void stopsSeeingChosenFriendsMoments() throws Exception {
        // Same flow as the previous test, run on friends whose moments are not shown.
        privacyList(R.id.llIgnore, IgnoreActivity.class, IgnoreAddMemberActivity.class, IgnoreDelMemberActivity.class);
    }

    /** Two friends → "+" adds both → "−" removes one → tapping the other opens the friend. */
    private void privacyList(int row, Class<? extends Activity> screen, Class<? extends Activity> add,
                             Class<? extends Activity> del) throws Exception {
        // m is made last and sends the requests; the assertion right after each answer shows the
        // two others are friends at once.
        Member b = newMember();
        Member c = newMember();
        Member m = newMember();
        for (Member f : new Member[]{b, c}) {
            Answer knock = new Answer();
            FriendController.getInstance().applyFriend(RuntimeEnvironment.getApplication(), m.getMemberId(), f.getMemberId(), "", 0, "", knock);
            await(knock::done);
            assertTrue(server.friends.isFriend(m.getMemberId(), f.getMemberId()));
        }
        openSettings().findViewById(row).performClick();
        Activity list = Robolectric.buildActivity(screen, started(screen)).setup().get();
        final GridView grid = (GridView) list.findViewById(R.id.gvForbidden);
        await(() -> grid.getAdapter().getCount() == 2);          // only "+" and "−"

        // With no friends chosen, position 0 is "+"; chosen friends come before the two buttons,
        // so with two friends "−" is at position 3.
        grid.performItemClick(null, 0, 0);
        runFor(list, add, a -> tickAll(a, 2));
        await(() -> grid.getAdapter().getCount() == 4);

        grid.performItemClick(null, 3, 0);
        runFor(list, del, a -> tickAll(a, 1));
        // Removing one friend leaves that friend, "+" and "−", so tapping position 0 opens the
        // friend still listed, either one of the two.
        await(() -> grid.getAdapter().getCount() == 3);

        grid.performItemClick(null, 0, 0);
        Intent friend = started(FriendDetailsActivity.class);
        int left = friend.getIntExtra("friendId", 0);
        assertTrue(left == b.getMemberId() || left == c.getMemberId());
    }

    /** Ticks the first n rows of the friend picker (waits for them) and confirms. */
    private static void tickAll(final Activity picker, int n) throws Exception {
        // Waits until the picker's adapter holds at least n rows, since they come from a server
        // answer.
        final ListView rows = (ListView) picker.findViewById(R.id.lvContact);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= n);
        for (int i = 0; i < n; i++) {   // the rows as the list shows them (the list view lays out only what fits)
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.llGroup).performClick();
        }
        // The picker must close after confirming, which hands its result back through runFor.
        picker.findViewById(R.id.tvRight).performClick();
        await(picker::isFinishing);
    }
}
