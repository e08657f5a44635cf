/*
 * Binds received red envelopes to the item_wallet_red_paper row, which the sent list also uses.
 * Each row shows the sender's name, a marker for random envelopes, a time and the amount this
 * member got. The paper-count and state views of that row are not set here. The list is held by
 * reference and re-read on each getView.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.WalletRedPaperHolder;
import com.bc.shuifu.model.MemberReceiveRedEnvelope;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.utils.TimeUtil;

import java.util.List;

/**
 * 收到的红包列表：发红包的人、领取时间、领到的水，拼手气红包带标记。
 */
public class WalletGetRedPaperAdapter extends BaseAdapter {
    private Context context;
    private List<MemberReceiveRedEnvelope> list;

    /**
     * @param list 收到的红包（保持引用，调用方改动后 notifyDataSetChanged）
     */
    public WalletGetRedPaperAdapter(Context context, List<MemberReceiveRedEnvelope> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_red_paper, parent, false);
            holder = new WalletRedPaperHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WalletRedPaperHolder) convertView.getTag();
        }
        MemberReceiveRedEnvelope envelope = list.get(position);
        holder.getTvName().setText(envelope.getSenderName());
        // The marker shows only for REDTYPE_RANDOM; all other types hide it, which also resets
        // recycled rows.
        holder.getIvRandom().setVisibility(envelope.getRedType() == MemberRedEnvelope.REDTYPE_RANDOM ? View.VISIBLE : View.GONE);
        // Uses the receive time when present and falls back to the send time when it is null.
        holder.getTvTime().setText(TimeUtil.getStrTime((envelope.getReceiveTime() != null
                ? envelope.getReceiveTime() : envelope.getSendTime()) + ""));
        // The single amount is this member's share, followed by the water unit text.
        holder.getTvWaterNum().setText(envelope.getSingleAmount() + context.getString(R.string.personal_water));
        return convertView;
    }
}
