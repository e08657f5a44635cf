/*
 * Shows the signed-in member's own essays in a list with pull-to-refresh and load-more, fetched
 * page by page through ContentController. onCreate builds the views before the first request,
 * because the response callbacks use clvNeed and the adapter. pageNo is the shared cursor:
 * onLoadMore increments it, onRefresh resets it to 1, and both call initData again. The top-right
 * icon opens PublicStudyActivity for a result, and a successful return reloads from page 1.
 * Tapping a row opens StudyContentActivity for that essay.
 */
package com.bc.shuifu.activity.discover.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.MyEssayAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class MyStudyArticleListActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener, AdapterView.OnItemClickListener {

    private Member member;
    private CustomListView clvNeed;
    private MyEssayAdapter myEssayAdapter;
    /**
     * Handed to MyEssayAdapter by reference and filled in place without being reassigned, so
     * notifyDataSetChanged shows whatever the callback adds.
     */
    private List<Essay> essay = new ArrayList<Essay>();
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);
        initView();
        member = getMemberObject();
        dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.show();
        initData();
    }

    private void initData() {
        // The callback reads pageNo when the response arrives, so clear-or-append follows the
        // cursor's value at that moment.
        ContentController.getInstance().listEssaysByMemberId(mContext, member.getMemberId(), pageNo,
                                                             pageSize, new RequestResultListener() {
                @Override
                public void onSuccess(String Json) {
                    dialog.dismiss();
                    clvNeed.onLoadMoreComplete();
                    clvNeed.onRefreshComplete();
                    if (JsonUtil.parseStateCode(Json)) {
                        DataPage<Essay> dataPage = JsonUtil.parseDataPage(Json, Essay.class);
                        // Only page 1 replaces the rows, so a refresh drops old essays before
                        // adding the new ones, even when none come back. Later pages are appended.
                        if (pageNo == 1) {
                            essay.clear();
                        }
                        if ((dataPage.getData() != null) && (dataPage.getData().size() > 0)) {
                            essay.addAll(dataPage.getData());
                        } else {
                            clvNeed.onNoLoadMore();
                        }
                        myEssayAdapter.notifyDataSetChanged();
                        // Paging stops once the adapter holds the server's totalCount rows; with
                        // 45 essays and pageSize 20, the pages give 20, 40 and then 45 rows, and
                        // the third response turns load-more off.
                        if (myEssayAdapter.getCount() == dataPage.getTotalCount()) {
                            clvNeed.onNoLoadMore();
                        } else {
                            clvNeed.onLoadMoreComplete();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    dialog.dismiss();
                    clvNeed.onRefreshComplete();
                    clvNeed.onLoadMoreComplete();
                    // After a failure the list is put in its no-more state, and pageNo keeps any
                    // increment onLoadMore already made.
                    clvNeed.onNoLoadMore();
                }
            });
    }

    private void initView() {
        initTopBar(getString(R.string.personal_publish_article), null, true, true);
        ivRight.setImageResource(R.drawable.ic_search_top_add);
        clvNeed = (CustomListView) findViewById(R.id.clvNeed);
        myEssayAdapter = new MyEssayAdapter(this, essay);
        clvNeed.setAdapter(myEssayAdapter);
        clvNeed.setOnLoadListener(this);
        clvNeed.setOnRefreshListener(this);
        ivRight.setOnClickListener(this);
        clvNeed.setOnItemClickListener(this);
        ivRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRight:
                Intent intent = new Intent(mContext, PublicStudyActivity.class);
                // Request code 0x400 is matched in onActivityResult to reload after a new essay is
                // published.
                startActivityForResult(intent, 0x400);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Advancing before the request makes the response append rather than replace the rows.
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
        // The clicked position is shifted down by one before the adapter is read, so list position
        // 1 opens essay 0.
        Essay essay = (Essay) myEssayAdapter.getItem(position - 1);
        Intent intent = new Intent(this, StudyContentActivity.class);
        intent.putExtra("essayId", essay.getEssayId());
        intent.putExtra("companyName", essay.getEnterpriseShortName());
        intent.putExtra("articleTitle", essay.getArticleTitle());
        intent.putExtra("author", essay.getCreatorName());
        intent.putExtra("time", TimeUtil.getStrTime("" + essay.getCreatedTimestamp()));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0x400:
                if (resultCode == RESULT_OK) {
                    // A new dialog is shown because the initData callbacks dismiss the current
                    // one; onRefresh then reloads from page 1 so the new essay appears.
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
