/*
 * Caches the views of one message-list row: portrait, trends icon, heart icon, contact name, a
 * short tip with its body, the time of the last message and its last text. The constructor looks
 * up all eight views once from the row, and the getters then return the same objects on each bind.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class MessageListHolder {
    /**
     * These fields have package access, so other classes in this package may read them directly as
     * well as through the getters.
     */
    ImageView ivPortrait;  //头像
    ImageView ivTrends;    //动态图标
    ImageView ivHeart;     //点赞图标
    TextView tvMemberName; //联系人名字
    TextView tvCenterTip;  //内部小提示
    TextView tvCenterWater;//内部小提示的 正文
    TextView tvTime;       //最后一条消息的时间
    TextView tvTextContent;//最后一条的文字消息

    /**
     * The row view must already be inflated; the constructor reads no data and only finds views.
     */
    public MessageListHolder(View convertView) {
        ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
        ivTrends = (ImageView) convertView.findViewById(R.id.ivTrends);
        ivHeart = (ImageView) convertView.findViewById(R.id.ivHeart);
        tvMemberName = (TextView) convertView.findViewById(R.id.tvMemberName);
        tvCenterTip = (TextView) convertView.findViewById(R.id.tvCenterTip);
        tvCenterWater = (TextView) convertView.findViewById(R.id.tvCenterWater);
        tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        tvTextContent = (TextView) convertView.findViewById(R.id.tvTextContent);
    }

    public ImageView getIvHeart() {
        return ivHeart;
    }

    public ImageView getIvTrends() {
        return ivTrends;
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }

    public TextView getTvCenterWater() {
        return tvCenterWater;
    }

    public TextView getTvCenterTip() {
        return tvCenterTip;
    }

    public TextView getTvMemberName() {
        return tvMemberName;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvTextContent() {
        return tvTextContent;
    }
}
