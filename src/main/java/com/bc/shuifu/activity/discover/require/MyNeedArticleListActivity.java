/*
 * Shows the signed-in member's own needs as a paged, pull-to-refresh list fetched through
 * ContentController.listNeedByMemberId. onRefresh resets pageNo to 1 and onLoadMore increments it,
 * and both then call initData. The initData callback clears or extends the row list and tells the
 * list widget whether more pages remain. The top-right icon opens PublicRequireActivity for result
 * 1024, and a RESULT_OK return reloads page one behind a fresh progress dialog. Tapping a row
 * opens RequireContentActivity with that need's id, title, company, author and formatted time.
 */
package com.bc.shuifu.activity.discover.require;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.MyNeedAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Need;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的需求
 */
public class MyNeedArticleListActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener, AdapterView.OnItemClickListener {
    private Member member;
    private CustomListView clvNeed;
    /**
     * Row data handed to MyNeedAdapter. initData changes this list in place and then calls
     * notifyDataSetChanged so the adapter redraws.
     */
    private List<Need> need = new ArrayList<Need>();
    private MyNeedAdapter myNeedAdapter;
    /**
     * One-based page index sent to the server. When it is 1, the next response replaces the rows
     * instead of appending to them.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);
        initView();

        // member must be set before initData, which reads its id for the request.
        member = getMemberObject();
        dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.show();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myNeedAdapter.notifyDataSetChanged();
    }

    private void initData() {
        // Requests page pageNo of pageSize needs for the current member. The callback reads pageNo
        // when the response arrives, not when the request was sent.
        ContentController.getInstance().listNeedByMemberId(mContext, member.getMemberId(), pageNo, pageSize,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Both loading states are closed first, whatever the response holds, so neither a
                // refresh nor a load-more stays pending.
                clvNeed.onLoadMoreComplete();
                clvNeed.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Need> dataPage = JsonUtil.parseDataPage(Json, Need.class);
                    // Page 1 replaces the rows, even when it comes back empty or missing.
                    if (pageNo == 1)
                        need.clear();
                    if (dataPage.getData() != null && dataPage.getData().size() > 0) {

                        need.addAll(dataPage.getData());
                    } else {
                        clvNeed.onNoLoadMore();
                    }
                    myNeedAdapter.notifyDataSetChanged();
                    // Load-more stops once the shown rows equal the server's total. For example,
                    // with 45 needs and pageSize 20 the counts run 20, 40, 45, and the third page
                    // switches it off.
                    if (myNeedAdapter.getCount() == dataPage.getTotalCount()) {
                        clvNeed.onNoLoadMore();
                    } else {
                        clvNeed.onLoadMoreComplete();
                    }
                } else {
                    // A failed state code also switches load-more off.
                    clvNeed.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvNeed.onRefreshComplete();
                clvNeed.onLoadMoreComplete();
                // On failure every loading state is closed and load-more is switched off.
                clvNeed.onNoLoadMore();
            }
        });
    }

    private void initView() {
        initTopBar(getString(R.string.personal_require), null, true, true);
        ivRight.setImageResource(R.drawable.ic_search_top_add);
        clvNeed = (CustomListView) findViewById(R.id.clvNeed);

        myNeedAdapter = new MyNeedAdapter(this, need);
        clvNeed.setAdapter(myNeedAdapter);
        clvNeed.setOnLoadListener(this);
        clvNeed.setOnRefreshListener(this);
        ivRight.setOnClickListener(this);
        clvNeed.setOnItemClickListener((this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRight:
                Intent intent = new Intent(mContext, PublicRequireActivity.class);
                startActivityForResult(intent, 1024);
                break;
        }

    }

    @Override
    public void onLoadMore() {
        // pageNo advances before the request, so the callback appends because pageNo is no longer
        // 1.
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
        // The list's click position runs one ahead of the adapter index, so position 3 reads item
        // 2.
        Need need = (Need) myNeedAdapter.getItem(position - 1);
        Intent intent = new Intent(this, RequireContentActivity.class);
        intent.putExtra("needId", need.getNeedId());
        intent.putExtra("companyName", need.getEnterpriseShortName());
        intent.putExtra("articleTitle", need.getArticleTitle());
        intent.putExtra("author", need.getCreatorName());
        // The timestamp is turned into a string before TimeUtil.getStrTime formats it.
        intent.putExtra("time", TimeUtil.getStrTime("" + need.getCreatedTimestamp()));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1024 is the request code that onClick uses to open PublicRequireActivity.
            case 1024:
                if (resultCode == RESULT_OK) {
                    dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
                    dialog.show();
                    onRefresh();
                }
                break;
            default:
                break;
        }
    }


}
