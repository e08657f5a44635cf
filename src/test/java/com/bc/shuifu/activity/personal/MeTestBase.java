package com.bc.shuifu.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.activity.maintabs.PersonalActivity;
import com.bc.shuifu.base.BaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the Me-tab job tests share: the Me tab, pictures, screens run for a result. */
public abstract class MeTestBase extends ServerTestBase {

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

    /** Waits for that toast. */
    protected static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
