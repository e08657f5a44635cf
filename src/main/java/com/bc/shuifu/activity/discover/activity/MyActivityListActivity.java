/*
 * Shows the signed-in member's applied activities in a list with pull-to-refresh and load-more,
 * and opens the details screen for a tapped row. onCreate builds the list and adapter, shows a
 * loading dialog and requests page 1. onRefresh resets pageNo to 1 and onLoadMore increments it,
 * and both then call initData again. The need list is both the adapter's data and the target that
 * initData fills, so each page shows after notifyDataSetChanged. Every reply, success or failure,
 * closes the dialog and ends the list's refresh and load-more states.
 */
package com.bc.shuifu.activity.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.MyJoinActiveAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Activity;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class MyActivityListActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener, AdapterView.OnItemClickListener {

    private CustomListView clvNeed;
    private Member member;
    private MyJoinActiveAdapter myJoinActiveAdapter;
    private List<Activity> need = new ArrayList<>();
    /**
     * The page the next request asks for; the value 1 means a fresh load that replaces the rows.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);
        // member must be set before initData runs, because initData reads its id.
        member= getMemberObject();
        initView();
        // The dialog must exist before initData, because both reply handlers dismiss it.
        dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.show();
        initData();
    }

    private void initData() {
        ContentController.getInstance().listMyApplyActivities(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                clvNeed.onLoadMoreComplete();
                clvNeed.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    final DataPage<Activity> dataPage =JsonUtil.parseDataPage(Json,Activity.class);
                    // Page 1 replaces the rows and later pages append. An empty refresh clears
                    // the old rows.
                    if (pageNo == 1) {
                        need.clear();
                    }
                    if (dataPage.getData() != null && dataPage.getData().size() > 0) {
                        need.addAll(dataPage.getData());
                    } else {
                        clvNeed.onNoLoadMore();
                    }
                    myJoinActiveAdapter.notifyDataSetChanged();
                    // Paging stops once the adapter holds as many rows as the server's total. For
                    // example, with 20 rows per page and a total of 45, the third page brings the
                    // count to 45 and turns load-more off.
                    if (myJoinActiveAdapter.getCount()==dataPage.getTotalCount()){
                        clvNeed.onNoLoadMore();
                    }else{
                        clvNeed.onLoadMoreComplete();
                    }
                } else {
                    // A reply whose state code fails also turns load-more off.
                    clvNeed.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvNeed.onRefreshComplete();
                clvNeed.onLoadMoreComplete();
                // A failed request turns load-more off as well as ending both loading states.
                clvNeed.onNoLoadMore();
            }
        });
    }

    private void initView() {
        initTopBar(getString(R.string.personal_my_join_activity), null, true, true);
        clvNeed = (CustomListView) findViewById(R.id.clvNeed);
        myJoinActiveAdapter = new MyJoinActiveAdapter(this, need);
        clvNeed.setAdapter(myJoinActiveAdapter);
        clvNeed.setOnLoadListener(this);
        clvNeed.setOnRefreshListener(this);
        clvNeed.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request, and a failed request leaves it advanced.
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
        // Row positions are one higher than adapter indices, so tapping row 1 opens item 0.
        final Activity activity=(Activity) myJoinActiveAdapter.getItem(position-1);
        Intent intent=new Intent(this, ActiveDetailsActivity.class);
        intent.putExtra("activityId",activity.getActivityId());
        startActivity(intent);
    }
}
