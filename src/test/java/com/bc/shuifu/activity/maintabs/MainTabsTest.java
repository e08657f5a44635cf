/*
 * Robolectric tests of the signed-in main screen against the test server. One test checks that the
 * pager holds four tab screens and that tab labels and swiping keep the pager page and the
 * selected label in step. A second walks each entry of the Chats "+" popup and checks which
 * screen, if any, it starts. A third sends feedback and reads it back from the server's stored
 * records. Each test signs in its own member first, so the screens it builds load that member.
 */
package com.bc.shuifu.activity.maintabs;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.contact.friend.AddContactActivity;
import com.bc.shuifu.activity.contact.group.NewGroupActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its tabs (new-message badges: MainActivityTest), the Chats "+" menu, feedback. */
public class MainTabsTest extends ServerTestBase {

    @Test
    public void mainScreenWithFourTabs() throws Exception {
        Member me = signIn(member("13700500001").getMobilePhone(), PASSWORD);
        // The four tab screens publish themselves through static instance fields. Clearing them
        // first means the non-null checks below pass only if this main screen started each tab
        // again, and not an earlier test.
        ChatHistoryActivity.instance = null;
        ContactActivity.instance = null;
        DiscoverActivity.instance = null;
        PersonalActivity.instance = null;
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(me.getMemberId(), main.member.getMemberId());

        ViewPager pager = (ViewPager) main.findViewById(R.id.vpMain);
        assertEquals(4, pager.getAdapter().getCount());
        for (android.app.Activity tab : new android.app.Activity[]{ChatHistoryActivity.instance,
                ContactActivity.instance, DiscoverActivity.instance, PersonalActivity.instance}) {
            assertNotNull(tab);   // each tab screen was started by this main screen
        }
        // Tab labels map to pager pages by position: Contacts is page 1 and Me is page 3, which
        // leaves Chats at 0 and Discover at 2, as the swipe check below expects.
        main.findViewById(R.id.tvTabContact).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tvTabContact).isSelected());
        main.findViewById(R.id.tvTabPersonal).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Selecting a label must clear the selection on the others, so only one label stays
        // selected.
        assertTrue(!main.findViewById(R.id.tvTabChat).isSelected());

        pager.setCurrentItem(2);   // swiping selects the tab under it
        assertTrue(main.findViewById(R.id.tvTabDiscover).isSelected());
        assertTrue(!main.findViewById(R.id.tvTabPersonal).isSelected());
    }

    /**
     * Opens the Chats tab's "+" popup, taps one of its entries and requires the popup to be closed
     * afterwards. It needs a MainActivity set up beforehand so that ChatHistoryActivity.instance
     * is filled. The popup is read as the latest one the application shadow recorded, which is the
     * one this click opened.
     */
    private static void plusMenu(int item) {
        ChatHistoryActivity.instance.findViewById(R.id.ivRight).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        assertTrue(!menu.isShowing());
    }

    @Test
    public void chatsPlusMenuOpensItsScreens() throws Exception {
        signIn(member("13700500003").getMobilePhone(), PASSWORD);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Start-up may already have queued intents, so clearing them makes each nextStarted()
        // below see only what one menu entry started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        plusMenu(R.id.llStartGroup);
        assertEquals(NewGroupActivity.class.getName(), nextStarted().getComponent().getClassName());
        plusMenu(R.id.llAddFriend);
        assertEquals(AddContactActivity.class.getName(), nextStarted().getComponent().getClassName());
        plusMenu(R.id.llScan);
        assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
        plusMenu(R.id.llGathering);
        // The gathering entry starts no screen, so nothing is queued after its tap.
        assertNull(nextStarted());
        plusMenu(R.id.llAdvice);
        assertEquals(AdviceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sendFeedback() throws Exception {
        Member me = signIn(member("13700500004").getMobilePhone(), PASSWORD);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        advice.findViewById(R.id.tvAdviceCommit).performClick();
        // An empty box is refused with the input toast, before anything is sent.
        assertEquals(advice.getString(R.string.toast_input), ShadowToast.getTextOfLatestToast());

        ((EditText) advice.findViewById(R.id.etAdviceModify)).setText("希望增加夜间模式");
        advice.findViewById(R.id.tvAdviceCommit).performClick();
        // The screen finishing itself marks that the submit has completed; the success toast is
        // checked only after that.
        await(advice::isFinishing);
        assertEquals(advice.getString(R.string.report_commit_success), ShadowToast.getTextOfLatestToast());
        // The newest stored feedback is the last list entry, so this reads the one just sent. Its
        // fields are stored as strings, which is why the member id is compared through
        // String.valueOf.
        Map<String, String> stored = server.members.feedbacks.get(server.members.feedbacks.size() - 1);
        assertEquals("希望增加夜间模式", stored.get("feedbackQuestion"));
        assertEquals(String.valueOf(me.getMemberId()), stored.get("feedbackerId"));
    }
}
