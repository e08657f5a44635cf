package com.bc.shuifu.zxing;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.member.MemberController;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the scanner jobs: QR pictures drawn with zxing core, the scanner with the camera granted. */
public abstract class ScanTestBase extends ServerTestBase {

    /** A QR picture of the content, black modules on white. */
    protected static Bitmap qr(String content) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, m.getWidth(), 0, 0, m.getWidth(), m.getHeight());
        return bitmap;
    }

    protected static CaptureActivity scanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(CaptureActivity.class).setup().get();
    }

    /** Registers the mobile (password 123456) and answers the member as the server knows it. */
    protected static Member member(String mobile) throws Exception {
        Answer register = new Answer();
        MemberController.getInstance().register(RuntimeEnvironment.getApplication(), mobile, "123456", register);
        await(register::done);
        return server.members.byMobile(mobile);
    }

    protected static Intent next(android.app.Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
