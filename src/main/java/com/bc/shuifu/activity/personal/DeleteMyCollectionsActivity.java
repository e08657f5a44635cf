/*
 * Shows the member's collections in a paged, pull-to-refresh list with tick boxes for deletion.
 * The adapter reports ticks through saveCollectIds, which keeps idList. The delete button joins
 * those ids and sends them to the server, then clears the ticks and reloads from page 1. The right
 * top-bar button only closes the screen. Paging state lives in pageNo, which onRefresh resets and
 * onLoadMore advances before each call to initData.
 */
package com.bc.shuifu.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.DeleteMyCollectionsAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class DeleteMyCollectionsActivity extends BaseActivity implements CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private CustomListView clvCollection;
	private DeleteMyCollectionsAdapter mAdapter;
	private List<Collect> list = new ArrayList<Collect>();
	private int pageNo = 1,pageSize = 15;
	private Member member;
	/** Ids of the ticked collections; the adapter ticks the rows of these ids. */
	public List<Integer> idList =new ArrayList<Integer>();
	private TextView tvDelete;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
	 * older screen's destroy does not wipe a newer screen's reference.
	 */
	public static DeleteMyCollectionsActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collections_list);
		initView();
		instance=this;
		member = getMemberObject();
		// The loading dialog is dismissed in both callbacks of initData.
		dialog=BaseApplication.customDialog(this, getString(R.string.progress_loading));
		dialog.show();
		initData();
	}
	@Override
	protected void onDestroy() {
		if(instance == this){
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * 访问接口、获取我的收藏
	 */
	private void initData() {
		MemberController.getInstance().listMyCollects(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				clvCollection.onRefreshComplete();
				clvCollection.onLoadMoreComplete();
				if(JsonUtil.parseStateCode(Json)){
					DataPage<Collect> dataPage = JsonUtil.parseDataPage(Json, Collect.class);
					if(dataPage != null){
						if(dataPage.getData() != null && dataPage.getData().size() != 0){
							// Page 1 replaces the list; later pages append to it.
							if(pageNo == 1){
								list.clear();
							}
							list.addAll(dataPage.getData());
							mAdapter.notifyDataSetChanged();
							// Example: with totalCount 20 and pageSize 15, page 1 shows 15 rows
							// and page 2 adds 5, so the count reaches 20 and loading more is
							// turned off.
							if(dataPage.getTotalCount() == mAdapter.getCount()){
								clvCollection.onNoLoadMore();
							}
						}else{
							// An empty page 1 empties the list; an empty later page only ends
							// paging.
							if(pageNo == 1){
								list.clear();
								mAdapter.notifyDataSetChanged();
							}
							clvCollection.onNoLoadMore();
						}
					}else{
						clvCollection.onNoLoadMore();
					}
				}else{
					if(pageNo == 1){
						list.clear();
						mAdapter.notifyDataSetChanged();
					}
					clvCollection.onNoLoadMore();
				}
			}
			
			@Override
			public void onFailed() {
				dialog.dismiss();
				clvCollection.onRefreshComplete();
				clvCollection.onLoadMoreComplete();
				// A failed request also turns off loading more.
				clvCollection.onNoLoadMore();
			}
		});
	}
	private void initView() {
		initTopBar(getString(R.string.personal_my_collect), getString(R.string.personal_complete), true, true);
		clvCollection = (CustomListView) findViewById(R.id.clvCollection);
		tvDelete=(TextView) findViewById(R.id.tvDelete);
		tvDelete.setVisibility(View.VISIBLE);
		tvDelete.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		mAdapter = new DeleteMyCollectionsAdapter(this , list);
		clvCollection.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		clvCollection.setOnRefreshListener(this);
		clvCollection.setOnLoadListener(this);
		clvCollection.setOnItemClickListener(this);
	}
	@Override
	public void onRefresh() {
		pageNo = 1;
		initData();
	}
	@Override
	public void onLoadMore() {
		pageNo = pageNo + 1;
		initData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	/**
	 * flag true appends the id without checking for duplicates; false removes the first entry
	 * equal to id, if there is one.
	 */
	public void saveCollectIds(int id,boolean flag){
		if(flag){
			idList.add(id);
		}else{
			int position=0;
			if (idList.contains(id))
			{
				// The index is searched for because remove with an int argument removes by
				// position, not by value.
				for (Integer i : idList) {
					if (i==id) {
						break;
					}
					position++;
				}
				idList.remove(position);
			}
		}
		L.e(idList.size());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvDelete:
				String ids="";
				// Each id is followed by a bar, so ids 3 and 7 give "3|7|"; with nothing ticked
				// the string is empty.
				for (Integer g : idList) {
					 ids+=g+"|";
				}
				deleteMyCollects(ids);
				break;
			case R.id.tvRight:
				finish();
				break;
			default:
				break;
		}
	}
	private void deleteMyCollects(String ids){
		MemberController.getInstance().deleteMyCollects(mContext, ids, new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if(JsonUtil.parseStateCode(Json)){
					BaseApplication.showPormpt(getString(R.string.common_delete_success));
					// Ticks are cleared before reloading so removed ids are not sent again.
					idList.clear();
					onRefresh();
				}else{
					JsonUtil.ShowFieldMessage(Json);
				}
			}

			@Override
			public void onFailed() {
				dialog.dismiss();
			}
		});
	}


}
