/*
 * Shows the groups the logged-in member belongs to as a paged list with pull-to-refresh and
 * load-more, and opens that group's chat when a row is tapped. onCreate builds the views, reads
 * the member and shows a loading dialog. onResume then calls onRefresh, so every return to the
 * screen reloads from page 1. onRefresh and onLoadMore only set pageNo and call initData, whose
 * callback either replaces or extends the shared list that the adapter draws from. The llNewGroup
 * row starts NewGroupActivity.
 */
package com.bc.shuifu.activity.contact.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.AddGroupAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊的ListView页面
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private LinearLayout llNewGroup;// 跳转新建群的按钮
    private CustomListView clvGroup;// 群的listview
    private AddGroupAdapter mAdapter;// 群Adapter
    private int pageNo = 1;// 页码
    private int pageSize = 10;// 页面大小
    private List<Group> list = new ArrayList<Group>();// 群集合
    private Member member;
    /**
     * Points at the live screen so other screens can reach it; onDestroy clears it only while it
     * still refers to this activity.
     */
    public static AddGroupActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        initView();
        instance = this;
        // member must be set here, since onResume runs after onCreate and its refresh reads
        // member.getMemberId().
        member = getMemberObject();

        // The dialog shown here is dismissed by the first initData callback, whether it succeeds
        // or fails.
        dialog = BaseApplication.customDialog(mContext,
                getString(R.string.progress_loading));
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops an older instance that is destroyed late from clearing a newer
        // instance's reference.
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        initTopBar(getResources().getString(R.string.title_group), null, true,
                false);
        llNewGroup = (LinearLayout) findViewById(R.id.llNewGroup);
        llNewGroup.setOnClickListener(this);

        clvGroup = (CustomListView) findViewById(R.id.clvGroup);
        // The adapter is given the list object itself, so initData changes that list in place and
        // then notifies the adapter.
        mAdapter = new AddGroupAdapter(this, list);
        clvGroup.setAdapter(mAdapter);

        clvGroup.setOnRefreshListener(this);
        clvGroup.setOnLoadListener(this);
        clvGroup.setOnItemClickListener(this);
    }

    public void initData() {
        GroupController.getInstance().listMemberGroups(mContext, member.getMemberId(),
                pageNo, pageSize, new RequestResultListener() {



                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // Both completion calls run on every successful response, whichever of
                        // refresh or load-more started the request.
                        clvGroup.onLoadMoreComplete();
                        clvGroup.onRefreshComplete();
                        if (JsonUtil.parseStateCode(Json)) {
                            DataPage<Group> data = JsonUtil.parseDataPage(Json,
                                    Group.class);
                            // Only page 1 replaces the rows (an empty one empties the list);
                            // later pages append. An empty page stops load-more.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            if (data.getData() != null && data.getData().size() > 0) {
                                list.addAll(data.getData());
                            } else {
                                clvGroup.onNoLoadMore();
                            }
                            mAdapter.notifyDataSetChanged();

                            // Stops paging once the adapter count equals the server total: if each
                            // group is one row, 23 groups with pageSize 10 fill 20 rows after
                            // pages 1 and 2, and page 3 brings the count to 23.
                            if (data.getTotalCount() == mAdapter.getCount()) {
                                clvGroup.onNoLoadMore();
                            }
                        } else {
                            // A response with a failing state code is treated as having no more
                            // pages.
                            clvGroup.onNoLoadMore();
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        clvGroup.onRefreshComplete();
                        clvGroup.onLoadMoreComplete();
                        clvGroup.onNoLoadMore();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNewGroup:
                Intent intent = new Intent(this, NewGroupActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /*
     * 页面加载
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    /*
     * (non-Javadoc) 上拉加载更多
     * 
     * @see com.bc.shuifu.widget.CustomListView.OnLoadMoreListener#onLoadMore()
     */
    @Override
    public void onLoadMore() {
        // pageNo is advanced before the request, so initData fetches the next page and appends it
        // to the rows already shown.
        pageNo++;// 页码加1
        initData();
    }

    /*
     * (non-Javadoc) 下拉刷新
     * 
     * @see com.bc.shuifu.widget.CustomListView.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        pageNo = 1;// 重置页码
        initData();
    }

    /*
     * (non-Javadoc) 列表点击事件
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of the list index, so the row at position 1 is
        // list.get(0).
        Group group = list.get(position - 1);
        L.e(group.getGroupName());
        L.e(group.getImGroupId());
        chatWithGroup(group.getImGroupId(), group.getGroupName());

    }

}
