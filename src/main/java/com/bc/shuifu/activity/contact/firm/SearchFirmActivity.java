/*
 * Searches enterprises by keyword and region taken from the intent, and pages the results into a
 * list. Tapping a result opens its detail screen and closes the search. initIntent turns empty
 * extras into null filters, and initMember supplies the member id that getData sends. Refresh and
 * load-more reset or advance pageNo, then call getData again.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.SearchFirmsAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFirmActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {

	/**
	 * A null value means the search is not filtered by that field. Each one is set only from a
	 * non-empty intent extra.
	 */
	private String  keyWords=null;
	private Integer provinceId = null;
	private Integer cityId = null;
	private Integer locationDistrictId = null;
	private int pageNo = 1,pageSize = 10;
	private CustomListView clvNewFirm;
	private List<Enterprise> list = new ArrayList<Enterprise>();
	private SearchFirmsAdapter mAdapter;
	
	
	private Member member;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_firm);
		// getData reads the filters and member.getMemberId(), so it runs only after initIntent and
		// initMember.
		initView();
		initIntent();
		initMember();
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		getData();
	}
	
	private void initMember(){
		member =  getMemberObject();
		if(member ==null){
			
		}
	}

	private void initView() {
		initTopBar(getString(R.string.title_search),null, true, false);
		clvNewFirm = (CustomListView)findViewById(R.id.clvNewFirm);
		clvNewFirm.setOnItemClickListener(this);
		clvNewFirm.setOnLoadListener(this);
		clvNewFirm.setOnRefreshListener(this);
		mAdapter = new SearchFirmsAdapter(mContext, list);
		clvNewFirm.setAdapter(mAdapter);
		clvNewFirm.onRefreshComplete();
		clvNewFirm.onLoadMoreComplete();
		clvNewFirm.setOnItemClickListener(this);
	}
	private void getData(){
		
		EnterpriseController.getInstance().searchEnterprises(mContext, keyWords, provinceId, cityId, locationDistrictId, pageNo, pageSize, member.getMemberId()
				, new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				clvNewFirm.onRefreshComplete();
				clvNewFirm.onLoadMoreComplete();
				if(JsonUtil.parseStateCode(Json)){
					DataPage<Enterprise> data = JsonUtil.parseDataPage(Json, Enterprise.class);
					// An empty or missing page stops load-more. The list is still cleared on page
					// 1 and the adapter refreshed below.
					if(data==null||data.getData()==null||data.getData().size()==0){
						clvNewFirm.onNoLoadMore();
					}
					
					if(pageNo==1){
						list.clear();
					}
					if(data!=null&&data.getData()!=null){
						list.addAll(data.getData());
					}
					mAdapter.notifyDataSetChanged();
					// Load-more also stops once every result is shown. For example, with 23
					// results and pageSize 10, page 3 brings the adapter to 23 items, which equals
					// the total count.
					if(data!=null&&data.getTotalCount()==mAdapter.getCount()){
						clvNewFirm.onNoLoadMore();
					}
				}else{
					clvNewFirm.onNoLoadMore();
				}
				
			}
			
			@Override
			public void onFailed() {
				dialog.dismiss();
				clvNewFirm.onRefreshComplete();
				clvNewFirm.onLoadMoreComplete();
                clvNewFirm.onNoLoadMore();
			}
		});
		
	}
	
	private void initIntent(){
		// A region id that is not a number makes parseInt throw, and the catch closes the
		// activity.
		try {
			if(getIntent()!=null){
				keyWords = getIntent().getStringExtra("keyWords");
				String p = getIntent().getStringExtra("provinceId");
				String c = getIntent().getStringExtra("cityId");
				String l = getIntent().getStringExtra("locationDistrictId");
				if(StringUtil.isEmpty(keyWords)){
					keyWords = null;
				}
				if(StringUtil.isEmpty(p)){
					provinceId = null;
				}else{
					provinceId = Integer.parseInt(p);
				}
				if(StringUtil.isEmpty(c)){
					cityId = null;
				}else{
					cityId = Integer.parseInt(c);
				}
				if(StringUtil.isEmpty(l)){
					locationDistrictId = null;
				}else{
					locationDistrictId = Integer.parseInt(l);
				}
				
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One is subtracted from the clicked position before reading the list, so clicked position
		// 1 gives list item 0.
		Enterprise enterprise = list.get(position-1);
		boolean isFollow = false;
		// A null follow flag counts as not followed; only the value 1 counts as followed.
		if(enterprise.getIsFollowed()!=null){
			if(enterprise.getIsFollowed()==1){
				isFollow = true;
			}else{
				isFollow=false;
			}
		}
		
		Intent intent = new Intent(mContext,FirmDetailsActivity.class);
		intent.putExtra("enterpriseId", enterprise.getEnterpriseId());
		intent.putExtra("isFollow", isFollow);
		startActivity(intent);
		// Finishing removes the search screen, so going back from the detail screen skips it.
		finish();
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
