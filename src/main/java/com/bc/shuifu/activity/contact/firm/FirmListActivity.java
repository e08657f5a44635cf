/*
 * Lists the enterprises the current member follows, page by page, and opens an enterprise's
 * content page when a row is tapped. onResume resets to page 1 and requests it, and load-more
 * requests the next page. The single initData callback then replaces or appends rows in the list
 * it shares with the adapter. A "flag" extra of 1 hides the row that leads to adding a new
 * enterprise. The static instance field points at the live page while it exists.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.FirmListAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class FirmListActivity extends BaseActivity implements View.OnClickListener , CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener , AdapterView.OnItemClickListener {
    /**
     * pageNo is the page last requested, starting at 1. pageSize is sent with each request.
     */
    private int pageNo = 1, pageSize = 10,flag;
    private CustomListView clvFirm;
    private FirmListAdapter mAdapter;
    /**
     * Shared with the adapter, so it is only changed in place, with each change followed by
     * notifyDataSetChanged.
     */
    private List<Enterprise> list = new ArrayList<>();
    private Member member;
    private boolean isFollow;
    private Enterprise enterprise;
    private LinearLayout llNewFirm;
    /**
     * Points at the most recently created instance; cleared when that instance is destroyed.
     */
    public static FirmListActivity instance = null ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_list);
        initView();
        instance = this ;
        member = getMemberObject();
        // No request is sent here; onResume, which follows onCreate, triggers the first load, and
        // that response dismisses this dialog.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();

    }

    private void initView() {
        initTopBar(getResources().getString(R.string.firm_followed), null, true, false);
        llNewFirm = (LinearLayout)findViewById(R.id.llNewFirm);
        llNewFirm.setOnClickListener(this);
         // getExtras() must be non-null. A missing "flag" reads as 0, which keeps the
         // new-enterprise row visible.
         flag = getIntent().getExtras().getInt("flag");
        if (flag==1) {
            llNewFirm.setVisibility(View.GONE);
        }
        clvFirm = (CustomListView)findViewById(R.id.clvFirm);
        mAdapter = new FirmListAdapter(this, list);
        clvFirm.setAdapter(mAdapter);
        clvFirm.setOnRefreshListener(this);
        clvFirm.setOnLoadListener(this);
        clvFirm.setOnItemClickListener(this);

    }
    public void initData() {
        EnterpriseController.getInstance().listFollowedEnterprise(mContext,
                member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // Both loading indicators close on every response, whatever the outcome.
                        clvFirm.onLoadMoreComplete();
                        clvFirm.onRefreshComplete();
                        if (JsonUtil.parseStateCode(Json)) {
                            DataPage<Enterprise> data = JsonUtil.parseDataPage(Json, Enterprise.class);
                            // Page 1 replaces the rows, even when it comes back empty; later
                            // pages append.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            // A page with no rows stops further loading.
                            if (data.getData() != null && data.getData().size() > 0) {
                                list.addAll(data.getData());
                            } else {
                                clvFirm.onNoLoadMore();
                            }
                            mAdapter.notifyDataSetChanged();
                            // Loading also stops once every row is loaded. With pageSize 10 and
                            // totalCount 23, pages 1, 2 and 3 bring the count to 10, 20 and 23,
                            // and 23 equals the total.
                            if (data.getTotalCount() == mAdapter.getCount()) {
                                clvFirm.onNoLoadMore();
                            }
                        } else {
                            // A failed state code also disables load-more and leaves the rows
                            // untouched.
                            clvFirm.onNoLoadMore();
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        clvFirm.onRefreshComplete();
                        clvFirm.onLoadMoreComplete();
                        // A request failure closes both indicators and disables further loading;
                        // rows already shown stay.
                        clvFirm.onNoLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llNewFirm:
                Intent intent = new Intent(this ,AddFirmActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //回到本页面时调用onResume()方法,再次刷新页面
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the page is shown, including the first time after onCreate.
        onRefresh();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onLoadMore() {
        // Increments before requesting, so the callback sees a page number above 1 and appends.
        pageNo = pageNo + 1;
        initData();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from list indexes: position 1 is the first enterprise.
        Enterprise enterprise = list.get(position-1);
        boolean isFollow = true;
        // A missing followed value counts as followed; otherwise only 1 means followed.
        if (enterprise.getIsFollowed() != null) {
            isFollow = (enterprise.getIsFollowed().shortValue() == 1) ? true : false;
        }
        Intent intent = new Intent(mContext,FirmContentActivity.class);
        intent.putExtra("enterpriseId", enterprise.getEnterpriseId());
        intent.putExtra("companyName", enterprise.getShortName());
        intent.putExtra("isFollow",isFollow);
        startActivity(intent);
    }
}
