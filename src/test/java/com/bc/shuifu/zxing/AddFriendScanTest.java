/*
 * Scanning another member's server-issued QR code opens that member's details screen with the
 * member's id.
 */
package com.bc.shuifu.zxing;

import android.content.Intent;

import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.model.Member;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Scan a member's QR (the one the server issued him) and see his details to add him. */
public class AddFriendScanTest extends ScanTestBase {

    @Test
    public void scanMemberQrOpensHisDetails() throws Exception {
        Member other = member("13720000029");
        member("13720000039");
        // A second member signs in, so the scanned code belongs to someone other than the app's
        // member.
        signIn("13720000039", "123456");
        String info = server.members.get(other.getMemberId()).getQrcodeInfo();

        CaptureActivity scanner = scanner();
        // decode() is fed a drawn QR picture instead of a camera frame.
        scanner.decode(qr(info));
        Intent intent = next(scanner);
        assertEquals(FriendDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen gets the scanned member's id as friendId.
        assertEquals(other.getMemberId(), intent.getIntExtra("friendId", 0));
    }
}
