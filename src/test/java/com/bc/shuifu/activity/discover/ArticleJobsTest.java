/*
 * Drives the need detail screen under Robolectric against the test server, reaching it as a user
 * would: the Discover tab, then the Needs row, then the first need in the list. open builds each
 * activity from the intent the previous one started, and waits until the like button has a
 * listener, which these tests take as the sign that the need has loaded. One test walks through
 * like, unlike after reopening, collect and uncollect, comment rules, a refused and then a paid
 * reward, a report and the firm link, checking each step against the server's records and the
 * latest toast. The other deletes the viewer's own need and confirms the server no longer finds
 * it.
 */
package com.bc.shuifu.activity.discover;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.firm.FirmDetailsActivity;
import com.bc.shuifu.activity.discover.require.RequireActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.maintabs.DiscoverActivity;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Need;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What a user does on a need opened from Discover → Needs. */
public class ArticleJobsTest extends DiscoverTestBase {

    /**
     * Resetting after the match keeps a later toast() call from matching this toast again; for
     * example, the second collect click must show firm_not_collect on its own.
     */
    private static void toast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** A firm member's need; the reader signed in after; the need opened from the Discover tab. */
    private RequireContentActivity open(String title) throws Exception {
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.llRequire).performClick();
        // The Needs row starts RequireActivity by intent, and building from that captured intent
        // gives the new screen the same extras the app passed.
        Intent next = shadowOf(discover).getNextStartedActivity();
        RequireActivity needs = Robolectric.buildActivity(RequireActivity.class, next).setup().get();
        ListView clv = (ListView) needs.findViewById(R.id.clvNeeds);
        // The list wraps its adapter in a HeaderViewListAdapter, so the count comes from the
        // wrapped adapter, and position 0 is the header; that is why both the assertion and the
        // click use position 1 for the first need.
        await(() -> ((HeaderViewListAdapter) clv.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(title, ((Need) clv.getAdapter().getItem(1)).getArticleTitle());
        clv.performItemClick(null, 1, 0);
        RequireContentActivity article = Robolectric.buildActivity(RequireContentActivity.class,
                shadowOf(needs).getNextStartedActivity()).setup().get();
        await(() -> article.findViewById(R.id.rlZan).hasOnClickListeners());
        return article;
    }

    @Test
    public void likeCollectCommentRewardReportAndOpenFirm() throws Exception {
        // The author registers a firm before publishing, so the need carries an enterprise that
        // the company-name link at the end must open.
        Member author = newMember();
        registerFirm(author);
        String title = "求购水泵" + author.getMemberId();
        int needId = addNeed(author, title);
        Member reader = newMember();
        RequireContentActivity article = open(title);
        TextView digNum = (TextView) article.findViewById(R.id.tvDigNum);

        article.findViewById(R.id.rlZan).performClick();                                        // like
        await(() -> digNum.getText().toString().equals(String.format(text(R.string.format_dig_num), 1)));
        assertEquals(1, server.contents.isDigged(reader.getMemberId(), EntityType.MODE_NEED, needId));
        // Rebuilding from the same intent makes the screen load the like state again, and a click
        // on a liked need toggles it off, so the count returns from 1 to 0.
        RequireContentActivity again = Robolectric.buildActivity(RequireContentActivity.class, article.getIntent()).setup().get();
        TextView againNum = (TextView) again.findViewById(R.id.tvDigNum);                       // reopened: unlike shows 0
        await(() -> again.findViewById(R.id.rlZan).hasOnClickListeners());
        again.findViewById(R.id.rlZan).performClick();
        await(() -> againNum.getText().toString().equals(String.format(text(R.string.format_dig_num), 0)));
        assertEquals(0, server.contents.isDigged(reader.getMemberId(), EntityType.MODE_NEED, needId));
        article.findViewById(R.id.ivRight).performClick();                                      // collect
        clickInPopup(R.id.llCollect);
        toast(text(R.string.firm_collect_success));
        assertEquals(1, server.members.isCollected(reader.getMemberId(), EntityType.MODE_NEED, needId));
        // Collect is a toggle in the same popup: the first click stores it, and the second click
        // reports that the need is no longer collected.
        article.findViewById(R.id.ivRight).performClick();
        clickInPopup(R.id.llCollect);
        toast(text(R.string.firm_not_collect));

        article.findViewById(R.id.rlComment).performClick();
        article.findViewById(R.id.tvComment).performClick();
        // The empty-comment check runs without waiting, so the text is refused on the spot, before
        // any request is made.
        assertEquals(text(R.string.toast_comment), ShadowToast.getTextOfLatestToast());
        ((EditText) article.findViewById(R.id.etComment)).setText("有现货");
        article.findViewById(R.id.tvComment).performClick();
        ListView comments = (ListView) article.findViewById(R.id.clvComment);
        await(() -> comments.getAdapter().getCount() == 1);
        // Tapping a comment opens a popup, and its delete entry has to empty the list again.
        comments.performItemClick(null, 0, 0);
        clickInPopup(R.id.tvDelete);
        await(() -> comments.getAdapter().getCount() == 0);

        Answer pwd = new Answer();
        // The pay password is set straight through the controller, and reward() later types the
        // same "246810".
        WalletController.getInstance().setAccountPwd(article, reader.getMemberId(), "246810", pwd);
        await(pwd::done);
        // An empty amount stops at the reward popup with contact_add_water_empty, so no password
        // popup follows.
        reward(article, "");
        assertEquals(text(R.string.contact_add_water_empty), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        reward(article, "5");
        // The reader has no credit yet, so the server refuses the 5 and its message shows as a
        // toast.
        toast("余额不足");
        server.wallet.creditForTest(reader.getMemberId(), 20);
        reward(article, "5");
        TextView info = (TextView) article.findViewById(R.id.tvRewardInfo);
        // After a credit of 20 and a reward of 5, the info line reads one reward totalling 5, the
        // reader keeps 20 − 5 = 15 and the author's balance is 5.
        await(() -> info.getText().toString().equals(String.format(text(R.string.format_reward3), 1, 5)));
        assertEquals(15, server.wallet.balance(reader.getMemberId()));
        assertEquals(5, server.wallet.balance(author.getMemberId()));

        article.findViewById(R.id.ivRight).performClick();
        clickInPopup(R.id.llFirmReport);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        ((RadioButton) report.findViewById(R.id.rbReport2)).setChecked(true);
        report.findViewById(R.id.tvReportCommit).performClick();
        toast(text(R.string.report_commit_success));
        // The newest report the server holds must point at this need, with its id stored as a
        // string.
        assertEquals(String.valueOf(needId), server.members.impeaches.get(server.members.impeaches.size() - 1).get("entityId"));

        article.findViewById(R.id.tvCompanyName).performClick();
        Intent firm = shadowOf(article).getNextStartedActivity();
        assertEquals(FirmDetailsActivity.class.getName(), firm.getComponent().getClassName());
        // The firm link passes the enterpriseId that the server holds for the author after
        // registerFirm.
        assertEquals(server.members.get(author.getMemberId()).getEnterpriseId(), firm.getExtras().get("enterpriseId"));
    }

    /** Reward popup → amount → pay password popup → the reader's pay password. */
    private static void reward(RequireContentActivity article, String amount) {
        article.findViewById(R.id.tvReward).performClick();
        ((EditText) popup().findViewById(R.id.etWater)).setText(amount);
        clickInPopup(R.id.tvSure);
        // Returning here matches the empty-amount case above, where no password popup is opened.
        if (amount.isEmpty()) return;
        View pay = popup();
        ((EditText) ((ViewGroup) pay.findViewById(R.id.gpv_normal)).getChildAt(0)).setText("246810");
        pay.findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void deleteMyNeed() throws Exception {
        Member me = newMember();
        String title = "我的需求" + me.getMemberId();
        int needId = addNeed(me, title);
        RequireContentActivity article = open(title);
        article.findViewById(R.id.ivRight).performClick();
        // The viewer is also the author here, so the popup offers llDelete; tvCall then confirms
        // the deletion.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.llDelete).getVisibility());
        clickInPopup(R.id.llDelete);
        clickInPopup(R.id.tvCall);
        await(article::isFinishing);
        Answer view = new Answer();
        // After the screen closes, a fresh view request asks the server for the same id, and its
        // message shows the need is gone.
        ContentController.getInstance().viewNeed(article, needId, me.getMemberId(), view);
        await(view::done);
        assertEquals("该文章不存在", JsonUtil.ShowMessage(view.json));
    }
}
