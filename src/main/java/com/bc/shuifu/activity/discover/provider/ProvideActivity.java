/*
 * Discover provide page: an ad strip above a paged list of all products in ORDER_BY_TIME order,
 * both loaded through ContentController. onCreate and onRefresh load the ads and page 1, while
 * onLoadMore fetches only the next product page; the list callback replaces items on page 1 and
 * appends otherwise. Ads are built from raw JSON objects, and tapping an ad that carries a
 * productId, or a product row, opens ProductContentActivity.
 */
package com.bc.shuifu.activity.discover.provider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.activity.discover.search.SearchArticleActivity;
import com.bc.shuifu.adapter.ProviderAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Product;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.widget.CustomListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现-提供：广告、全部产品列表（最新在前），搜索进入产品搜索（mode 3）
 */
public class ProvideActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener,
        AdapterView.OnItemClickListener {

    /** 广告位：提供（与产品的实体模式 3 相同） */
    private static final int AD_POSITION = 3;
    /** 产品按发布时间排序 */
    private static final int ORDER_BY_TIME = 3;

    private CustomListView clvProvide;
    private LinearLayout llAds;
    private ProviderAdapter providerAdapter;
    /**
     * The same list instance is given to ProviderAdapter, so it is cleared and filled in place.
     */
    private List<Product> list = new ArrayList<Product>();
    private int pageNo = 1;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provide);
        initView();
        // The loading dialog is dismissed only by the product callbacks, not by the ad request.
        dialog.show();
        listAds();
        initData();
    }

    private void initView() {
        initTopBar(getString(R.string.dis_provide), null, true, false);
        findViewById(R.id.llSearch).setOnClickListener(this);
        llAds = (LinearLayout) findViewById(R.id.llAds);
        clvProvide = (CustomListView) findViewById(R.id.clvProvide);
        providerAdapter = new ProviderAdapter(this, list);
        clvProvide.setAdapter(providerAdapter);
        clvProvide.setOnRefreshListener(this);
        clvProvide.setOnLoadListener(this);
        clvProvide.setOnItemClickListener(this);
    }

    /**
     * 分页获取全部产品，第1页替换列表，之后的页追加
     */
    private void initData() {
        ContentController.getInstance().listAllProducts(mContext, "", ORDER_BY_TIME, pageNo, pageSize,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        clvProvide.onRefreshComplete();
                        clvProvide.onLoadMoreComplete();
                        // A non-success state ends paging and leaves the list as it was.
                        if (!JsonUtil.parseStateCode(Json)) {
                            clvProvide.onNoLoadMore();
                            return;
                        }
                        DataPage<Product> data = JsonUtil.parseDataPage(Json, Product.class);
                        // Page 1 replaces the list, so a refresh starts over.
                        if (pageNo == 1) {
                            list.clear();
                        }
                        if (data != null && data.getData() != null) {
                            list.addAll(data.getData());
                        }
                        providerAdapter.notifyDataSetChanged();
                        // Paging stops on an empty or missing page or once the list reaches
                        // totalCount; for example, a total of 20 with pageSize 15 stops after the
                        // second page brings the list to 20.
                        if (data == null || data.getData() == null || data.getData().isEmpty()
                                || list.size() >= data.getTotalCount()) {
                            clvProvide.onNoLoadMore();
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        clvProvide.onRefreshComplete();
                        clvProvide.onLoadMoreComplete();
                        // Any failure also turns off load-more; pulling to refresh resets pageNo
                        // to 1.
                        clvProvide.onNoLoadMore();
                    }
                });
    }

    /**
     * 获取本广告位的广告；每条广告读取 adPic（图片）、adTitle（标题）和可选的 productId（点按打开该产品）
     */
    private void listAds() {
        ContentController.getInstance().listAds(mContext, AD_POSITION, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                // On a non-success state, and on failure, the ads already shown stay in place.
                if (!JsonUtil.parseStateCode(Json)) {
                    return;
                }
                List<JsonObject> ads = JsonUtil.parseDataList(Json, JsonObject.class);
                // Old ad rows are removed before new ones are added, so a refresh does not
                // duplicate them.
                llAds.removeAllViews();
                if (ads != null) {
                    for (JsonObject ad : ads) {
                        llAds.addView(adView(ad));
                    }
                }
                // The strip is hidden when no ad produced a row.
                llAds.setVisibility(llAds.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private View adView(JsonObject ad) {
        // Inflated with llAds as parent but not attached, so the row gets its layout parameters
        // before addView.
        View view = BaseApplication.getLayoutInflater().inflate(R.layout.item_provide_ad, llAds, false);
        String pic = text(ad, "adPic");
        // Without adPic the image view keeps whatever the layout sets.
        if (pic != null) {
            PortraitLoad.RoundImage(pic, (ImageView) view.findViewById(R.id.ivAd), mContext, 0);
        }
        String title = text(ad, "adTitle");
        ((TextView) view.findViewById(R.id.tvAdTitle)).setText(title == null ? "" : title);
        final String productId = text(ad, "productId");
        // Only ads that carry productId become clickable; the string is parsed to an int at tap
        // time for the "productId" extra.
        if (productId != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, ProductContentActivity.class)
                            .putExtra("productId", Integer.parseInt(productId)));
                }
            });
        }
        return view;
    }

    /**
     * Returns null when the key is absent or holds JSON null, otherwise the element's string form,
     * so a numeric productId arrives as its digits.
     */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llSearch) {
            Intent search = new Intent(mContext, SearchArticleActivity.class);
            search.putExtra("mode", 3);
            startActivity(search);
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        // A refresh reloads the ads as well as page 1 of the products.
        listAds();
        initData();
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 of the list view is its pull-to-refresh header.
        int index = position - 1;
        // Positions outside the product rows, such as the header, are ignored.
        if (index < 0 || index >= list.size()) {
            return;
        }
        startActivity(new Intent(mContext, ProductContentActivity.class).putExtra("productId",
                list.get(index).getProductId()));
    }
}
