/*
 * Shows the member's withdrawal applications as a paged list with pull-to-refresh and load-more.
 * Each resume calls onRefresh, which sets pageNo to 1 and requests that page. Load-more raises
 * pageNo and requests the next page. Every response writes into one list that the adapter shares.
 * A non-empty first page replaces the list; later pages append to it. Load-more is switched off
 * when a page is empty, the row count reaches the server's total, the state code is an error, or
 * the request fails.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.os.Bundle;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.WalletDepositRecordAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.model.MemberWithdrawCashApply;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class WalletDepositRecordActivity extends BaseActivity implements CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {

    /**提现记录列表*/
    private CustomListView clvDepositRecord;
    private WalletDepositRecordAdapter mAdapter;

    private MemberAccount mAccount;
    private Member member;
    /**
     * pageNo counts from 1 and each request asks for pageSize rows; memberId stays 0 when no
     * member object is found.
     */
    private int memberId, pageNo = 1, pageSize = 10;
    /**
     * The adapter gets this same list, so rows are changed in place and then notifyDataSetChanged
     * is called.
     */
    private List<MemberWithdrawCashApply> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_record);
        initMember();
        initView();
    }

    private void initView() {
        initTopBar(getString(R.string.personal_deposit_record), null, true, false);
        clvDepositRecord = (CustomListView) findViewById(R.id.clvDepositRecord);
        mAdapter = new WalletDepositRecordAdapter(mContext, list);
        clvDepositRecord.setAdapter(mAdapter);
        clvDepositRecord.setOnLoadListener(this);
        clvDepositRecord.setOnRefreshListener(this);
    }

    private void initMember() {
        mAccount = getMemberAccountObject();
        member = getMemberObject();
        if (member != null) {
            memberId = member.getMemberId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, since onResume follows onCreate, so the first page loads
        // here.
        onRefresh();
        mAdapter.notifyDataSetChanged();
    }

    //提现列表
    private void listWithdrawCashApplies() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_request));
        dialog.show();
        WalletController.getInstance().listWithdrawCashApplies(mContext, memberId, pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // One callback serves both refresh and load-more, so both indicators are closed
                // whichever one started the request.
                clvDepositRecord.onRefreshComplete();
                clvDepositRecord.onLoadMoreComplete();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<MemberWithdrawCashApply> dataPage = JsonUtil.parseDataPage(Json, MemberWithdrawCashApply.class);
                    if (dataPage != null) {
                        // An empty page stops load-more and leaves the list as it was; only a
                        // non-empty first page clears it before adding.
                        if (dataPage.getData() == null || dataPage.getData().size() == 0) {
                            //已经加载完成所有数据的命令
                            clvDepositRecord.onNoLoadMore();
                        } else if (pageNo == 1) {
                            list.clear();
                        }
                        if (dataPage.getData() != null) {
                            list.addAll(dataPage.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                        // Example with 23 records and pageSize 10: counts go 10, 20, then 23 on
                        // page 3, which equals the total and stops load-more.
                        if (dataPage.getTotalCount() == mAdapter.getCount()) {
                            clvDepositRecord.onNoLoadMore();
                        }
                    } else {
                        //已经加载完成所有数据的命令
                        clvDepositRecord.onNoLoadMore();
                    }
                } else {
                    //已经加载完成所有数据的命令
                    clvDepositRecord.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvDepositRecord.onRefreshComplete();
                clvDepositRecord.onLoadMoreComplete();
                //已经加载完成所有数据的命令
                clvDepositRecord.onNoLoadMore();
            }
        });
    }

    /**
     * 加载更多的操作
     */
    @Override
    public void onLoadMore() {
        // pageNo is raised before the request, so the call fetches the following page.
        pageNo++;
        listWithdrawCashApplies();
    }

    /**
     * 刷新操作
     */
    @Override
    public void onRefresh() {
        // Back to the first page so the response replaces the list instead of appending.
        pageNo = 1;
        listWithdrawCashApplies();
    }
}
