/*
 * Lets the user pick one of their groups and hands its IM group id back to the caller. onCreate
 * reads the logged-in member, shows a loading dialog and requests page 1. Pull-to-refresh resets
 * pageNo to 1 and load-more increments it; both re-enter initData, whose callback fills the list
 * the adapter was built on. Tapping a row finishes with RESULT_OK and puts the id under
 * "imUserName".
 */
package com.bc.shuifu.activity.contact;

import android.content.Intent;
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
 * 选择群组
 * 
 */
public class CommonSelectGroupActivity extends BaseActivity 
		implements CustomListView.OnRefreshListener,CustomListView.OnLoadMoreListener,AdapterView.OnItemClickListener{

	private SelectGroupAdapter mAdapter;
	/**
	 * A 1-based page index shared by refresh, load-more and the request; pageSize below sets the
	 * rows per page.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	/**
	 * The same instance is passed to the adapter, so editing it and then calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private List<Group> list = new ArrayList<Group>();
	private Member member;
	private Member friendMember;
	
	private CustomListView clvGroupSelect;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group);

		initView();
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER") , Member.class);
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		initData();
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
		GroupController.getInstance().listMemberGroups(mContext,member.getMemberId(),pageNo,pageSize,
				new RequestResultListener() {
					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						clvGroupSelect.onLoadMoreComplete();
						clvGroupSelect.onRefreshComplete();
						if (JsonUtil.parseStateCode(Json)) {
							DataPage<Group> data = JsonUtil.parseDataPage(Json, Group.class);
							if (data.getData() != null && data.getData().size() > 0) {
								// Only the first page replaces the rows and later pages append, so
								// a refresh drops stale groups while load-more keeps them.
								if (pageNo == 1) {
									list.clear();
								}
								list.addAll(data.getData());
								mAdapter.notifyDataSetChanged();
							} else {
								clvGroupSelect.onNoLoadMore();
							}
							// Paging stops once the adapter count reaches the server's total. For
							// example, a total of 23 in pages of 10 ends when the third page
							// brings the count to 23.
							if (data.getTotalCount() == mAdapter.getCount()) {
								clvGroupSelect.onNoLoadMore();
							}
						} else {
							clvGroupSelect.onNoLoadMore();
						}
					}

					@Override
					public void onFailed() {
						// On failure both spinners stop and load-more is turned off, so the list
						// does not keep requesting.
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
		pageNo ++;
		initData();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		initData();		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is one higher than the list index, so position 1 picks the first
		// group.
		Group group = list.get(position-1);
		String userName = group.getImGroupId();
		Intent data = new Intent();		
		data.putExtra("imUserName", userName);	
		setResult(RESULT_OK, data);
		finish();
	}
	
}
