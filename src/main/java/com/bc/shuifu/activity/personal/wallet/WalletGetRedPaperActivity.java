/*
 * Shows the red envelopes the member received in one chosen year: header figures above a paged
 * list inside a pull-to-refresh scroll view. A member who is not logged in is sent to login and
 * the screen closes. initData requests page pageNo for the year shown in tvYear. On a good
 * response it rebuilds the shared list, fills the received count, total amount and best-luck
 * count, re-installs the pull listener and stretches the ListView to its full content height.
 * Pulling down, pulling up and picking a year change pageNo and call initData. Tapping a row opens
 * a detail screen chosen by the envelope's red type.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.WalletGetRedPaperAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberReceiveRedEnvelope;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.wheelView.TimeWheel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WalletGetRedPaperActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView clvRedPaperDetail;
    private TextView tvYear, tvRedPaper, tvBestChance, tvWaterRedSum, tvNameRedPaper;
    private ImageView ivPortrait;
    private PullToRefreshScrollView pullGetRed;
    /**
     * pageNo counts from 1, and each request asks for pageSize envelopes for memberId.
     */
    private int memberId, pageNo = 1, pageSize = 10;
    private Member member;
    private MemberReceiveRedEnvelope envelope;
    private WalletGetRedPaperAdapter mAdapter;
    /**
     * Shared by reference with mAdapter; all changes happen in place, followed by
     * notifyDataSetChanged.
     */
    private List<MemberReceiveRedEnvelope> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_paper);
        initIntent();
        // 未登录时已跳转登录页并关闭本页
        if (member == null) {
            return;
        }
        initView();
        // This dialog is dismissed in both initData callbacks.
        dialog = BaseApplication.customDialog(this,getString(R.string.progress_loading));
        dialog.show();
        // onResume runs right after onCreate and also requests page 1, so the first display sends
        // two requests.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen starts again from the first page.
        pageNo = 1;
        initData();
        // Sizes the list to the rows it already holds; the response handler sizes it again once
        // new rows arrive.
        setListViewHeightBasedOnChildren(clvRedPaperDetail);
    }

    /**
     * 动态的计算listview的高度
     */
    protected void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        if (null == adapter) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // A spec value of 0 is UNSPECIFIED with size 0, so each row measures to the height it
            // wants.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero, not negative, when the adapter is empty.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void initIntent() {
        member = getMemberObject();
        if (member == null) {
            // The login screen starts and this one finishes; onCreate then stops before any view
            // or request code runs.
            CommonMethod.startCommonActivity(mContext, LoginActivity.class);
            finish();
        } else {
            memberId = member.getMemberId();
        }
    }

    private void initView() {
        initTopBar(getString(R.string.personal_get_money), null, true, false);
        clvRedPaperDetail = (ListView) findViewById(R.id.clvRedPaperDetail);
        tvRedPaper = (TextView) findViewById(R.id.tvRedPaper); //领取的红包数量
        tvYear = (TextView) findViewById(R.id.tvYear);
        tvBestChance = (TextView) findViewById(R.id.tvBestChance); //手气最佳
        tvWaterRedSum = (TextView) findViewById(R.id.tvWaterRedSum); //流水数钱
        tvNameRedPaper = (TextView) findViewById(R.id.tvNameRedPaper); //名字
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        pullGetRed = (PullToRefreshScrollView) findViewById(R.id.pullGetRed);


        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        // The current calendar year is the initial filter; it is written to tvYear, which initData
        // parses.
        int year = ca.get(Calendar.YEAR);

        mAdapter = new WalletGetRedPaperAdapter(mContext,list);
        clvRedPaperDetail.setAdapter(mAdapter);
        clvRedPaperDetail.setOnItemClickListener(this);
        tvYear.setText(String.valueOf(year));
        tvYear.setOnClickListener(this);

        // BOTH turns on pull-down refresh and pull-up loading on the same view.
        pullGetRed.setMode(PullToRefreshBase.Mode.BOTH);

        PortraitLoad.RoundImage(member.getPortrait(), ivPortrait, mContext, 90);
        // Header text is the member's nickname followed by a fixed resource string.
        tvNameRedPaper.setText(new StringBuilder(member.getNickName()).append(getString(R.string.personal_get_together)));

    }

    private void initData() {
        // The year is read back from the label text, so tvYear must hold whole-number text; both
        // the calendar and the TimeWheel callback write to it.
        int year = Integer.parseInt(StringUtil.getTextViewString(tvYear));
        WalletController.getInstance().listReceivedEnvelopes(mContext, member.getMemberId(), year,pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<MemberReceiveRedEnvelope> dataPage = JsonUtil.parseDataPage(Json, MemberReceiveRedEnvelope.class);
                    Log.e("envelope",""+envelope);
                    if (dataPage !=null) {
                        // On page 1 the list is cleared whether or not data came back; an empty
                        // later page leaves the rows as they are.
                        if (dataPage.getData() == null || dataPage.getData().size()==0){
                            if (pageNo == 1) {
                                list.clear();
                            }
                        }else if (pageNo == 1) {
                            list.clear();
                        }
                        if (dataPage.getData() != null) {
                            list.addAll(dataPage.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                        // Total amount and best-luck count are read from the first row of the
                        // list, with "0" when it is empty; the received count comes from the
                        // page's total count.
                        tvWaterRedSum.setText(list.isEmpty() ? "0" : list.get(0).getHasGotTotalAmount()+"");
                        tvRedPaper.setText(dataPage.getTotalCount() + "");
                        tvBestChance.setText(list.isEmpty() ? "0" : list.get(0).getBestCount() + "");
                        // The pull listener is installed again on every good response, replacing
                        // the previous one.
                        setData();
                        setListViewHeightBasedOnChildren(clvRedPaperDetail);

                    } else {
                        // No parsable page: rows and all three header figures are reset to zero.
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                        tvWaterRedSum.setText(0+"");
                        tvRedPaper.setText(0 + "");
                        tvBestChance.setText(0 + "");
                        setData();
                        setListViewHeightBasedOnChildren(clvRedPaperDetail);
                    }
                }else {
                    // An error state code gets the same reset as a missing page.
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    tvWaterRedSum.setText(0+"");
                    tvRedPaper.setText(0 + "");
                    tvBestChance.setText(0 + "");
                    setData();
                    setListViewHeightBasedOnChildren(clvRedPaperDetail);

                }

            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                // Only the failure path closes the pull indicator here; on success it is closed by
                // the pull handlers.
                pullGetRed.onRefreshComplete();
            }
        });
    }

    /**
     * Installs both pull handlers. Each sets its indicator labels, changes pageNo, calls initData
     * and closes the indicator at once, before the response arrives.
     */
    private void setData() {
        //下拉刷新和上拉加载的setOnRefreshListener
        pullGetRed.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Handlers act only while the view is on screen.
                if (refreshView.isShown()) {
                    pullGetRed.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
                    pullGetRed.getLoadingLayoutProxy().setPullLabel("下拉刷新数据");
                    pullGetRed.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
                    pageNo = 1;
                    initData();
                    mAdapter.notifyDataSetChanged();
                    // The request is still in flight here, so the indicator closes before the new
                    // rows come in.
                    pullGetRed.onRefreshComplete();
                }

            }

            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.isShown()) {
                    pullGetRed.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                    pullGetRed.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    pullGetRed.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                    // pageNo is raised before initData runs, so the request asks for the next page.
                    new GetDataTask().execute();
                    pageNo++;
                    initData();
                    pullGetRed.onRefreshComplete();
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A local variable that hides the envelope field; the row comes from the adapter at the
        // tapped position.
        final MemberReceiveRedEnvelope envelope = (MemberReceiveRedEnvelope) mAdapter.getItem(position);
        // Type 1 opens the plain detail screen and type 2 the random one, each passed the envelope
        // id; any other type opens nothing.
        if (envelope.getRedType() ==1){
            Intent normal = new Intent(this,RedPaperMsgDetailsActivity.class);
            normal.putExtra("envelopeId",envelope.getRedEnvelopeId());
            startActivity(normal);
        }
        if (envelope.getRedType()==2){
            Intent random = new Intent(this,RedPaperRandomDetailsActivity.class);
            random.putExtra("envelopeId",envelope.getRedEnvelopeId());
            startActivity(random);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvYear:
                // The wheel's result string goes straight into tvYear and is then parsed by
                // initData.
                TimeWheel timeWheel = new TimeWheel(mContext, new TimeWheel.TimeResultListener() {
                    @Override
                    public void onClick(String time, int timeId) {
                        // Choosing a year clears the list and reloads it from the first page.
                        tvYear.setText(time);
                        list.clear();
                        pageNo = 1;
                        initData();
                    }
                });
                // Shown anchored at the year label with no gravity and zero offsets.
                timeWheel.showAtLocation(tvYear, Gravity.NO_GRAVITY, 0, 0);
                break;
        }
    }

    /**
     * Sleeps one second on a background thread, then refreshes the adapter and
     * closes the pull indicator on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interruption is only printed; onPostExecute still runs and refreshes the
                // list.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mAdapter.notifyDataSetChanged();
            pullGetRed.onRefreshComplete();
        }

    }

}
