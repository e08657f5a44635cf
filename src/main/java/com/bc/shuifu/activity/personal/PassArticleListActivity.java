/*
 * Lists one enterprise's articles that have review state 2, ten per page, with pull-to-refresh and
 * load-more. The page number in pageNo decides what listPushArticles does with each result: page 1
 * replaces the shared list and later pages append to it. mAdapter reads that same list. onRefresh
 * resets pageNo to 1 and onLoadMore increments it before calling the same loader. Tapping a row
 * opens PassArticleActivity for that article.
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
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PassArticleListActivity
 * @Description: 通过文章列表
 */
public class PassArticleListActivity extends BaseActivity implements CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * Set to the newest instance in onCreate so other code can reach this screen; nothing here
     * clears it.
     */
    public static PassArticleListActivity instance = null;
    private CustomListView clvPassArticle;
    private ArticleListAdapter mAdapter;
    private String companyName;
    //通过的state值为2
    private short state = 2;
    //pageNo初始值为1
    private int pageNo = 1;
    //pageSize默认为10
    private int pageSize = 10;
    /**
     * Shared with mAdapter, so any change here shows in the list after notifyDataSetChanged.
     */
    private List<PushArticle> list = new ArrayList<>();
    private int enterpriseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pass_list);
        instance = this;
        initIntent();
        initView();
        listPushArticles();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is set again and notified on each resume, redrawing rows from the current
        // list without a new request.
        clvPassArticle.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        clvPassArticle = (CustomListView) findViewById(R.id.clvPassArticle);
        mAdapter = new ArticleListAdapter(mContext,list);
        clvPassArticle.setAdapter(mAdapter);
        clvPassArticle.setOnRefreshListener(this);
        clvPassArticle.setOnLoadListener(this);
        clvPassArticle.setOnItemClickListener(this);
    }
    private void initIntent() {
        if (null != getIntent()) {
            // enterpriseId selects whose articles are listed; getInt returns 0 when the key is
            // missing.
            enterpriseId = getIntent().getExtras().getInt("enterpriseId");
            companyName = getIntent().getStringExtra("companyName");
        }
    }
    /**
     * Shows a loading dialog and requests page pageNo of size pageSize for the enterprise with
     * state 2, passing null in the slot after state. Before it looks at the result, it ends both
     * the refresh and load-more indicators.
     */
    private void listPushArticles() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        EnterpriseController.getInstance().listPushArticles(mContext, enterpriseId, state, null, pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                clvPassArticle.onRefreshComplete();
                clvPassArticle.onLoadMoreComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<PushArticle> dataPage = JsonUtil.parseDataPage(Json, PushArticle.class);
                    if (null != dataPage) {
                        // An empty or missing page marks the end of data. For example, a load-more
                        // that moves pageNo from 3 to 4 and gets no rows leaves the list unchanged
                        // and stops further loading.
                        if (null == dataPage.getData() || dataPage.getData().size() == 0) {
                            clvPassArticle.onNoLoadMore();
                        } else {
                            // Only page 1 clears the list, so a refresh replaces the rows while
                            // later pages add to them.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            list.addAll(dataPage.getData());
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        clvPassArticle.onNoLoadMore();
                    }
                } else {
                    clvPassArticle.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvPassArticle.onRefreshComplete();
                clvPassArticle.onLoadMoreComplete();
                // A failed request also stops load-more, and pageNo keeps any increment already
                // made by onLoadMore.
                clvPassArticle.onNoLoadMore();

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


    /**
     * 跳转到通过文章详情
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one from adapter items, so position 1 maps to the first
        // article at index 0.
        PushArticle pushA = (PushArticle) mAdapter.getItem(position - 1);
        Intent intent;
        intent = new Intent(mContext, PassArticleActivity.class);
        intent.putExtra("articleId", pushA.getArticleId());
        intent.putExtra("articleTitle",pushA.getArticleTitle());
        // This screen's own companyName extra is passed on; the detail screen shows the fetched
        // short name instead.
        intent.putExtra("companyName",companyName);
        startActivity(intent);
    }
}
