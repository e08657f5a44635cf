/*
 * Pages through members matching the search terms passed in the Intent and opens a member's
 * details on tap. onCreate builds the list, reads keyWords and the three region ids from the
 * extras, loads the cached member and fetches page 1. Pull-to-refresh resets pageNo to 1 and
 * load-more increments it; both call getData. Its reply clears list only on page 1, appends the
 * page and turns off load-more when a page is empty, all rows have arrived, the state code fails
 * or the request fails.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.SearchFriendsAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友中的搜索列表
 */
public class SearchListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
	private Member member;
	private CustomListView clvNewFriend;
	private SearchFriendsAdapter mAdapter;
	private String keyWords = null;
	/**
	 * Region filters; they stay null when the extra is missing or empty.
	 */
	private Integer provinceId = null;
	private Integer cityId = null;
	private Integer locationDistrictId = null;
	/**
	 * One-based page number; onRefresh resets it and onLoadMore advances it before each getData
	 * call.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private List<Member> list = new ArrayList<Member>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		initView();
		initIntent();
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		getData();
	}

	private void initView() {
		initTopBar(getString(R.string.title_search), null, true, false);
		// 查询结果
		clvNewFriend = (CustomListView) findViewById(R.id.clvNewFriend);
		clvNewFriend.setOnItemClickListener(this);
		clvNewFriend.setOnLoadListener(this);
		clvNewFriend.setOnRefreshListener(this);
		mAdapter = new SearchFriendsAdapter(mContext, list);
		clvNewFriend.setAdapter(mAdapter);
	}

	/**
	 * 根据条件查询
	 */
	private void getData() {
		FriendController.getInstance().searchMembersForAddFriend(mContext, member.getMemberId(), keyWords, provinceId, cityId, locationDistrictId, pageNo, pageSize, new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				clvNewFriend.onRefreshComplete();
				clvNewFriend.onLoadMoreComplete();
				if (JsonUtil.parseStateCode(Json)) {
					DataPage<Member> data = JsonUtil.parseDataPage(Json, Member.class);
					// An empty or missing page ends load-more but still falls through, so page 1
					// can clear the list.
					if (data == null || data.getData() == null || data.getData().size() == 0) {
						clvNewFriend.onNoLoadMore();
					}
					if (pageNo == 1) {
						list.clear();
					}
					if (data != null && data.getData() != null) {
						list.addAll(data.getData());
					}
					mAdapter.notifyDataSetChanged();
					// For example, totalCount 23 with pageSize 10 stops load-more on the third
					// page, once getCount reaches 23.
					if (data != null && data.getTotalCount() == mAdapter.getCount()) {
						clvNewFriend.onNoLoadMore();
					}
				} else {
					clvNewFriend.onNoLoadMore();
				}
			}

			@Override
			public void onFailed() {
				dialog.dismiss();
				clvNewFriend.onRefreshComplete();
				clvNewFriend.onLoadMoreComplete();
				clvNewFriend.onNoLoadMore();
			}
		});
	}

	/** 从Intent获取查询条件 */
	private void initIntent() {
		try {
			if (getIntent() != null) {
				keyWords = getIntent().getStringExtra("keyWords");
				String p = getIntent().getStringExtra("provinceId");
				String c = getIntent().getStringExtra("cityId");
				String l = getIntent().getStringExtra("locationDistrictId");
				if (StringUtil.isEmpty(keyWords)) {
					keyWords = null;
				}
				if (StringUtil.isEmpty(p)) {
					provinceId = null;
				} else {
					// A non-numeric extra throws here and is caught below.
					provinceId = Integer.parseInt(p);
				}
				if (StringUtil.isEmpty(c)) {
					cityId = null;
				} else {
					cityId = Integer.parseInt(c);
				}
				if (StringUtil.isEmpty(l)) {
					locationDistrictId = null;
				} else {
					locationDistrictId = Integer.parseInt(l);
				}
			}
		} catch (Exception e) {
			// Closes the screen on a bad extra, but onCreate still goes on to request data.
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is one past the list index: position 1 opens list.get(0).
		Member member = list.get(position - 1);
		boolean isFriend = false;
		// isFriend is true only when getIsFriends is non-null and equals 1.
		if (member.getIsFriends() != null) {
			if (member.getIsFriends() == 1) {
				isFriend = true;// 已经是好友
			} else {
				isFriend = false;// 待打招呼
			}
		}
		Intent intent = new Intent(mContext, FriendDetailsActivity.class);
		// FriendDetailsActivity receives the member id and the friend flag as extras.
		intent.putExtra("friendId", member.getMemberId());
		intent.putExtra("isFriend", isFriend);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		getData();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		getData();
	}
}
