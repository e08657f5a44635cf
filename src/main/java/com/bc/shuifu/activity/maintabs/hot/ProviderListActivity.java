/*
 * Shows products in a list that supports pull-to-refresh and load-more, fetched from
 * ContentController.listAllProducts in pages of 20. onCreate sets up the view and adapter and then
 * requests page 1. onRefresh resets pageNo to 1 and onLoadMore increments it before calling
 * initData again. The callback reads pageNo to decide whether to replace or append rows. Tapping a
 * row opens ProductContentActivity for the chosen product.
 */
package com.bc.shuifu.activity.maintabs.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.adapter.ProviderAdapter;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Product;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表
 */
public class ProviderListActivity extends BaseActivity implements CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    /** 列表布局 */
    private CustomListView clvHotArticleBase;

    /** 供应商列表适配器 */
    private ProviderAdapter providerAdapter;

    /** 供应商列表数据容器 */
    private List<Product> list = new ArrayList<Product>();

    /** 页号 */
    private int pageNo = 1;

    /** 页大小 */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView's lookup, and initView must run before initData
        // because the callback uses the view and adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_article_list_base);
        initView();
        initData();
    }

    /**
     * 初始化布局文件
     */
    private void initView() {
        clvHotArticleBase = (CustomListView)findViewById(R.id.clvHotArticleBase);
        // The adapter gets the list that the callback clears and fills, and each change there is
        // followed by notifyDataSetChanged.
        providerAdapter = new ProviderAdapter(this, list);
        clvHotArticleBase.setAdapter(providerAdapter);
        clvHotArticleBase.setOnRefreshListener(this);
        clvHotArticleBase.setOnLoadListener(this);
        clvHotArticleBase.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // "" and 4 are fixed arguments sent on every request. pageNo and pageSize set which slice
        // of products comes back.
        ContentController.getInstance().listAllProducts(mContext, "", 4, pageNo, pageSize,
                new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        // Both indicators are stopped on every response, whether a refresh or a
                        // load-more started it.
                        clvHotArticleBase.onLoadMoreComplete();
                        clvHotArticleBase.onRefreshComplete();
                        if (JsonUtil.parseStateCode(Json)) {
                            DataPage<Product> data = JsonUtil.parseDataPage(Json, Product.class);
                            // A failed state code leaves the rows as they are.
                            // This file never calls onNoLoadMore, so the list view is not told
                            // when pages run out.
                            // pageNo is read when the response arrives. Page 1 replaces the
                            // rows, even when empty, and later pages append.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            // A null or empty page adds nothing. After a page-1 clear, that leaves
                            // the list empty.
                            if (data.getData() != null && data.getData().size() > 0) {
                                list.addAll(data.getData());
                            }
                            providerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // On failure only the refresh indicator is stopped. The load-more
                        // indicator is not touched here.
                        clvHotArticleBase.onRefreshComplete();
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bc.shuifu.widget.CustomListView.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // Going back to page 1 makes the callback replace the rows instead of appending.
        pageNo = 1;
        initData();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bc.shuifu.widget.CustomListView.OnLoadMoreListener#onLoadMore()
     */
    @Override
    public void onLoadMore() {
        // pageNo is advanced before the request, so the callback sees a value above 1 and appends
        // the new page.
        pageNo++ ;
        initData();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
     * .widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the list view are one ahead of list indexes, so position 1 maps to entry
        // 0.
        Product product = list.get(position - 1);
        // The product screen receives the id under the key productId.
        startActivity(new Intent(mContext, ProductContentActivity.class).putExtra("productId",
                product.getProductId()));
    }
}
