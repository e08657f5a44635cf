/*
 * Lists the receipt records of a red envelope, one MemberReceiveRedEnvelope per row, showing
 * portrait, name, formatted receive time, amount with the personal_water suffix, a best-luck
 * marker and any note. The current user is parsed once in the constructor from JSON stored under
 * TAG_MEMBER, and the constructor also publishes itself through the static instance field. Only
 * the user's own row with no note gets a reply button, whose click passes the row position and
 * views to RedPaperSendRandomDetailsActivity.instance.showReply. Since rows with a note never
 * reach that branch, the later note branch only fills in and shows the note text.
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
import com.bc.shuifu.activity.personal.wallet.RedPaperSendRandomDetailsActivity;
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

/**
 * 展示红包的领取记录
 */
public class RedPaperSendEachAdapter extends BaseAdapter {

    /**
     * Points at the most recently constructed adapter; each new adapter overwrites it, and nothing
     * here clears it.
     */
    public static RedPaperSendEachAdapter instance = null;

    private Context context;
    private LayoutInflater layoutInflater;
    private List<MemberReceiveRedEnvelope> list = new ArrayList<>();
    private Member member;

    public RedPaperSendEachAdapter(Context context, List<MemberReceiveRedEnvelope> list) {
        this.context = context;
        this.list = list;
        instance = this;
        layoutInflater = BaseApplication.getLayoutInflater();
        // Read once at construction, so a change to the stored member afterwards is not seen by
        // this adapter.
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
            holder.tvName = (TextView) convertView.findViewById(R.id.tvRedName);//收到红包的名字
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
        // The reply button's tag is read back in its click handler as the row position.
        holder.tvMessage.setTag(position);
        // The reply button appears only on the user's own row, and only while the row has no
        // note. The check reads the record, not the view's current text.
        if (memberRedPaper.getReceiverId() == member.getMemberId() && StringUtil.isEmpty(memberRedPaper.getNote())) {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.VISIBLE);
            // The anonymous listener needs an effectively final reference to the holder.
            final Holder finalHolder = holder;
            holder.tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showReply receives the position from the tag, true, and the button, note and
                    // time views of this row.
                    RedPaperSendRandomDetailsActivity.instance.showReply((Integer) v.getTag(), true, finalHolder.tvMessage, finalHolder.tvMsgContent, finalHolder.tvTime);
                }
            });
        } else {
            // Every other row shows the time and hides the button, so a reused row never keeps a
            // button from the user's own row.
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvMessage.setVisibility(View.GONE);
        }
        // Only a value of 1 shows the best-luck marker.
        if (memberRedPaper.getIsBest() == 1) {
            holder.llBest.setVisibility(View.VISIBLE);
        } else {
            holder.llBest.setVisibility(View.GONE);
        }
        /**
         * 如果留言，将按钮变为textView
         */
        if (!StringUtil.isEmpty(memberRedPaper.getNote())) {
            // These two settings repeat what the else branch above already did for rows with a
            // note.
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

        // The portrait is loaded with a radius argument of 90 on every bind.
        PortraitLoad.RoundImage(memberRedPaper.getReceiverPortrait(), holder.ivPortrait, context, 90);

        // The receive time is made a string by concatenation before TimeUtil formats it.
        String time = TimeUtil.getStrTime(memberRedPaper.getReceiveTime() + "");
        holder.tvTime.setText(time);

        // The name is set as returned, without the empty-string concatenation the other receipt
        // lists use.
        holder.tvName.setText(memberRedPaper.getReceiverName());

        // The amount is followed by the personal_water string, so an amount of 5 shows as "5" plus
        // that unit text.
        holder.tVWaterNum.setText(memberRedPaper.getSingleAmount() + context.getString(R.string.personal_water));
        return convertView;
    }

    /**
     * A static nested holder that caches the row's views so findViewById runs only when a row is
     * first inflated.
     */
    public static class Holder {
        ImageView ivPortrait;
        TextView tvName;
        TextView tvTime;
        TextView tVWaterNum;
        TextView tvMessage;
        TextView tvMsgContent;
        LinearLayout llBest;
    }
}
