package com.bc.shuifu.activity.contact.friend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the friends-area tests share: fresh members, friendships and a look at popups and lists. */
public abstract class FriendsTestBase extends ServerTestBase {

    protected static final String PWD = "123456";
    private static int seq = 0;

    /** Registers a member with a mobile not yet used (prefix 1376) and returns it as stored on the server. */
    protected static Member fresh() throws Exception {
        while (true) {
            String mobile = "1376" + String.format("%07d", ++seq);
            if (server.members.byMobile(mobile) != null) continue;
            Answer a = new Answer();
            MemberController.getInstance().register(RuntimeEnvironment.getApplication(), mobile, PWD, a);
            await(a::done);
            assertTrue(a.json, JsonUtil.parseStateCode(a.json));
            return server.members.byMobile(mobile);
        }
    }

    /** The applicant's free knock at a target who takes anyone: they become friends at once. */
    protected static void befriend(Member a, Member b) throws Exception {
        Answer knock = new Answer();
        FriendController.getInstance().applyFriend(RuntimeEnvironment.getApplication(), a.getMemberId(), b.getMemberId(), null, 0, null, knock);
        await(knock::done);
        assertTrue(server.friends.isFriend(a.getMemberId(), b.getMemberId()));
    }

    /** The member passes level-1 authentication as the back office would decide it. */
    protected static void authenticate(Member m) {
        m.setAuthState(Member.AUTHSTATE_LV1_AUTHAPPLING);
        server.members.decideAuth(m.getMemberId(), true, null);
    }

    /** Starts the screen the activity asked for (the next started intent) and returns it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Rows the list's own adapter holds (without header and footer). */
    protected static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The popup shown last, or null. */
    protected static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** Clicks the view with that id in the popup shown last. */
    protected static void clickInPopup(int id) {
        PopupWindow p = popup();
        assertNotNull("no popup showing", p);
        View v = p.getContentView().findViewById(id);
        assertNotNull(v);
        v.performClick();
    }
}
