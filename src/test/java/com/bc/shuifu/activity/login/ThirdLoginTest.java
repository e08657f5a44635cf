/*
 * Tests third-party login against the test server, with the third-party user id, and in one test
 * the avatar URL, supplied as system properties. tapThird builds a fresh LoginActivity, presses a
 * provider button and returns whichever activity the asynchronous login starts. An id with no
 * bound account leads to the mobile-binding screen, where the get-code, wrong-code and right-code
 * steps are driven in that order. Once bound, the same id leads straight to MainActivity. Both
 * properties are cleared after each test.
 */
package com.bc.shuifu.activity.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Third-party login of a bound account, first third-party login: bind a mobile. */
public class ThirdLoginTest extends ServerTestBase {

    /**
     * System properties are process-wide and outlive a test. Without this, a later test would
     * still see the previous third user id and the failing avatar URL.
     */
    @After
    public void clearThirdUser() {
        System.clearProperty("shuifu.third.userId");
        System.clearProperty("shuifu.third.userIcon");
    }

    /**
     * Sets the third user id, presses the given provider button and returns the first activity
     * started as a result.
     */
    private Intent tapThird(int button, String thirdId) throws Exception {
        System.setProperty("shuifu.third.userId", thirdId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears older starts so the intent awaited below comes from this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login.findViewById(button).performClick();
        // The login answer comes back asynchronously, so this polls until some activity has been
        // started.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** Wechat unbound → bind a new mobile (code checked) → profile; next time → main screen. */
    @Test
    public void bindThenLogInWithWechat() throws Exception {
        String mobile = "13700100001";
        // First login with this Wechat id, which has no account yet, so binding is required.
        Intent bind = tapThird(R.id.ivWechat, "wx-start-1");
        assertEquals(BindingThirdMobileActivity.class.getName(), bind.getComponent().getClassName());

        BindingThirdMobileActivity screen = Robolectric.buildActivity(BindingThirdMobileActivity.class, bind).setup().get();
        ((EditText) screen.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.etPassword)).setText("abc123");
        final TextView getCode = (TextView) screen.findViewById(R.id.tvGetCode);
        // Requesting a code makes the server record it. The button text leaving register_get_check
        // shows the request has come back.
        getCode.performClick();
        await(() -> server.members.lastCode(mobile) != null
                && !getCode.getText().toString().equals(screen.getString(R.string.register_get_check)));
        String code = server.members.lastCode(mobile);

        ((EditText) screen.findViewById(R.id.etCheckCode)).setText(code + "9");
        // The code with an extra digit appended can't match, so the screen shows
        // toast_correct_check.
        screen.findViewById(R.id.tvRegisterNow).performClick();
        assertEquals(screen.getString(R.string.toast_correct_check), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etCheckCode)).setText(code);
        // With the right code the account is created and bound; the next screen is started
        // asynchronously.
        screen.findViewById(R.id.tvRegisterNow).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = nextStarted();
        assertEquals(SetInformationActivity.class.getName(), next.getComponent().getClassName());
        Member created = server.members.byMobile(mobile);
        // The new member's id is handed to the profile screen as the memberId extra; the -1
        // default would reveal a missing extra.
        assertEquals(created.getMemberId(), next.getIntExtra("memberId", -1));
        // saved and logged into IM first, so the main screen after the profile has its member
        assertEquals(created.getMemberId(), GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class).getMemberId());
        // The IM login happens before the profile screen opens, so the IM current user is already
        // the new member.
        assertEquals(created.getImUserName(), EMChatManager.getInstance().getCurrentUser());
        assertEquals(3, created.getRegisterMode());   // Wechat, read from the int extra
        assertNotEquals(server.fileUrl(Member.PORTRAIT_DEFAULT.substring(1)), created.getPortrait());   // avatar uploaded

        // The same Wechat user is now bound and goes straight to the main screen.
        ShadowToast.reset();
        // Toasts were reset just above, so the toast checked next belongs to this second login
        // with the same, now bound, id.
        Intent main = tapThird(R.id.ivWechat, "wx-start-1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_login_success),
                ShadowToast.getTextOfLatestToast());
    }

    /** An avatar that can't be downloaded: the mobile is still bound, without a portrait. */
    @Test
    public void bindWhenTheAvatarCannotBeLoaded() throws Exception {
        String mobile = "13700100002";
        // The avatar points to a file the server doesn't have, so fetching it fails.
        System.setProperty("shuifu.third.userIcon", server.fileUrl("no-such-avatar.png"));
        // This time QQ is used, with a different unbound id, going through the same binding
        // screen.
        BindingThirdMobileActivity screen = Robolectric.buildActivity(BindingThirdMobileActivity.class,
                tapThird(R.id.ivQQ, "qq-no-avatar")).setup().get();
        ((EditText) screen.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.etPassword)).setText("abc123");
        final TextView getCode = (TextView) screen.findViewById(R.id.tvGetCode);
        getCode.performClick();
        // Only the button text is awaited here; lastCode is read right after, so it relies on the
        // code being stored by the time the request returned.
        await(() -> !getCode.getText().toString().equals(screen.getString(R.string.register_get_check)));
        ((EditText) screen.findViewById(R.id.etCheckCode)).setText(server.members.lastCode(mobile));
        // The correct code is used, so binding proceeds despite the failed avatar.
        screen.findViewById(R.id.tvRegisterNow).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(SetInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The member exists and keeps the server's default portrait URL.
        assertEquals(server.fileUrl(Member.PORTRAIT_DEFAULT.substring(1)), server.members.byMobile(mobile).getPortrait());
    }
}
