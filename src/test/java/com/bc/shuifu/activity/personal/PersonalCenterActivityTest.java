/*
 * Exercises the profile screen reached from the Me tab's header against the test server: the text
 * fields and tag lists, gender, area, portrait from camera and gallery, the QR card, and changing
 * the mobile number. Editors are run through runFor, which builds the screen from the started
 * intent, runs a step and hands its result back to the profile. Most checks wait on the stub
 * server's stored member and on the member cached under TAG_MEMBER, since both change only after
 * asynchronous answers. openCenter keeps the profile's controller in centerShown so a test can
 * pause and resume that screen.
 */
package com.bc.shuifu.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit my profile, QR card, change mobile: from the Me tab's header. */
public class PersonalCenterActivityTest extends MeTestBase {

    /** The profile screen opened last. */
    private org.robolectric.android.controller.ActivityController<PersonalCenterActivity> centerShown;

    /**
     * Taps the Me tab's header row, then builds the profile screen from the intent that tap
     * started and keeps its controller.
     */
    private PersonalCenterActivity openCenter() throws Exception {
        meTab().findViewById(R.id.rlPersonalInfo).performClick();
        centerShown = Robolectric.buildActivity(PersonalCenterActivity.class, started(PersonalCenterActivity.class)).setup();
        return centerShown.get();
    }

    @Test
    public void editsEachTextFieldAndTags() throws Exception {
        final Member m = newMember();
        PersonalCenterActivity center = openCenter();

        center.findViewById(R.id.llNickName).performClick();
        runFor(center, ModifySimpleInfoActivity.class, a -> {
            // An empty entry gives the input toast, and a nickname with "@" gives the nickname
            // toast and keeps the editor open; only the third entry is saved.
            type("").run(a);
            assertEquals(text(R.string.toast_input), ShadowToast.getTextOfLatestToast());
            type("a@b").run(a);
            assertEquals(text(R.string.personal_change_nick), ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            type("新昵称").run(a);
        });
        await(() -> "新昵称".equals(server.members.get(m.getMemberId()).getNickName()));
        awaitToast(text(R.string.toast_modify_success));

        center.findViewById(R.id.llShuifuNumber).performClick();
        // The number is made unique per member ("sf" plus the member id), so runs with several
        // members do not collide.
        runFor(center, ModifySimpleInfoActivity.class, type("sf" + m.getMemberId()));
        await(() -> ("sf" + m.getMemberId()).equals(server.members.get(m.getMemberId()).getIdNumber()));
        await(() -> ("sf" + m.getMemberId()).equals(((TextView) center.findViewById(R.id.tvShuifuNumber)).getText().toString()));
        center.findViewById(R.id.llShuifuNumber).performClick();   // set once: read only now
        runFor(center, ModifySimpleInfoActivity.class, a -> assertFalse(a.findViewById(R.id.etModify).isEnabled()));

        center.findViewById(R.id.llBusiness).performClick();
        runFor(center, ModifySimpleInfoActivity.class, type("湖畔公司"));
        center.findViewById(R.id.llMail).performClick();
        runFor(center, ModifySimpleInfoActivity.class, type("fish@example.com"));   // "@" is refused in a nickname only
        center.findViewById(R.id.llSelfInfo).performClick();
        runFor(center, ModifySelfInfoActivity.class, type("我的介绍"));
        center.findViewById(R.id.llRequire).performClick();
        // Adding 设计 twice gives the re-input toast for the duplicate, so the saved need holds 设计
        // and 施工 once each.
        runFor(center, NeedActivity.class, a -> {
            EditText add = (EditText) a.findViewById(R.id.etAdd);
            add.setText("设计");
            a.findViewById(R.id.ivAdd).performClick();
            add.setText("设计");
            a.findViewById(R.id.ivAdd).performClick();
            assertEquals(text(R.string.toast_reInput), ShadowToast.getTextOfLatestToast());
            add.setText("施工");
            a.findViewById(R.id.ivAdd).performClick();
            a.findViewById(R.id.tvRight).performClick();
        });
        center.findViewById(R.id.llResource).performClick();
        runFor(center, ResourceActivity.class, a -> {
            ((EditText) a.findViewById(R.id.etAdd)).setText("材料");
            a.findViewById(R.id.ivAdd).performClick();
            a.findViewById(R.id.tvRight).performClick();
        });
        final Member s = server.members.get(m.getMemberId());
        // The resource row was saved last, so this waits for it; the other fields are then read
        // from the same stored member.
        await(() -> "材料|".equals(s.getResource()));
        assertEquals("湖畔公司", s.getCompanyName());
        assertEquals("fish@example.com", s.getEmail());
        assertEquals("我的介绍", s.getIntroduce());
        // Tags are stored joined with a trailing "|" after each, so 设计 and 施工 become "设计|施工|".
        assertEquals("设计|施工|", s.getNeed());
        // the cache takes an edit once the server's answer is in, which may come after the server stored it
        await(() -> "设计|施工|".equals(GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class).getNeed()));
        // The member cached under TAG_MEMBER must carry the nickname edit as well as the last tag
        // edit.
        Member cached = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        assertEquals("新昵称", cached.getNickName());
        assertEquals("设计|施工|", cached.getNeed());
    }

    @Test
    public void genderAreaAndPortraitFromCameraAndGallery() throws Exception {
        final Member m = newMember();
        final PersonalCenterActivity center = openCenter();

        center.findViewById(R.id.llGender).performClick();
        clickInPopup(R.id.tvFinish);
        // Confirming the picker without a change stores gender 1, shown as 男.
        await(() -> server.members.get(m.getMemberId()).getGender() == 1);
        assertEquals("男", ((TextView) center.findViewById(R.id.tvGender)).getText().toString());

        // The area row is tapped only once the screen's private list, read by reflection, has
        // entries, so the picker has areas to offer.
        await(() -> !((List<?>) ReflectionHelpers.getField(center, "list")).isEmpty());
        center.findViewById(R.id.llLocation).performClick();
        clickInPopup(R.id.tvFinish);
        await(() -> server.members.get(m.getMemberId()).getDistrictId() != null);
        await(() -> ShadowToast.shownToastCount() == 2);   // both answers are in: gender and area
        assertEquals(text(R.string.toast_modify_success), ShadowToast.getTextOfLatestToast());

        String before = server.members.get(m.getMemberId()).getPortrait();
        center.findViewById(R.id.llPortrait).performClick();
        clickInPopup(R.id.tvPhoto);
        // The camera and gallery intents are taken without a class, since they are not aimed at an
        // app screen.
        Intent camera = started(null);
        // The camera result carries no data; the picture is written to the file under SD_SAVEDIR
        // and ImagePath before the result is delivered.
        picture(new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath));
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        crop(center);
        await(() -> !before.equals(server.members.get(m.getMemberId()).getPortrait()));
        awaitToast(text(R.string.toast_upload_success));
        final String fromCamera = server.members.get(m.getMemberId()).getPortrait();
        // The cached member must end up with the portrait the server stored from the camera
        // picture.
        await(() -> fromCamera.equals(GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class).getPortrait()));

        center.findViewById(R.id.llPortrait).performClick();
        clickInPopup(R.id.tvAlbum);
        Intent gallery = started(null);
        File chosen = picture(File.createTempFile("gallery", ".jpg"));
        // The gallery answers with the chosen file's Uri as its data, unlike the camera.
        shadowOf(center).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        crop(center);
        await(() -> !fromCamera.equals(server.members.get(m.getMemberId()).getPortrait()));
    }

    /** The crop screen writes its result where it was told (EXTRA_OUTPUT). */
    private void crop(Activity caller) throws Exception {
        // Checks the crop request's action, writes a new picture at the same save path and returns
        // RESULT_OK with an empty intent.
        Intent crop = started(null);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath));
        shadowOf(caller).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /**
     * Opens the QR card from the profile: the member passed on must hold a QR image URL on the
     * test server, and the card shows the nickname and the scan tip.
     */
    @Test
    public void showsMyQrCard() throws Exception {
        Member m = newMember();
        PersonalCenterActivity center = openCenter();
        center.findViewById(R.id.llQrcode).performClick();
        Intent qr = started(PersonalQRCodeActivity.class);
        Member shown = (Member) qr.getSerializableExtra("member");
        assertTrue(shown.getQrcodeImg().startsWith(server.baseUrl()));
        PersonalQRCodeActivity card = Robolectric.buildActivity(PersonalQRCodeActivity.class, qr).setup().get();
        assertEquals(m.getNickName(), ((TextView) card.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(text(R.string.scan_tip), ((TextView) card.findViewById(R.id.tvQRName)).getText().toString());
    }

    @Test
    public void changesMyMobileAfterPasswordAndCode() throws Exception {
        final Member m = newMember();
        PersonalCenterActivity center = openCenter();
        center.findViewById(R.id.llMobile).performClick();
        ModifyMobileActivity modify = Robolectric.buildActivity(ModifyMobileActivity.class, started(ModifyMobileActivity.class)).setup().get();
        modify.findViewById(R.id.tvModifyMobile).performClick();
        clickInPopup(R.id.tvSure);
        // Confirming with an empty password field gives the password toast, and the popup stays so
        // its field can be filled.
        assertEquals(text(R.string.toast_pwd), ShadowToast.getTextOfLatestToast());
        EditText pwd = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.etPassWord);
        pwd.setText("123456");
        clickInPopup(R.id.tvSure);
        // The next screen is started only after the password is checked, so this waits until some
        // activity start is pending.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // Replaces the first four characters of the member's number with 1376, keeping its length
        // and the rest of its digits.
        final String newMobile = "1376" + m.getMobilePhone().substring(4);
        runFor(modify, CommitNewMobileActivity.class, a -> {
            EditText mobile = (EditText) a.findViewById(R.id.etMobile);
            EditText code = (EditText) a.findViewById(R.id.etCheckCode);
            a.findViewById(R.id.tvRegisterNow).performClick();
            assertEquals(text(R.string.toast_mobile), ShadowToast.getTextOfLatestToast());
            mobile.setText("1234");
            a.findViewById(R.id.tvRegisterNow).performClick();
            assertEquals(text(R.string.toast_correct_mobile), ShadowToast.getTextOfLatestToast());
            mobile.setText(newMobile);
            a.findViewById(R.id.tvRegisterNow).performClick();
            assertEquals(text(R.string.toast_check), ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.tvGetCode).performClick();
            // The screen's private checkCode, read by reflection, is filled once the code request
            // is answered; until then the server has no code for the number.
            await(() -> !((String) ReflectionHelpers.getField(a, "checkCode")).isEmpty());
            // Prefixing "x" makes the typed code differ from the one the stub server sent, which
            // gives the wrong-code toast.
            code.setText("x" + server.members.lastCode(newMobile));
            a.findViewById(R.id.tvRegisterNow).performClick();
            assertEquals(text(R.string.toast_correct_check), ShadowToast.getTextOfLatestToast());
            code.setText(server.members.lastCode(newMobile));
            a.findViewById(R.id.tvRegisterNow).performClick();
            await(a::isFinishing);
        });
        // The same member is now found under the new number, so the number was changed and no new
        // member was made.
        assertEquals(m.getMemberId(), server.members.byMobile(newMobile).getMemberId());
        assertEquals(newMobile, ((TextView) modify.findViewById(R.id.tvMobile)).getText().toString());
        assertEquals(newMobile, GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class).getMobilePhone());
        assertNotEquals(m.getMobilePhone(), newMobile);

        // back on the profile: the new number shows, and the next edit keeps it in the stored member
        centerShown.pause().resume();
        // The profile shows the new number after resume, and a later business-name edit must not
        // restore the old number in the cached member.
        assertEquals(newMobile, ((TextView) center.findViewById(R.id.tvMobile)).getText().toString());
        center.findViewById(R.id.llBusiness).performClick();
        runFor(center, ModifySimpleInfoActivity.class, type("新公司"));
        assertEquals(newMobile, GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class).getMobilePhone());
    }
}
