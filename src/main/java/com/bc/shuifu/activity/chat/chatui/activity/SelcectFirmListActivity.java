/*
 * Shows a paged, pull-to-refresh list of enterprises the signed-in member follows, and returns the
 * one the user confirms to the calling screen. onResume resets to page one through onRefresh, and
 * onLoadMore advances pageNo. Both go through initData, whose callback merges each page into list,
 * which the adapter shares. The loading dialog opened in onCreate is closed by the request's
 * success or failure callback. A tap asks for confirmation in a popup, then sets RESULT_OK with
 * the enterprise and finishes.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.FirmListAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class SelcectFirmListActivity extends BaseActivity implements CustomListView.OnRefreshListener,
        CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener{
    /**
     * The 1-based page requested next; onRefresh resets it and onLoadMore bumps it.
     */
    private int pageNo = 1;
    private int pageSize=10;
    private CustomListView clvFirm;

    private List<Enterprise> list = new ArrayList<>();
    private FirmListAdapter mAdapter;
    /**
     * Static handle to the live screen; onDestroy clears it only while it still points at this
     * one, so an older screen being destroyed cannot wipe a newer one.
     */
    public static SelcectFirmListActivity instance = null;
    private Member member;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_firm_list);
        initView();
        instance = this;
        // member must be set here, because onResume runs after onCreate and reads its id for the
        // first request.
        member=getMemberObject();
        dialog= BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
    }

    private void initView() {
        initTopBar(getResources().getString(R.string.friend_select_firm), null, true, false);
        clvFirm = (CustomListView) findViewById(R.id.clvFirm);
        mAdapter = new FirmListAdapter(this, list);
        clvFirm.setAdapter(mAdapter);
        clvFirm.setOnRefreshListener(this);
        clvFirm.setOnLoadListener(this);
        clvFirm.setOnItemClickListener(this);

    }

    public void initData() {

        EnterpriseController.getInstance().listFollowedEnterprise(mContext,member.getMemberId(),pageNo,pageSize,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                clvFirm.onLoadMoreComplete();
                clvFirm.onRefreshComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Enterprise> data = JsonUtil.parseDataPage(Json, Enterprise.class);
                    // A page with items replaces list when it is page one and appends otherwise.
                    // An empty page ends loading more and, on page one, empties the list so stale
                    // rows disappear.
                    if (data.getData() != null && data.getData().size() > 0) {
                        if (pageNo == 1) {
                            list.clear();
                        }
                        list.addAll(data.getData());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (pageNo == 1) {
                            list.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        clvFirm.onNoLoadMore();
                    }
                    // Stops further loads once the adapter holds as many rows as the server
                    // counts. For example, totalCount 23 with pageSize 10 stops after page three,
                    // when 23 rows are shown.
                    if (data.getTotalCount() == mAdapter.getCount()) {
                        clvFirm.onNoLoadMore();
                    }
                } else {
                    // A failed state code also blocks further loading until the next refresh.
                    clvFirm.onNoLoadMore();
                }

            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvFirm.onRefreshComplete();
                clvFirm.onLoadMoreComplete();
                clvFirm.onNoLoadMore();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one on every return to the screen, including the first showing after
        // onCreate.
        onRefresh();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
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
        // The list view's positions run one ahead of indexes into list, so position 1 picks
        // list.get(0).
        final Enterprise enterprise = list.get(position - 1);
        CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext, getString(R.string.confirm_send), new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean tag) {
                if (tag) {
                    Intent firm = new Intent();
                    firm.putExtra("enterprise", enterprise);
                    // Paired with the "enterprise" extra; the contact picker instead returns
                    // "person" set to 1 with a "member" extra.
                    firm.putExtra("firm", 2);
                    setResult(RESULT_OK, firm);
                    finish();
                }
            }
        });
        customPopUpWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }
}
