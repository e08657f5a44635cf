/*
 * Drives the firm screens under Robolectric as a signed-in member, moving between screens by
 * taking each started Intent with next(...) and building its target through open(). Firms are
 * looked up by short name in server.firms. follower() records a follow through
 * EnterpriseController before sign-in, so list and detail screens load in the followed state.
 * Popup menus are reached by clicking ivRight and then reading the latest PopupWindow, so each
 * menu action reopens the menu first. Asynchronous loads are waited out with await() on a view
 * condition or on server state.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.group.GroupTestBase;
import com.bc.shuifu.activity.discover.SendArticleToPersonActivity;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.widget.CustomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Firms, from the screens a user comes from, against the seeded firms of the stand-in server. */
public class FirmJobsTest extends GroupTestBase {

    /**
     * Scans firm ids upward from 1 and stops at the first id with no firm, so a firm after a gap
     * in the ids is not found. An unknown name fails the test with an AssertionError that carries
     * the name.
     */
    private static Enterprise firm(String shortName) {
        for (int id = 1; server.firms.get(id) != null; id++) {
            if (shortName.equals(server.firms.get(id).getShortName())) return server.firms.get(id);
        }
        throw new AssertionError(shortName);
    }

    private static Member follower(String mobile, Enterprise firm) throws Exception {
        Member me = member(mobile);
        Answer a = new Answer();
        // The follow goes through the app's own controller rather than the UI, and the Answer
        // callback lets the test block until the server has replied.
        EnterpriseController.getInstance().followEnterprise(RuntimeEnvironment.getApplication(), firm.getEnterpriseId(), me.getMemberId(), a);
        await(a::done);
        return me;
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Checks that the Intent is explicit and targets the expected activity before building it.
        // An Intent without a component fails here with a NullPointerException rather than opening
        // the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its first requests are
        // already sent when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View popup(int id) {
        // Takes the most recent popup shown anywhere in the application. The caller must open the
        // menu just before, or the lookup reads an older window or fails on null.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    @Test
    public void findAndFollowFirm() throws Exception {
        // The member signs in but follows nothing, so the follow button on the details screen is
        // expected to be visible.
        Member me = member("13712000001");
        signIn(me.getMobilePhone(), PASSWORD);
        FirmListActivity firms = Robolectric.buildActivity(FirmListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirmListActivity.class).putExtra("flag", 0)).setup().get();
        firms.findViewById(R.id.llNewFirm).performClick();
        AddFirmActivity find = open(AddFirmActivity.class, next(firms));
        find.findViewById(R.id.tvSearch).performClick();
        // With the keyword field still empty, the search shows a toast and starts nothing.
        assertEquals(text(R.string.toast_search), ShadowToast.getTextOfLatestToast());

        ((EditText) find.findViewById(R.id.etKeywords)).setText("清源");
        find.findViewById(R.id.tvSearch).performClick();
        SearchFirmActivity found = open(SearchFirmActivity.class, next(find));
        CustomListView list = found.findViewById(R.id.clvNewFirm);
        // Waits for the single search hit. The click then uses position 1, the same offset every
        // CustomListView click in these tests uses.
        await(() -> rows(list) == 1);
        list.performItemClick(null, 1, 0);

        FirmDetailsActivity details = open(FirmDetailsActivity.class, next(found));
        TextView follow = details.findViewById(R.id.tvFollow);
        // The firm name is filled in only after the details request returns, so the follow button
        // is checked after this wait.
        await(() -> "清源水务".equals(((TextView) details.findViewById(R.id.tvFirmName)).getText().toString()));
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Intent home = next(details);
        // Following from the details screen moves straight on to the firm's home screen and passes
        // the firm id as enterpriseId.
        assertEquals(FirmContentActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(firm("清源水务").getEnterpriseId(), home.getIntExtra("enterpriseId", 0));
        assertTrue(server.firms.follows(me.getMemberId(), firm("清源水务").getEnterpriseId()));
    }

    @Test
    public void followedFirmsAndHome() throws Exception {
        Enterprise qy = firm("清源水务");
        // Following before sign-in gives the followed list exactly one row to click.
        Member me = follower("13712000011", qy);
        signIn(me.getMobilePhone(), PASSWORD);
        FirmListActivity firms = Robolectric.buildActivity(FirmListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirmListActivity.class).putExtra("flag", 0)).setup().get();
        CustomListView list = firms.findViewById(R.id.clvFirm);
        await(() -> rows(list) == 1);
        list.performItemClick(null, 1, 0);

        FirmContentActivity home = open(FirmContentActivity.class, next(firms));
        CustomListView articles = home.findViewById(R.id.clvArticle);
        await(() -> rows(articles) >= 2);
        // Rows are read from index 1 to rows(articles), matching the click offset, and each must
        // be in the approved state.
        for (int i = 1; i <= rows(articles); i++) { // the published ones only
            assertEquals(PushArticle.STATE_APPROVED, ((PushArticle) articles.getAdapter().getItem(i)).getState());
        }
        home.findViewById(R.id.rlProduct).performClick();
        ProductListActivity products = open(ProductListActivity.class, next(home));
        CustomListView productRows = products.findViewById(R.id.clvArticle);
        // The product list is opened from the same home screen, and the seeded firm is expected to
        // list two products.
        await(() -> rows(productRows) == 2);

        home.findViewById(R.id.ivRight).performClick();
        FirmDetailsActivity details = open(FirmDetailsActivity.class, next(home));
        await(() -> details.findViewById(R.id.tvGetIn).getVisibility() == View.VISIBLE);
        // For a followed firm the details screen shows tvGetIn and hides the follow button, the
        // opposite of the state in findAndFollowFirm.
        assertEquals(View.GONE, details.findViewById(R.id.tvFollow).getVisibility());
        details.findViewById(R.id.llFirmInfo).performClick();
        // The firm's introduce text travels to the next screen as the firmInfo extra.
        assertEquals(qy.getIntroduce(), next(details).getStringExtra("firmInfo"));
    }

    @Test
    public void shareReportUnfollowFirm() throws Exception {
        Enterprise lw = firm("蓝湾环保");
        Member me = follower("13712000021", lw);
        signIn(me.getMobilePhone(), PASSWORD);
        FirmDetailsActivity details = open(FirmDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirmDetailsActivity.class).putExtra("enterpriseId", lw.getEnterpriseId()));
        await(() -> details.findViewById(R.id.tvGetIn).getVisibility() == View.VISIBLE);

        details.findViewById(R.id.ivRight).performClick();
        popup(R.id.llSendCard).performClick();
        Intent send = next(details);
        assertEquals(SendFirmActivity.class.getName(), send.getComponent().getClassName());
        // The card extra carries the whole Enterprise as a Serializable, and only its id is
        // compared.
        assertEquals(lw.getEnterpriseId(), ((Enterprise) send.getSerializableExtra("card")).getEnterpriseId());
        Member x = member("13712000022"), y = member("13712000023");
        // The friendships are made after the send Intent is taken but before the picker is built,
        // so the picker's contact load already sees both friends.
        befriend(me, x);
        befriend(me, y);
        SendFirmActivity picker = open(SendFirmActivity.class, send);
        ListView friends = picker.findViewById(R.id.lvContact);
        // With two friends the picker's list is expected to hold three entries.
        await(() -> friends.getAdapter().getCount() == 3);
        ((EditText) picker.findViewById(R.id.cetKeyWordsSendCard)).setText(y.getNickName());
        // After typing y's nickname into the filter, position 0 is expected to be y, and the chat
        // Intent carries y's IM user name.
        friends.performItemClick(null, 0, 0);
        assertEquals(y.getImUserName(), next(picker).getStringExtra("receiveImUserName"));

        details.findViewById(R.id.ivRight).performClick();
        popup(R.id.llFirmReport).performClick();
        Intent report = next(details);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen is told which kind of thing is reported through a short mode extra.
        // For a firm the test expects 7.
        assertEquals(7, report.getShortExtra("mode", (short) 0));

        details.findViewById(R.id.ivRight).performClick();
        popup(R.id.llNotFollow).performClick();
        // After unfollowing, the details screen shows the follow button again, and the server no
        // longer records the follow.
        await(() -> details.findViewById(R.id.tvFollow).getVisibility() == View.VISIBLE);
        assertFalse(server.firms.follows(me.getMemberId(), lw.getEnterpriseId()));
    }

    @Test
    public void productMenuAfterFailedLoad() throws Exception {
        signIn(member("13712000041").getMobilePhone(), PASSWORD);
        // 999999 is used as a product id the server does not have, so the load fails.
        ProductContentActivity product = open(ProductContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductContentActivity.class).putExtra("productId", 999999));
        // The failure shows up as a toast, and the wait ends once that toast is the latest one.
        await(() -> "产品不存在".equals(ShadowToast.getTextOfLatestToast()));
        product.findViewById(R.id.ivRight).performClick();
        popup(R.id.llSendToF).performClick();
        // With no product loaded, the send-to-friend menu item starts no activity.
        assertNull(shadowOf(product).getNextStartedActivity());
    }

    @Test
    public void readArticleAndProduct() throws Exception {
        Enterprise qy = firm("清源水务");
        Member me = follower("13712000031", qy);
        signIn(me.getMobilePhone(), PASSWORD);
        // Builds the firm home directly with enterpriseId and companyName, the two extras it is
        // given here.
        FirmContentActivity home = open(FirmContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FirmContentActivity.class)
                .putExtra("enterpriseId", qy.getEnterpriseId()).putExtra("companyName", qy.getShortName()));
        CustomListView articles = home.findViewById(R.id.clvArticle);
        await(() -> rows(articles) >= 2);
        articles.performItemClick(null, 1, 0);
        Intent intent = next(home);
        // The clicked row's PushArticle is read from the adapter at the same position 1, so its id
        // and title can be checked on the article screen.
        PushArticle first = (PushArticle) articles.getAdapter().getItem(1);

        ArticleContentActivity article = open(ArticleContentActivity.class, intent);
        TextView zan = article.findViewById(R.id.tvZanNum);
        await(() -> first.getArticleTitle().equals(((TextView) article.findViewById(R.id.tvArticleTitle)).getText().toString()));
        // The count is read only after the title matches, so the article has loaded and the text
        // parses as an integer.
        int diggs = Integer.parseInt(zan.getText().toString());
        article.findViewById(R.id.ivCancelZan).performClick();
        // ivCancelZan adds a like. The test waits for the server to record it before checking that
        // the count on screen rose by one, for example from 4 to 5.
        await(() -> server.contents.isDigged(me.getMemberId(), EntityType.MODE_PUSH_ARTICLE, first.getArticleId()) == 1);
        assertEquals(String.valueOf(diggs + 1), zan.getText().toString());
        article.findViewById(R.id.ivRight).performClick();
        popup(R.id.llCollect).performClick();
        await(() -> text(R.string.firm_collect_success).equals(ShadowToast.getTextOfLatestToast()));
        // Collecting is checked both by its success toast and by the server's collected flag for
        // this member and article.
        assertEquals(1, server.members.isCollected(me.getMemberId(), EntityType.MODE_PUSH_ARTICLE, first.getArticleId()));

        // read again: liked and collected as this member left it
        ArticleContentActivity again = open(ArticleContentActivity.class, intent);
        // The second screen is built from the same Intent and must load the raised like count from
        // the server.
        await(() -> String.valueOf(diggs + 1).equals(((TextView) again.findViewById(R.id.tvZanNum)).getText().toString()));
        again.findViewById(R.id.ivRight).performClick();
        // Since the article is now collected, the menu's collect entry shows the firm_not_collect
        // text.
        assertEquals(text(R.string.firm_not_collect), ((TextView) popup(R.id.tvCollect)).getText().toString());
        popup(R.id.llSendToF).performClick();
        Intent sendTo = next(again);
        assertEquals(SendArticleToPersonActivity.class.getName(), sendTo.getComponent().getClassName());
        // The send-to-person Intent carries the article's entity mode, expected to be 10, and the
        // article id as kindOfDetailId.
        assertEquals(10, sendTo.getIntExtra("entityMode", 0));
        assertEquals(first.getArticleId(), sendTo.getIntExtra("kindOfDetailId", 0));

        home.findViewById(R.id.rlProduct).performClick();
        ProductListActivity products = open(ProductListActivity.class, next(home));
        CustomListView productRows = products.findViewById(R.id.clvArticle);
        await(() -> rows(productRows) == 2);
        productRows.performItemClick(null, 1, 0);
        Intent productIntent = next(products);
        ProductContentActivity product = open(ProductContentActivity.class, productIntent);
        TextView productZan = product.findViewById(R.id.tvZanNum);
        // Waits for a non-empty count, because Integer.parseInt would throw on empty text.
        await(() -> productZan.getText().length() > 0);
        // The expected count after one like, for example "3" becomes "4".
        String liked = String.valueOf(Integer.parseInt(productZan.getText().toString()) + 1);
        product.findViewById(R.id.ivCancelZan).performClick();
        await(() -> liked.equals(productZan.getText().toString()));
        // A fresh screen from the same Intent has to show the liked count, so the like is stored
        // on the server and not only on screen.
        ProductContentActivity seen = open(ProductContentActivity.class, productIntent);
        await(() -> liked.equals(((TextView) seen.findViewById(R.id.tvZanNum)).getText().toString()));
        product.findViewById(R.id.tvReport).performClick();
        Intent report = next(product);
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report mode for a product is expected to be 3.
        assertEquals(3, report.getShortExtra("mode", (short) 0));
    }
}
