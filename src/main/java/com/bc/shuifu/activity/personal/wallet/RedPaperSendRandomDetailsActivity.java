/*
 * Shows the detail screen for a red envelope that the current member sent. onCreate reads the
 * envelope id, builds the views and then calls initData. initData fetches the envelope through
 * WalletController and refills the received-portion list, the status tip, the sender's portrait
 * and name, and the remark. The list sits inside a pull-to-refresh scroll view, so its height is
 * recomputed from its rows after every load. Pulling up waits one second on a background task and
 * then reloads. The public showReply opens a comment bar that posts a note for one portion and
 * then reloads the envelope.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.RedPaperSendEachAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberReceiveRedEnvelope;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class RedPaperSendRandomDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvWaterToSend;
    private TextView tvGetRedPaper;
    private TextView tvTip;
    private TextView tvWaterBigNum;
    private TextView tvRemark;
    private TextView tvRedName,tvContinueToSend;
    private int envelopeId;
    private ImageView ivPortrait,ivRandom;
    private RelativeLayout rlTop;
    private Member member;
    /**
     * Backing list handed to the adapter in initView; it is cleared and refilled in place, because
     * replacing the object would leave the adapter showing the old rows.
     */
    private List<MemberReceiveRedEnvelope> list=new ArrayList<>();
    /**
     * Raw portion list from the latest response; it may be null, in which case list keeps its
     * previous rows.
     */
    private List<MemberReceiveRedEnvelope> data;
    private ListView clvEachRed;
    private RedPaperSendEachAdapter mAdapter;
    private PullToRefreshScrollView pullRedDetails;
    /**
     * Set in onCreate to the most recently created screen of this type, and cleared in onDestroy
     * while it still points at that screen.
     */
    public static RedPaperSendRandomDetailsActivity instance=null;
    /**
     * Stays null until the first successful response; setData and the continue-to-send click both
     * read it.
     */
    private MemberRedEnvelope mEnvelope;
    private LinearLayout llWater;
    private LinearLayout llComment;
    private TextView tvComment;
    private EditText etComment;
    /**
     * Text last read from etComment when the comment bar is tapped.
     */
    public String review;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_paper_send_randoml);
        // member and envelopeId must be set before initData builds its request, and initView must
        // create mAdapter and the views before the response callback uses them.
        initIntent();
        instance=this;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the rows on every return to the screen, using whatever list currently holds.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Clearing only when this screen is the registered one keeps an older screen's destruction
        // from wiping a newer screen's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initData() {
        // Assigns the dialog field inherited from BaseActivity; the callback below dismisses the
        // same field.
        dialog= BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.show();
        WalletController.getInstance().viewRedEnvelope(mContext, envelopeId,member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    mEnvelope = JsonUtil.parseDataObject(Json, MemberRedEnvelope.class);
                    data = mEnvelope.getSmallRedEnvelopes();
                    if(data!=null){
                        list.clear();
                        list.addAll(data);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Must run after the rows change, because the height is summed from the
                    // adapter's current item count.
                    setListViewHeightBasedOnChildren(clvEachRed);
                    setData(list);
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }
    /**
     * 根据所有子项的高度设置 ListView 的高度，使其可以完整显示在 ScrollView 中。
     */
    protected void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)return;
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height rather than one limited by the list.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With 3 items of 100 px and a 2 px divider, this gives 300 + 2 * (3 - 1) = 304.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Picks the tip from the envelope state: 2 shows totals plus elapsed time, 1 shows
     * received-versus-total and enables continue-to-send, and 9 chooses between two tips. Any
     * other state leaves tvTip unchanged.
     */
    private void setData(List<MemberReceiveRedEnvelope> list) {
        if(mEnvelope.getState()==2){
            // The thresholds treat this difference as seconds. For example, 150 is not below 60
            // but is below 3600, so the minute text is used with 150/60 = 2, and integer division
            // drops the remaining 30.
            int time=mEnvelope.getOverTime().intValue()-mEnvelope.getSendTime();
            if(time<60){
                tvTip.setText(String.format(getString(R.string.wallet_get_sum_sec_tip), mEnvelope.getTotalNum(),mEnvelope.getTotalAmount(),time));
            }else if(time<3600){
                tvTip.setText(String.format(getString(R.string.wallet_get_sum_min_tip), mEnvelope.getTotalNum(),mEnvelope.getTotalAmount(),time/60));
            }else{
                tvTip.setText(String.format(getString(R.string.wallet_get_sum_hour_tip), mEnvelope.getTotalNum(),mEnvelope.getTotalAmount(),time/3600));

            }
        }
        if(mEnvelope.getState()==1){
            tvTip.setText(String.format(getString(R.string.wallet_get_tip), mEnvelope.getReceivedNum(),mEnvelope.getTotalNum(),mEnvelope.getReceivedAmount(),mEnvelope.getTotalAmount()));

            tvContinueToSend.setVisibility(View.VISIBLE);
            tvContinueToSend.setOnClickListener(this);

        }
        if(mEnvelope.getState()==9){
            if(mEnvelope.getMemberReceiveState()==2){
                tvTip.setText(String.format(getString(R.string.wallet_overtime_random_tip), mEnvelope.getTotalNum(),mEnvelope.getHasGotTotalAmount()));
            }
            // This check runs after the one above, so when both hold, the received-count tip
            // overwrites the first one.
            if(mEnvelope.getReceivedNum()<mEnvelope.getTotalNum()){
                tvTip.setText(String.format(getString(R.string.wallet_overtime_random_get_tip), mEnvelope.getReceivedNum(),mEnvelope.getTotalNum(),mEnvelope.getReceivedAmount(),mEnvelope.getHasGotTotalAmount()));
            }
        }
        PortraitLoad.RoundImage(mEnvelope.getSenderPortrait(), ivPortrait, mContext, 90);
        tvRedName.setText(new StringBuilder(mEnvelope.getSenderName()).append("的红包"));
        // A remark equal to the literal text "null" is shown as the default greeting.
        if(mEnvelope.getRemark().equals("null")){
            tvRemark.setText(getString(R.string.chat_default_red));
        }else{
            tvRemark.setText(mEnvelope.getRemark());
        }

        // setData runs on every load, so this replaces the earlier refresh listener instead of
        // adding another; only pull-up is enabled, and the pull-down callback does nothing.
        pullRedDetails.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullRedDetails.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.isShown()) {
                    // 加载中显示的文字
                    pullRedDetails.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
                    // 上拉时显示的文字
                    pullRedDetails.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                    // 释放时显示的文字
                    pullRedDetails.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
                    // The task reloads after a one-second delay, while the spinner is closed at
                    // once here and closed again in onPostExecute.
                    new GetDataTask().execute();
                    pullRedDetails.onRefreshComplete();
                }
            }
        });
    }
    private void initIntent() {
        member=getMemberObject();
        // getInt returns 0 when the extras lack "envelopeId".
        envelopeId=getIntent().getExtras().getInt("envelopeId");
    }

    private void initView() {
        initTopBar(getString(R.string.wallet_shuifu_red_paper), null, true,false);
        tvWaterToSend = (TextView) findViewById(R.id.tvWaterToSend);
        tvGetRedPaper= (TextView) findViewById(R.id.tvGetRedPaper);
        clvEachRed= (ListView) findViewById(R.id.clvEachRed);
        tvTip= (TextView) findViewById(R.id.tvTip);
        rlTop= (RelativeLayout) findViewById(R.id.rlTop);
        llWater= (LinearLayout) findViewById(R.id.llWater);
        tvWaterBigNum= (TextView) findViewById(R.id.tvWaterBigNum);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        ivRandom = (ImageView) findViewById(R.id.ivRandom);
        tvRedName = (TextView) findViewById(R.id.tvRedName);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        tvContinueToSend= (TextView) findViewById(R.id.tvContinueToSend);
        pullRedDetails= (PullToRefreshScrollView) findViewById(R.id.pullRedDetails);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        etComment = (EditText) findViewById(R.id.etComment);

        // Until showReply replaces this listener, a tap reaches onClick and matches no case.
        llComment.setOnClickListener(this);

        findViewById(R.id.vCancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llComment.setVisibility(View.GONE);
                // Returning false lets the touch continue to the view's other handlers after the
                // comment bar is hidden.
                return false;
            }
        });
        mAdapter=new RedPaperSendEachAdapter(mContext,list);
        clvEachRed.setAdapter(mAdapter);
        // list is still empty here, so the height becomes 0 + divider × max(0, 0 − 1) = 0.
        setListViewHeightBasedOnChildren(clvEachRed);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tvContinueToSend:
                Intent intent=new Intent(mContext,SelectContactsActivity.class);
                intent.putExtra("remark",mEnvelope.getRemark());
                intent.putExtra("redEnvelopeId",mEnvelope.getRedEnvelopeId());
                intent.putExtra("continue",1);//从随机红包页面跳转到选择朋友页面
                startActivity(intent);
                break;
        }
    }
    /**
     * Each call installs a new click listener on llComment, so a tap submits for the latest
     * position and row views; tm, tms and time are updated directly once the note is saved.
     */
    public void showReply(final int position, Boolean tag, final TextView tm,final TextView tms, final TextView time) {
        // Only a true tag focuses the input and raises the keyboard; passing null would throw on
        // unboxing.
        if(tag){
            onFocusChange();
        }
        llComment.setVisibility(View.VISIBLE);

        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                review= StringUtil.getTextViewString(etComment);
                if(StringUtil.isEmpty(review)){
                    BaseApplication.showPormpt(getString(R.string.toast_review));
                }
                else{
                    Review(review,position,tm,tms,time);
                }

            }
        });
    }

    private void Review(final String review, int position,final TextView tm, final TextView tms, final TextView time) {
        // position indexes the current list, which initData may have refilled since the row was
        // drawn.
        int smallRedEnvelopeId=list.get(position).getSmallRedEnvelopeId();
        // Concatenation turns the receive time into the string that TimeUtil.getStrTime takes.
        final String receiveTime=""+list.get(position).getReceiveTime();
        WalletController.getInstance().noteRedEnvelope(mContext, member.getMemberId(), smallRedEnvelopeId, review, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    etComment.setText(null);
                    llComment.setVisibility(View.GONE);
                    hideInput();
                    tm.setVisibility(View.GONE);
                    tms.setText(review);
                    tms.setVisibility(View.VISIBLE);
                    time.setVisibility(View.VISIBLE);
                    time.setText(TimeUtil.getStrTime(receiveTime));
                    mAdapter.notifyDataSetChanged();
                    // The row views are patched first for immediate feedback, and then the
                    // envelope is reloaded so list matches the server.
                    initData();
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }

            }

            @Override
            public void onFailed() {

            }
        });

    }
    private void onFocusChange(){
        etComment.setEnabled(true);
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        //请求获得焦点
        etComment.requestFocus();
        //调用系统输入法
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100L);
    }

    /**
     * Waits on a worker thread for one second and then reloads on the main thread. An interrupted
     * sleep only prints the trace and continues to the reload.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // 延时一秒后重新加载数据
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            initData();
            // initData answers asynchronously, so this refresh shows the rows already in list, not
            // the reloaded ones.
            mAdapter.notifyDataSetChanged();
            pullRedDetails.onRefreshComplete();
        }
    }
}
