/*
 * Acts as an enterprise's home screen: it reads companyName, isFollow and enterpriseId from the
 * intent, titles the top bar with the company name and lists that enterprise's pushed articles in
 * a paged pull-to-refresh list. onCreate shows a loading dialog and requests page 1, onResume
 * refreshes page 1 again, and onLoadMore requests the next page; the callback replaces or appends
 * rows and switches load-more off when a page is empty or the request fails. Three row buttons
 * open the product list, the article list and the contact list, and the right top-bar icon opens
 * the firm details for a result. The follow flag travels to those screens and comes back from the
 * details screen.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.PushArticleAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class FirmContentActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener,
		CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	private RelativeLayout rlProduct, rlContact, rlArticle;
	private TextView tvContactBtn, tvArticleBtn, tvProductBtn;
	private CustomListView clvArticle;
	
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Sent unchanged as the state argument of every listPushArticles request.
	 */
	private short state = 2;
	
	private String companyName;
	private int enterpriseId;
	
	private PushArticleAdapter mAdapter;
	private List<PushArticle> list = new ArrayList<PushArticle>();
	
	/**
	 * Follow status, true unless the intent says otherwise; forwarded to the article list and
	 * details screens and updated from the details result.
	 */
	private boolean isFollow;
	private PushArticle push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firm_content);

		initIntent();
		initView();
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		listPushArticles();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well and on each return from a child screen, reloading page 1.
		onRefresh();
	}
	
	private void listPushArticles() {
		// Each call fetches page pageNo of this enterprise's articles; the callback relies on
		// pageNo still holding the page that was asked for.
		EnterpriseController.getInstance().listPushArticles(mContext, enterpriseId, state, null,
                pageNo, pageSize, new RequestResultListener() {
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						clvArticle.onRefreshComplete();
						clvArticle.onLoadMoreComplete();
						if (JsonUtil.parseStateCode(json)) {
							DataPage<PushArticle> dataPage = JsonUtil.parseDataPage(json, PushArticle.class);
							if (dataPage != null) {
								// An empty first page clears old rows; an empty later page keeps
								// them and only turns load-more off.
								if (dataPage.getData() == null || dataPage.getData().size() == 0) {
									if (pageNo == 1) {
										list.clear();
										mAdapter.notifyDataSetChanged();
									}
									clvArticle.onNoLoadMore();
								} else {
									if (pageNo == 1) {
										list.clear();
									}
									list.addAll(dataPage.getData());
									mAdapter.notifyDataSetChanged();
								}
							} else {
								clvArticle.onNoLoadMore();
							}
						} else {
							clvArticle.onNoLoadMore();
						}
					}
					@Override
					public void onFailed() {
						dialog.dismiss();
						clvArticle.onRefreshComplete();
						clvArticle.onLoadMoreComplete();
						clvArticle.onNoLoadMore();
					}
				});
	}
	
	private void initIntent() {
		if (getIntent() != null) {
			companyName = getIntent().getStringExtra("companyName");
			// getBoolean falls back to true when isFollow is absent from the extras.
			isFollow = getIntent().getExtras().getBoolean("isFollow",true);
			enterpriseId = getIntent().getExtras().getInt("enterpriseId");
		}
	}

	private void initView() {
		
		initTopBar(companyName, null, true, true);
		
		tvContactBtn = (TextView)findViewById(R.id.tvContactBtn);
		tvArticleBtn = (TextView)findViewById(R.id.tvArticleBtn);
		tvProductBtn = (TextView)findViewById(R.id.tvProductBtn);
		
		clvArticle = (CustomListView)findViewById(R.id.clvArticle);
		
		rlProduct = (RelativeLayout)findViewById(R.id.rlProduct);
		rlContact = (RelativeLayout)findViewById(R.id.rlContact);
		rlArticle = (RelativeLayout)findViewById(R.id.rlArticle);
		
		rlProduct.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		rlArticle.setOnClickListener(this);
		
		// ivRight is the top bar's right image from BaseActivity; here it shows the firm-info icon
		// and opens the details screen.
		ivRight.setImageResource(R.drawable.ic_firm_info);
		ivRight.setOnClickListener(this);
		
		mAdapter = new PushArticleAdapter(mContext, list);
        clvArticle.setAdapter(mAdapter);
		clvArticle.setOnRefreshListener(this);
		clvArticle.setOnLoadListener(this);
		clvArticle.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rlProduct:
			 intent = new Intent(mContext, ProductListActivity.class);
			 intent.putExtra("enterpriseId", enterpriseId);
			 intent.putExtra("companyName", companyName);
			 startActivity(intent);
			break;
		case R.id.rlArticle:
			intent = new Intent(mContext, ArticleListActivity.class);
			intent.putExtra("enterpriseId", enterpriseId);
			intent.putExtra("companyName", companyName);
			intent.putExtra("isFollow", isFollow);
			startActivity(intent);
			break;
		case R.id.rlContact:
			Intent contact = new Intent(mContext, FirmContactListActivity.class);
			contact.putExtra("enterpriseId", enterpriseId);
			startActivity(contact);
			break;
		case R.id.ivRight:
			intent = new Intent(mContext, FirmDetailsActivity.class);
			intent.putExtra("enterpriseId", enterpriseId);
			intent.putExtra("isFollow", isFollow);
			// Request code 1 is what onActivityResult matches to read back the follow flag.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		listPushArticles();
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		listPushArticles();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Data rows begin at position 1 of this list view, so the adapter index is the position
		// minus one.
		PushArticle pushA = (PushArticle) mAdapter.getItem(position - 1);
		Intent intent = new Intent(mContext, ArticleContentActivity.class);
		intent.putExtra("articleId", pushA.getArticleId());
		intent.putExtra("articleTitle", pushA.getArticleTitle());
		intent.putExtra("companyName", companyName);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data!=null && resultCode == RESULT_OK && requestCode == 1) {
			if (data!=null && resultCode == RESULT_OK) {
				// If the details screen returned no isFollow extra, the current value is kept.
				isFollow = data.getBooleanExtra("isFollow", isFollow);
			}
		}
	} 
	
}
