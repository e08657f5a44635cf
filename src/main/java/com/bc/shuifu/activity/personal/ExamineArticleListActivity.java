/*
 * Shows a paged list of articles awaiting review for one enterprise and opens the review screen
 * for a tapped article. Each load goes through listPushArticles, which requests page pageNo with
 * state 1 and size 10 from EnterpriseController. The success callback replaces the list when
 * pageNo is 1 and appends to it otherwise. Pull-to-refresh and onResume reset pageNo to 1, while
 * load-more increments it before requesting. The list view's load-more is switched off when a page
 * is empty, the response fails, or the row count reaches the server's total.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.ArticleListAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待我审核的文章列表
 */
public class ExamineArticleListActivity extends BaseActivity implements CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * Assigned the current activity in onCreate.
     */
    public static ExamineArticleListActivity instance = null;

    private CustomListView clvExamineArticle;
    private ArticleListAdapter mAdapter;
    /**
     * The same List is given to ArticleListAdapter in initView; listPushArticles clears it and
     * appends to it, then calls notifyDataSetChanged.
     */
    private List<PushArticle> list = new ArrayList<>();

    //待我审核的文章列表 需要的参数
    private int enterpriseId;
    /**
     * The page number is 1-based and is changed only by onResume, onRefresh and onLoadMore.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Sent to listPushArticles as the fixed filter value 1; the null argument next to it goes
     * unfiltered.
     */
    private short state = 1;
    private String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_list);
        instance = this;
        // initIntent must run first so the first request carries enterpriseId, and initView must
        // run next so the list view and adapter exist when the callback arrives.
        initIntent();
        initView();
        listPushArticles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen comes back to the foreground.
        pageNo = 1;
        listPushArticles();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        clvExamineArticle = (CustomListView) findViewById(R.id.clvExamineArticle);
        mAdapter = new ArticleListAdapter(mContext, list);
        clvExamineArticle.setAdapter(mAdapter);
        clvExamineArticle.setOnLoadListener(this);
        clvExamineArticle.setOnRefreshListener(this);
        clvExamineArticle.setOnItemClickListener(this);
    }

    /**
     * 获取传过来的值
     */
    private void initIntent() {
        // Only a null intent is checked; getInt returns 0 when the "enterpriseId" key is absent.
        if (null != getIntent())
            enterpriseId = getIntent().getExtras().getInt("enterpriseId");
    }

    /**
     * 获取文章列表
     */
    private void listPushArticles() {
        // onCreate and then onResume both call this on first start, so a dialog from an earlier
        // call is dismissed before a new one replaces the shared field.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        EnterpriseController.getInstance().listPushArticles(mContext, enterpriseId, state, null, pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                clvExamineArticle.onLoadMoreComplete();
                clvExamineArticle.onRefreshComplete();
                // The clear happens inside the callback, so old rows stay visible until page 1
                // arrives.
                if (pageNo == 1) {
                    list.clear();
                }
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<PushArticle> dataPage = JsonUtil.parseDataPage(Json, PushArticle.class);
                    if (dataPage != null) {
                        if (dataPage.getData() == null || dataPage.getData().size() == 0) {
                            clvExamineArticle.onNoLoadMore();
                        } else
                            list.addAll(dataPage.getData());
                    } else {
                        clvExamineArticle.onNoLoadMore();
                    }
                    // With totalCount 23 and pageSize 10, the adapter holds 20 rows after page 2
                    // and loading continues; after page 3 it holds 23 and loading stops.
                    if (dataPage != null && mAdapter.getCount() == dataPage.getTotalCount()) {
                        clvExamineArticle.onNoLoadMore();
                    }
                } else {
                    clvExamineArticle.onNoLoadMore();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
                // On failure both spinners stop and load-more is turned off; the list is left as
                // it was.
                dialog.dismiss();
                clvExamineArticle.onRefreshComplete();
                clvExamineArticle.onLoadMoreComplete();
                clvExamineArticle.onNoLoadMore();
            }
        });

    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        listPushArticles();
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        listPushArticles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is shifted down by one before indexing the adapter, so position 1
        // maps to item 0.
        PushArticle pushA = (PushArticle) mAdapter.getItem(position - 1);
        // 跳到文章审核页面
        Intent intent = new Intent(mContext, ExamineArticleActivity.class);
        intent.putExtra("articleId", pushA.getArticleId());
        intent.putExtra("articleTitle", pushA.getArticleTitle() != null ? pushA.getArticleTitle() : "");
        // The created timestamp is turned into a string by concatenation and formatted; a null
        // result is replaced by "".
        intent.putExtra("time", TimeUtil.getStrTime("" + pushA.getCreatedTimestamp()) != null ? TimeUtil.getStrTime("" + pushA.getCreatedTimestamp()) : "");
        startActivity(intent);
    }
}
