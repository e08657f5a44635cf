/*
 * Shows red-envelope receipt records in the same row layout as the other receipt lists, with
 * portrait, name, formatted receive time, amount with the personal_water suffix and any note.
 * Unlike those lists it sets up no reply button and never changes the best-luck marker, so llBest
 * keeps the visibility it has in the inflated layout. A row with a note shows the time and the
 * note text and hides the message button; a row without a note clears and hides the note view.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberReceiveRedEnvelope;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class RedPaperNormalEachAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<MemberReceiveRedEnvelope> list = new ArrayList<>();
    private Member member;

    public RedPaperNormalEachAdapter(Context context, List<MemberReceiveRedEnvelope> list) {
        this.context = context;
        this.list = list;
        layoutInflater = BaseApplication.getLayoutInflater();
        // The current member is parsed once from JSON stored under TAG_MEMBER; getView does not
        // read it.
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.item_each_red_paper, null);

            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);//收到红包的头像
            holder.tvRedName = (TextView) convertView.findViewById(R.id.tvRedName);//收到红包的名字
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);//收到的时间
            holder.tVWaterNum = (TextView) convertView.findViewById(R.id.tvWaterNum);//收到的水滴数量
            holder.llBest = (LinearLayout) convertView.findViewById(R.id.llBiggest);//如果是手气最佳

            holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);//留言框默认页面
            holder.tvMsgContent = (TextView) convertView.findViewById(R.id.tvMsgContent);//留言框内容页面

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MemberReceiveRedEnvelope memberRedPaper = list.get(position);
        holder.ivPortrait.setTag(position);
        // Positions are tagged on each bind, so a reused row's tags match the record it now shows.
        holder.tvMessage.setTag(position);
        /**
         * 如果留言，将按钮变为textView
         */
        if (!StringUtil.isEmpty(memberRedPaper.getNote())) {
            // With a note, the time is visible and the message button hidden before the note text
            // is filled in.
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvMessage.setVisibility(View.GONE);
            holder.tvMsgContent.setVisibility(View.VISIBLE);
            holder.tvMsgContent.setText(memberRedPaper.getNote() + "");
        } else {
            // The text is cleared as well as hidden, so a reused row never keeps the note of an
            // earlier record.
            holder.tvMsgContent.setText("");
            holder.tvMsgContent.setVisibility(View.GONE);
        }

        // The portrait is loaded with a radius argument of 90 on every bind, whether or not the
        // portrait value is empty.
        PortraitLoad.RoundImage(memberRedPaper.getReceiverPortrait(), holder.ivPortrait, context, 90);

        // The receive time is made a string by concatenation before TimeUtil formats it.
        String time = TimeUtil.getStrTime(memberRedPaper.getReceiveTime() + "");
        holder.tvTime.setText(time);

        holder.tvRedName.setText(memberRedPaper.getReceiverName() + "");

        // The amount is followed by the personal_water string, so an amount of 5 shows as "5" plus
        // that unit text.
        holder.tVWaterNum.setText(memberRedPaper.getSingleAmount() + context.getString(R.string.personal_water));
        return convertView;
    }

    /**
     * Caches the row's views; llBest and tvMessage are filled in but only tvMessage is changed,
     * and only in the note branch.
     */
    public class Holder {
        ImageView ivPortrait;
        TextView tvRedName;
        TextView tvTime;
        TextView tVWaterNum;
        TextView tvMessage;
        TextView tvMsgContent;
        LinearLayout llBest;
    }
}
