/*
 * Helpers shared by the post and feed tests: they create posts through the content controller,
 * start screens under Robolectric and reach into the friends' feed list and the latest popup. Each
 * request passes an Answer to the controller, waits until it is done, then parses its JSON reply.
 * openFeed builds the main screen and clicks through to the feed. It stores the feed's controller
 * in feedScreen, so a test must open the feed before using that field.
 */
package com.bc.shuifu.activity.discover.content;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bc.shuifu.R;
import com.bc.shuifu.ServerTestBase;
import com.bc.shuifu.activity.maintabs.DiscoverActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts made through the app's controllers, and the way into the feed. */
public abstract class PostsTestBase extends ServerTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A public text post by m; returns its id. */
    protected static int post(Member m, String text) throws Exception {
        Answer a = new Answer();
        // The request is asynchronous: the reply lands in the Answer, so nothing can be read from
        // it until the await below returns.
        ContentController.getInstance().addContent(app(), m.getMemberId(), m.getNickName(), m.getPortrait(), text, 1,
                new ArrayList<ContentPic>(), null, null, null, null, null, null, null, (short) 1, "", a);
        await(a::done);
        // The reply JSON is the failure message, so a refused post shows the server's answer in
        // the test report.
        assertTrue(a.json, JsonUtil.parseStateCode(a.json));
        return JsonUtil.parseDataObject(a.json, Integer.class);
    }

    protected static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The feed opened last by {@link #openFeed(int)}. */
    protected static ActivityController<FriendContentActivity> feedScreen;

    /** The signed-in member opens Discover (main screen) and taps Friends' contents; the feed is loaded. */
    protected static FriendContentActivity openFeed(int rows) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the queue drops intents that the main screen's own setup started, so started()
        // finds the one the Friends tap starts.
        shadowOf(app()).clearNextStartedActivities();
        // This depends on the main screen's setup having created the Discover tab, which sets its
        // static instance; otherwise this throws a NullPointerException.
        DiscoverActivity.instance.findViewById(R.id.llFriend).performClick();
        feedScreen = Robolectric.buildActivity(FriendContentActivity.class, started(FriendContentActivity.class)).setup();
        final FriendContentActivity feed = feedScreen.get();
        // rowCount is -1 until an adapter is attached, so openFeed(0) still waits for the list to
        // be set up, not just for zero rows.
        await(() -> rowCount(feed) >= rows);
        return feed;
    }

    protected static ListView feedList(android.app.Activity feed) {
        return (ListView) feed.findViewById(R.id.clvContent);
    }

    protected static int rowCount(android.app.Activity feed) {
        ListView lv = feedList(feed);
        // Header and footer views count in the adapter but are not posts. For example, an adapter
        // count of 3 with one header and one footer gives 1 row.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The view of feed row i as the list would show it. */
    protected static View row(android.app.Activity feed, int i) {
        ListView lv = feedList(feed);
        // Adapter positions include headers, so row i is shifted by the header count. A null
        // convertView makes a fresh view that reflects the adapter's current data.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    protected static View popup() {
        // Only the most recently shown popup is returned, so call this right after the click that
        // opens the wanted menu.
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no popup", window);
        return window.getContentView();
    }
}
