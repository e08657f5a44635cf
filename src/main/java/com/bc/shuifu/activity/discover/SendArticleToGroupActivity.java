/*
 * Lists the signed-in member's groups in a paged pull-to-refresh list and sends an article,
 * described by intent extras, to the group the user taps. onCreate publishes the instance, reads
 * the extras and builds the list. It then loads the member from shared preferences, shows a
 * loading dialog and requests page 1. Refresh sets pageNo to 1 and load-more increments it. Both
 * call initData, whose callback fills the rows and turns off further loading when a page is empty
 * or the total is reached. SendArticleToPersonActivity opens this screen with the same four
 * extras.
 */
package com.bc.shuifu.activity.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.SelectGroupAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公会视图
 */
public class SendArticleToGroupActivity extends BaseActivity implements CustomListView.OnRefreshListener,
		CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static SendArticleToGroupActivity instance = null;
	private int pageNo = 1;
	private int pageSize = 10;
	private List<Group> list = new ArrayList<Group>();
	private SelectGroupAdapter mAdapter;
	private CustomListView clvGroupSelect;
	private Member member;
	private int kindOfDetailId;
	private int entityMode;
	private String title;// 标题
	private String mainPic;// 图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group);
		instance = this;
		initIntent();
		initView();
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer instance's reference survives an older
		// one being destroyed.
		if (instance == this) instance = null;
	}

	private void initIntent() {
		if (getIntent() != null) {
			// Missing numeric extras default to 0, and missing string extras are null.
			kindOfDetailId = getIntent().getIntExtra("kindOfDetailId", 0);
			entityMode = getIntent().getIntExtra("entityMode", 0);
			title = getIntent().getStringExtra("title");
			mainPic = getIntent().getStringExtra("mainPic");
		}
	}

	private void initView() {
		initTopBar(getResources().getString(R.string.group_select_group), null, true, false);
		clvGroupSelect = (CustomListView) findViewById(R.id.clvGroupSelect);

		mAdapter = new SelectGroupAdapter(this, list);
		clvGroupSelect.setAdapter(mAdapter);

		clvGroupSelect.setOnRefreshListener(this);
		clvGroupSelect.setOnLoadListener(this);
		clvGroupSelect.setOnItemClickListener(this);
	}

	public void initData() {
		// Reads member, which onCreate loads before the first call; the callback also uses
		// clvGroupSelect and mAdapter from initView.
		GroupController.getInstance().listMemberGroups(mContext, member.getMemberId(), pageNo, pageSize,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						clvGroupSelect.onLoadMoreComplete();
						clvGroupSelect.onRefreshComplete();
						if (JsonUtil.parseStateCode(Json)) {
							DataPage<Group> data = JsonUtil.parseDataPage(Json, Group.class);
							// Page 1 replaces the rows, even when empty; later pages append to them.
							if (pageNo == 1) {
								list.clear();
							}
							if (data.getData() != null && data.getData().size() > 0) {
								list.addAll(data.getData());
							} else {
								// A page with no rows means the server has no more groups to send.
								clvGroupSelect.onNoLoadMore();
							}
							mAdapter.notifyDataSetChanged();

							// With a total of 23 and a page size of 10, the third page appends 3
							// rows. A count of one row per group then reaches 23 and loading
							// stops.
							if (data.getTotalCount() == mAdapter.getCount()) {
								clvGroupSelect.onNoLoadMore();
							}
						} else {
							clvGroupSelect.onNoLoadMore();
						}
					}

					@Override
					public void onFailed() {
						dialog.dismiss();
						clvGroupSelect.onRefreshComplete();
						clvGroupSelect.onLoadMoreComplete();
						// A failed request ends both indicators and also calls onNoLoadMore, as
						// the no-more-pages case does.
						clvGroupSelect.onNoLoadMore();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the callback sees the new page number and appends
		// instead of replacing.
		pageNo++;
		initData();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions run one ahead of list indices: position 1 maps to list entry 0.
		Group group = list.get(position - 1);
		// Sends the article named by the intent extras to the chosen group, with chat type 2 (group).
		sendArticle(group.getImGroupName(), group.getGroupName(), kindOfDetailId, entityMode, title, mainPic, 2);
	}
}
