/*
 * Checks that a member who owns a firm sees its followers from the contacts tab, and that a
 * follower's profile shows the follow. The test registers a firm for one fresh member through
 * EnterpriseController and has a second member follow it, waiting for each call to answer. It then
 * signs in as the owner, starts MainActivity so the contacts tab exists, and walks from the
 * contacts list to the followers list and then to the follower's profile.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.firm.EnterpriseFriendsActivity;
import com.bc.shuifu.activity.maintabs.ContactActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.widget.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My firm's followers from the contacts tab, and one's profile. */
public class EnterpriseFriendsTest extends FriendsTestBase {

    @Test
    public void firmFollowersListedAndOpened() throws Exception {
        Member me = fresh();
        Member follower = fresh();
        Answer firm = new Answer();
        EnterpriseController.getInstance().register(RuntimeEnvironment.getApplication(), me.getMemberId(),
                "好友测试装饰有限公司" + me.getMemberId(), 0, 0, 0, "好友测试" + me.getMemberId(), firm);
        await(firm::done);
        Answer follow = new Answer();
        // me.getEnterpriseId() is read after register has answered, and the follow targets that
        // id.
        EnterpriseController.getInstance().followEnterprise(RuntimeEnvironment.getApplication(), me.getEnterpriseId(), follower.getMemberId(), follow);
        await(follow::done);
        assertTrue(server.firms.follows(follower.getMemberId(), me.getEnterpriseId()));
        signIn(me.getMobilePhone(), PWD);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The contacts list is taken from the tab's static instance, which is set once
        // MainActivity is set up.
        final ListView contacts = (ListView) ContactActivity.instance.findViewById(R.id.lvContact);
        await(() -> rows(contacts) == 4);
        contacts.performItemClick(null, 3, 0);
        // The tab starts the screen through the application, so the Intent is read from the
        // application's shadow rather than from an activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnterpriseFriendsActivity.class.getName(), open.getComponent().getClassName());

        EnterpriseFriendsActivity list = Robolectric.buildActivity(EnterpriseFriendsActivity.class, open).setup().get();
        final CustomListView rows = (CustomListView) list.findViewById(R.id.clvContact);
        // The firm has exactly one follower, so one row is expected.
        await(() -> rows(rows) == 1);
        rows.performItemClick(null, 1, 0);
        final FriendDetailsActivity details = next(list, FriendDetailsActivity.class);
        final TextView follows = (TextView) details.findViewById(R.id.tvFollow);
        await(() -> follower.getNickName().equals(((TextView) details.findViewById(R.id.tvNickName)).getText().toString()));
        assertEquals(View.VISIBLE, follows.getVisibility());
        // The follow line is the firm_friend_follow string followed by the follower's nickname.
        assertTrue(follows.getText().toString().startsWith(details.getString(R.string.firm_friend_follow)));
        assertTrue(follows.getText().toString().endsWith(follower.getNickName()));
    }
}
