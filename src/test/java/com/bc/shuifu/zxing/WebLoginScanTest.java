/*
 * Runs a web login from start to end. The test server issues a login QR string, the scanner
 * decodes a drawn QR of it and opens the web-login screen, and confirming there makes the server
 * tie the signed-in member to that string.
 */
package com.bc.shuifu.zxing;

import android.content.Intent;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.login.WebLoginActivity;
import com.bc.shuifu.model.Member;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scan the web page's login QR and confirm the login. */
public class WebLoginScanTest extends ScanTestBase {

    @Test
    public void scanAndConfirmWebLogin() throws Exception {
        member("13720000009");
        // Must come before scanning, since the scanner's intent is expected to carry this member's
        // id.
        Member me = signIn("13720000009", "123456");
        final String info = server.groups.issueWebLoginQr();

        CaptureActivity scanner = scanner();
        assertEquals(info, scanner.decode(qr(info)));
        Intent intent = next(scanner);
        assertEquals(WebLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(me.getMemberId(), intent.getIntExtra("loginMemberId", 0));
        assertTrue(scanner.isFinishing());

        final WebLoginActivity web = Robolectric.buildActivity(WebLoginActivity.class, intent).setup().get();
        web.findViewById(R.id.tvWebLogin).performClick();
        // The confirm call answers asynchronously, so the screen finishing marks the server's
        // reply.
        await(web::isFinishing);
        assertEquals(Integer.valueOf(me.getMemberId()), server.groups.webLoginMember(info));
    }
}
