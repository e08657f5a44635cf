/*
 * Shows the signed-in member's groups as a paged list with pull-to-refresh, and tapping a group
 * opens that group's chat carrying the business card from the "card" extra as JSON. onCreate reads
 * the card, builds the list, loads the member from shared preferences and shows a loading dialog
 * before the first request. onRefresh and onLoadMore set pageNo and call initData again, and its
 * callback merges each page into the list the adapter shows. The member must be loaded before
 * initData runs, because the request sends the member's id.
 */
package com.bc.shuifu.activity.contact.firm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.SelectGroupAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.CustomListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片选择分群
 */
public class SelectFirmToGroupActivity extends BaseActivity
        implements CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener,
        AdapterView.OnItemClickListener {
    private Member member;

    /**
     * Page counter starting at 1: onRefresh sets it back to 1 and onLoadMore adds one, and only
     * page 1 replaces the rows instead of appending to them.
     */
    private int pageNo = 1, pageSize = 10;

    /**
     * The adapter is built on this same list, so rows are changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<Group> list = new ArrayList<>();

    private SelectGroupAdapter mAdapter;

    private CustomListView clvGroupSelect;

    private Enterprise enterprise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        initIntent();
        initView();
        // Read after initView but before initData, because initData reads the member id for its
        // request.
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        initData();
    }

    private void initIntent() {
        try {
            // A missing extra just leaves enterprise null; only an exception while reading or
            // casting it closes the screen.
            enterprise = (Enterprise) getIntent().getSerializableExtra("card");
        } catch (Exception e) {
            finish();
        }
    }

    private void initView() {
        initTopBar(getResources().getString(R.string.group_select_group), null, true, false);
        clvGroupSelect = (CustomListView) findViewById(R.id.clvGroupSelect);
        mAdapter = new SelectGroupAdapter(this, list);
        clvGroupSelect.setAdapter(mAdapter);
        clvGroupSelect.setOnRefreshListener(this);
        clvGroupSelect.setOnLoadListener(this);
        clvGroupSelect.setOnItemClickListener(this);
    }

    /**
     * 分群列表
     */
    public void initData() {
        GroupController.getInstance()
                .listMemberGroups(mContext, member.getMemberId(), pageNo, pageSize,
                        new RequestResultListener() {
                            @Override
                            public void onSuccess(String Json) {
                                dialog.dismiss();
                                // Both progress states are ended on every response, whether a
                                // refresh or a load-more started the request.
                                clvGroupSelect.onLoadMoreComplete();
                                clvGroupSelect.onRefreshComplete();
                                if (JsonUtil.parseStateCode(Json)) {
                                    DataPage<Group> data =
                                            JsonUtil.parseDataPage(Json, Group.class);

                                    // Page 1 comes from the first load or a refresh, so old rows
                                    // are dropped; later pages are appended after them.
                                    if (pageNo == 1) {
                                        list.clear();
                                    }
                                    // An empty page means nothing more is left to load, so
                                    // load-more is turned off.
                                    if (data.getData() != null && data.getData().size() > 0) {
                                        list.addAll(data.getData());
                                    } else {
                                        clvGroupSelect.onNoLoadMore();
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // Paging stops once the adapter holds as many rows as the
                                    // server reports, e.g. pages of 10, 10 and 3 rows give 23,
                                    // which matches a totalCount of 23.
                                    if (data.getTotalCount() == mAdapter.getCount()) {
                                        clvGroupSelect.onNoLoadMore();
                                    }
                                } else {
                                    // A response with a failing state code also turns load-more
                                    // off, without changing the rows.
                                    clvGroupSelect.onNoLoadMore();
                                }
                            }

                            @Override
                            public void onFailed() {
                                dialog.dismiss();
                                clvGroupSelect.onRefreshComplete();
                                clvGroupSelect.onLoadMoreComplete();
                                // After a failure, load-more stays off until a pull-to-refresh
                                // sets pageNo back to 1 and requests again.
                                clvGroupSelect.onNoLoadMore();
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {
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
        // List positions are one ahead of the data, so a tap at position 1 reads list index 0.
        Group group = list.get(position - 1);

        // The group's IM id and name open the chat, and the card is sent along after Gson
        // serializes it to JSON.
        chatWithGroup(group.getImGroupId(), group.getGroupName(), 5,
                new Gson().toJson(enterprise));
    }
}
