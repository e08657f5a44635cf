/*
 * Shows the wallet balance and a paged list of account flows, plus buttons to send a red envelope,
 * withdraw and open pay settings. Every onResume fetches the account and restarts the flow list at
 * page 1. Paging state lives in pageNo and refreshSeq: onRefresh bumps refreshSeq and resets
 * pageNo, while onLoadMore bumps pageNo. listMemberAccountFlows captures both values, so a late
 * response can tell whether it still belongs to the current list. The withdraw button waits for
 * the first account response, because that screen reads the saved account.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.WalletDepositAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.model.MemberAccountFlow;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.CustomListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包：账户余额、账户明细，以及发红包、提现、支付设置的入口。
 * 每次回到本页都重新读取账户，并把账户存到 TAG_MEMBER_ACCOUNT 供提现、付费阅读等界面使用。
 */
public class PersonalWalletActivity2 extends BaseActivity implements View.OnClickListener,
        CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener {
    private TextView tvWalletBalance, tvWalletMoney, tvWalletFlowsEmpty;
    private CustomListView clvWalletFlows;
    private WalletDepositAdapter mAdapter;
    /**
     * This backing list is shared with the adapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<MemberAccountFlow> list = new ArrayList<MemberAccountFlow>();
    private Member member;
    /**
     * Stays null until the first successful account response; onClick checks it before opening
     * withdrawals.
     */
    private MemberAccount mAccount;
    /**
     * The page to request next; it starts at 1.
     */
    private int pageNo = 1;
    /**
     * Incremented on each refresh; responses that carry an older value are dropped.
     */
    private int refreshSeq = 0;
    private final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_personal);
        member = getMemberObject();
        initTopBar(getString(R.string.wlt_title), null, true, false);
        tvWalletBalance = (TextView) findViewById(R.id.tvWalletBalance);
        tvWalletMoney = (TextView) findViewById(R.id.tvWalletMoney);
        tvWalletFlowsEmpty = (TextView) findViewById(R.id.tvWalletFlowsEmpty);
        clvWalletFlows = (CustomListView) findViewById(R.id.clvWalletFlows);
        findViewById(R.id.tvWalletRedPaper).setOnClickListener(this);
        findViewById(R.id.tvWalletDeposit).setOnClickListener(this);
        findViewById(R.id.tvWalletPaySetting).setOnClickListener(this);
        mAdapter = new WalletDepositAdapter(mContext, list);
        clvWalletFlows.setAdapter(mAdapter);
        clvWalletFlows.setOnRefreshListener(this);
        clvWalletFlows.setOnLoadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both calls run on every return to this screen, so the balance and the flows reflect
        // changes made in screens opened from here.
        getMemberAccount();
        onRefresh();
    }

    /**
     * 读取账户余额并保存到本地。
     */
    private void getMemberAccount() {
        WalletController.getInstance().getMemberAccount(mContext, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    mAccount = JsonUtil.parseDataObject(Json, MemberAccount.class);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER_ACCOUNT", new Gson().toJson(mAccount));
                    tvWalletBalance.setText(String.valueOf(mAccount.getAccountBalance()));
                    // The second line shows one tenth of the balance through wlt_balance_money;
                    // for example, a balance of 250 gives 25.
                    tvWalletMoney.setText(String.format(getString(R.string.wlt_balance_money), mAccount.getAccountBalance() / 10));
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 分页读取账户明细：第 1 页替换列表，之后的页追加。
     */
    private void listMemberAccountFlows() {
        // Copies are taken now, because pageNo and refreshSeq can change before the response
        // arrives.
        final int requestPage = pageNo;
        final int requestSeq = refreshSeq;
        WalletController.getInstance().listMemberAccountFlows(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                // The spinners stop before the stale check, so a dropped response still ends the
                // pull or load animation.
                clvWalletFlows.onRefreshComplete();
                clvWalletFlows.onLoadMoreComplete();
                // For example, page 3 is loading with sequence 1 when the user pulls to refresh
                // and the sequence becomes 2. The page-3 reply is then ignored, so it is not
                // appended to the new page-1 list.
                if (requestSeq != refreshSeq) {
                    return;
                }
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<MemberAccountFlow> page = JsonUtil.parseDataPage(Json, MemberAccountFlow.class);
                    if (requestPage == 1) {
                        list.clear();
                    }
                    if (page != null && page.getData() != null) {
                        list.addAll(page.getData());
                    }
                    // Loading more stops when the page is missing or empty, or when the list has
                    // reached the total. For example, with a total of 23 and a page size of 10,
                    // the list holds 23 after page 3.
                    if (page == null || page.getData() == null || page.getData().isEmpty()
                            || list.size() >= page.getTotalCount()) {
                        clvWalletFlows.onNoLoadMore();
                    }
                } else {
                    // An error state on page 1 empties the list so the empty text shows; on later
                    // pages the rows loaded so far stay.
                    if (requestPage == 1) {
                        list.clear();
                    }
                    clvWalletFlows.onNoLoadMore();
                }
                mAdapter.notifyDataSetChanged();
                tvWalletFlowsEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed() {
                clvWalletFlows.onRefreshComplete();
                clvWalletFlows.onLoadMoreComplete();
                // A failed load-more steps pageNo back. For example, page 3 fails and pageNo
                // returns to 2, so the next load-more asks for page 3 again. The step back is
                // skipped when a refresh or another load-more has changed the state since the
                // request.
                if (requestSeq == refreshSeq && requestPage > 1 && pageNo == requestPage) {
                    pageNo--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshSeq++;
        pageNo = 1;
        listMemberAccountFlows();
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        listMemberAccountFlows();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWalletRedPaper:
                CommonMethod.startCommonActivity(mContext, SendPaperActivity.class);
                break;
            case R.id.tvWalletDeposit:
                // 提现界面从本地读取账户，须等账户读到之后再进入
                if (mAccount == null) {
                    BaseApplication.showPormpt(getString(R.string.wlt_account_loading));
                } else {
                    CommonMethod.startCommonActivity(mContext, WalletDepositActivity.class);
                }
                break;
            case R.id.tvWalletPaySetting:
                CommonMethod.startCommonActivity(mContext, PaySettingActivity.class);
                break;
        }
    }
}
