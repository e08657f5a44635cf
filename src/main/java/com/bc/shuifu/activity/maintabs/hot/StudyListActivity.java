/*
 * Shows papers in a list that supports pull-to-refresh and load-more, fetched from
 * EnterpriseController.listEssay in pages of 20. onCreate sets up the view and adapter and then
 * loads page 1. onRefresh resets pageNo to 1 and onLoadMore increments it, and both call initData.
 * The callback shares pageNo and list with these handlers to replace or append rows and to end
 * load-more once the rows run out. A tap on a row opens StudyContentActivity with that paper's id.
 */
package com.bc.shuifu.activity.maintabs.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.study.StudyContentActivity;
import com.bc.shuifu.adapter.EssayAdapter;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业论文列表
 */
public class StudyListActivity extends BaseActivity implements CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    /** 列表布局 */
    private CustomListView clvHotArticleBase;

    /** 专业论文列表适配器 */
    private EssayAdapter essayAdapter;

    /** 专业论文列表数据容器 */
    private List<Essay> list = new ArrayList<Essay>();

    /** 页号 */
    private int pageNo = 1;

    /** 页大小 */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must exist before initView finds clvHotArticleBase, and the view and adapter
        // must exist before initData's callback uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_article_list_base);
        initView();
        initData();
    }

    /**
     * 初始化布局文件
     */
    private void initView() {
        clvHotArticleBase = (CustomListView)findViewById(R.id.clvHotArticleBase);
        // The list given to the adapter is the one the callback clears and fills, with
        // notifyDataSetChanged called after each change.
        essayAdapter = new EssayAdapter(this, list);
        clvHotArticleBase.setAdapter(essayAdapter);
        clvHotArticleBase.setOnRefreshListener(this);
        clvHotArticleBase.setOnLoadListener(this);
        clvHotArticleBase.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // "" and 4 are passed unchanged on every call. Only pageNo changes between the first load,
        // a refresh and a load-more.
        EnterpriseController.getInstance()
                .listEssay(mContext, "", 4, pageNo, pageSize, new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        // Both indicators are stopped because this callback does not know whether
                        // a refresh or a load-more triggered it.
                        clvHotArticleBase.onLoadMoreComplete();
                        clvHotArticleBase.onRefreshComplete();
                        if (JsonUtil.parseStateCode(Json)) {
                            DataPage<Essay> data = JsonUtil.parseDataPage(Json, Essay.class);
                            // pageNo is read when the response arrives. Page 1 replaces the
                            // rows, even when empty, and later pages append.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            // An empty or missing page ends load-more.
                            if (data.getData() == null || data.getData().size() <= 0) {
                                clvHotArticleBase.onNoLoadMore();
                            } else {
                                list.addAll(data.getData());
                            }
                            essayAdapter.notifyDataSetChanged();
                            // 当总条数与当前条数相等时，没有更多层
                            if (essayAdapter.getCount() == data.getTotalCount()) {
                                // For example, with pages of 20 and a total of 40, the count
                                // reaches 40 after page 2 and load-more ends. Without this check,
                                // a third request would be needed just to get an empty page. This
                                // assumes one adapter row per list entry.
                                clvHotArticleBase.onNoLoadMore();
                            }
                        } else {
                            // A failed state code keeps the existing rows and ends load-more.
                            clvHotArticleBase.onNoLoadMore();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failed request stops both indicators and ends load-more, the same as
                        // an empty page.
                        clvHotArticleBase.onRefreshComplete();
                        clvHotArticleBase.onLoadMoreComplete();
                        clvHotArticleBase.onNoLoadMore();
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bc.shuifu.widget.CustomListView.OnLoadMoreListener#onLoadMore()
     */
    @Override
    public void onLoadMore() {
        // Advancing first makes the request ask for the next page, and the callback appends it
        // because pageNo is above 1.
        pageNo++ ;
        initData();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bc.shuifu.widget.CustomListView.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 makes the callback clear the rows before adding the first page again.
        pageNo = 1;
        initData();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android .widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List-view positions are one ahead of list indexes, so position 1 maps to entry 0.
        Essay essay = list.get(position - 1);
        // StudyContentActivity receives the chosen paper's id under the key essayId.
        startActivity(new Intent(mContext, StudyContentActivity.class).putExtra("essayId",
                essay.getEssayId()));
    }
}
