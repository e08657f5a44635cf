/*
 * Lists the activities the signed-in member has published. It supports pull-to-refresh, load-more,
 * tapping a row to open its details, a top-bar button to publish a new activity, and deletion by
 * position. Pages come from listActivitiesByMemberId into the list that MySendActiveAdapter
 * displays. onRefresh resets pageNo to 1 and onLoadMore advances it. When the publish screen,
 * started with request code 1024, returns RESULT_OK, the loading dialog is shown and the list
 * reloads from page 1. DeleteActive asks for confirmation in a popup before deleteActivity calls
 * the server and removes the row on success.
 */
package com.bc.shuifu.activity.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.MySendActiveAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Activity;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class MySendActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Holds the most recently created instance. It is assigned in onCreate and cleared in
     * onDestroy.
     */
    public static MySendActivity instance = null;

    private CustomListView clvNeed;
    private Member member;
    private MySendActiveAdapter mySendActiveAdapter;
    private List<Activity> list = new ArrayList<>();
    private int pageNo = 1;
    /**
     * With 15 rows per page, page 3 requests rows 31 to 45.
     */
    private int pageSize = 15;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_article);
        instance = this;

        initView();
        // member is read by initData, so it is set before the first request.
        member = getMemberObject();
        dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.show();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still refers to this screen, so a newer instance created
        // before this one is destroyed stays registered.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        initTopBar(getString(R.string.personal_my_send_activity), null, true, true);
        ivRight.setImageResource(R.drawable.ic_search_top_add);
        ivRight.setOnClickListener(this);
        clvNeed = (CustomListView) findViewById(R.id.clvNeed);
        mySendActiveAdapter = new MySendActiveAdapter(this, list);
        clvNeed.setAdapter(mySendActiveAdapter);
        clvNeed.setOnLoadListener(this);
        clvNeed.setOnRefreshListener(this);
        clvNeed.setOnItemClickListener(this);
    }

    private void initData() {
        ContentController.getInstance().listActivitiesByMemberId(MySendActivity.this, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                clvNeed.onLoadMoreComplete();
                clvNeed.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Activity> data = JsonUtil.parseDataPage(Json, Activity.class);
                    // Page 1 replaces the rows, even when empty, and later pages append.
                    if (pageNo == 1) {
                        list.clear();
                    }
                    if (data.getData() != null && data.getData().size() > 0) {
                        list.addAll(data.getData());
                        activity = JsonUtil.parseDataObject(Json, Activity.class);
                    } else {
                        clvNeed.onNoLoadMore();
                    }
                    mySendActiveAdapter.notifyDataSetChanged();
                    // For example, with a total of 30, the second page makes the count 30 and
                    // turns load-more off.
                    if (mySendActiveAdapter.getCount() == data.getTotalCount()) {
                        clvNeed.onNoLoadMore();
                    }
                } else {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivRight:
                Intent intent = new Intent(mContext, PublicActiveActivity.class);
                // Request code 1024 is matched in onActivityResult to refresh the list after a
                // publish.
                startActivityForResult(intent, 1024);
                break;
        }
    }

    /**
     * position is used directly as an index into list with no offset, because deleteActivity
     * passes it straight to list.get.
     */
    public void DeleteActive(final int position) {
        CustomPopUpWindow custom = new CustomPopUpWindow(mContext,
                getString(R.string.delete_activity), new CustomPopUpWindow.ClickResultListener() {

            @Override
            public void ClickResult(boolean tag) {
                // The deletion request is sent only when the popup reports true.
                if (tag) {
                    deleteActivity(position);
                }
            }
        });
        // The popup is anchored on the title view's window with NO_GRAVITY at offset 0,0.
        custom.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }


    @Override
    public void onLoadMore() {
        pageNo = pageNo + 1;
        initData();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, ActiveDetailsActivity.class);
        // Rows are one ahead of list indices, so row n maps to list.get(n - 1).
        intent.putExtra("activityId", list.get(position - 1).getActivityId());
        startActivity(intent);
    }

    private void deleteActivity(final int position) {
        // Deleting position 2 sends the id of list.get(2) and, when the reply's state code
        // succeeds, removes index 2 from the list.
        ContentController.getInstance().deleteActivity(mContext, member.getMemberId(), list.get(position).getActivityId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) list.remove(position);
                // The adapter is notified even when the state code fails, which simply redraws the
                // unchanged list.
                mySendActiveAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case (1024):
                if (resultCode == RESULT_OK) {
                    // A new dialog is created because the earlier one was already dismissed;
                    // initData's reply then dismisses this one through the same field.
                    dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
                    dialog.show();
                    onRefresh();
                }
                break;
        }
    }
}
