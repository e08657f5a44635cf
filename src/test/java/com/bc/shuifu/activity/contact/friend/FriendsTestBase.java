package com.bc.shuifu.activity.contact.friend;

import android.widget.PopupWindow;

import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.model.Member;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the friends-area tests share: fresh members, friendships and a look at popups and lists. */
public abstract class FriendsTestBase extends ServerTestBase {

    protected static final String PWD = "123456";

    /** A new member (see newMember) as stored on the server. */
    protected static Member fresh() throws Exception {
        return server.members.byMobile(newMember().getMobilePhone());
    }

    /** The member passes level-1 authentication as the back office would decide it. */
    protected static void authenticate(Member m) {
        m.setAuthState(Member.AUTHSTATE_LV1_AUTHAPPLING);
        server.members.decideAuth(m.getMemberId(), true, null);
    }

    /** The popup shown last, or null. */
    protected static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }
}
