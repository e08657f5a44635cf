/*
 * Robolectric tests of the Me tab's authentication and enterprise screens against the test server.
 * They cover level-one personal authentication (refused, then resent from the album and passed),
 * level two, applying for an enterprise, enterprise authentication, and editing an enterprise's
 * details. Each test opens its screen from the Me tab with fromMe and supplies pictures through a
 * simulated camera or gallery result. After submitting, it calls the server's decideAuth to accept
 * or refuse the request, then reopens the screen to see the outcome.
 */
package com.bc.shuifu.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.maintabs.PersonalActivity;
import com.bc.shuifu.activity.personal.auth.FirmAuthCommitActivity;
import com.bc.shuifu.activity.personal.auth.FirmAuthInfoActivity;
import com.bc.shuifu.activity.personal.auth.PersonalAuthCommitLevel1Activity;
import com.bc.shuifu.activity.personal.auth.PersonalAuthCommitLevel2Activity;
import com.bc.shuifu.activity.personal.auth.PersonalAuthInfoActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.enterprise.EnterpriseController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal authentication, apply for an enterprise, its authentication, its information. */
public class AuthAndFirmTest extends MeTestBase {

    /** Me tab → the row → the screen it opens. */
    private <T extends Activity> T fromMe(int row, Class<T> screen) throws Exception {
        PersonalActivity me = meTab();
        // Clearing first lets started(screen) find the intent this row tap started. That intent
        // then builds the screen, so the screen receives the row's extras.
        clearStarted();
        me.findViewById(row).performClick();
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The upload area → camera → a photo where the camera was told to write it. */
    private void photo(Activity screen, int area) throws Exception {
        screen.findViewById(area).performClick();
        clickInPopup(R.id.tvPhoto);
        // The popup's photo choice starts the camera. Its intent is kept so the result can be
        // delivered as the answer to that request.
        Intent camera = started(null);
        // The picture is written to the save directory and image path, where the screen looks
        // after the camera returns. The result itself carries no data.
        picture(new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Taps commit and waits for the waiting view (the server has answered): what the member sees
     * before the back office decides.
     */
    private static void commitAndWait(final Activity screen) throws Exception {
        screen.findViewById(R.id.tvCommit).performClick();
        // The commit button is hidden when the screen switches to its waiting view, which it does
        // only once the server has answered.
        await(() -> screen.findViewById(R.id.tvCommit).getVisibility() == View.GONE);
    }

    @Test
    public void levelOneAuthRefusedThenPassed() throws Exception {
        final Member m = newMember();
        PersonalAuthCommitLevel1Activity commit = fromMe(R.id.llAuth, PersonalAuthCommitLevel1Activity.class);
        // Committing without a picture is refused with a toast, before any upload.
        commit.findViewById(R.id.tvCommit).performClick();
        assertEquals(text(R.string.toast_auth_pic), ShadowToast.getTextOfLatestToast());
        photo(commit, R.id.rlUpload);
        commit.findViewById(R.id.tvCommit).performClick();
        awaitToast(text(R.string.toast_upload_success));
        // After the upload, the server marks the member as applying for level one until decideAuth
        // rules.
        assertEquals(Member.AUTHSTATE_LV1_AUTHAPPLING, server.members.get(m.getMemberId()).getAuthState());
        assertEquals(View.GONE, commit.findViewById(R.id.tvCommit).getVisibility());

        // The refusal reason given here must appear on the reopened commit screen.
        server.members.decideAuth(m.getMemberId(), false, "照片太暗");
        final PersonalAuthCommitLevel1Activity again = fromMe(R.id.llAuth, PersonalAuthCommitLevel1Activity.class);
        await(() -> ((TextView) again.findViewById(R.id.tvFailReason)).getText().toString().contains("照片太暗"));
        again.findViewById(R.id.rlUpload).performClick();
        clickInPopup(R.id.tvAlbum);
        Intent gallery = started(null);
        File chosen = picture(File.createTempFile("job", ".jpg"));
        // Unlike the camera path, the album result carries a file Uri to the chosen image as its
        // data.
        shadowOf(again).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        commitAndWait(again);
        assertEquals(Member.AUTHSTATE_LV1_AUTHAPPLING, server.members.get(m.getMemberId()).getAuthState());
        server.members.decideAuth(m.getMemberId(), true, null);
        // decideAuth changes the server state at once, so no wait is needed before this check.
        assertEquals(Member.AUTHSTATE_LV1_AUTHED, server.members.get(m.getMemberId()).getAuthState());
        // no firm of its own: the Me tab still labels the personal authentication
        assertEquals(text(R.string.personal_auth_doLV1), ((TextView) meTab().findViewById(R.id.tvPersonAuth)).getText().toString());
    }

    @Test
    public void levelTwoAuthFromMyAuthInfo() throws Exception {
        final Member m = newMember();
        // Level two is reached from the auth info screen that appears once level one has passed,
        // so the test passes level one first.
        PersonalAuthCommitLevel1Activity lv1 = fromMe(R.id.llAuth, PersonalAuthCommitLevel1Activity.class);
        photo(lv1, R.id.rlUpload);
        commitAndWait(lv1);
        server.members.decideAuth(m.getMemberId(), true, null);

        // With level one passed, the same Me row opens the auth info screen instead of the commit
        // screen.
        PersonalAuthInfoActivity info = fromMe(R.id.llAuth, PersonalAuthInfoActivity.class);
        info.findViewById(R.id.llUpToLV2).performClick();
        // The level-two screen is started asynchronously, so the test waits until an intent is
        // queued.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final PersonalAuthCommitLevel2Activity lv2 = Robolectric.buildActivity(PersonalAuthCommitLevel2Activity.class,
                started(PersonalAuthCommitLevel2Activity.class)).setup().get();
        lv2.findViewById(R.id.tvCommit).performClick();
        assertEquals(text(R.string.toast_auth_pic), ShadowToast.getTextOfLatestToast());
        photo(lv2, R.id.rlUpload);
        ((EditText) lv2.findViewById(R.id.etCard)).setText("1234567890123456");
        lv2.findViewById(R.id.tvCommit).performClick();
        // A 16-digit number draws the card toast. The 18-digit number below passes that check and
        // stops at the empty real name instead.
        assertEquals(text(R.string.toast_auth_card1518), ShadowToast.getTextOfLatestToast());
        ((EditText) lv2.findViewById(R.id.etCard)).setText("110101199001011234");
        lv2.findViewById(R.id.tvCommit).performClick();
        assertEquals(text(R.string.toast_auth_name), ShadowToast.getTextOfLatestToast());
        ((EditText) lv2.findViewById(R.id.etRealName)).setText("赵六");
        commitAndWait(lv2);
        // Level-two submission leaves the member applying for level two until decideAuth passes
        // it.
        assertEquals(Member.AUTHSTATE_LV2_AUTHAPPLING, server.members.get(m.getMemberId()).getAuthState());
        server.members.decideAuth(m.getMemberId(), true, null);

        final PersonalAuthInfoActivity done = fromMe(R.id.llAuth, PersonalAuthInfoActivity.class);
        // The level text is checked at once, while the real name loads later and is polled.
        assertEquals(text(R.string.auth_lv2), ((TextView) done.findViewById(R.id.tvAuthLevel)).getText().toString());
        await(() -> ((TextView) done.findViewById(R.id.tvAuthName)).getText().toString().contains("赵六"));
    }

    @Test
    public void appliesForAnEnterprise() throws Exception {
        final Member m = newMember();
        final ApplyFirmActivity apply = fromMe(R.id.llRegisterFirm, ApplyFirmActivity.class);
        // Each register tap reports the first missing item in turn: business, location, firm name,
        // agreement. The test fills them one at a time to walk that order, and appends the member
        // id to keep names unique across tests.
        apply.findViewById(R.id.tvRegisterNow).performClick();
        assertEquals(text(R.string.toast_bis_full), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.etBusiness)).setText("室内设计" + m.getMemberId());
        apply.findViewById(R.id.tvRegisterNow).performClick();
        assertEquals(text(R.string.toast_location), ShadowToast.getTextOfLatestToast());
        // The location popup needs its region list, held in the private "list" field, loaded
        // before it opens. tvFinish accepts the choice as shown.
        await(() -> !((List<?>) ReflectionHelpers.getField(apply, "list")).isEmpty());
        apply.findViewById(R.id.llLocation).performClick();
        clickInPopup(R.id.tvFinish);
        apply.findViewById(R.id.tvRegisterNow).performClick();
        assertEquals(text(R.string.toast_shop_full), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.etFirmName)).setText("湖畔事务所" + m.getMemberId());
        apply.findViewById(R.id.tvRegisterNow).performClick();
        assertEquals(text(R.string.toast_agreement), ShadowToast.getTextOfLatestToast());
        ((CheckBox) apply.findViewById(R.id.cbAgreement)).setChecked(true);
        apply.findViewById(R.id.tvRegisterNow).performClick();
        await(apply::isFinishing);
        assertEquals(text(R.string.toast_register_success), ShadowToast.getTextOfLatestToast());
        Member s = server.members.get(m.getMemberId());
        // The applicant becomes the main admin of the new firm. The firm's province comes from the
        // location picked above.
        assertEquals(Member.ISMAINADMIN_MAIN, s.getIsMainAdmin().shortValue());
        Enterprise firm = server.firms.get(s.getEnterpriseId());
        assertEquals("湖畔事务所" + m.getMemberId(), firm.getShortName());
        assertNotNull(firm.getProvinceId());

        // With a firm of its own, the Me tab shows the firm panel.
        assertEquals(View.VISIBLE, meTab().findViewById(R.id.llFirmShow).getVisibility());
    }

    /** A member who registered a firm (through the app's controller). */
    private Member firmAdmin() throws Exception {
        Member m = newMember();
        Answer a = new Answer();
        EnterpriseController.getInstance().register(RuntimeEnvironment.getApplication(), m.getMemberId(),
                "设计公司" + m.getMemberId(), 0, 0, 0, "设计" + m.getMemberId(), a);
        await(a::done);
        // The member is read back from the server, so the returned object carries the enterprise
        // id set by the registration.
        return server.members.get(m.getMemberId());
    }

    @Test
    public void enterpriseAuthentication() throws Exception {
        final Member m = firmAdmin();
        FirmAuthCommitActivity commit = fromMe(R.id.llFirmAuth, FirmAuthCommitActivity.class);
        commit.findViewById(R.id.tvCommit).performClick();
        assertEquals(text(R.string.toast_auth_pic), ShadowToast.getTextOfLatestToast());
        photo(commit, R.id.rlUpload);
        commitAndWait(commit);
        assertEquals(Enterprise.AUTHSTATE_AUTHAPPLING, server.firms.get(m.getEnterpriseId()).getAuthState());
        // This refusal reason must show on the reopened firm commit screen.
        server.firms.decideAuth(m.getEnterpriseId(), false, "执照模糊");

        final FirmAuthCommitActivity again = fromMe(R.id.llFirmAuth, FirmAuthCommitActivity.class);
        await(() -> ((TextView) again.findViewById(R.id.tvFailReason)).getText().toString().contains("执照模糊"));
        photo(again, R.id.rlUpload);
        commitAndWait(again);
        server.firms.decideAuth(m.getEnterpriseId(), true, null);
        // Once approved, the firm auth row opens FirmAuthInfoActivity instead of the commit
        // screen.
        fromMe(R.id.llFirmAuth, FirmAuthInfoActivity.class);
    }

    @Test
    public void editsEnterpriseInformation() throws Exception {
        final Member m = firmAdmin();
        final FirmInfoActivity info = fromMe(R.id.llFirmInfo, FirmInfoActivity.class);
        // Editing waits until the screen has loaded the enterprise into its private field.
        await(() -> ReflectionHelpers.getField(info, "enterprise") != null);
        // firm is the server's record, so each await below watches a server-side value change.
        final Enterprise firm = server.firms.get(m.getEnterpriseId());

        info.findViewById(R.id.llFirmName).performClick();
        // Each info row starts its own editor screen, driven by runFor with the typed text, and
        // the change is then checked on the server record.
        runFor(info, ModifySimpleInfoActivity.class, type("新简称" + m.getMemberId()));
        await(() -> ("新简称" + m.getMemberId()).equals(firm.getShortName()));
        info.findViewById(R.id.llFirmId).performClick();
        runFor(info, ModifySimpleInfoActivity.class, type("firm" + m.getMemberId()));
        await(() -> ("firm" + m.getMemberId()).equals(firm.getIdNumber()));
        info.findViewById(R.id.llIntroduction).performClick();
        runFor(info, ModifySelfInfoActivity.class, type("我们做设计"));
        await(() -> "我们做设计".equals(firm.getIntroduce()));

        await(() -> !((List<?>) ReflectionHelpers.getField(info, "list")).isEmpty());
        info.findViewById(R.id.llLocation).performClick();
        clickInPopup(R.id.tvFinish);
        // The location shown on screen must equal the district full name the server stored.
        await(() -> firm.getDistrictFullName() != null && firm.getDistrictFullName().equals(
                ((TextView) info.findViewById(R.id.tvLocation)).getText().toString()));

        // The old logo URL is kept so the await below can tell that the upload replaced it.
        final String logo = firm.getLogoPic();
        photo(info, R.id.llPortrait);
        Intent crop = started(null);
        picture(new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath));
        // For the logo, the camera result leads to a crop screen. Its intent is answered with
        // RESULT_OK and an empty Intent after the image file has been written again.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> !logo.equals(firm.getLogoPic()));

        info.findViewById(R.id.llQrcode).performClick();
        // The QR code screen receives the member as a serializable extra, and its QR image URL
        // must point at the test server.
        Member card = (Member) started(PersonalQRCodeActivity.class).getSerializableExtra("member");
        assertTrue(card.getQrcodeImg().startsWith(server.baseUrl()));
    }
}
