/*
 * Shows the logged-in member's enterprise friends in a paged pull-to-refresh list, with a letter
 * side bar that jumps to the first friend under a letter. onResume and onRefresh reset pageNo to 1
 * and onLoadMore advances it, and each then calls listEnterpriseFriendsForApp, which shares pageNo
 * and list with its callback. The callback replaces the list on page 1 or appends on later pages,
 * sorts it, and switches load-more off on an empty page, a failure, or once the server's total is
 * reached. Tapping a row opens FriendDetailsActivity for that friend.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.adapter.EnterpriseFriendAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.EnterpriseFriend;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.EnterpriseFriendComparatorUtils;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseFriendsActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener,
		CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
	private CustomListView clvContact;
	private SideBar sideBar;
	private TextView tvFirstChar;

	/**
	 * pageNo is the 1-based page the next request asks for; every request asks for pageSize rows.
	 */
	private int pageNo = 1, pageSize = 10;

	private EnterpriseFriendAdapter mAdapter;
	/**
	 * Backing list handed to the adapter in initView; the request callback clears and refills it.
	 */
	private List<EnterpriseFriend> list = new ArrayList<EnterpriseFriend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_contact);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen and fetches again from the first page.
		pageNo = 1;
		listEnterpriseFriendsForApp();
	}

	private void listEnterpriseFriendsForApp() {
		// dialog is a field of BaseActivity; each request shows its own progress dialog, which
		// both callbacks dismiss.
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
		dialog.show();
		// Needs MainActivity.instance and its member to be set, since the friends are fetched for
		// that member's id.
		EnterpriseController.getInstance().listEnterpriseFriendsForApp(mContext, MainActivity.instance.member.getMemberId(), 
				pageNo, pageSize, new RequestResultListener() {
					@Override
					public void onSuccess(String json) {
						dialog.dismiss();
						// Both the refresh and the load-more indicators are closed, because the
						// callback cannot tell which gesture started the request.
						clvContact.onRefreshComplete();
						clvContact.onLoadMoreComplete();
						if (JsonUtil.parseStateCode(json)) {
							DataPage<EnterpriseFriend> dataPage = JsonUtil.parseDataPage(json, EnterpriseFriend.class);
							if (dataPage != null) {
								// An empty page clears stale rows only when it is the first page;
								// on a later page the loaded rows stay and only load-more is
								// switched off.
								if (dataPage.getData() == null || dataPage.getData().size() == 0) {
									if (pageNo == 1) {
										list.clear();
										mAdapter.notifyDataSetChanged();
									}
									clvContact.onNoLoadMore();
								} else {
									if (pageNo == 1) {
										list.clear();
									}
									list.addAll(dataPage.getData());
									list = EnterpriseFriendComparatorUtils.comparator(mContext, list);
									mAdapter.notifyDataSetChanged();
									// Load-more ends when the adapter's row count matches the
									// server total; e.g. with a total of 23, pages of 10, 10 and 3
									// bring the count to 23 after the third page.
									if (dataPage.getTotalCount() == mAdapter.getCount()) {
						            	clvContact.onNoLoadMore();
						            }
								}
							} else {
								clvContact.onNoLoadMore();
							}
						} else {
							clvContact.onNoLoadMore();
						}
					}
					@Override
					public void onFailed() {
						dialog.dismiss();
						clvContact.onRefreshComplete();
						clvContact.onLoadMoreComplete();
						clvContact.onNoLoadMore();
					}
				});
	}

	private void initView() {
		initTopBar(getString(R.string.firm_enterprise_friend), null, true, false);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
		clvContact = (CustomListView) findViewById(R.id.clvContact);

		sideBar.setTextView(tvFirstChar);
		sideBar.setOnTouchingLetterChangedListener(this);

		mAdapter = new EnterpriseFriendAdapter(mContext, list);
		clvContact.setAdapter(mAdapter);
		clvContact.setOnRefreshListener(this);
		clvContact.setOnLoadListener(this);
		clvContact.setOnItemClickListener(this);
		clvContact.setOnItemClickListener(this);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The adapter maps the touched letter to its first row; -1 means no friend under that
		// letter, so the list does not move.
		int position = mAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			clvContact.requestFocusFromTouch();
			clvContact.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Data rows start at position 1 of this list view, so the adapter index is one less than
		// the clicked position.
		EnterpriseFriend ef = (EnterpriseFriend) mAdapter.getItem(position - 1);
		Intent intent = new Intent(this, FriendDetailsActivity.class);
		intent.putExtra("follow", ef.getMemberRemarkName());
		intent.putExtra("friendId", ef.getFriendId());
		intent.putExtra("isFriend", true);
		intent.putExtra("isFollow", 1);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		listEnterpriseFriendsForApp();
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		listEnterpriseFriendsForApp();
	}
}
