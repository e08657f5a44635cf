/*
 * Robolectric tests of the Hot screen reached from the Chats list. The first posts a need, an
 * essay, a tool and an activity through ContentController, then requires each of the five embedded
 * lists to show a row that opens its detail screen with a positive id. The second requires the
 * needs and study lists to hold a page of 20 and to load more when their footer is tapped. The Hot
 * screen hosts its lists as child activities in a LocalActivityManager. The test reads that
 * manager by reflection and reaches the lists under the keys "hot0" to "hot4", in tab order.
 */
package com.bc.shuifu.activity.maintabs.hot;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.activity.discover.activity.ActiveDetailsActivity;
import com.bc.shuifu.activity.discover.content.PostsTestBase;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.discover.study.StudyContentActivity;
import com.bc.shuifu.activity.discover.tools.ToolsContentActivity;
import com.bc.shuifu.activity.maintabs.ChatHistoryActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.content.ContentController;
import com.easemob.chat.EMConversation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotArticleActivityTest extends PostsTestBase {

    /** Chats → "Hot" → five embedded lists (products, needs, essays, tools, activities); a row opens its screen. */
    @Test
    public void hotListsShowAndOpenArticles() throws Exception {
        Member me = signIn(newMember().getMobilePhone(), "123456");
        final Answer need = new Answer(), essay = new Answer(), tool = new Answer(), active = new Answer();
        ContentController c = ContentController.getInstance();
        // The main screen is built before posting. It is the Context for the controller calls, and
        // it starts the Chats tab that holds the Hot row used below.
        Activity ctx = Robolectric.buildActivity(MainActivity.class).setup().get();
        c.addNeed(ctx, me.getMemberId(), me.getNickName(), me.getPortrait(), "热点需求", "求一台水泵", new ArrayList<ContentPic>(), need);
        c.addEssay(ctx, me.getMemberId(), me.getNickName(), me.getPortrait(), "热点文章", "正文", 0, new ArrayList<ContentPic>(), essay);
        c.addTool(ctx, me.getMemberId(), me.getNickName(), me.getPortrait(), "热点工具", 1, "http://127.0.0.1/tool", "好用",
                new ArrayList<ContentPic>(), tool);
        c.addActivity(ctx, me.getMemberId(), me.getNickName(), me.getPortrait(), "热点活动", "一起来", new ArrayList<ContentPic>(),
                "武汉", null, null, "2030-01-01 09:00", "2030-01-02 18:00", active);
        // Waits for all four posts to be acknowledged, so the lists have content when they load.
        await(() -> need.done() && essay.done() && tool.done() && active.done());

        ListView chats = (ListView) ChatHistoryActivity.instance.findViewById(R.id.list);
        String hotName = RuntimeEnvironment.getApplication().getString(R.string.title_hot);
        ListAdapter rows = chats.getAdapter();
        // The Hot entry is the conversation row whose user name equals the title_hot string.
        // Scanning for it avoids assuming its position, and only that row's click starts an
        // activity, so the next started intent is the Hot screen.
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof EMConversation && hotName.equals(((EMConversation) row).getUserName())) {
                chats.performItemClick(null, i, 0);
            }
        }
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HotArticleActivity.class.getName(), open.getComponent().getClassName());
        HotArticleActivity hot = Robolectric.buildActivity(HotArticleActivity.class, open).setup().get();

        // The private "manager" field holds the child activities, one per list.
        LocalActivityManager pages = ReflectionHelpers.getField(hot, "manager");
        Class<?>[] details = {ProductContentActivity.class, RequireContentActivity.class, StudyContentActivity.class,
                ToolsContentActivity.class, ActiveDetailsActivity.class};
        String[] extras = {"productId", "needId", "essayId", "toolId", "activityId"};
        // The tab ids, the details classes and the extras names are aligned by index.
        for (int i = 0; i < 5; i++) {
            hot.findViewById(new int[]{R.id.tvHotProvide, R.id.tvHotNeed, R.id.tvHotStudy, R.id.tvHotUtils, R.id.tvHotActive}[i]).performClick();
            final ListView list = (ListView) pages.getActivity("hot" + i).findViewById(R.id.clvHotArticleBase);
            // Waits for at least one data row, taking the list's header and footer views out of
            // the adapter count.
            await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
            // Header views come first in the adapter, so position getHeaderViewsCount() is the
            // first data row.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(details[i].getName(), detail.getComponent().getClassName());
            // The default of -1 makes a missing id extra fail, and the message names which extra
            // was missing.
            assertTrue(extras[i], detail.getIntExtra(extras[i], -1) > 0);
        }
    }

    /** The hot needs and study lists hold one page (20); tapping the footer loads the next page. */
    @Test
    public void hotListLoadsTheNextPage() throws Exception {
        Member me = signIn(newMember().getMobilePhone(), "123456");
        // Twenty-one posts of each kind is one more than a page of 20, so a second page exists.
        for (int i = 0; i < 21; i++) {
            Answer need = new Answer(), essay = new Answer();
            ContentController.getInstance().addNeed(RuntimeEnvironment.getApplication(), me.getMemberId(), me.getNickName(),
                    me.getPortrait(), "需求" + i, "正文", new ArrayList<ContentPic>(), need);
            ContentController.getInstance().addEssay(RuntimeEnvironment.getApplication(), me.getMemberId(), me.getNickName(),
                    me.getPortrait(), "论文" + i, "正文", 0, new ArrayList<ContentPic>(), essay);
            await(() -> need.done() && essay.done());
        }
        for (Class<? extends Activity> hotList : Arrays.asList(NeedListActivity.class, StudyListActivity.class)) {
            final ListView list = (ListView) Robolectric.buildActivity(hotList).setup().get().findViewById(R.id.clvHotArticleBase);
            // The first load must stop at one page of 20 even though 21 posts exist.
            await(() -> rows(list) == 20);
            ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
            // More than 20 rows means the 21st post has arrived from the next page.
            await(() -> rows(list) > 20);
        }
    }
}
