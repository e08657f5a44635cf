/*
 * Searches one kind of content by keyword and shows the results in a paged list with
 * pull-to-refresh, where the kind is fixed by the "mode" extra of the launching intent. A tap on
 * the search text starts a search: it records the keywords, resets to page 1, binds the list to a
 * new adapter for that kind and calls the matching list method. Refresh and load-more reuse the
 * stored keywords and page number and call the same list method, whose callback merges the page
 * into the shared list and decides whether more pages remain. Item taps open the detail screen for
 * that kind, and paid essays first go through a price prompt, a pay password prompt and a payment
 * request.
 */
package com.bc.shuifu.activity.discover.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.activity.discover.activity.ActiveDetailsActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.discover.study.StudyContentActivity;
import com.bc.shuifu.activity.discover.tools.ToolsContentActivity;
import com.bc.shuifu.adapter.ActiveAdapter;
import com.bc.shuifu.adapter.EssayAdapter;
import com.bc.shuifu.adapter.NeedAdapter;
import com.bc.shuifu.adapter.ProviderAdapter;
import com.bc.shuifu.adapter.UtilsAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Activity;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.model.Need;
import com.bc.shuifu.model.Product;
import com.bc.shuifu.model.Tool;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.popupWindow.ArticlePayPopUpWindow;
import com.bc.shuifu.widget.popupWindow.PayPasswordPopUpWindow;
import com.bc.shuifu.widget.sortListView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有内容
 */

public class SearchArticleActivity extends BaseActivity implements View.OnClickListener,
		CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener, AdapterView.OnItemClickListener {

	private TextView tvSearch;
	private ClearEditText etSearch;
	private CustomListView clvArticle;
	private NeedAdapter needAdapter;
	private ProviderAdapter mAdapter;
	private EssayAdapter essayAdapter;
	private ActiveAdapter activeAdapter;
	private UtilsAdapter utilsAdapter;
	/**
	 * Logged-in member from getMemberObject; its id decides whether an essay opens for free, and
	 * its id, nickname and portrait go into the payment request.
	 */
	private Member member;
	/**
	 * Holds only the pay password typed in the password prompt, which addEssayPay reads back.
	 */
	private MemberAccount memberAccount;
	/**
	 * Current 1-based page for whichever mode is active. It is incremented by load-more and reset
	 * by refresh and by a new search.
	 */
	private int pageNo = 1;
	
	/**
	 * Page size sent with every list request.
	 */
	private int pageSize = 15;
	/**
	 * Keywords captured at the last search click; refresh and load-more reuse this value, not the
	 * text currently typed.
	 */
	private String keywords = "";
	private List<Need> need = new ArrayList<Need>();
	/**
	 * Sort value passed to the need, product, essay and tool searches; the activity search does
	 * not receive it.
	 */
	private int orderBy = 3;
	private List<Product> product = new ArrayList<Product>();
	private List<Essay> essay = new ArrayList<Essay>();
	private List<Activity> activity = new ArrayList<Activity>();
	private List<Tool> tool = new ArrayList<Tool>();
	/**
	 * Content kind read once in initView; every dispatch here compares it with the EntityType mode
	 * constants, and a value matching none of them makes searches, paging and item taps do
	 * nothing.
	 */
	private int articlemode;
	
	/**
	 * Passed only to the tool search.
	 */
	private short platform = -99;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        initView();
        member = getMemberObject();
        memberAccount = new MemberAccount();
	}

	private void initView() {
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		etSearch = (ClearEditText) findViewById(R.id.etSearch);
		clvArticle = (CustomListView) findViewById(R.id.clvArticle);
		tvSearch.setOnClickListener(this);
		// getExtras() returns null when the intent carries no extras, so the launcher must supply
		// a bundle; a missing "mode" key yields getInt's default of 0.
		articlemode = getIntent().getExtras().getInt("mode");

	}

	@Override
	public void onClick(View v) {
		// The loading dialog is shown for any click before the view id is checked. This is the
		// only place the dialog is created, so the dismiss calls in the list callbacks during
		// refresh or load-more act on this same instance.
		dialog = BaseApplication.customDialog(SearchArticleActivity.this, getString(R.string.progress_loading));
		dialog.show();
		switch (v.getId()) {
		case R.id.tvSearch:
			keywords = StringUtil.getTextViewString(etSearch);
			// A new search always starts over at page 1, so the callback clears the old results
			// instead of appending to them.
			pageNo = 1;
			if (articlemode == EntityType.MODE_NEED) {
				// Each search builds a fresh adapter over the same list field, and the old rows
				// stay in that list until the page-1 response clears it. The listeners are
				// attached only here, so refresh, load-more and item taps do nothing before the
				// first search.
				needAdapter = new NeedAdapter(SearchArticleActivity.this, need);
				clvArticle.setAdapter(needAdapter);
				clvArticle.setOnLoadListener(this);
				clvArticle.setOnRefreshListener(this);
				clvArticle.setOnItemClickListener(this);
				listNeeds();
			}
			if (articlemode == EntityType.MODE_PRODUCT) {
				mAdapter = new ProviderAdapter(mContext, product);
				clvArticle.setAdapter(mAdapter);
				clvArticle.setOnLoadListener(this);
				clvArticle.setOnRefreshListener(this);
				clvArticle.setOnItemClickListener(this);
				mAdapter.notifyDataSetChanged();
				listAllProducts();
			}
			if (articlemode == EntityType.MODE_ESSAY) {
				essayAdapter = new EssayAdapter(SearchArticleActivity.this,essay);
				clvArticle.setAdapter(essayAdapter);
				clvArticle.setOnLoadListener(this);
				clvArticle.setOnRefreshListener(this);
				clvArticle.setOnItemClickListener(this);
				essayAdapter.notifyDataSetChanged();
				listEssay();
			}
			if (articlemode == EntityType.MODE_ACTIVITY) {
				activeAdapter = new ActiveAdapter(SearchArticleActivity.this,activity);
				clvArticle.setAdapter(activeAdapter);
				clvArticle.setOnLoadListener(this);
				clvArticle.setOnRefreshListener(this);
				clvArticle.setOnItemClickListener(this);
				activeAdapter.notifyDataSetChanged();
				listActives();
			}
			if (articlemode == EntityType.MODE_TOOL) {
				utilsAdapter = new UtilsAdapter(SearchArticleActivity.this,tool);
				clvArticle.setAdapter(utilsAdapter);
				clvArticle.setOnLoadListener(this);
				clvArticle.setOnRefreshListener(this);
				clvArticle.setOnItemClickListener(this);
				utilsAdapter.notifyDataSetChanged();
				listUtills();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 搜索工具
	 */
	private void listUtills() {
		// Requests one page of tools, passing orderBy and platform through unchanged along with
		// the keywords and paging values.
		EnterpriseController.getInstance().listUtills(mContext, keywords, orderBy, platform, pageNo, pageSize, new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				// Both loading states are ended because the same callback answers a search, a
				// refresh or a load-more.
				clvArticle.onLoadMoreComplete();
				clvArticle.onRefreshComplete();
				if (JsonUtil.parseStateCode(Json)) {
					DataPage<Tool> data = JsonUtil.parseDataPage(Json, Tool.class);
					// Only page 1 replaces the list, so a refresh starts fresh (empty when it
					// returns none) while load-more appends.
					if (pageNo == 1) {
						tool.clear();
					}
					// An empty or missing page means no further pages, so load-more is turned off
					// while the rows already shown are kept.
					if (data.getData() != null && data.getData().size() > 0) {
						tool.addAll(data.getData());
					}else {
						clvArticle.onNoLoadMore();
					}
					utilsAdapter.notifyDataSetChanged();
					// Compares shown rows with the server total to stop paging. Example: with a
					// total of 20 and a page size of 15, page 1 gives 15 rows, which is not equal
					// to 20; load-more fetches page 2 with 5 rows, the count reaches 20, and
					// load-more is disabled.
					if (utilsAdapter.getCount() == data.getTotalCount()) {
						clvArticle.onNoLoadMore();
					}
				}else {
					// A non-success state code leaves the list unchanged and only stops further
					// loading.
					clvArticle.onNoLoadMore();
				}
			}
			
			@Override
			public void onFailed() {
				// On failure the list keeps its rows, and load-more is turned off.
				dialog.dismiss();
				clvArticle.onRefreshComplete();
				clvArticle.onLoadMoreComplete();
				clvArticle.onNoLoadMore();
				
			}
		});
		
	}

	/**
	 * 搜索活动
	 */
	private void listActives() {
		// The activity search passes a fixed 1 after pageSize and no orderBy; its results merge by
		// the same rules as in listUtills.
		EnterpriseController.getInstance().listActives(SearchArticleActivity.this, keywords, pageNo, pageSize, 1, new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				clvArticle.onLoadMoreComplete();
				clvArticle.onRefreshComplete();
				if (JsonUtil.parseStateCode(Json)) {
					DataPage<Activity> data = JsonUtil.parseDataPage(Json, Activity.class);
					if (pageNo == 1) {
						activity.clear();
					}
					if (data.getData() != null && data.getData().size() > 0) {
						activity.addAll(data.getData());
					}else {
						clvArticle.onNoLoadMore();
					}
					activeAdapter.notifyDataSetChanged();
					if (activeAdapter.getCount() == data.getTotalCount()) {
						clvArticle.onNoLoadMore();
					}
				}else {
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
	
	/**
	 *	搜索文章
	 */
	private void listEssay() {
		// Uses the same paging and merge rules as listUtills, over the essay list and adapter.
		EnterpriseController.getInstance().listEssay(mContext, keywords, orderBy, pageNo, pageSize, new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				clvArticle.onLoadMoreComplete();
				clvArticle.onRefreshComplete();
				if (JsonUtil.parseStateCode(Json)) {
					DataPage<Essay> data = JsonUtil.parseDataPage(Json, Essay.class);
					if (pageNo == 1) {
						essay.clear();
					}
					if (data.getData() != null && data.getData().size() > 0) {
						essay.addAll(data.getData());
					}else {
						clvArticle.onNoLoadMore();
					}
					essayAdapter.notifyDataSetChanged();
					if (essayAdapter.getCount() == data.getTotalCount()) {
						clvArticle.onNoLoadMore();
					}
				}else {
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

	/**
	 * 搜索全部货源
	 */
	private void listAllProducts() {
		// Products are fetched through ContentController rather than EnterpriseController; merging
		// follows the same rules as listUtills.
		ContentController.getInstance().listAllProducts(mContext, keywords, orderBy, pageNo, pageSize, new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				clvArticle.onLoadMoreComplete();
				clvArticle.onRefreshComplete();
				if (JsonUtil.parseStateCode(Json)) {
					DataPage<Product> data = JsonUtil.parseDataPage(Json, Product.class);
					if (pageNo == 1) {
						product.clear();
					}
					if (data.getData() != null && data.getData().size() > 0) {
						product.addAll(data.getData());
					}else {
						clvArticle.onNoLoadMore();
					}
					mAdapter.notifyDataSetChanged();
					if (mAdapter.getCount() == data.getTotalCount()) {
						clvArticle.onNoLoadMore();
					}
				}else {
					clvArticle.onNoLoadMore();
				}
			}
			
			@Override
			public void onFailed() {
				dialog.dismiss();
				clvArticle.onLoadMoreComplete();
				clvArticle.onRefreshComplete();
				clvArticle.onNoLoadMore();
				
			}
		});
		
	}

	/**
	 * 以关键字搜索需求
	 */
	private void listNeeds() {
		// Uses the same paging and merge rules as listUtills, over the need list and adapter.
		EnterpriseController.getInstance().listNeeds(mContext, keywords, orderBy, pageNo, pageSize, new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				clvArticle.onLoadMoreComplete();
				clvArticle.onRefreshComplete();
				if (JsonUtil.parseStateCode(Json)) {
					DataPage<Need> data = JsonUtil.parseDataPage(Json, Need.class);
					if (pageNo == 1) {
						need.clear();
					}
					if (data.getData() != null && data.getData().size() > 0) {
						need.addAll(data.getData());
					}else {
						clvArticle.onNoLoadMore();
					}
					needAdapter.notifyDataSetChanged();
					if (needAdapter.getCount() == data.getTotalCount()) {
						clvArticle.onNoLoadMore();
					}
				}else {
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

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request, so the callback sees pageNo above 1 and
		// appends instead of clearing.
		pageNo++;
		if (articlemode == EntityType.MODE_NEED) {
			listNeeds();
		}
		if (articlemode == EntityType.MODE_PRODUCT) {
			listAllProducts();
		}
		if (articlemode == EntityType.MODE_ESSAY) {
			listEssay();
		}
		if (articlemode == EntityType.MODE_ACTIVITY) {
			listActives();
		}
		if (articlemode == EntityType.MODE_TOOL) {
			listUtills();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the callback clear the list before it adds the fresh first
		// page.
		pageNo = 1;
		if (articlemode == EntityType.MODE_NEED) {
			listNeeds();
		}
		if (articlemode == EntityType.MODE_PRODUCT) {
			listAllProducts();
		}
		if (articlemode == EntityType.MODE_ESSAY) {
			listEssay();
		}
		if (articlemode == EntityType.MODE_ACTIVITY) {
			listActives();
		}
		if (articlemode == EntityType.MODE_TOOL) {
			listUtills();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (articlemode == EntityType.MODE_NEED) {
			// The tapped position is reduced by one before it indexes the adapter, so position 1
			// reads the adapter's first item.
			Need need = (Need) needAdapter.getItem(position - 1);
			Intent intent = new Intent(SearchArticleActivity.this, RequireContentActivity.class);
			intent.putExtra("needId", need.getNeedId());
			intent.putExtra("companyName", need.getEnterpriseShortName());
			intent.putExtra("articleTitle", need.getArticleTitle());
			intent.putExtra("author", need.getCreatorName());
			// The created timestamp is turned into a string and formatted by TimeUtil for the
			// detail screen.
			intent.putExtra("time", TimeUtil.getStrTime(""+need.getCreatedTimestamp()));
			startActivity(intent);
		}
		if (articlemode == EntityType.MODE_PRODUCT) {
			Product product = (Product) mAdapter.getItem(position - 1);
			Intent intent = new Intent(mContext, ProductContentActivity.class);
			intent.putExtra("productId", product.getProductId());
			intent.putExtra("articleTitle", product.getArticleTitle());
			intent.putExtra("companyName", product.getEnterpriseShortName());
			startActivity(intent);
		}
		if (articlemode == EntityType.MODE_ESSAY) {
			final Essay essay = (Essay) essayAdapter.getItem(position - 1);
			// An essay opens directly when the current member created it or when it costs nothing;
			// otherwise it goes to payment.
			if (member.getMemberId() == essay.getCreatorId() || essay.getPrice() == 0) {
				Intent intent = new Intent(SearchArticleActivity.this, StudyContentActivity.class);
				intent.putExtra("essayId", essay.getEssayId());
				intent.putExtra("companyName", essay.getEnterpriseShortName());
				intent.putExtra("articleTitle", essay.getArticleTitle());
				intent.putExtra("author", essay.getCreatorName());
				intent.putExtra("time", TimeUtil.getStrTime(""+essay.getCreatedTimestamp()));
				startActivity(intent);
			}else {
				// Only a positive price shows the pay prompt; a negative price falls through, and
				// the tap does nothing.
				if (essay.getPrice() > 0) {
					// The tip string is formatted with the price twice. Its listener receives
					// false when the user declines, and in that case nothing more happens.
					ArticlePayPopUpWindow articlePayPopUpWindow = new ArticlePayPopUpWindow(mContext, String.format(getString(R.string.article_pay_tip), essay.getPrice(),essay.getPrice()), new ArticlePayPopUpWindow.ClickResultListener() {
						
						@Override
						public void ClickResult(boolean tag) {
							if (tag) {
								PayPasswordPopUpWindow pay = new PayPasswordPopUpWindow(SearchArticleActivity.this.mContext, essay.getPrice(), new com.bc.shuifu.widget.popupWindow.PayPasswordPopUpWindow.ClickResultListener() {
									
									@Override
									public void ClickResult(String accountPwd) {
										// The typed password is stored on memberAccount because
										// addEssayPay reads it from there.
										memberAccount.setAccountPwd(accountPwd);
										addEssayPay(essay);
									}
								});
								pay.showAtLocation(etSearch, Gravity.NO_GRAVITY, 0, 0);
							}
						}
					});
					articlePayPopUpWindow.showAtLocation(etSearch, Gravity.NO_GRAVITY, 0, 0);
				}
			}
		}
		if (articlemode == EntityType.MODE_ACTIVITY) {
			Activity active = (Activity) activeAdapter.getItem(position - 1);
			startActivity(new Intent(mContext, ActiveDetailsActivity.class).putExtra("activityId", active.getActivityId()));
		}
		if (articlemode == EntityType.MODE_TOOL) {
			Tool tool = (Tool) utilsAdapter.getItem(position - 1);
			Intent intent = new Intent(SearchArticleActivity.this, ToolsContentActivity.class);
			intent.putExtra("toolId", tool.getToolId());
			intent.putExtra("companyName", tool.getEnterpriseShortName());
			intent.putExtra("articleTitle", tool.getArticleTitle());
			intent.putExtra("author", tool.getCreatorName());
			intent.putExtra("time", TimeUtil.getStrTime(""+tool.getCreatedTimestamp()));
			startActivity(intent);
		}
	}
	
	/**
	 * 支付文章费用，成功后打开文章
	 */
	private void addEssayPay(final Essay essay) {
		// Sends the payer's id, nickname and portrait, the price, the essay id and the stored
		// password. On success it opens the essay with the same extras as the free path.
		ContentController.getInstance().addEssayPay(mContext, member.getMemberId(), member.getNickName(), member.getPortrait(), essay.getPrice(), essay.getEssayId(), memberAccount.getAccountPwd(), new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				// Closes the dialog from the last search click; the payment path shows no dialog
				// of its own.
				dialog.dismiss();
				if (JsonUtil.parseStateCode(Json)) {
					if (JsonUtil.parseStateCode(Json)) {
						Intent intent = new Intent(SearchArticleActivity.this.mContext, StudyContentActivity.class);
						intent.putExtra("essayId", essay.getEssayId());
						intent.putExtra("companyName", essay.getEnterpriseShortName());
						intent.putExtra("articleTitle", essay.getArticleTitle());
						intent.putExtra("author", essay.getCreatorName());
						intent.putExtra("time", TimeUtil.getStrTime(""+essay.getCreatedTimestamp()));
						startActivity(intent);
					}else {
						JsonUtil.ShowFieldMessage(Json);
					}
				} else {
					// A failed state code shows the server's message through ShowFieldMessage, and
					// the essay stays closed.
					JsonUtil.ShowFieldMessage(Json);
				}
			}
			
			@Override
			public void onFailed() {
				// A network failure only closes the dialog; the essay is not opened and no message
				// is shown.
				dialog.dismiss();
				
			}
		});

	}

}
