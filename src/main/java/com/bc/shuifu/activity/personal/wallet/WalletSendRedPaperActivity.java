/*
 * Lists the red envelopes the logged-in member sent in one chosen year, with a summary line and an
 * empty hint. onCreate wires the views and starts with the current calendar year. onResume calls
 * initData, so the list reloads each time the screen comes back to the front, including on return
 * from the details screen. initData refills the shared list from WalletController and calls
 * showList, which recomputes the summary and refreshes SentAdapter, which reads the same list.
 * Picking a year on the TimeWheel reloads the list, and tapping a row opens that envelope's
 * details.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.holder.WalletRedPaperHolder;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.wheelView.TimeWheel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发出的红包：按年份列出我发出的红包，点一个进入其详情（RedPaperSendRandomDetailsActivity），
 * 未领完的可在那里继续发送。
 */
public class WalletSendRedPaperActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView tvSendYear, tvSendSummary, tvSendEmpty;
    private ListView lvSendRedPaper;
    /**
     * The one list shared by SentAdapter, showList and onItemClick; it is final so the adapter
     * always reads the same instance, and it changes only inside the request callbacks, each
     * followed by showList.
     */
    private final List<MemberRedEnvelope> list = new ArrayList<MemberRedEnvelope>();
    private SentAdapter mAdapter;
    private Member member;
    /**
     * The year being queried; it survives onResume, so returning from the details screen reloads
     * the year the user picked, not the current one.
     */
    private int year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_send_red_paper);
        member = getMemberObject();
        initTopBar(getString(R.string.wlt_sent_title), null, true, false);
        tvSendYear = (TextView) findViewById(R.id.tvSendYear);
        tvSendSummary = (TextView) findViewById(R.id.tvSendSummary);
        tvSendEmpty = (TextView) findViewById(R.id.tvSendEmpty);
        lvSendRedPaper = (ListView) findViewById(R.id.lvSendRedPaper);
        mAdapter = new SentAdapter();
        lvSendRedPaper.setAdapter(mAdapter);
        lvSendRedPaper.setOnItemClickListener(this);
        tvSendYear.setOnClickListener(this);
        // Set here because onCreate always runs before onResume, whose initData reads it.
        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rather than once in onCreate picks up envelopes whose state
        // changed while the details screen was open.
        initData();
    }

    /**
     * 读取所选年份发出的全部红包；失败或没有数据时显示为空。
     */
    private void initData() {
        // The label is updated before the request, so it shows the picked year even when the
        // request then fails.
        tvSendYear.setText(String.valueOf(year));
        dialog.show();
        // Sends the member id, the chosen year and the fixed arguments 1 and -99; both outcomes
        // dismiss the dialog shown just above.
        WalletController.getInstance().listSendRedEnvelopes(mContext, member.getMemberId(), year, 1, -99, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Cleared before parsing, so a bad state code or a null page shows an empty year
                // instead of the previous year's rows.
                list.clear();
                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<MemberRedEnvelope> page = JsonUtil.parseDataPage(Json, MemberRedEnvelope.class);
                    if (page != null && page.getData() != null) {
                        list.addAll(page.getData());
                    }
                }
                showList();
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                list.clear();
                // A failed request also ends in an empty list, with the empty hint shown.
                showList();
            }
        });
    }

    private void showList() {
        // Sums getTotalAmount over all rows; for example envelopes of 10 and 25 format the summary
        // with count 2 and total 35, and an empty list gives 0 and 0.
        int sum = 0;
        for (MemberRedEnvelope envelope : list) {
            sum += envelope.getTotalAmount();
        }
        tvSendSummary.setText(String.format(getString(R.string.wlt_sent_summary), list.size(), sum));
        tvSendEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSendYear) {
            // The callback's time string is ignored; only the chosen year is kept before
            // reloading.
            TimeWheel timeWheel = new TimeWheel(mContext, new TimeWheel.TimeResultListener() {
                @Override
                public void onClick(String time, int chosenYear) {
                    year = chosenYear;
                    initData();
                }
            });
            timeWheel.showAtLocation(tvSendYear, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, RedPaperSendRandomDetailsActivity.class);
        // The position indexes the shared list directly, which matches the adapter because no
        // header views are added to lvSendRedPaper.
        intent.putExtra("envelopeId", list.get(position).getRedEnvelopeId());
        startActivity(intent);
    }

    /**
     * 一行一个发出的红包：类型、时间、总额和领取情况。
     */
    private class SentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WalletRedPaperHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_wallet_red_paper, parent, false);
                holder = new WalletRedPaperHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WalletRedPaperHolder) convertView.getTag();
            }
            MemberRedEnvelope envelope = list.get(position);
            // Only REDTYPE_RANDOM counts as random; every other type is labelled as a normal
            // envelope and hides the random marker.
            boolean random = envelope.getRedType() == MemberRedEnvelope.REDTYPE_RANDOM;
            holder.getTvName().setText(getString(random ? R.string.wallet_random_red : R.string.wallet_normal_red));
            holder.getIvRandom().setVisibility(random ? View.VISIBLE : View.GONE);
            holder.getTvTime().setText(TimeUtil.getStrTime(envelope.getSendTime() + ""));
            holder.getTvWaterNum().setText(envelope.getTotalAmount() + getString(R.string.personal_water));
            // STATE_OVER and STATE_EXPIRE map to their own labels; any other state value shows as
            // still going.
            int state = envelope.getState() == MemberRedEnvelope.STATE_OVER ? R.string.wlt_state_over
                    : envelope.getState() == MemberRedEnvelope.STATE_EXPIRE ? R.string.wlt_state_expire : R.string.wlt_state_going;
            holder.getTvGetDown().setText(getString(state));
            // Made visible explicitly instead of relying on the default of item_wallet_red_paper,
            // a row layout that WalletGetRedPaperAdapter also uses without touching these views.
            holder.getTvGetDown().setVisibility(View.VISIBLE);
            // Shows received against total, for example 3 of 5 for five shares with three taken.
            holder.getTvPaperNumber().setText(String.format(getString(R.string.wlt_sent_state),
                    envelope.getReceivedNum(), envelope.getTotalNum()));
            holder.getTvPaperNumber().setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
