/*
 * Binds withdrawal applications to rows with a view holder: a title built from the Alipay account
 * and the amount, the creation time, and a result label taken from the state code. The list is
 * held by reference, so rows show whatever the caller put in it at the last notifyDataSetChanged.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.WalletDepositRecordHolder;
import com.bc.shuifu.model.MemberWithdrawCashApply;
import com.bc.shuifu.utils.TimeUtil;

import java.util.List;

/**
 * 提现记录列表：提现到的支付宝账户与金额、申请时间和处理结果。
 */
public class WalletDepositRecordAdapter extends BaseAdapter {
    private Context context;
    private List<MemberWithdrawCashApply> list;

    /**
     * @param list 提现申请（保持引用，调用方改动后 notifyDataSetChanged）
     */
    public WalletDepositRecordAdapter(Context context, List<MemberWithdrawCashApply> list) {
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
        WalletDepositRecordHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallet_deposit_record, parent, false);
            holder = new WalletDepositRecordHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WalletDepositRecordHolder) convertView.getTag();
        }
        MemberWithdrawCashApply apply = list.get(position);
        // Two formatted strings joined by two spaces, one with the account and one with the
        // applied amount.
        holder.getTvDepositTitle().setText(String.format(context.getString(R.string.wlt_deposit_title), apply.getAlipayAccount())
                + "  " + String.format(context.getString(R.string.wlt_deposit_amount), apply.getApplyAmount()));
        // The created time is turned into a string before TimeUtil formats it.
        holder.getTvTime().setText(TimeUtil.getStrTime(apply.getCreatedTime() + ""));
        // 状态：1 申请中，2 已提现，9 提现失败（水已退回）
        int state = apply.getState();
        // Only 2 and 9 have their own labels; 1 and any unlisted state fall through to the pending
        // text.
        holder.getTvResult().setText(context.getString(state == 2 ? R.string.wlt_deposit_done
                : state == 9 ? R.string.wlt_deposit_fail : R.string.wlt_deposit_pending));
        return convertView;
    }
}
