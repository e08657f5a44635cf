/*
 * Drives the add-contact flow: searching by keyword, opening a hit, and knocking on a stranger. It
 * also covers how a hit that is already a friend is opened, and how a knock at a member who
 * verifies friends is stopped by the auth popup while the knocker is unauthenticated. Each test
 * starts from members made by fresh() and checks the outcome both on screen and in server.friends.
 */
package com.bc.shuifu.activity.contact.friend;

import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.popupWindow.CustomAuthPopUpWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Find people from the add-contact screen and knock. */
public class AddFriendTest extends FriendsTestBase {

    @Test
    public void findByKeywordAndKnock() throws Exception {
        Member me = fresh();
        Member other = fresh();
        signIn(me.getMobilePhone(), PWD);

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        add.findViewById(R.id.tvSearch).performClick();
        // Searching with an empty keyword field only shows a toast.
        assertEquals(text(R.string.toast_search), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etKeywords)).setText(other.getMobilePhone());
        add.findViewById(R.id.tvSearch).performClick();
        // next(add, SearchListActivity.class) builds the started screen, and the search is run
        // against the other member's mobile number.
        final SearchListActivity search = next(add, SearchListActivity.class);
        final CustomListView results = (CustomListView) search.findViewById(R.id.clvNewFriend);
        await(() -> rows(results) == 1);
        assertFalse(search.isFinishing());

        results.performItemClick(null, 1, 0);
        final FriendDetailsActivity details = next(search, FriendDetailsActivity.class);
        final TextView commit = (TextView) details.findViewById(R.id.tvCommit);
        await(() -> other.getNickName().equals(((TextView) details.findViewById(R.id.tvNickName)).getText().toString()));
        // For a member who is not yet a friend, the commit button reads title_knock.
        assertEquals(text(R.string.title_knock), commit.getText().toString());

        // Resets the toast log so the wait below ends on the knock's own toast and not on the
        // earlier search toast.
        ShadowToast.reset();
        commit.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.toast_knock), ShadowToast.getTextOfLatestToast());
        // Knocking at a member who does not verify friends makes the two members friends at once
        // on the server.
        assertTrue(server.friends.isFriend(me.getMemberId(), other.getMemberId()));
    }

    @Test
    public void searchedFriendOpensAsFriend() throws Exception {
        Member me = fresh();
        Member other = fresh();
        befriend(me, other);
        signIn(me.getMobilePhone(), PWD);

        android.content.Intent find = new android.content.Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class);
        // The search screen is opened directly, with its keyword passed in the keyWords extra.
        find.putExtra("keyWords", other.getMobilePhone());
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, find).setup().get();
        final CustomListView results = (CustomListView) search.findViewById(R.id.clvNewFriend);
        await(() -> rows(results) == 1);
        results.performItemClick(null, 1, 0);
        // Opening a hit that is already a friend passes isFriend=true to the next screen.
        assertTrue(next(search).getBooleanExtra("isFriend", false));
    }

    @Test
    public void unauthenticatedKnockAtVerifyingMemberLeadsToAuth() throws Exception {
        Member me = fresh();
        Member picky = fresh();
        // Sets friend verification on the Member that fresh() took from server.members.
        picky.setIsFriendVerify(Member.COMMON_YES);
        signIn(me.getMobilePhone(), PWD);

        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), FriendDetailsActivity.class);
        open.putExtra("friendId", picky.getMemberId());
        final FriendDetailsActivity details = Robolectric.buildActivity(FriendDetailsActivity.class, open).setup().get();
        // Both the profile and the viewer's own auth state load on their own, so the wait covers
        // both. authState is private and is read by reflection.
        await(() -> picky.getNickName().equals(((TextView) details.findViewById(R.id.tvNickName)).getText().toString())
                && (int) ReflectionHelpers.getField(details, "authState") == Member.AUTHSTATE_LV1_UNAUTH);
        details.findViewById(R.id.tvCommit).performClick();
        // While the viewer is unauthenticated, the knock opens the auth popup, and the test then
        // checks that no friendship was made.
        await(() -> popup() instanceof CustomAuthPopUpWindow);
        assertFalse(server.friends.isFriend(me.getMemberId(), picky.getMemberId()));
    }
}
