package com.bc.shuifu.activity.contact.group;

import android.app.Activity;
import android.content.Intent;

import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Members, friendships and groups made through the app's own controllers, for the contact tests. */
public abstract class GroupTestBase extends ServerTestBase {
    protected static final String PASSWORD = "123456";

    /** The member with this mobile (nick name = the mobile), registered on first use. */
    protected static Member member(String mobile) throws Exception {
        if (server.members.byMobile(mobile) == null) {
            Answer a = new Answer();
            MemberController.getInstance().register(RuntimeEnvironment.getApplication(), mobile, PASSWORD, a);
            await(a::done);
        }
        return server.members.byMobile(mobile);
    }

    /** a knocks, b agrees. */
    protected static void befriend(Member a, Member b) throws Exception {
        Answer apply = new Answer();
        FriendController.getInstance().applyFriend(RuntimeEnvironment.getApplication(), a.getMemberId(), b.getMemberId(), null, 0, null, apply);
        await(apply::done);
        Answer agree = new Answer();
        FriendController.getInstance().agreeFriend(RuntimeEnvironment.getApplication(), a.getMemberId(), b.getMemberId(), agree);
        await(agree::done);
        assertTrue(server.friends.isFriend(a.getMemberId(), b.getMemberId()));
    }

    /** A group of the owner and the others, made as the app makes it. */
    protected static Group group(Member owner, Member... others) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (Member m : others) ids.append(m.getMemberId()).append('|');
        Answer a = new Answer();
        GroupController.getInstance().addGroup(RuntimeEnvironment.getApplication(), owner.getMemberId(), ids.toString(), a);
        await(a::done);
        return JsonUtil.parseDataObject(a.json, Group.class);
    }

    /** Waits for the screen to start another one and takes that intent. */
    protected static Intent next(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
