/*
 * Lists one enterprise's products page by page. The enterprise id comes from the intent, and each
 * page of pageSize products is fetched and merged into the list the adapter shows. Pull-to-refresh
 * and load-more change pageNo before fetching again. Tapping a row opens ProductContentActivity
 * with the product's id, title and short company name.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.ProductListAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Product;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity implements CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

	private ProductListAdapter mAdapter;
	private CustomListView clvProduct;
	private List<Product> list = new ArrayList<Product>();
	/**
	 * pageNo starts at 1; page 1 replaces the list and later pages are appended. enterpriseId is 0
	 * when the extra is absent.
	 */
	private int pageNo = 1, pageSize = 10, enterpriseId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		initIntent();
		initView();
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		listProductsOfEnterprise();
	}

	private void initView() {
		initTopBar(getString(R.string.firm_product_list), null, true, false);
        clvProduct = (CustomListView)findViewById(R.id.clvArticle);
        mAdapter = new ProductListAdapter(mContext, list);
        clvProduct.setAdapter(mAdapter);
        clvProduct.setOnRefreshListener(this);
        clvProduct.setOnLoadListener(this);
        clvProduct.setOnItemClickListener(this);
	}
	
	private void initIntent() {
		if (getIntent() != null) {
			enterpriseId = getIntent().getExtras().getInt("enterpriseId");
		}
	}

	private void listProductsOfEnterprise() {
		EnterpriseController.getInstance().listProductsOfEnterprise(mContext, enterpriseId, pageNo, pageSize, new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				// Both list states are ended on every reply, whichever one started the request.
				clvProduct.onRefreshComplete();
				clvProduct.onLoadMoreComplete();
				if (JsonUtil.parseStateCode(Json)) {
					DataPage<Product> dataPage = JsonUtil.parseDataPage(Json, Product.class);
					if (dataPage != null) {
						// An empty page ends load-more; an empty page 1 also empties the list.
						if (dataPage.getData() == null || dataPage.getData().size() == 0) {
							if (pageNo == 1) {
								list.clear();
								mAdapter.notifyDataSetChanged();
							}
							clvProduct.onNoLoadMore();
						} else {
							if (pageNo == 1) {
								list.clear();
							}
							list.addAll(dataPage.getData());
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A missing page or a bad state code also stops further load-more.
						clvProduct.onNoLoadMore();
					}
				} else {
					clvProduct.onNoLoadMore();
				}
			}
			@Override
			public void onFailed() {
				dialog.dismiss();
				clvProduct.onRefreshComplete();
                clvProduct.onLoadMoreComplete();
                clvProduct.onNoLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Returns to page 1, so the reply clears the list before adding results.
		pageNo = 1;
		listProductsOfEnterprise();
	}

	@Override
	public void onLoadMore() {
		// Advances to the next page, whose results are appended to the list.
		pageNo++;
		listProductsOfEnterprise();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One is subtracted from the clicked position, so clicked position 1 reads adapter item 0.
		Product product = (Product) mAdapter.getItem(position-1);
		Intent intent = new Intent(mContext, ProductContentActivity.class);
		intent.putExtra("productId", product.getProductId());
		intent.putExtra("articleTitle", product.getArticleTitle());
		intent.putExtra("companyName", product.getEnterpriseShortName());
		startActivity(intent);
	}

}
