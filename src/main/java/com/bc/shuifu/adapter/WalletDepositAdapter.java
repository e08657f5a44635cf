/*
 * Turns MemberAccountFlow records into rows of a wallet history list. getView first hides the gain
 * block (llGet), the loss block (llLost) and five caption views, then switches on the flow type to
 * show one block and one caption. Outgoing flows 1, 4, 6, 9 and 14 fill tvLostWaterDetail from the
 * personal_water_detail_cut template. Incoming flows 2, 3, 5, 7, 8, 10, 11 and 15 fill
 * tvWaterDetail from personal_water_detail_add and colour it green. Captions join string
 * resources, and for flows 1 to 3 they also append attr2.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.WalletAccountFlowsHolder;
import com.bc.shuifu.model.MemberAccountFlow;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包流量适配器
 */
public class WalletDepositAdapter extends BaseAdapter {

    private Context context; // 上下文
    /**
     * The constructor overwrites this with its argument. getCount treats null as empty, but
     * getItem reads the list directly.
     */
    private List<MemberAccountFlow> list = new ArrayList<MemberAccountFlow>(); // 账户流水列表
    private LayoutInflater inflater;// layout生成器

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param list    账户流水列表
     */
    public WalletDepositAdapter(Context context, List<MemberAccountFlow> list) {
        this.context = context;
        this.list = list;
        inflater = BaseApplication.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MemberAccountFlow at that position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletAccountFlowsHolder holder = null;
        // Rows are recycled through the WalletAccountFlowsHolder kept in the tag, so every view
        // this method hides or shows must be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_water_detail, null);
            holder = new WalletAccountFlowsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WalletAccountFlowsHolder) convertView.getTag();
        }
        MemberAccountFlow memberAccountFlow = list.get(position);
        // The created time is concatenated into a string before conversion. When the result is
        // empty, neither time view is written, so both keep their current text.
        String time = TimeUtil.getStrTime(memberAccountFlow.getCreatedTime() + "");
        if (!StringUtil.isEmpty(time)) {
            // Both time views show the same text. One sits with the loss layout and one with the
            // gain layout, so the visible block always has a time.
            holder.getTvTime().setTag(position);
            holder.getTvLostTime().setTag(position);
            holder.getTvTime().setText(time);
            holder.getTvLostTime().setText(time);
        }
        // Every child view is tagged with the row position, whatever the flow type, and nothing in
        // this class reads those tags back. tvDeposit, tvDepositFail, tvRedPaperOverDue and
        // tvArticle are tagged here, but their visibility never changes in this method.
        holder.getTvWaterSend().setTag(position);
        holder.getTvWaterGet().setTag(position);
        holder.getTvReturnWater().setTag(position);
        holder.getTvDeposit().setTag(position);
        holder.getTvDepositFail().setTag(position);
        holder.getTvSendRedPaper().setTag(position);
        holder.getTvGetRedPaper().setTag(position);
        holder.getTvRedPaperOverDue().setTag(position);
        holder.getTvArticle().setTag(position);
        holder.getTvWaterDetail().setTag(position);
        holder.getLlLost().setTag(position);
        holder.getLlGet().setTag(position);
        // Each flow shows only its own caption; types 12, 13 and any value without a case show
        // neither the gain nor the loss block.
        holder.getLlLost().setVisibility(View.GONE);
        holder.getLlGet().setVisibility(View.GONE);
        holder.getTvWaterGet().setVisibility(View.GONE);
        holder.getTvReturnWater().setVisibility(View.GONE);
        holder.getTvGetRedPaper().setVisibility(View.GONE);
        holder.getTvWaterSend().setVisibility(View.GONE);
        holder.getTvSendRedPaper().setVisibility(View.GONE);
        // Example: flow type 2 with attr2 "A" shows llGet and tvWaterGet reading get tip + knock
        // fee + "A", and tvWaterDetail shows flowAmount through the add template in green.
        switch (memberAccountFlow.getFlowType()) {
            case 1://发起虚拟制水
                holder.getLlLost().setVisibility(View.VISIBLE);
                holder.getTvWaterSend().setVisibility(View.VISIBLE);
                holder.getTvWaterGet().setVisibility(View.GONE);
                // The caption joins two string resources and attr2 in a StringBuilder, which
                // setText accepts directly as a CharSequence.
                holder.getTvWaterSend().setText(new StringBuilder(context.getString(R.string.personal_send_tip)).append(context.getString(R.string.personal_knock_fee)).append(memberAccountFlow.getAttr2()));
                // flowAmount is placed into the cut template, so that template's placeholder must
                // accept flowAmount's type.
                holder.getTvLostWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_cut), memberAccountFlow.getFlowAmount()));
                // Only this outgoing case makes tvLostWaterDetail visible. The other outgoing
                // cases leave its visibility as they find it.
                holder.getTvLostWaterDetail().setVisibility(View.VISIBLE);
                holder.getLlGet().setVisibility(View.GONE);
                break;
            case 2://收到虚拟制水
                holder.getLlGet().setVisibility(View.VISIBLE);
                holder.getLlLost().setVisibility(View.GONE);
                holder.getTvWaterGet().setVisibility(View.VISIBLE);
                holder.getTvWaterSend().setVisibility(View.GONE);
                holder.getTvWaterGet().setText(new StringBuilder(context.getString(R.string.personal_get_tip)).append(context.getString(R.string.personal_knock_fee)).append(memberAccountFlow.getAttr2()));
                holder.getTvWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_add), memberAccountFlow.getFlowAmount()));
                holder.getTvWaterDetail().setVisibility(View.VISIBLE);
                // tvWaterDetail is used only by incoming cases, and each of them sets it to green,
                // so a recycled row never carries another colour into this view.
                holder.getTvWaterDetail().setTextColor(Color.GREEN);
                break;
            case 3://制水币退还
                holder.getLlGet().setVisibility(View.VISIBLE);
                holder.getLlLost().setVisibility(View.GONE);
                holder.getTvReturnWater().setVisibility(View.VISIBLE);
                // The refund caption has no get-tip prefix: just the knock-fee-back text followed
                // by attr2.
                holder.getTvReturnWater().setText(new StringBuilder(context.getString(R.string.personal_knock_fee_back)).append(memberAccountFlow.getAttr2()));
                holder.getTvWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_add), memberAccountFlow.getFlowAmount()));
                holder.getTvWaterDetail().setTextColor(Color.GREEN);
                break;
            case 4://制水申请金额扣除
                holder.getLlLost().setVisibility(View.VISIBLE);
                holder.getLlGet().setVisibility(View.GONE);
                holder.getTvSendRedPaper().setVisibility(View.VISIBLE);
                // Cases 4, 6, 9 and 14 share tvSendRedPaper as their caption view and differ only
                // in the text. None of them appends attr2.
                holder.getTvSendRedPaper().setText(new StringBuilder(context.getString(R.string.personal_deposit_1)).append(context.getString(R.string.personal_deposit_apply)));
                holder.getTvLostWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_cut), memberAccountFlow.getFlowAmount()));
                break;
            case 5://制水申请失败的金额
                holder.getLlLost().setVisibility(View.GONE);
                holder.getLlGet().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setVisibility(View.VISIBLE);
                // The failed amount comes back to the user, so this case uses the gain block and
                // the tvGetRedPaper caption.
                holder.getTvGetRedPaper().setText(new StringBuilder(context.getString(R.string.personal_deposit_1)).append(context.getString(R.string.personal_deposit_fail)));
                holder.getTvWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_add), memberAccountFlow.getFlowAmount()));
                holder.getTvWaterDetail().setTextColor(Color.GREEN);
                break;
            case 6://虚拟印版或者原稿别人领取我的原创的扣除金额
                holder.getLlLost().setVisibility(View.VISIBLE);
                holder.getLlGet().setVisibility(View.GONE);
                holder.getTvSendRedPaper().setVisibility(View.VISIBLE);
                // Case 6 and case 7 are a pair: the same red-paper text with a send or get prefix,
                // on the loss or gain side.
                holder.getTvSendRedPaper().setText(new StringBuilder(context.getString(R.string.personal_send_tip)).append(context.getString(R.string.personal_shuifu_red_paper)));
                holder.getTvLostWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_cut), memberAccountFlow.getFlowAmount()));
                break;
            case 7://领取别人的虚拟印版或原稿的金额
                holder.getLlLost().setVisibility(View.GONE);
                holder.getLlGet().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setText(new StringBuilder(context.getString(R.string.personal_get_tip)).append(context.getString(R.string.personal_shuifu_red_paper)));
                holder.getTvWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_add), memberAccountFlow.getFlowAmount()));
                holder.getTvWaterDetail().setTextColor(Color.GREEN);
                break;
            case 8://下架帖子退回金额
                holder.getLlLost().setVisibility(View.GONE);
                holder.getLlGet().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setVisibility(View.VISIBLE);
                // The refund for a removed post reuses the gain caption with the red-paper-back
                // text.
                holder.getTvGetRedPaper().setText(new StringBuilder(context.getString(R.string.personal_get_tip)).append(context.getString(R.string.personal_red_paper_back)));
                holder.getTvWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_add), memberAccountFlow.getFlowAmount()));
                holder.getTvWaterDetail().setTextColor(Color.GREEN);
                break;
            case 9://购买版权的扣除金额
                holder.getLlLost().setVisibility(View.VISIBLE);
                holder.getLlGet().setVisibility(View.GONE);
                holder.getTvSendRedPaper().setVisibility(View.VISIBLE);
                // Cases 9 and 10 share personal_pay_article. The payer side gets the pay-tip
                // prefix, and the seller side gets the get-tip prefix.
                holder.getTvSendRedPaper().setText(new StringBuilder(context.getString(R.string.personal_pay_tip)).append(context.getString(R.string.personal_pay_article)));
                holder.getTvLostWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_cut), memberAccountFlow.getFlowAmount()));
                break;
            case 10: //别人购买我的原创的金额
                holder.getLlLost().setVisibility(View.GONE);
                holder.getLlGet().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setText(new StringBuilder(context.getString(R.string.personal_get_tip)).append(context.getString(R.string.personal_pay_article)));
                holder.getTvWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_add), memberAccountFlow.getFlowAmount()));
                holder.getTvWaterDetail().setTextColor(Color.GREEN);
                break;
            case 11: //充值现金增加的积分
                holder.getLlLost().setVisibility(View.GONE);
                holder.getLlGet().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setVisibility(View.VISIBLE);
                // A recharge is shown as an incoming flow with the personal_red_recharge text.
                holder.getTvGetRedPaper().setText(new StringBuilder(context.getString(R.string.personal_get_tip)).append(context.getString(R.string.personal_red_recharge)));
                holder.getTvWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_add), memberAccountFlow.getFlowAmount()));
                holder.getTvWaterDetail().setTextColor(Color.GREEN);
                break;
            case 14://我给别人点赞扣除虚拟币
                holder.getLlLost().setVisibility(View.VISIBLE);
                holder.getLlGet().setVisibility(View.GONE);
                holder.getTvSendRedPaper().setVisibility(View.VISIBLE);
                // Cases 14 and 15 mirror each other with personal_zan: giving a like takes from
                // the loss side, and receiving one adds to the gain side.
                holder.getTvSendRedPaper().setText(new StringBuilder(context.getString(R.string.personal_pay_tip)).append(context.getString(R.string.personal_zan)));
                holder.getTvLostWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_cut), memberAccountFlow.getFlowAmount()));
                break;
            case 15://别人给我点赞获取虚拟币
                holder.getLlLost().setVisibility(View.GONE);
                holder.getLlGet().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setVisibility(View.VISIBLE);
                holder.getTvGetRedPaper().setText(new StringBuilder(context.getString(R.string.personal_get_tip)).append(context.getString(R.string.personal_zan)));
                holder.getTvWaterDetail().setText(String.format(context.getString(R.string.personal_water_detail_add), memberAccountFlow.getFlowAmount()));
                holder.getTvWaterDetail().setTextColor(Color.GREEN);
                break;
        }
        return convertView;
    }
}
