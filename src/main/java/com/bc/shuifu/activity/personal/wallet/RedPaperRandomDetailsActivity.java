/*
 * Shows one received lucky-draw red envelope: the sender's portrait and name, the remark, the
 * amount the current member got, a summary line chosen by the envelope state, and one row per
 * small envelope. initData fetches the envelope by id and setData fills the views. The list rows
 * reach back through the static instance to showReply, which opens the comment box. On submit,
 * showReply posts a note on the member's own small envelope and reloads the data. The comment box
 * is hidden again by touching the cancel area or after a successful note.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.RedPaperEachAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberReceiveRedEnvelope;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的拼手气红包的详情（extra "envelopeId"）：发送人、留言、我领到的水和每个人的领取记录；
 * 在自己那一行可以给发送人留言。
 */
public class RedPaperRandomDetailsActivity extends BaseActivity {
    /**
     * 当前打开的详情页，供 RedPaperEachAdapter 打开留言框。
     */
    public static RedPaperRandomDetailsActivity instance = null;
    private TextView tvTip, tvWaterBigNum, tvRemark, tvRedName;
    private ImageView ivPortrait;
    private LinearLayout llComment, llWater;
    private EditText etComment;
    private ListView clvEachRed;
    private RedPaperEachAdapter mAdapter;
    /**
     * This final list is shared with the adapter; setData clears and refills it in place.
     */
    private final List<MemberReceiveRedEnvelope> list = new ArrayList<MemberReceiveRedEnvelope>();
    private Member member;
    /**
     * Holds 0 when the extra is missing.
     */
    private int envelopeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_paper_send_randoml);
        // Set before the list is built, so adapter rows can call showReply on this screen.
        instance = this;
        member = getMemberObject();
        envelopeId = getIntent().getIntExtra("envelopeId", 0);
        initTopBar(getString(R.string.wallet_shuifu_red_paper), null, true, false);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvWaterBigNum = (TextView) findViewById(R.id.tvWaterBigNum);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvRedName = (TextView) findViewById(R.id.tvRedName);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        llWater = (LinearLayout) findViewById(R.id.llWater);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        etComment = (EditText) findViewById(R.id.etComment);
        clvEachRed = (ListView) findViewById(R.id.clvEachRed);
        // The continue-to-send button in this layout is hidden on this receiver's view.
        findViewById(R.id.tvContinueToSend).setVisibility(View.GONE);
        findViewById(R.id.vCancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llComment.setVisibility(View.GONE);
                // Returning false lets the touch go on to other handlers after the box is hidden.
                return false;
            }
        });
        mAdapter = new RedPaperEachAdapter(mContext, list);
        clvEachRed.setAdapter(mAdapter);
        initData();
    }

    private void initData() {
        // The dialog is closed on both success and failure; initData runs again after a note is
        // posted, to refresh the rows.
        dialog.show();
        WalletController.getInstance().viewRedEnvelope(mContext, envelopeId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    setData(JsonUtil.parseDataObject(Json, MemberRedEnvelope.class));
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

    private void setData(MemberRedEnvelope envelope) {
        // The list stays empty when the response has no small envelopes.
        list.clear();
        if (envelope.getSmallRedEnvelopes() != null) {
            list.addAll(envelope.getSmallRedEnvelopes());
        }
        mAdapter.notifyDataSetChanged();
        PortraitLoad.RoundImage(envelope.getSenderPortrait(), ivPortrait, mContext, 90);
        // String.valueOf turns a missing sender name into the text "null" rather than failing.
        tvRedName.setText(new StringBuilder(String.valueOf(envelope.getSenderName())).append("的红包"));
        // An empty remark, or the literal text "null", falls back to the default greeting string.
        tvRemark.setText(StringUtil.isEmpty(envelope.getRemark()) || "null".equals(envelope.getRemark())
                ? getString(R.string.chat_default_red) : envelope.getRemark());
        // 我领到的那一份
        MemberReceiveRedEnvelope mine = null;
        for (MemberReceiveRedEnvelope small : list) {
            // Rows with no receiver id are skipped before the comparison; if several rows match,
            // the last one wins.
            if (small.getReceiverId() != null && small.getReceiverId() == member.getMemberId()) mine = small;
        }
        // The amount area is hidden when the member has no share in this envelope.
        llWater.setVisibility(mine == null ? View.GONE : View.VISIBLE);
        if (mine != null) tvWaterBigNum.setText(String.valueOf(mine.getSingleAmount()));
        // A finished envelope that has a finish time reports how long it took to empty.
        if (envelope.getState() == MemberRedEnvelope.STATE_OVER && envelope.getOverTime() != null) {
            // The time is in seconds, as the 60 and 3600 limits and the sec, min and hour strings
            // show. For example, 45 gives the seconds text with 45, 150 gives the minutes text
            // with 2, and 7300 gives the hours text with 2 after integer division.
            int time = envelope.getOverTime() - envelope.getSendTime();
            if (time < 60) {
                tvTip.setText(String.format(getString(R.string.wallet_get_sum_sec_tip), envelope.getTotalNum(), envelope.getTotalAmount(), time));
            } else if (time < 3600) {
                tvTip.setText(String.format(getString(R.string.wallet_get_sum_min_tip), envelope.getTotalNum(), envelope.getTotalAmount(), time / 60));
            } else {
                tvTip.setText(String.format(getString(R.string.wallet_get_sum_hour_tip), envelope.getTotalNum(), envelope.getTotalAmount(), time / 3600));
            }
        } else if (envelope.getState() == MemberRedEnvelope.STATE_EXPIRE) {
            // An expired envelope reports the received count and amount against the totals, with
            // getHasGotTotalAmount as the last value.
            tvTip.setText(String.format(getString(R.string.wallet_overtime_random_get_tip), envelope.getReceivedNum(),
                    envelope.getTotalNum(), envelope.getReceivedAmount(), envelope.getHasGotTotalAmount()));
        } else {
            // Any other state, including a finished envelope without a finish time, shows progress
            // received against the total.
            tvTip.setText(String.format(getString(R.string.wallet_get_tip), envelope.getReceivedNum(),
                    envelope.getTotalNum(), envelope.getReceivedAmount(), envelope.getTotalAmount()));
        }
    }

    /**
     * 打开留言框，提交时给第 position 行（自己领的那一份）留言。
     *
     * @param tag  为 true 时弹出软键盘
     * @param tm   留言按钮，留言后隐藏
     * @param tms  显示留言内容的控件
     * @param time 显示领取时间的控件
     */
    public void showReply(final Integer position, boolean tag, final TextView tm, final TextView tms, final TextView time) {
        // Each call replaces the box's click listener, so a submit always uses the position and
        // row views from the latest call.
        llComment.setVisibility(View.VISIBLE);
        if (tag) {
            etComment.requestFocus();
            // The keyboard is toggled 100 ms later, after focus has moved into etComment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100L);
        }
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String note = StringUtil.getTextViewString(etComment);
                // An empty note only shows a prompt and keeps the box open.
                if (StringUtil.isEmpty(note)) {
                    BaseApplication.showPormpt(getString(R.string.toast_review));
                    return;
                }
                // position indexes the list as setData last filled it and is unboxed here.
                WalletController.getInstance().noteRedEnvelope(mContext, member.getMemberId(),
                        list.get(position).getSmallRedEnvelopeId(), note, new RequestResultListener() {
                            @Override
                            public void onSuccess(String Json) {
                                if (JsonUtil.parseStateCode(Json)) {
                                    // On success the box is cleared and closed and the row's views
                                    // are updated at once; initData then reloads the envelope from
                                    // the server.
                                    etComment.setText(null);
                                    llComment.setVisibility(View.GONE);
                                    hideInput();
                                    tm.setVisibility(View.GONE);
                                    tms.setText(note);
                                    tms.setVisibility(View.VISIBLE);
                                    time.setVisibility(View.VISIBLE);
                                    initData();
                                } else {
                                    JsonUtil.ShowFieldMessage(Json);
                                }
                            }

                            // A failure leaves the box open with the text kept.
                            @Override
                            public void onFailed() {
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only while it still points here, so a newer detail screen
        // opened in the meantime keeps its reference.
        if (instance == this) instance = null;
    }
}
