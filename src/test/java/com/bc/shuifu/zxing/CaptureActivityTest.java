/*
 * Checks that Discover's scan row opens the scanner, and that the scanner tells a code it can't
 * use apart from a picture with no code. decode() returns the decoded text, or null when nothing
 * is found. Each case is checked through the toast it shows.
 */
package com.bc.shuifu.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.maintabs.DiscoverActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Discover's scan row opens the scanner; a code it doesn't know and a picture without one are told apart. */
public class CaptureActivityTest extends ScanTestBase {

    @Test
    public void scanFromDiscoverUnknownCodeAndNoCode() throws Exception {
        member("13720000118");
        signIn("13720000118", "123456");
        // The main screen is set up before Discover is built.
        Robolectric.buildActivity(MainActivity.class).setup();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.llScan).performClick();
        assertEquals(CaptureActivity.class.getName(), next(discover).getComponent().getClassName());

        CaptureActivity scanner = scanner();
        // An unknown code still decodes to its text, but it only shows the unknown-code toast.
        assertEquals("https://example.com/not-ours", scanner.decode(qr("https://example.com/not-ours")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scan_unknown), ShadowToast.getTextOfLatestToast());
        // No screen is started and the scanner stays open, so the member can scan again.
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());

        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A plain white 120 by 120 picture holds no code, so decode() returns null and shows the
        // not-found toast.
        assertNull(scanner.decode(blank));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scan_not_found), ShadowToast.getTextOfLatestToast());
    }
}
