/*
 * Lists the tools published by the current member in pages of 20, with pull-to-refresh and
 * load-more, and opens a tool's detail screen on tap. initData requests the tools by member id for
 * the current pageNo and merges the reply into the list shared with myToolsAdapter. onCreate must
 * set member before initData runs, because the request reads its id. The top bar's right icon
 * opens the publish screen with request code 1024, and a RESULT_OK return reloads page 1 so the
 * new tool appears.
 */
package com.bc.shuifu.activity.discover.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.MyToolsAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Tool;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class MyToolsArticleListActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener, AdapterView.OnItemClickListener {

    private CustomListView clvNeed;
    /**
     * The same list object is given to the adapter and filled by initData, so after a change only
     * notifyDataSetChanged is needed.
     */
    private List<Tool> tool = new ArrayList<>();
    private MyToolsAdapter myToolsAdapter;
    /**
     * 1-based page number. Refresh sets it to 1, which clears the list, and load-more increments
     * it, which appends.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private Member member;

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
        // Reads member at call time, so it depends on onCreate having set member first.
        ContentController.getInstance().listToolsByMemberId(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Both indicators are completed whether the load came from a refresh or from
                // load-more.
                clvNeed.onLoadMoreComplete();
                clvNeed.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Tool> dataPage = JsonUtil.parseDataPage(Json, Tool.class);
                    // Page 1 replaces the list, even when empty; later pages append. An empty
                    // reply turns load-more off.
                    if (pageNo == 1) {
                        tool.clear();
                    }
                    if (dataPage.getData() != null && dataPage.getData().size() > 0) {
                        tool.addAll(dataPage.getData());
                    } else {
                        clvNeed.onNoLoadMore();
                    }
                    myToolsAdapter.notifyDataSetChanged();
                    // Load-more is turned off once the adapter holds the reported total. For
                    // example, a total of 40 at 20 per page is reached after page 2.
                    if (myToolsAdapter.getCount() == dataPage.getTotalCount()) {
                        clvNeed.onNoLoadMore();
                    }
                } else {
                    // A failed state code keeps the current list and only disables load-more.
                    clvNeed.onNoLoadMore();
                }

            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvNeed.onRefreshComplete();
                clvNeed.onLoadMoreComplete();
                clvNeed.onNoLoadMore();
            }
        });
    }

    private void initView() {
        initTopBar(getString(R.string.personal_publish_tools), null, true, true);
        // ivRight comes from the top bar set up by initTopBar and is given the add icon, which
        // opens the publish screen.
        ivRight.setImageResource(R.drawable.ic_search_top_add);
        clvNeed = (CustomListView) findViewById(R.id.clvNeed);
        myToolsAdapter = new MyToolsAdapter(this, tool);
        clvNeed.setAdapter(myToolsAdapter);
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
                /// 跳转到发布工具
                Intent intent = new Intent(mContext, PublicToolsActivity.class);
                startActivityForResult(intent, 1024);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request so that initData appends rather than
        // replaces.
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
        // Positions run one ahead of adapter indexes, so position 1 reads item 0.
        Tool tool = (Tool) myToolsAdapter.getItem(position - 1);
        Intent intent = new Intent(MyToolsArticleListActivity.this, ToolsContentActivity.class);
        // The extras are passed as they are, including nulls.
        intent.putExtra("toolId", tool.getToolId());
        intent.putExtra("companyName", tool.getEnterpriseShortName());
        intent.putExtra("articleTitle", tool.getArticleTitle());
        intent.putExtra("author", tool.getCreatorName());
        // The timestamp is concatenated into a string for getStrTime.
        intent.putExtra("time", TimeUtil.getStrTime(tool.getCreatedTimestamp() + ""));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1024: // 发布工具后返回的结果
                // -1 is Activity.RESULT_OK. A new loading dialog replaces the field before page 1
                // is reloaded.
                if (resultCode == -1) {
                    dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
                    dialog.show();
                    onRefresh();
                }
                break;
        }

    }
}
