package com.bc.shuifu.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.activity.maintabs.PersonalActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the Me-tab job tests share: own members (mobile 1375xxxxxxx), pictures, started screens. */
public abstract class MeTestBase extends ServerTestBase {
    private static int next = 0;

    /** Registers a fresh member and signs it in. */
    protected static Member newMember() throws Exception {
        String mobile = "1375" + String.format("%07d", (System.nanoTime() / 1000 + next++) % 10000000);
        Answer register = new Answer();
        MemberController.getInstance().register(RuntimeEnvironment.getApplication(), mobile, "123456", register);
        await(register::done);
        assertTrue(register.json, JsonUtil.parseStateCode(register.json));
        return signIn(mobile, "123456");
    }

    /** The Me tab as the main screen hosts it, once its refresh of the member (main onResume) answered. */
    protected static PersonalActivity meTab() throws Exception {
        BaseApplication.isRestart = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        final PersonalActivity me = PersonalActivity.instance;
        assertNotNull(me);
        await(() -> (int) ReflectionHelpers.getField(me, "authState") != 0);
        return me;
    }

    /** A small picture drawn by the test, written to the file. */
    protected static File picture(File f) throws Exception {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, Color.RED.getRGB());
        f.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** The next started screen, which must be of that class (null: any, e.g. the camera). */
    protected static Intent started(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen, next);
        if (screen != null) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /** Drops what was started so far. */
    protected static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Runs the screen started for a result and hands its result back to the caller. */
    protected static <T extends Activity> T runFor(Activity caller, Class<T> screen, Step<? super T> step) throws Exception {
        Intent intent = started(screen);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        step.run(a);
        shadowOf(caller).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return a;
    }

    /** Types into a simple editor (etModify) and saves (tvRight). */
    protected static Step<Activity> type(final String text) {
        return a -> {
            ((EditText) a.findViewById(R.id.etModify)).setText(text);
            a.findViewById(R.id.tvRight).performClick();
        };
    }

    /** A step on a started screen. */
    public interface Step<T> {
        void run(T a) throws Exception;
    }

    /** Clicks the view with that id in the popup shown last. */
    protected static void clickInPopup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = p.getContentView().findViewById(id);
        v.performClick();
    }

    /** Waits for that toast. */
    protected static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
