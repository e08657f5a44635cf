/*
 * Shows online tools in a list that supports pull-to-refresh and load-more, fetched from
 * EnterpriseController.listUtills in pages of 20. onCreate sets up the view and adapter and then
 * requests page 1. onRefresh resets pageNo to 1 and onLoadMore increments it, and both call
 * initData again. The callback reads the shared pageNo to replace or append rows in list and ends
 * load-more when rows run out. Tapping a row opens ToolsContentActivity for that tool.
 */
package com.bc.shuifu.activity.maintabs.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.tools.ToolsContentActivity;
import com.bc.shuifu.adapter.UtilsAdapter;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Tool;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线工具列表
 */
public class UtilsListActivity extends BaseActivity implements CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    /** 列表布局 */
    private CustomListView clvHotArticleBase;

    /** 在线工具列表适配器 */
    private UtilsAdapter utilsAdapter;

    /** 在线工具列表数据容器 */
    private List<Tool> list = new ArrayList<Tool>();

    /** 页号 */
    private int pageNo = 1;

    /** 页大小 */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the list view, and initView must run
        // before initData because the callback uses what it creates.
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
        // The adapter gets the same list that the callback clears and fills before each
        // notifyDataSetChanged.
        utilsAdapter = new UtilsAdapter(this, list);
        clvHotArticleBase.setAdapter(utilsAdapter);
        clvHotArticleBase.setOnRefreshListener(this);
        clvHotArticleBase.setOnLoadListener(this);
        clvHotArticleBase.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // "", 2 and the short 5 are sent unchanged on every call. Only pageNo and pageSize vary
        // the request.
        EnterpriseController.getInstance().listUtills(mContext, "", 2, (short)5, pageNo, pageSize,
                new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        // Both indicators are stopped on any response, since either a refresh or a
                        // load-more may have started it.
                        clvHotArticleBase.onLoadMoreComplete();
                        clvHotArticleBase.onRefreshComplete();
                        if (JsonUtil.parseStateCode(Json)) {
                            DataPage<Tool> data = JsonUtil.parseDataPage(Json, Tool.class);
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
                            utilsAdapter.notifyDataSetChanged();
                            // 当总条数与当前条数相等时，没有更多层
                            if (utilsAdapter.getCount() == data.getTotalCount()) {
                                // For example, with pages of 20 and a total of 25, the count is 20
                                // after page 1 and 25 after page 2, which ends load-more. This
                                // assumes the adapter counts one row per entry.
                                clvHotArticleBase.onNoLoadMore();
                            }
                        } else {
                            // A failed state code leaves the rows as they are and ends load-more.
                            clvHotArticleBase.onNoLoadMore();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A failed request stops both indicators and ends load-more, as an empty
                        // page does.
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
        // pageNo is raised before the request, so the next page is fetched and the callback
        // appends it.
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
        // Back at page 1, the callback clears the list before adding the new rows.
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
        Tool tool = list.get(position - 1);
        // ToolsContentActivity receives the chosen tool's id under the key toolId.
        startActivity(new Intent(mContext, ToolsContentActivity.class).putExtra("toolId",
                tool.getToolId()));
    }
}
