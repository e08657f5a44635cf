/*
 * Tests, under Robolectric, how a firm's main admin reviews articles pushed to the firm, against
 * the test server from DiscoverTestBase. The first test seeds two new articles, then passes one
 * and refuses the other, and checks how many rows each list holds after each step. The second test
 * opens a single article directly and passes it. It then checks that the review screen opens on
 * the passed page, and that destroying that screen also destroys the page.
 * ExamineArticleListActivity, PassArticleListActivity and RejectArticleListActivity are reached
 * through their static instance fields. Those fields can only be read once ArticleExamineActivity
 * has been set up.
 */
package com.bc.shuifu.activity.discover;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.maintabs.PersonalActivity;
import com.bc.shuifu.activity.personal.ArticleExamineActivity;
import com.bc.shuifu.activity.personal.ExamineArticleActivity;
import com.bc.shuifu.activity.personal.ExamineArticleListActivity;
import com.bc.shuifu.activity.personal.OtherArticleActivity;
import com.bc.shuifu.activity.personal.PassArticleListActivity;
import com.bc.shuifu.activity.personal.RejectArticleListActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.PushArticle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The firm's main admin reviews the articles pushed to the firm, from the Me tab. */
public class FirmArticleReviewTest extends DiscoverTestBase {

    /** Opens the first pending article from the pending list. */
    private static ExamineArticleActivity openFirstPending(ArticleExamineActivity examine) throws Exception {
        // The pending list is read through the page's static instance, so ArticleExamineActivity
        // must already be set up when this helper is called.
        ListView pending = (ListView) ExamineArticleListActivity.instance.findViewById(R.id.clvExamineArticle);
        await(() -> rows(pending) > 0);
        // The same position, 1, is used to read the item and to click it, so the title checked
        // below belongs to the row that was clicked.
        PushArticle first = (PushArticle) pending.getAdapter().getItem(1);
        pending.performItemClick(null, 1, 0);
        // The start may be recorded on the list page or on the ArticleExamineActivity hosting it,
        // so the list page is checked first and then the host.
        Intent open = shadowOf(ExamineArticleListActivity.instance).getNextStartedActivity();
        if (open == null) open = shadowOf(examine).getNextStartedActivity();
        assertEquals(ExamineArticleActivity.class.getName(), open.getComponent().getClassName());
        ExamineArticleActivity article = Robolectric.buildActivity(ExamineArticleActivity.class, open).setup().get();
        // Returns only once the pass button has a click listener, so callers can click it straight
        // away.
        await(() -> article.findViewById(R.id.rlPass).hasOnClickListeners());
        assertEquals(first.getArticleTitle(), ((TextView) article.findViewById(R.id.tvArticleTitle)).getText().toString());
        return article;
    }

    @Test
    public void passOneRefuseOne() throws Exception {
        Member me = newMember();
        registerFirm(me);
        // The firm id is read back from the server's member record, which registerFirm left with
        // an enterprise id.
        int firm = server.members.get(me.getMemberId()).getEnterpriseId();
        // Both articles are seeded with STATE_NEW, so both should start on the pending list.
        server.firms.addPushArticle(firm, "企业简介", "请审核本企业的第一篇推送文章。", "<p>企业简介</p>", PushArticle.STATE_NEW);
        server.firms.addPushArticle(firm, "产品服务介绍", "介绍企业的主要产品与服务。", "<p>产品与服务</p>", PushArticle.STATE_NEW);

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Tapping the articles entry on the Me tab starts ArticleExamineActivity, which is then
        // built from that recorded intent.
        personal.findViewById(R.id.llArticle).performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        ArticleExamineActivity examine = Robolectric.buildActivity(ArticleExamineActivity.class, next).setup().get();
        ListView pending = (ListView) ExamineArticleListActivity.instance.findViewById(R.id.clvExamineArticle);
        // Waits until both seeded articles are on the pending list before opening one.
        await(() -> rows(pending) == 2);

        ExamineArticleActivity article = openFirstPending(examine);
        article.findViewById(R.id.rlPass).performClick();
        // Passing finishes the article screen, and the lists are checked only after that.
        await(article::isFinishing);
        ListView passed = (ListView) PassArticleListActivity.instance.findViewById(R.id.clvPassArticle);
        // Pending drops from 2 to 1 and passed rises from 0 to 1, which shows the article moved
        // rather than being copied.
        await(() -> rows(pending) == 1 && rows(passed) == 1);

        // After the pass, the first pending row is the one article still left.
        article = openFirstPending(examine);
        article.findViewById(R.id.rlRefuse).performClick();
        // Refusing asks for confirmation in a popup, and tvCall is its confirm button.
        clickInPopup(R.id.tvCall);
        await(article::isFinishing);
        ListView rejected = (ListView) RejectArticleListActivity.instance.findViewById(R.id.clvRejectArticle);
        await(() -> rows(rejected) == 1);
    }

    /** An article opened by itself shows its content; passing it opens the review on the passed page, whose lists end with it. */
    @Test
    public void passFromTheArticleOpensThePassedPage() throws Exception {
        Member me = newMember();
        registerFirm(me);
        int firm = server.members.get(me.getMemberId()).getEnterpriseId();
        PushArticle pushed = server.firms.addPushArticle(firm, "水质报告", "本月水质。", "<p>达标</p>", PushArticle.STATE_NEW);

        // The article screen is opened directly with articleId and articleTitle extras, without
        // going through a list.
        OtherArticleActivity article = Robolectric.buildActivity(OtherArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherArticleActivity.class).putExtra("articleId", pushed.getArticleId())
                        .putExtra("articleTitle", pushed.getArticleTitle())).setup().get();
        TextView reads = article.findViewById(R.id.tvReadNum);
        // A non-empty read count shows the article has loaded, so the pass button is acting on
        // loaded data.
        await(() -> reads.getText().length() > 0);
        article.findViewById(R.id.rlPass).performClick();
        settle();   // the pass has reached the server
        ActivityController<ArticleExamineActivity> examine = Robolectric.buildActivity(ArticleExamineActivity.class, next(article)).setup();
        // Page index 1 of the view pager is the passed page, so the review opened on it instead of
        // the pending page.
        assertEquals(1, ((ViewPager) examine.get().findViewById(R.id.vpMain)).getCurrentItem());
        ListView passed = (ListView) PassArticleListActivity.instance.findViewById(R.id.clvPassArticle);
        await(() -> rows(passed) == 1);

        // A reference to the page is kept before the host is torn down, because the test must
        // still check it afterwards.
        Activity page = PassArticleListActivity.instance;
        // Taking the host through pause, stop and destroy must destroy the passed page with it.
        examine.pause().stop().destroy();
        assertTrue(page.isDestroyed());
    }
}
