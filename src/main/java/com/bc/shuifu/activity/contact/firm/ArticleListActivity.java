/*
 * Lists one company's pushed articles page by page and opens the detail screen for a tapped row. A
 * single request method serves the first load, pull-to-refresh and load-more; pageNo, which the
 * two listeners set, decides whether a result replaces the list or is appended to it. The adapter
 * holds the same list instance, so each change is followed by notifyDataSetChanged, and every
 * callback ends the list's refresh and load-more states.
 */
package com.bc.shuifu.activity.contact.firm;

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
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史文章列表
 */

public class ArticleListActivity extends BaseActivity implements CustomListView.OnRefreshListener,CustomListView.OnLoadMoreListener,AdapterView.OnItemClickListener{

    /**
     * Passed to the adapter as the same instance, so edits here show after notifyDataSetChanged.
     */
    private List<PushArticle> list = new ArrayList<>();
    private ArticleListAdapter mAdapter;
    private CustomListView clvArticle;

    private int enterpriseId;
    private boolean isFollow;
    /**
     * pageNo counts from 1 and pageSize rows are requested at a time.
     */
    private int pageNo = 1,
            pageSize = 10;
    /**
     * Sent unchanged as the state argument of every listPushArticles request.
     */
    private short state = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        initIntent();
        initView();
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        listPushArticles();
    }

    private void initView() {
        initTopBar(getString(R.string.firm_history_article), null, true, false);
        clvArticle = (CustomListView) findViewById(R.id.clvArticle);
        mAdapter =  new ArticleListAdapter(mContext, list);
        clvArticle.setAdapter(mAdapter);
        clvArticle.setOnRefreshListener(this);
        clvArticle.setOnLoadListener(this);
        clvArticle.setOnItemClickListener(this);
    }

    private void initIntent() {
        if (getIntent() != null) {
            // enterpriseId is 0 when the extra is missing; isFollow is only passed on to each
            // opened article.
            enterpriseId = getIntent().getExtras().getInt("enterpriseId");
            isFollow = getIntent().getBooleanExtra("isFollow",false);
        }
    }

    /**
     * 获取公司推送的历史文章
     */
    private void listPushArticles() {
        EnterpriseController.getInstance().listPushArticles(mContext,enterpriseId,state,null,pageNo,pageSize,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // Both completion calls are made because the request may have come from
                        // either a refresh or a load-more.
                        clvArticle.onRefreshComplete();
                        clvArticle.onLoadMoreComplete();
                        if(JsonUtil.parseStateCode(Json)){
                            DataPage<PushArticle> dataPage = JsonUtil.parseDataPage(Json,PushArticle.class);
                            if (dataPage != null) {
                                if (dataPage.getData() != null && dataPage.getData().size() != 0) {
                                    // Page 1 replaces the list and later pages append: after two
                                    // loaded pages of 10 rows, a refresh resets pageNo to 1, so
                                    // the list holds only the first 10 again.
                                    if (pageNo == 1)
                                        list.clear();
                                    list.addAll(dataPage.getData());
                                    mAdapter.notifyDataSetChanged();
                                }else {
                                    // An empty or missing page, or a failed state code, tells the
                                    // list there is nothing more to load; an empty page 1 also
                                    // empties the list.
                                    if (pageNo == 1) {
                                        list.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    clvArticle.onNoLoadMore();
                                }
                            } else {
                                clvArticle.onNoLoadMore();
                            }
                        }else {
                            clvArticle.onNoLoadMore();
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        clvArticle.onRefreshComplete();
                        clvArticle.onLoadMoreComplete();
                        clvArticle.onNoLoadMore();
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
        // The page number is increased before the request, so the callback sees pageNo above 1 and
        // appends.
        pageNo++;
        listPushArticles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one before the lookup, so the row at position 1 reads adapter
        // item 0.
        PushArticle pushA = (PushArticle) mAdapter.getItem(position - 1);
        Intent intent = new Intent(mContext, ArticleContentActivity.class);
        // articleId, companyName and isFollow match the extras ArticleContentActivity reads in
        // initIntent; companyName becomes that screen's title.
        intent.putExtra("articleId", pushA.getArticleId());
        intent.putExtra("articleTitle", pushA.getArticleTitle());
        intent.putExtra("companyName", pushA.getEnterpriseShortName());
        intent.putExtra("isFollow",isFollow);
        startActivity(intent);
    }
}
