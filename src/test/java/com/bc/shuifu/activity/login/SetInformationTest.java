/*
 * Drives the profile screen shown after registration, built with Robolectric against the test
 * server from ServerTestBase; both tests sign in first so the screen gets a real member id extra.
 * The main test presses save repeatedly to show the order of its checks: portrait first, then
 * area, then nickname. It answers the camera and crop requests by hand and finally checks the
 * member stored on the server. The other test shows that the back arrow skips straight to the main
 * screen.
 */
package com.bc.shuifu.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fill in the profile after registering (portrait by camera + crop, nickname, area), or skip. */
public class SetInformationTest extends ServerTestBase {

    /**
     * Robolectric records shown popups on the application shadow, and both the portrait chooser
     * and the area picker are read from here. Call it right after the click that opens the wanted
     * popup, or an earlier popup comes back.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void fillInProfileThenMainScreen() throws Exception {
        // The member returned by signIn supplies the memberId extra the screen is started with.
        final Member member = signIn(member("13700300001").getMobilePhone(), PASSWORD);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SetInformationActivity.class)
                .putExtra("memberId", member.getMemberId());
        SetInformationActivity screen = Robolectric.buildActivity(SetInformationActivity.class, start).setup().get();
        // The area tree arrives asynchronously after start. Waiting until TAG_PROVINCE is
        // non-empty ensures the area popup opened later has data to finish with.
        await(() -> !SharedUtils.getInstance().getTagSp("TAG_PROVINCE").isEmpty());   // area tree loaded

        // Nothing is filled yet and the portrait is checked first, so its toast is the one shown.
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals(screen.getString(R.string.toast_portrait), ShadowToast.getTextOfLatestToast());

        // portrait: camera, then crop
        screen.findViewById(R.id.llPortrait).performClick();
        // tvPhoto in the chooser popup picks the camera, which must start an ACTION_IMAGE_CAPTURE
        // request.
        latestPopup().getContentView().findViewById(R.id.tvPhoto).performClick();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Answering the camera request with RESULT_OK and no data must lead the screen to start a
        // crop request next.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result below carries an empty Intent, so the picture is written by hand as a
        // 20×20 JPEG at the fixed SD_SAVEDIR/ImagePath location before the result is delivered.
        File cropped = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A non-null empty Intent is passed as the crop result; the picture itself is the file
        // written just above.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        ((EditText) screen.findViewById(R.id.etEditNickname)).setText("小@明");
        // Portrait and nickname are now set but the area is still empty, and the location toast
        // appears. This shows the area is checked before the nickname.
        screen.findViewById(R.id.tvSave).performClick();
        assertEquals(screen.getString(R.string.toast_location), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.llLocation).performClick();
        // Finish is pressed without changing the picker's selection; the only requirement checked
        // is that tvLocation is no longer empty.
        latestPopup().getContentView().findViewById(R.id.tvFinish).performClick();
        assertTrue(((TextView) screen.findViewById(R.id.tvLocation)).getText().length() > 0);
        screen.findViewById(R.id.tvSave).performClick();
        // Every field is now present, so the nickname itself is judged: "小@明" is refused with
        // personal_change_nick.
        assertEquals(screen.getString(R.string.personal_change_nick), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etEditNickname)).setText("小明");
        // Clears the recorded starts so next() returns what this save starts rather than an
        // earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.findViewById(R.id.tvSave).performClick();
        // A valid save opens the main screen and shows the upload-success toast.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(screen.getString(R.string.toast_upload_success), ShadowToast.getTextOfLatestToast());
        // The result is checked on the server's own member store, not only on screen.
        Member stored = server.members.get(member.getMemberId());
        assertEquals("小明", stored.getNickName());
        // The default portrait minus its first character is the served file name. A stored URL
        // different from it proves the cropped JPEG was uploaded.
        assertNotEquals(server.fileUrl(Member.PORTRAIT_DEFAULT.substring(1)), stored.getPortrait());   // uploaded
        // The area chosen in the popup must reach the server as a positive province id.
        assertTrue(stored.getProvinceId() != null && stored.getProvinceId() > 0);
    }

    @Test
    public void backSkipsToMainScreen() throws Exception {
        Member member = signIn(member("13700300002").getMobilePhone(), PASSWORD);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SetInformationActivity.class)
                .putExtra("memberId", member.getMemberId());
        SetInformationActivity screen = Robolectric.buildActivity(SetInformationActivity.class, start).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The back arrow saves nothing and still goes to MainActivity.
        screen.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // The screen finishes itself, so back from the main screen does not return here.
        assertTrue(screen.isFinishing());
    }
}
