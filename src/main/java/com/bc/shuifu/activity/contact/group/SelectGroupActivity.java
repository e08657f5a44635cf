/*
 * Shows the signed-in member's groups in a paged pull-to-refresh list and opens a group chat that
 * carries a shared member card. onCreate reads the card from the intent and builds the list. It
 * then loads the current member from shared preferences, shows a loading dialog and requests page
 * 1. initData must run after the member and list view exist, because its callback uses both.
 * Refresh resets pageNo to 1 and load-more increments it; both call initData, whose callback
 * replaces or appends rows. Tapping a group passes its IM id, its name and the card as JSON to
 * chatWithGroup.
 */
package com.bc.shuifu.activity.contact.group;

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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择公会视图
 */
public class SelectGroupActivity extends BaseActivity implements CustomListView.OnRefreshListener,
		CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	/**
	 * Page to request next; when it is 1 the result replaces the rows instead of being appended to
	 * them.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Rows backing the adapter, which is built on this same list, so changes show after
	 * notifyDataSetChanged.
	 */
	private List<Group> list = new ArrayList<Group>();
	private SelectGroupAdapter mAdapter;
	private CustomListView clvGroupSelect;
	private Member member;
	/**
	 * Member card read from the intent extra "card" and forwarded as JSON when a group is chosen.
	 */
	private Member friendMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group);
		initIntent();
		initView();
		// Must be set before initData, which reads member.getMemberId().
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		initData();
	}

	/**
	 * 获取接收到的分享的内容
	 */
	private void initIntent() {
		try {
			friendMember = (Member) getIntent().getSerializableExtra("card");
		} catch (Exception e) {
			// 传递转发接口出错
			finish();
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
		GroupController.getInstance().listMemberGroups(mContext, member.getMemberId(), pageNo, pageSize,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						// Both completion calls run on every success, so whichever indicator
						// started the request is stopped.
						clvGroupSelect.onLoadMoreComplete();
						clvGroupSelect.onRefreshComplete();
						if (JsonUtil.parseStateCode(Json)) {
							DataPage<Group> data = JsonUtil.parseDataPage(Json, Group.class);
							if (data.getData() != null && data.getData().size() > 0) {
								// Page 1 replaces the rows; a later non-empty page is appended to
								// them.
								if (pageNo == 1) {
									list.clear();
								}
								list.addAll(data.getData());
								mAdapter.notifyDataSetChanged();
							} else {
								// An empty first page still clears stale rows, and any empty page
								// ends paging.
								if (pageNo == 1) {
									list.clear();
									mAdapter.notifyDataSetChanged();
								}
								clvGroupSelect.onNoLoadMore();
							}

							// Stops paging once the server's total equals the adapter's count. For
							// example, with a total of 20 and a page size of 10, the second page
							// brings a one-row-per-group count to 20.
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
		chatWithGroup(group.getImGroupId(), group.getGroupName(), 1, new Gson().toJson(friendMember));
	}
}
