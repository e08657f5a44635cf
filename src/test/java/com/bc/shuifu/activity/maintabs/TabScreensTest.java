/*
 * Robolectric tests of three tab screens after sign-in: the contacts list sorted A to Z after its
 * fixed entry rows, the Discover hub's rows and message badge, and the nickname and account
 * summary on the Me tab. Nicknames are set with the rename helper, which waits for the
 * controller's callback, so the server already holds them when the screens load.
 */
package com.bc.shuifu.activity.maintabs;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.contact.friend.NewFriendActivity;
import com.bc.shuifu.activity.discover.activity.ActiveActivity;
import com.bc.shuifu.activity.discover.content.FriendContentActivity;
import com.bc.shuifu.activity.discover.message.MessageListActivity;
import com.bc.shuifu.activity.discover.provider.ProvideActivity;
import com.bc.shuifu.activity.discover.require.RequireActivity;
import com.bc.shuifu.activity.discover.study.StudyActivity;
import com.bc.shuifu.activity.discover.tools.ToolsActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The contacts list, the Discover hub, the summary on the Me tab. */
public class TabScreensTest extends ServerTestBase {

    /**
     * Changes a member's nickname through the app's own MemberController and blocks until the
     * Answer reports done, so later steps can rely on the server holding the new name.
     */
    private static void rename(Member m, String nickName) throws Exception {
        Answer answer = new Answer();
        MemberController.getInstance().modifyNickname(RuntimeEnvironment.getApplication(), m.getMemberId(), nickName, answer);
        await(answer::done);
    }

    @Test
    public void contactsListedAtoZ() throws Exception {
        Member me = member("13700600001");
        Member wang = member("13700600002");
        Member li = member("13700600003");
        rename(wang, "王二");
        rename(li, "李大");
        befriend(me, wang);
        befriend(me, li);
        signIn(me.getMobilePhone(), PASSWORD);
        Robolectric.buildActivity(MainActivity.class).setup();

        final ListView contacts = (ListView) ContactActivity.instance.findViewById(R.id.lvContact);
        await(() -> contacts.getAdapter().getCount() == 5);   // new friends, groups, firms + two friends
        assertNotNull(SharedUtils.getInstance().getTagSp("TAG_CONTACT"));
        // Clearing intents queued at start-up limits nextStarted() to what the taps below start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // After the three fixed rows, position 3 is the first friend. Sorted by nickname, 李大 (L)
        // comes before 王二 (W), so li's details must open.
        contacts.performItemClick(null, 3, 3);
        Intent details = nextStarted();
        // Friend details open through an action string instead of a class and carry the friend's
        // id. The default of -1 makes a missing extra fail the check.
        assertEquals("com.bc.shuifu.action.FRIEND", details.getAction());
        assertEquals(li.getMemberId(), details.getIntExtra("friendId", -1));
        // Row 0 is the fixed new-friends entry.
        contacts.performItemClick(null, 0, 0);
        assertEquals(NewFriendActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void discoverHubOpensItsScreens() throws Exception {
        signIn(member("13700600004").getMobilePhone(), PASSWORD);
        Robolectric.buildActivity(MainActivity.class).setup();
        DiscoverActivity discover = DiscoverActivity.instance;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // rows and screens are parallel arrays: each Discover row must start the class at the same
        // index.
        int[] rows = {R.id.llFriend, R.id.llRequire, R.id.llProvide, R.id.llStudy, R.id.llUtils, R.id.llActivity, R.id.llScan};
        Class<?>[] screens = {FriendContentActivity.class, RequireActivity.class, ProvideActivity.class,
                StudyActivity.class, ToolsActivity.class, ActiveActivity.class, CaptureActivity.class};
        for (int i = 0; i < rows.length; i++) {
            discover.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Sets the badge to a count of two. Tapping the message icon must then hide the count and
        // open the message list.
        discover.showMessage(2);
        TextView count = (TextView) discover.findViewById(R.id.tvRight);
        discover.findViewById(R.id.ivRight).performClick();
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(MessageListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void meTabShowsMySummaryAndRefreshes() throws Exception {
        final Member me = member("13700600005");
        rename(me, "赵六");
        signIn(me.getMobilePhone(), PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final PersonalActivity personal = PersonalActivity.instance;
        final TextView nick = (TextView) personal.findViewById(R.id.tvNickName);
        await(() -> "赵六".equals(nick.getText().toString()));
        // The expected number line puts either the member's id number or, if it is null, the
        // common_unset text into the personal_number format.
        String number = me.getIdNumber() == null ? personal.getString(R.string.common_unset) : me.getIdNumber();
        assertEquals(String.format(personal.getString(R.string.personal_number), number),
                ((TextView) personal.findViewById(R.id.tvNumber)).getText().toString());
        // A member with no firm sees the register-firm row, not the firm panel.
        assertEquals(View.VISIBLE, personal.findViewById(R.id.llRegisterFirm).getVisibility());
        assertEquals(View.GONE, personal.findViewById(R.id.llFirmShow).getVisibility());

        rename(me, "赵小六");   // changed elsewhere: shown when the main screen comes back
        // Pausing and resuming the main screen makes the Me tab reload. The nickname text is
        // polled until it shows the new name.
        main.pause().resume();
        await(() -> "赵小六".equals(nick.getText().toString()));
    }
}
