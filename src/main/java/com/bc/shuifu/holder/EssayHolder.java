/*
 * Holds the views of one article row, found once and handed out by the getters on each bind: cover
 * image, title, creator name, and the comment, browse and digg counts.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class EssayHolder {
    private ImageView ivArticleImg;
    private TextView tvArticleTitle;
    private TextView tvCreatorName;
    private TextView tvCommentNum;
    private TextView tvBrowseNum;
    private TextView tvDiggNum;

    /**
     * The three count fields are TextViews, so callers must turn numbers into text before setting
     * them; passing an int to setText is read as a string resource id instead.
     */
    public EssayHolder(View convertView) {
        ivArticleImg = (ImageView) convertView.findViewById(R.id.ivArticleImg);
        tvArticleTitle = (TextView) convertView.findViewById(R.id.tvArticleTitle);
        tvCreatorName = (TextView) convertView.findViewById(R.id.tvCreatorName);
        tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
        tvBrowseNum = (TextView) convertView.findViewById(R.id.tvBrowseNum);
        tvDiggNum = (TextView) convertView.findViewById(R.id.tvDiggNum);
    }

    public TextView getTvCreatorName() {
        return tvCreatorName;
    }

    public TextView getTvArticleTitle() {
        return tvArticleTitle;
    }

    public ImageView getIvArticleImg() {
        return ivArticleImg;
    }

    public TextView getTvCommentNum() {
        return tvCommentNum;
    }

    public TextView getTvDiggNum() {
        return tvDiggNum;
    }

    public TextView getTvBrowseNum() {
        return tvBrowseNum;
    }
}
