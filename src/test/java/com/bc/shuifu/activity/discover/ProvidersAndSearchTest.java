/*
 * Tests the Discover providers screen and the search screen under Robolectric. The first test
 * checks that the providers screen shows one ad and a product list, that a product opens its
 * detail, and that a keyword search finds exactly one product. The second test seeds two needs,
 * finds one by its exact title, opens it, and then checks that a search with no match leaves the
 * list empty. The follow, loaded and search helpers chain each step: a click records a started
 * intent, the next screen is built from it, and its list is awaited.
 */
package com.bc.shuifu.activity.discover;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.activity.discover.provider.ProvideActivity;
import com.bc.shuifu.activity.discover.require.RequireActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.discover.search.SearchArticleActivity;
import com.bc.shuifu.activity.maintabs.DiscoverActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Need;
import com.bc.shuifu.model.Product;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Providers (with the product search, mode 3) and the article search. */
public class ProvidersAndSearchTest extends DiscoverTestBase {

    /**
     * Checks that the last start from one screen targets the expected class, then builds and sets
     * up that screen from the recorded intent.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static ListView loaded(Activity a, int id) throws Exception {
        ListView list = (ListView) a.findViewById(id);
        // The cast needs the list to have header or footer views. The count comes from the wrapped
        // adapter, so only data rows are counted.
        await(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        return list;
    }

    /**
     * This helper returns only for a search with results, because loaded waits for at least one
     * row. An empty result is therefore awaited separately.
     */
    private static ListView search(SearchArticleActivity search, String keywords) throws Exception {
        ((EditText) search.findViewById(R.id.etSearch)).setText(keywords);
        search.findViewById(R.id.tvSearch).performClick();
        return loaded(search, R.id.clvArticle);
    }

    @Test
    public void providersShowAdsAndProductsAndSearchThem() throws Exception {
        newMember();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.llProvide).performClick();
        ProvideActivity provide = follow(discover, ProvideActivity.class);
        ViewGroup ads = (ViewGroup) provide.findViewById(R.id.llAds);
        // The providers screen must show exactly one ad before its title is checked.
        await(() -> ads.getChildCount() == 1);
        assertEquals("供应商入驻通道已开放", ((TextView) ads.getChildAt(0).findViewById(R.id.tvAdTitle)).getText().toString());
        ListView products = loaded(provide, R.id.clvProvide);
        // The item at position 1 is the first product. Its id must match the productId extra sent
        // when that same position is clicked.
        Product first = (Product) products.getAdapter().getItem(1);
        products.performItemClick(null, 1, 0);
        Intent open = shadowOf(provide).getNextStartedActivity();
        assertEquals(ProductContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getProductId(), open.getIntExtra("productId", 0));

        provide.findViewById(R.id.llSearch).performClick();
        SearchArticleActivity search = follow(provide, SearchArticleActivity.class);
        ListView found = search(search, "压力监测");
        // The result is a Product, yet its name is read through getArticleTitle.
        Product hit = (Product) found.getAdapter().getItem(1);
        assertEquals("管网压力监测终端", hit.getArticleTitle());
        // Exactly one data row matches the keyword.
        assertEquals(1, ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount());
        found.performItemClick(null, 1, 0);
        // Clicking the result passes its productId to the screen it starts.
        assertEquals(hit.getProductId(), shadowOf(search).getNextStartedActivity().getIntExtra("productId", 0));
    }

    @Test
    public void searchNeedsByKeyword() throws Exception {
        Member me = newMember();
        // Adding the member id makes the keyword specific to this need. The other need, titled
        // 别的需求 plus the id, does not contain it, so one match is expected.
        String title = "搜索专用需求" + me.getMemberId();
        addNeed(me, title);
        addNeed(me, "别的需求" + me.getMemberId());
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        discover.findViewById(R.id.llRequire).performClick();
        RequireActivity needs = follow(discover, RequireActivity.class);
        needs.findViewById(R.id.llSearch).performClick();
        SearchArticleActivity search = follow(needs, SearchArticleActivity.class);
        ListView found = search(search, title);
        assertEquals(1, ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(title, ((Need) found.getAdapter().getItem(1)).getArticleTitle());
        found.performItemClick(null, 1, 0);
        RequireContentActivity article = follow(search, RequireContentActivity.class);
        TextView shown = (TextView) article.findViewById(R.id.tvArticleTitle);
        // The need's detail screen loads its title asynchronously, so the test waits for the text
        // to equal the searched title.
        await(() -> title.equals(shown.getText().toString()));

        // a search with no match empties the list
        ((EditText) search.findViewById(R.id.etSearch)).setText("没有这样的需求");
        // The list is read directly instead of through the search helper, whose wait for at least
        // one row would never end here.
        search.findViewById(R.id.tvSearch).performClick();
        ListView none = (ListView) search.findViewById(R.id.clvArticle);
        await(() -> ((HeaderViewListAdapter) none.getAdapter()).getWrappedAdapter().getCount() == 0);
    }
}
