/*
 * Covers the request list reached from the contacts tab and its guard against a stored member that
 * cannot be parsed. The first test uses the controller to set up one pending request in each
 * direction, switching each member's verification flag so the knocks stay pending. It then opens
 * the list, checks which buttons each row shows, and accepts the received request, which must both
 * befriend on the server and open a chat. The second test checks that the screens go back to login
 * when the saved member is not valid JSON.
 */
package com.bc.shuifu.activity.contact.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.activity.maintabs.ContactActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.activity.personal.ModifyMobileActivity;
import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The requests list from the contacts tab, and accepting one. */
public class NewFriendTest extends FriendsTestBase {

    /** The view and each parent up to the row are visible. */
    private static boolean shown(View row, int id) {
        // The id must lie inside the row, or the walk hits null or climbs past it; any hidden view
        // on the way counts as not shown, even when the view itself is visible.
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return row.getVisibility() == View.VISIBLE;
    }

    @Test
    public void acceptARequestFromTheContactsTab() throws Exception {
        Member applicant = fresh();
        authenticate(applicant);
        Member me = fresh();
        // With verification on, the applicant's knock stays a pending request instead of making
        // them friends.
        me.setIsFriendVerify(Member.COMMON_YES);
        Member waiting = fresh();
        Answer knock = new Answer();
        FriendController.getInstance().applyFriend(RuntimeEnvironment.getApplication(), applicant.getMemberId(), me.getMemberId(), "加个好友", 0, null, knock);
        await(knock::done);
        // The flag is turned off again before me knocks at waiting, whose own flag keeps those
        // knocks pending.
        me.setIsFriendVerify((short) 0);
        authenticate(me);
        waiting.setIsFriendVerify(Member.COMMON_YES);
        for (int i = 0; i < 2; i++) { // a second knock is no answer to the first
            Answer mine = new Answer();
            FriendController.getInstance().applyFriend(RuntimeEnvironment.getApplication(), me.getMemberId(), waiting.getMemberId(), null, 0, null, mine);
            await(mine::done);
        }
        // Neither direction is a friendship yet; only the accept below should make one.
        assertFalse(server.friends.isFriend(me.getMemberId(), waiting.getMemberId()));
        assertFalse(server.friends.isFriend(applicant.getMemberId(), me.getMemberId()));

        signIn(me.getMobilePhone(), PWD);
        Robolectric.buildActivity(MainActivity.class).setup();
        final ListView contacts = (ListView) ContactActivity.instance.findViewById(R.id.lvContact);
        // The contacts list needs at least three rows before its first row, the new-friends entry,
        // is tapped.
        await(() -> rows(contacts) >= 3);
        contacts.performItemClick(null, 0, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewFriendActivity.class.getName(), open.getComponent().getClassName());

        final NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class, open).setup().get();
        final CustomListView list = (CustomListView) requests.findViewById(R.id.clvNewFriend);
        // Two rows: the two knocks at waiting show as one sent request beside the received one.
        await(() -> rows(list) == 2);
        View sent = null, received = null;
        // Positions start at 1 because the list holds a header at 0; rows are told apart by the
        // other party's id.
        for (int i = 1; i <= 2; i++) {
            Friend row = (Friend) list.getItemAtPosition(i);
            View v = list.getAdapter().getView(i, null, list);
            if (row.getDuifangId() == applicant.getMemberId()) received = v;
            else sent = v;
        }
        // A sent request shows the applying label without the agree button; a received one shows
        // agree and not yet added.
        assertTrue(shown(sent, R.id.tvApplying));
        assertFalse(shown(sent, R.id.tvAgree));
        assertTrue(shown(received, R.id.tvAgree));
        assertFalse(shown(received, R.id.tvAdded));

        received.findViewById(R.id.tvAgree).performClick();
        await(() -> server.friends.isFriend(applicant.getMemberId(), me.getMemberId()));
        // The chat starts only after the server accepts, so the test waits for the started intent.
        await(() -> shadowOf(requests).peekNextStartedActivity() != null);
        Intent chat = shadowOf(requests).getNextStartedActivity();
        assertEquals(ChatWithSingleActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(applicant.getImUserName(), chat.getStringExtra("receiveImUserName"));
        // Accepting opens a chat with the new friend, passing message type 9 and the applicant's
        // IM user name; by then the latest dialog must be closed.
        assertEquals(9, chat.getIntExtra("defaultMsgType", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.friends.friendIds(me.getMemberId()).contains(applicant.getMemberId()));
    }

    @Test
    public void anUnreadableStoredMemberSendsToLoginAndClosesTheScreen() {
        // Text that is not JSON is stored under the member key, so reading the signed-in member
        // fails when a screen is created.
        SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", "not json");
        for (Class<? extends Activity> screen : Arrays.asList(NewFriendActivity.class, ModifyMobileActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).create().get();
            // Each screen finishes during create and starts login instead of showing.
            assertTrue(screen.getSimpleName(), a.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The static instance stays unset when the screen bails out.
        assertNull(NewFriendActivity.instance);
    }
}
