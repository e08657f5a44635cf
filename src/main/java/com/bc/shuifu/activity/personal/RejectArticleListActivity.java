/*
 * Lists one enterprise's rejected push articles in a pull-to-refresh, load-more list. The
 * enterprise id and company name come from the intent. listPushArticles requests page pageNo of
 * size pageSize with a fixed state filter. Its callback either replaces the list (page 1) or
 * appends to it, then notifies the adapter. onRefresh and onLoadMore only adjust pageNo before
 * calling the same request, and tapping a row opens RejectArticleActivity for that article.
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

public class RejectArticleListActivity extends BaseActivity implements CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener,
AdapterView.OnItemClickListener{
    
    /**
     * Set in onCreate so other screens can reach the running instance; it keeps pointing at the
     * most recently created one.
     */
    public static RejectArticleListActivity instance = null;
    
    /**
     * The adapter holds this same list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private List<PushArticle> list = new ArrayList<PushArticle>();
    private CustomListView clvRejectArticle;
    private ArticleListAdapter mAdapter;
    
    private int pageNo = 1;
    private int pageSize = 10;
    private int enterpriseId;
    private String companyName;
    /**
     * Fixed state value sent with every listing request.
     */
    private short state = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_list);
        instance = this;
        initIntent();
        initView();
        
        // The progress dialog is shown only for the first load; later refreshes and page loads
        // rely on the list's own indicators, and every callback dismisses the dialog.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        listPushArticles();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }
    
    
    private void initView() {
        clvRejectArticle = (CustomListView) findViewById(R.id.clvRejectArticle);
        mAdapter = new ArticleListAdapter(mContext, list);
        clvRejectArticle.setAdapter(mAdapter);
        clvRejectArticle.setOnRefreshListener(this);
        clvRejectArticle.setOnLoadListener(this);
        clvRejectArticle.setOnItemClickListener(this);
    }
    
    private void initIntent() {
        if(getIntent() != null){
            enterpriseId = getIntent().getExtras().getInt("enterpriseId");
            companyName = getIntent().getStringExtra("companyName");
        }
    }
    
    private void listPushArticles() {
        EnterpriseController.getInstance().listPushArticles(mContext,enterpriseId,state,null,pageNo, pageSize, new RequestResultListener() {

            @Override
            public void onSuccess(String json) {
                dialog.dismiss();
                // Both completion calls run on every response, so whichever indicator started the
                // request, refresh or load more, is stopped.
                clvRejectArticle.onRefreshComplete();
                clvRejectArticle.onLoadMoreComplete();
                if (JsonUtil.parseStateCode(json)) {
                    DataPage<PushArticle> dataPage = JsonUtil.parseDataPage(json, PushArticle.class);
                    if (dataPage != null) {
                        // An empty page marks the end of data without clearing the list, so a
                        // refresh that returns nothing keeps the old rows.
                        if (dataPage.getData() == null || dataPage.getData().size() == 0) {
                            clvRejectArticle.onNoLoadMore();
                        } else {
                            // Page 1 replaces the contents. For example, after two loads of 10
                            // rows (20 shown), a refresh resets pageNo to 1 and the next 10 rows
                            // replace all 20.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            list.addAll(dataPage.getData());
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        clvRejectArticle.onNoLoadMore();
                    }
                } else {
                    clvRejectArticle.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvRejectArticle.onRefreshComplete();
                clvRejectArticle.onLoadMoreComplete();
                clvRejectArticle.onNoLoadMore();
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
        // pageNo advances before the request and is not rolled back on failure or on an empty
        // page, so the next load asks for the page after it.
        pageNo++;
        listPushArticles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position - 1 converts the list view's row position to an adapter index, treating
        // position 0 as the row before the first article.
        PushArticle pushA = (PushArticle) mAdapter.getItem(position - 1);
        Intent intent = new Intent(mContext,RejectArticleActivity.class);
        intent.putExtra("articleId", pushA.getArticleId());
        intent.putExtra("articleTitle", pushA.getArticleTitle());
        // The company name passed on is the one this screen received, not a field of the article.
        intent.putExtra("companyName", companyName);
        startActivity(intent);
    }
}
