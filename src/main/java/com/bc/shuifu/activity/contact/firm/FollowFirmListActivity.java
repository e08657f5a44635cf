/*
 * Lists the enterprises the current member follows, page by page, and opens an enterprise's
 * content page on tap, with no add-enterprise row. onResume resets to page 1 and requests it, and
 * load-more advances pageNo. The initData callback replaces rows on page 1 and appends later pages
 * into the list shared with the adapter. The static instance field points at the live page while
 * it exists.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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

public class FollowFirmListActivity extends BaseActivity  implements   CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener , AdapterView.OnItemClickListener {
    private int pageNo = 1, pageSize = 10;
    private CustomListView clvFirm;
    private FirmListAdapter mAdapter;
    /**
     * Changed only in place, because the adapter holds this same list; each change is followed by
     * notifyDataSetChanged.
     */
    private List<Enterprise> list = new ArrayList<>();
    private Member member;
    /**
     * Holds the most recently created instance; cleared when that instance is destroyed.
     */
    public static FollowFirmListActivity instance = null ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_firm_list);
        initView();
        instance = this ;
        member = getMemberObject();
        // The first load comes from onResume, and whichever callback answers dismisses this
        // dialog.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();

    }

    private void initView() {
        initTopBar(getResources().getString(R.string.firm_followed), null, true, false);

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
                        // Both indicators close on every response.
                        clvFirm.onLoadMoreComplete();
                        clvFirm.onRefreshComplete();
                        if (JsonUtil.parseStateCode(Json)) {
                            DataPage<Enterprise> data = JsonUtil.parseDataPage(Json, Enterprise.class);
                            // Page 1 replaces the rows, even with none; later pages append.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            // An empty page stops further loading; page 1 has already cleared the
                            // rows above.
                            if (data.getData() != null && data.getData().size() > 0) {
                                list.addAll(data.getData());
                            } else {
                                clvFirm.onNoLoadMore();
                            }
                            mAdapter.notifyDataSetChanged();
                            // Stops when the adapter holds every row. With pageSize 10 and
                            // totalCount 15, page 1 gives 10 rows and page 2 gives 15, which
                            // equals the total.
                            if (data.getTotalCount() == mAdapter.getCount()) {
                                clvFirm.onNoLoadMore();
                            }
                        } else {
                            // A failed state code disables load-more and keeps the current rows.
                            clvFirm.onNoLoadMore();
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        clvFirm.onRefreshComplete();
                        clvFirm.onLoadMoreComplete();
                        // A request failure closes both indicators, disables further loading and
                        // keeps the rows.
                        clvFirm.onNoLoadMore();
                    }
                });
    }

    //回到本页面时调用onResume()方法,再次刷新页面
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this page, including the first after onCreate, reloads page 1.
        onRefresh();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, and only if no newer instance has taken the field.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the callback appends instead of replacing.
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
        // Position 1 maps to index 0, so positions are offset by one from list indexes.
        Enterprise enterprise = list.get(position-1);
        boolean isFollow = true;
        // A null followed value counts as followed; otherwise only 1 means followed.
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
