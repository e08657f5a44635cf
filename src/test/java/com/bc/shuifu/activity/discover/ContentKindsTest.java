/*
 * Publishes and browses the three kinds of Discover content (needs, study essays and tools)
 * through their list, publish, detail and "my" screens under Robolectric. The helpers chain
 * screens by taking the intent the current activity started, checking its target class and
 * building that activity from it, so each screen gets the extras the app passed. Publish forms are
 * tested in order: each early submit must show one validation toast before the next field is
 * filled, and sending requires a picture returned as an album result. In the essay test a second
 * member buys a priced essay, and the tool test filters by platform, opens the tool, deletes it
 * and pulls its list to refresh.
 */
package com.bc.shuifu.activity.discover;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.discover.require.MyNeedArticleListActivity;
import com.bc.shuifu.activity.discover.require.PublicRequireActivity;
import com.bc.shuifu.activity.discover.require.RequireActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.discover.search.SearchArticleActivity;
import com.bc.shuifu.activity.discover.study.MyStudyArticleListActivity;
import com.bc.shuifu.activity.discover.study.PublicStudyActivity;
import com.bc.shuifu.activity.discover.study.StudyActivity;
import com.bc.shuifu.activity.discover.study.StudyContentActivity;
import com.bc.shuifu.activity.discover.tools.MyToolsArticleListActivity;
import com.bc.shuifu.activity.discover.tools.PublicToolsActivity;
import com.bc.shuifu.activity.discover.tools.ToolsActivity;
import com.bc.shuifu.activity.discover.tools.ToolsContentActivity;
import com.bc.shuifu.activity.maintabs.DiscoverActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Tool;
import com.bc.shuifu.request.Wallet.WalletController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Needs, study essays and tools, each from the Discover tab. */
public class ContentKindsTest extends DiscoverTestBase {

    /**
     * Checking the class name first makes a wrong navigation fail here with a clear mismatch
     * instead of a cast error.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static <T extends Activity> T fromDiscover(int row, Class<T> type) {
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(row).performClick();
        return follow(discover, type);
    }

    /**
     * Only the wrapped adapter is counted, so the header row never counts toward rows; callers
     * then read data from position 1.
     */
    private static ListView loaded(Activity a, int id, int rows) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= rows);
        return list;
    }

    private static void submitExpecting(Activity screen, int toast) {
        screen.findViewById(R.id.tvRight).performClick();
        // The toast is read at once, without waiting, because these validation toasts appear
        // before any request is sent.
        assertEquals(text(toast), ShadowToast.getTextOfLatestToast());
    }

    /** The "+" cell → album → a picture the test made; then send, and the screen closes. */
    private static void addPictureAndSend(Activity screen) throws Exception {
        ((GridView) screen.findViewById(R.id.gvPic)).performItemClick(null, 0, 0);
        // The album activity never runs; the test hands back RESULT_OK with a "path" list holding
        // one picture it drew itself.
        clickInPopup(R.id.tvAlbum);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", new ArrayList<>(Collections.singletonList(picture().getAbsolutePath()))));
        screen.findViewById(R.id.tvRight).performClick();
        // The screen closes only after a successful send; all three content kinds share the
        // toast_require_success message.
        await(screen::isFinishing);
        assertEquals(text(R.string.toast_require_success), ShadowToast.getTextOfLatestToast());
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void publishANeedAndSeeMyNeeds() throws Exception {
        Member me = newMember();
        RequireActivity needs = fromDiscover(R.id.llRequire, RequireActivity.class);
        needs.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llPublish);
        PublicRequireActivity publish = follow(needs, PublicRequireActivity.class);
        // The required fields are checked in a fixed order (title, then content, then picture), so
        // each field is filled only after its own toast has been seen.
        submitExpecting(publish, R.string.toast_require_title);
        String title = "求购滤膜" + me.getMemberId();
        set(publish, R.id.etRequireName, title);
        submitExpecting(publish, R.string.toast_require_content);
        set(publish, R.id.etRequireContent, "五十片");
        submitExpecting(publish, R.string.toast_choose_pic);
        addPictureAndSend(publish);
        ListView list = (ListView) needs.findViewById(R.id.clvNeeds);
        // The wait needs both a non-empty list and this title in the first data row, so the needs
        // list must have refreshed after the publish screen closed.
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0
                && title.equals(((com.bc.shuifu.model.Need) list.getAdapter().getItem(1)).getArticleTitle()));
        list.performItemClick(null, 1, 0);
        RequireContentActivity article = follow(needs, RequireContentActivity.class);
        WebView web = (WebView) article.findViewById(R.id.wvContent);
        // The detail body is rendered with loadDataWithBaseURL, so the text typed earlier is
        // looked for in that data.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("五十片"));
        needs.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llMyNeed);
        loaded(follow(needs, MyNeedArticleListActivity.class), R.id.clvNeed, 1);
    }

    @Test
    public void publishANeedFromMyNeedsAfterTheNeedsScreenClosed() throws Exception {
        newMember();
        // The needs screen is built and then destroyed, so publishing from My Needs runs with no
        // needs list alive, and it must still finish with the success toast.
        Robolectric.buildActivity(RequireActivity.class).setup().destroy();
        MyNeedArticleListActivity mine = Robolectric.buildActivity(MyNeedArticleListActivity.class).setup().get();
        mine.findViewById(R.id.ivRight).performClick();
        PublicRequireActivity publish = follow(mine, PublicRequireActivity.class);
        set(publish, R.id.etRequireName, "求购水泵");
        set(publish, R.id.etRequireContent, "两台");
        addPictureAndSend(publish);
    }

    @Test
    public void photosFromACameraThatReturnsDataAreAdded() throws Exception {
        newMember();
        PublicRequireActivity publish = Robolectric.buildActivity(PublicRequireActivity.class).setup().get();
        GridView pics = (GridView) publish.findViewById(R.id.gvPic);
        for (int i = 0; i < 2; i++) {
            // The second pass taps position 1 after one photo is in the grid; the assertion checks
            // that each added cell holds the fixed camera file path.
            pics.performItemClick(null, i, 0);
            clickInPopup(R.id.tvPhoto);
            // The returned intent is empty, so the picture path comes from BaseApplication's save
            // directory and file name and not from the result data.
            shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
            assertEquals(new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath).getAbsolutePath(),
                    pics.getAdapter().getItem(i));
        }
    }

    @Test
    public void publishEssaysThenBuyOne() throws Exception {
        Member author = newMember();
        StudyActivity study = fromDiscover(R.id.llStudy, StudyActivity.class);
        study.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llPublish);
        PublicStudyActivity publish = follow(study, PublicStudyActivity.class);
        submitExpecting(publish, R.string.toast_study_title);
        String title = "节水论文" + author.getMemberId();
        set(publish, R.id.etRequireName, title);
        set(publish, R.id.etRequireContent, "全文在此");
        set(publish, R.id.etStudyPrice, "8");
        addPictureAndSend(publish);
        ListView own = loaded(study, R.id.clvEssay, 1);                                          // own essay, no price asked
        assertEquals(title, ((Essay) own.getAdapter().getItem(1)).getArticleTitle());
        own.performItemClick(null, 1, 0);
        follow(study, StudyContentActivity.class);
        // Search for the exact title has to return the essay and open it on the essay detail
        // screen.
        study.findViewById(R.id.llSearch).performClick();                                       // an essay hit opens the essay
        SearchArticleActivity search = follow(study, SearchArticleActivity.class);
        set(search, R.id.etSearch, title);
        search.findViewById(R.id.tvSearch).performClick();
        loaded(search, R.id.clvArticle, 1).performItemClick(null, 1, 0);
        follow(search, StudyContentActivity.class);
        study.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llMyNeed);
        loaded(follow(study, MyStudyArticleListActivity.class), R.id.clvNeed, 1);

        Member reader = newMember();
        StudyActivity list = fromDiscover(R.id.llStudy, StudyActivity.class);
        ListView essays = loaded(list, R.id.clvEssay, 1);
        Essay essay = (Essay) essays.getAdapter().getItem(1);
        assertEquals(title, essay.getArticleTitle());
        assertEquals(8, essay.getPrice());
        Answer pwd = new Answer();
        WalletController.getInstance().setAccountPwd(list, reader.getMemberId(), "135790", pwd);
        await(pwd::done);
        buy(essays);
        // The reader has no credit yet, so the purchase is refused, and hasBought confirms that
        // nothing was recorded.
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.contents.hasBought(reader.getMemberId(), essay.getEssayId()));
        server.wallet.creditForTest(reader.getMemberId(), 10);
        buy(essays);
        // The purchase is asynchronous and the essay screen opens only after it succeeds; peek
        // leaves the intent in place for follow to take.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        StudyContentActivity read = follow(list, StudyContentActivity.class);
        WebView web = (WebView) read.findViewById(R.id.wvContent);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("全文在此"));
        // With 10 credited and a price of 8, the reader keeps 10 − 8 = 2 and the author receives
        // 8.
        assertEquals(2, server.wallet.balance(reader.getMemberId()));
        assertEquals(8, server.wallet.balance(author.getMemberId()));
    }

    /** Tap the priced essay → confirm the price → the pay password. */
    private static void buy(ListView essays) {
        // Resetting first lets the caller's wait see only a toast raised by this purchase.
        ShadowToast.reset();
        essays.performItemClick(null, 1, 0);
        // tvCall confirms the price popup, and a second popup then asks for the pay password set
        // above.
        clickInPopup(R.id.tvCall);
        ((EditText) ((ViewGroup) popup().findViewById(R.id.gpv_normal)).getChildAt(0)).setText("135790");
        clickInPopup(R.id.tvSure);
    }

    @Test
    public void publishAToolThenFilterAndOpenIt() throws Exception {
        Member me = newMember();
        ToolsActivity tools = fromDiscover(R.id.llUtils, ToolsActivity.class);
        tools.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llPublish);
        PublicToolsActivity publish = follow(tools, PublicToolsActivity.class);
        String title = "水质检测App" + me.getMemberId();
        set(publish, R.id.etRequireName, title);
        set(publish, R.id.etRequireContent, "手机测水质");
        // Without a chosen platform the form stops at toast_tools_plat, even though the title and
        // content are already filled.
        submitExpecting(publish, R.string.toast_tools_plat);
        publish.findViewById(R.id.tvActiveDetail).performClick();
        ((WheelView) popup().findViewById(R.id.wvProvince)).setCurrentItem(3);
        clickInPopup(R.id.tvFinish);
        submitExpecting(publish, R.string.tools2);
        set(publish, R.id.etStudyPrice, "http://example.invalid/app.apk");
        addPictureAndSend(publish);
        tools.findViewById(R.id.ivAdd).performClick();
        clickInPopup(R.id.llMyNeed);
        MyToolsArticleListActivity my = follow(tools, MyToolsArticleListActivity.class);
        ListView mine = loaded(my, R.id.clvNeed, 1);
        assertEquals(title, ((Tool) mine.getAdapter().getItem(1)).getArticleTitle());
        mine.performItemClick(null, 1, 0);
        follow(my, ToolsContentActivity.class);

        ListView list = (ListView) tools.findViewById(R.id.clvUtils);
        tools.findViewById(R.id.tvPlatForm).performClick();
        // After the Android filter is chosen, the list must show the new tool first before it is
        // opened.
        clickInPopup(R.id.tvPlatFormAndroid);
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0
                && title.equals(((Tool) list.getAdapter().getItem(1)).getArticleTitle()));
        list.performItemClick(null, 1, 0);
        ToolsContentActivity tool = follow(tools, ToolsContentActivity.class);
        TextView url = (TextView) tool.findViewById(R.id.tvDownloadUrl);
        await(() -> url.getText().toString().equals(String.format(text(R.string.format_url), "http://example.invalid/app.apk")));

        tool.findViewById(R.id.ivRight).performClick();                                         // my only tool deleted,
        clickInPopup(R.id.llDelete);                                                            // then my tools pulled down
        clickInPopup(R.id.tvCall);
        await(tool::isFinishing);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 0},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the
            // four events drag 900 pixels downward at x 10 to pull the My Tools list to refresh.
            mine.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        await(() -> ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter().getCount() == 0);
    }
}
