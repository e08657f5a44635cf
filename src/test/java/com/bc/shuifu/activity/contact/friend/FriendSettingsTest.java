/*
 * Covers a friend's profile and settings screens: opening the profile from the contacts tab,
 * remark and star, privacy switches and blacklist, recommending the friend, deleting, and
 * reporting. Each test first calls friends(), which fills the shared me and friend fields with two
 * fresh members who are friends and signs in as me. settings() then opens the profile and its
 * settings screen and waits for both to load. Changes are checked on screen and in server.friends
 * or server.members, and toggles are awaited because they reach the server asynchronously.
 */
package com.bc.shuifu.activity.contact.friend;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.SendCardActivity;
import com.bc.shuifu.activity.maintabs.ContactActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.activity.personal.ModifySimpleInfoActivity;
import com.bc.shuifu.model.Member;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, remark and star, privacy and blacklist, delete, report a friend. */
public class FriendSettingsTest extends FriendsTestBase {

    /**
     * Set by friends() at the start of each test, which must run before settings() or any use of
     * these fields.
     */
    private Member me, friend;

    private void friends() throws Exception {
        me = fresh();
        friend = fresh();
        befriend(me, friend);
        signIn(me.getMobilePhone(), PWD);
    }

    /** The friend's profile, then ⋯ → the friend's settings, loaded. */
    private SetFriendActivity settings() throws Exception {
        // The profile is started by its action, as the contacts list does, and setClass makes the
        // Intent explicit so it can be built directly.
        Intent open = new Intent(FriendDetailsActivity.ACTION_FRIEND);
        open.setClass(RuntimeEnvironment.getApplication(), FriendDetailsActivity.class);
        open.putExtra("friendId", friend.getMemberId());
        open.putExtra("isFriend", true);
        final FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, open).setup().get();
        await(() -> loaded(details));
        details.findViewById(R.id.ivRight).performClick();
        final SetFriendActivity set = next(details, SetFriendActivity.class);
        // A non-empty remark field marks the settings as loaded, so the tests' toggles act on
        // loaded values.
        await(() -> ((TextView) set.findViewById(R.id.tvRemark)).getText().length() > 0);
        return set;
    }

    /** The screen has the friend the server answered. */
    private static boolean loaded(Activity a) {
        // friendMember is private, so it is read by reflection. It is non-null only once the
        // server's answer has been applied.
        return ReflectionHelpers.getField(a, "friendMember") != null;
    }

    /** The drawable the blacklist switch shows (it turns only once the app has the answer). */
    private static int blackSwitch(Activity a) {
        // Reads the resource id that the switch's background drawable was created from. The tests
        // compare it with ic_toggle_open and ic_toggle_close.
        return shadowOf(a.findViewById(R.id.tbBlack).getBackground()).getCreatedFromResId();
    }

    @Test
    public void profileOpensFromTheContactsList() throws Exception {
        friends();
        // Introduce and need are set on the friend after the friendship, before any screen loads
        // them.
        friend.setIntroduce("做设计十年");
        friend.setNeed("设计|施工");
        Robolectric.buildActivity(MainActivity.class).setup();
        final ListView contacts = (ListView) ContactActivity.instance.findViewById(R.id.lvContact);
        // Item 3 of the four-row contacts list is expected to open the friend's profile by an
        // implicit Intent.
        await(() -> rows(contacts) == 4);
        contacts.performItemClick(null, 3, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendDetailsActivity.ACTION_FRIEND, open.getAction());
        // Resolving the implicit Intent checks that the manifest maps ACTION_FRIEND to
        // FriendDetailsActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertEquals(FriendDetailsActivity.class.getName(), target.activityInfo.name);

        open.setClass(RuntimeEnvironment.getApplication(), FriendDetailsActivity.class);
        final FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, open).setup().get();
        await(() -> loaded(details));
        assertEquals(friend.getNickName(), ((TextView) details.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals("做设计十年", ((TextView) details.findViewById(R.id.tvSelfInfo)).getText().toString());
        ViewGroup needs = (ViewGroup) ((ViewGroup) details.findViewById(R.id.llRequire)).getChildAt(0);
        // The need "设计|施工" holds two parts around '|', and two child views are expected under the
        // first child of llRequire.
        assertEquals(2, needs.getChildCount());
        assertEquals(details.getString(R.string.friend_send_msg), ((TextView) details.findViewById(R.id.tvCommit)).getText().toString());

        details.findViewById(R.id.tvCommit).performClick();
        // For a friend, the commit button opens a single chat addressed to the friend's IM user
        // name.
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatWithSingleActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.getImUserName(), chat.getStringExtra("receiveImUserName"));
    }

    @Test
    public void remarkAndStar() throws Exception {
        friends();
        SetFriendActivity set = settings();
        set.findViewById(R.id.llFriendRemark).performClick();
        Intent edit = shadowOf(set).getNextStartedActivity();
        ModifySimpleInfoActivity modify = Robolectric.buildActivity(ModifySimpleInfoActivity.class, edit).setup().get();
        EditText text = (EditText) modify.findViewById(R.id.etModify);
        text.setText("");
        modify.findViewById(R.id.tvRight).performClick();
        // An empty remark is rejected with a toast and no result.
        assertEquals(modify.getString(R.string.toast_input), ShadowToast.getTextOfLatestToast());
        text.setText("老友");
        modify.findViewById(R.id.tvRight).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        ShadowToast.reset();
        // Feeds the editor's result back into the settings screen, as the system would when the
        // editor finishes. The toast log is reset first so the wait sees the save's toast.
        shadowOf(set).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(set.getString(R.string.toast_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals("老友", server.friends.remarkName(me.getMemberId(), friend.getMemberId()));

        ((ToggleButton) set.findViewById(R.id.tbRemark)).setChecked(true);
        // Checking the tbRemark switch sets the isStarFriend flag on the server.
        await(() -> server.friends.flag(me.getMemberId(), friend.getMemberId(), "isStarFriend") == 1);
    }

    @Test
    public void privacyAndBlacklist() throws Exception {
        friends();
        SetFriendActivity set = settings();
        ((ToggleButton) set.findViewById(R.id.tbIgnore)).setChecked(true);
        ((ToggleButton) set.findViewById(R.id.tbForbidden)).setChecked(true);
        // The two switches map to separate server flags, isNotLookTa and isNotLetTaSee, and both
        // must reach 1.
        await(() -> server.friends.flag(me.getMemberId(), friend.getMemberId(), "isNotLookTa") == 1
                && server.friends.flag(me.getMemberId(), friend.getMemberId(), "isNotLetTaSee") == 1);

        set.findViewById(R.id.tbBlack).performClick();
        // Blacklisting asks for confirmation first, and tvCall in the popup confirms it.
        clickInPopup(R.id.tvCall);
        await(() -> server.friends.flag(me.getMemberId(), friend.getMemberId(), "isBlackList") == 1
                && blackSwitch(set) == R.drawable.ic_toggle_open);
        // Removing from the blacklist needs no confirmation, so a second click alone clears it.
        set.findViewById(R.id.tbBlack).performClick();
        await(() -> server.friends.flag(me.getMemberId(), friend.getMemberId(), "isBlackList") == 0
                && blackSwitch(set) == R.drawable.ic_toggle_close);
        ((ToggleButton) set.findViewById(R.id.tbIgnore)).setChecked(false);
        // Unchecking a privacy switch sets its flag back to 0.
        await(() -> server.friends.flag(me.getMemberId(), friend.getMemberId(), "isNotLookTa") == 0);
    }

    @Test
    public void recommendToAFriendPickedFromTheFilter() throws Exception {
        friends();
        Member zhao = register("13731000001", "赵敏");
        befriend(me, zhao);
        befriend(me, register("13731000002", "安琪"));
        SetFriendActivity set = settings();
        set.findViewById(R.id.llFriendRecommend).performClick();
        SendCardActivity picker = next(set, SendCardActivity.class);
        final ListView friends = (ListView) picker.findViewById(R.id.lvContact);
        // With three friends (friend, zhao and one more), the picker is expected to list four
        // rows.
        await(() -> rows(friends) == 4);
        ((EditText) picker.findViewById(R.id.cetKeyWordsSendCard)).setText("赵");
        // After filtering on "赵", position 0 is expected to be zhao.
        friends.performItemClick(null, 0, 0);
        assertEquals(zhao.getImUserName(), next(picker).getStringExtra("receiveImUserName"));
    }

    @Test
    public void deleteOnlyWhenConfirmed() throws Exception {
        friends();
        SetFriendActivity set = settings();
        set.findViewById(R.id.tvDeleteFriend).performClick();
        clickInPopup(R.id.tvCancel);
        // Runs the main looper's pending work so a delete started by mistake would have finished
        // before the checks below.
        ShadowLooper.idleMainLooper();
        assertFalse(set.isFinishing());
        assertTrue(server.friends.isFriend(me.getMemberId(), friend.getMemberId()));

        set.findViewById(R.id.tvDeleteFriend).performClick();
        clickInPopup(R.id.tvCall);
        // Confirming the delete closes the settings screen, and the friendship is gone on the
        // server.
        await(set::isFinishing);
        assertEquals(set.getString(R.string.common_delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(server.friends.isFriend(me.getMemberId(), friend.getMemberId()));
    }

    @Test
    public void reportAFriend() throws Exception {
        friends();
        SetFriendActivity set = settings();
        set.findViewById(R.id.llFriendReport).performClick();
        final ReportActivity report = next(set, ReportActivity.class);
        ShadowToast.reset();
        report.findViewById(R.id.tvReportCommit).performClick();
        // Committing with no reason chosen shows a toast and records nothing.
        assertEquals(report.getString(R.string.report_reason), ShadowToast.getTextOfLatestToast());

        // The number of impeach rows before the report, used below as the index of the new row.
        int before = server.members.impeaches.size();
        ((RadioButton) report.findViewById(R.id.rbReport2)).setChecked(true);
        report.findViewById(R.id.tvReportCommit).performClick();
        await(report::isFinishing);
        assertEquals(report.getString(R.string.report_commit_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> row = server.members.impeaches.get(before);
        // For a friend report, the row is expected to carry entityMode "8", the reason button's
        // number as impeachType, the friend's nickname and the reporter's member id.
        assertEquals("8", row.get("entityMode"));
        assertEquals("2", row.get("impeachType"));
        assertEquals(friend.getNickName(), row.get("entityName"));
        assertEquals(String.valueOf(me.getMemberId()), row.get("memberId"));
    }
}
