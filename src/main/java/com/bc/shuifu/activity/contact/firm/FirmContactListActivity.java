/*
 * Lists the members of one enterprise, identified by the enterpriseId extra, in a paged
 * pull-to-refresh list. onCreate shows a loading dialog and requests page 1, and onResume calls
 * onRefresh, which resets pageNo and requests page 1 again; onLoadMore advances pageNo first. The
 * request callback replaces the list on page 1 and appends on later pages, and switches load-more
 * off on an empty page, a bad state code or a failure. Tapping a member opens
 * FriendDetailsActivity with that member's id, a friendship flag and the enterprise id.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.adapter.FirmContactListAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class FirmContactListActivity extends BaseActivity implements CustomListView.OnRefreshListener,
		CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener{
	
	private CustomListView clvFirmContact;
	
	/**
	 * Page the next request asks for, starting at 1; every request asks for pageSize rows.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	
	private Member member;
	private int enterpriseId;
	
	private FirmContactListAdapter mAdapter;
	private List<Member> list = new ArrayList<Member>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firm_contact);

		initIntent();
		initView();
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		listMembersOfEnterprise();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	private void initView() {
		initTopBar(getString(R.string.firm_contact_list), null, true, false);
		clvFirmContact = (CustomListView)findViewById(R.id.clvFirmContact);
		
		mAdapter = new FirmContactListAdapter(mContext, list);
        clvFirmContact.setAdapter(mAdapter);
		clvFirmContact.setOnRefreshListener(this);
		clvFirmContact.setOnLoadListener(this);
		clvFirmContact.setOnItemClickListener(this);
		
	}

	private void initIntent() {
		member = getMemberObject();
		if (getIntent() != null) {
			// Set by FirmContentActivity's contact button; getInt yields 0 when the key is absent
			// from the extras.
			enterpriseId = getIntent().getExtras().getInt("enterpriseId");
		}
	}
	
	private void listMembersOfEnterprise() {
		EnterpriseController.getInstance().listMembersOfEnterprise(mContext, enterpriseId, 
                        pageNo, pageSize, new RequestResultListener() {
					@Override
					public void onSuccess(String json) {
						// dialog comes from BaseActivity and is dismissed on both outcomes, so it
						// does not stay on screen.
						dialog.dismiss();
						clvFirmContact.onRefreshComplete();
						clvFirmContact.onLoadMoreComplete();
						if (JsonUtil.parseStateCode(json)) {
							DataPage<Member> dataPage = JsonUtil.parseDataPage(json, Member.class);
							if (dataPage != null) {
								// An empty page clears the shown rows only on page 1; a later
								// empty page keeps the loaded rows.
								if (dataPage.getData() == null || dataPage.getData().size() == 0) {
									if (pageNo == 1) {
										list.clear();
										mAdapter.notifyDataSetChanged();
									}
									clvFirmContact.onNoLoadMore();
								} else {
									if (pageNo == 1) {
										list.clear();
									}
									list.addAll(dataPage.getData());
									mAdapter.notifyDataSetChanged();
								}
							} else {
								clvFirmContact.onNoLoadMore();
							}
						} else {
							clvFirmContact.onNoLoadMore();
						}
					}
					@Override
					public void onFailed() {
						dialog.dismiss();
						clvFirmContact.onRefreshComplete();
						clvFirmContact.onLoadMoreComplete();
						clvFirmContact.onNoLoadMore();
					}
				});
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		listMembersOfEnterprise();
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		listMembersOfEnterprise();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Data rows begin at position 1 of this list view, hence the minus one when indexing the
		// list.
		Member member = list.get(position - 1);
		boolean isFriend = false;
		Intent intent = new Intent(mContext, FriendDetailsActivity.class);
		intent.putExtra("friendId", member.getMemberId());
		// isFriends is a nullable wrapper; only the value 1 marks a friend, and null or any other
		// value leaves isFriend false.
		if (member.getIsFriends() != null) {
			if (member.getIsFriends() == 1) {
				isFriend = true;
			}else {
				isFriend = false;
			}
		}
		intent.putExtra("isFriend", isFriend);
		// 1 代表由  查看企业 进入 个人详情页
		intent.putExtra("flag",1);
		intent.putExtra("enterpriseId", enterpriseId);
		startActivity(intent);
	}

}
