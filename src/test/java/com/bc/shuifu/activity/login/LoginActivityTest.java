/*
 * Covers logging in on the login screen against the stub server, with the IM chat manager as a
 * second account system. The login helper fills both fields and taps log in without waiting. Tests
 * that reach the server wait for a started screen or a toast. The checks cover the launcher entry,
 * a successful login that stores the member and signs in to IM, the local input checks, a wrong
 * password, and IM refusing sign-ins.
 */
package com.bc.shuifu.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.utils.SharedUtils;
import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    private LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.etPassWord)).setText(password);
        activity.findViewById(R.id.tvLogin).performClick();
        return activity;
    }

    @Test
    public void logInOpensTheMainScreen() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package's launch intent must open the login screen.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        // The stub server must already hold this mobile number with password 123456.
        final LoginActivity activity = login("13800000001", "123456");
        // Logging in is asynchronous, so peek waits without removing the intent that the next line
        // takes.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        // The signed-in member is kept in shared preferences under TAG_MEMBER.
        assertNotNull(SharedUtils.getInstance().getTagSp("TAG_MEMBER"));
        // A successful login also signs in to IM as that member's IM user.
        assertEquals(server.members.byMobile("13800000001").getImUserName(), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void imRefusesAccountsTheBackendDidNotIssue() {
        final List<Integer> errors = new ArrayList<>();
        EMCallBack callBack = new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                errors.add(code);
            }

            public void onProgress(int progress, String status) {
            }
        };
        EMChatManager.getInstance().login("nobody", "123456", callBack);
        // A real member's IM name with this password gets the same error code as a name that does
        // not exist.
        EMChatManager.getInstance().login(server.members.byMobile("13800000002").getImUserName(), "123456", callBack);
        // Running the main looper's queued tasks delivers both callbacks before the list is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(EMError.INVALID_PASSWORD_USERNAME, EMError.INVALID_PASSWORD_USERNAME), errors);
    }

    @Test
    public void checksAndWrongPasswordRefused() throws Exception {
        // These three input checks answer on the click itself, so each toast is read without
        // waiting.
        login("", "123456");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_mobile), ShadowToast.getTextOfLatestToast());
        login("12345", "123456");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_correct_mobile), ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_pwd), ShadowToast.getTextOfLatestToast());

        // Resetting toasts lets the wait below end only on the toast from the server's reply, not
        // on an earlier one.
        ShadowToast.reset();
        final LoginActivity activity = login("13800000001", "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A refused login starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
