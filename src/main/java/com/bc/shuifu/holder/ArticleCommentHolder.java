/*
 * Holds the views of one comment row, looked up once when the row is created: portrait, type icon,
 * name, time, reward count, content and the enclosing layout. An adapter keeps this object with
 * the row and reads the views through the getters on every bind.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;

public class ArticleCommentHolder {
    private ImageView ivPortrait;
    private ImageView ivType;
    private TextView tvCommentName;
    private TextView tvCommentTime;
    private TextView tvRewardNum;
    private TextView tvCommentContent;
    private LinearLayout llAll;

    /**
     * All seven lookups search the whole row view, so these ids need to be distinct within the row
     * layout or a lookup may return a different view than intended.
     */
    public ArticleCommentHolder(View convertView) {
        ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
        ivType = (ImageView) convertView.findViewById(R.id.ivType);
        tvCommentName = (TextView) convertView.findViewById(R.id.tvCommentName);
        tvCommentTime = (TextView) convertView.findViewById(R.id.tvCommentTime);
        tvRewardNum = (TextView) convertView.findViewById(R.id.tvRewardNum);
        tvCommentContent = (TextView) convertView.findViewById(R.id.tvCommentContent);
        llAll = (LinearLayout) convertView.findViewById(R.id.llAll);
    }

    public TextView getTvRewardNum() {
        return tvRewardNum;
    }

    public ImageView getIvType() {
        return ivType;
    }

    public TextView getTvCommentContent() {
        return tvCommentContent;
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }

    public TextView getTvCommentTime() {
        return tvCommentTime;
    }

    public TextView getTvCommentName() {
        return tvCommentName;
    }

    public LinearLayout getLlAll() {
        return llAll;
    }
}
