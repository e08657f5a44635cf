/*
 * Caches one row's image, title, creator name and comment, browse and digg count views. All are
 * found once from the row in the constructor and returned by getters without further lookups.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class ToolHolder {
    private ImageView ivArticleImg;
    private TextView tvArticleTitle, tvCreatorName, tvCommentNum, tvBrowseNum, tvDiggNum;

    /**
     * Uses the same ids as NeedHolder apart from tvPrice, so a row layout carrying those ids can
     * back either holder. A cast to the wrong widget type throws ClassCastException here.
     */
    public ToolHolder(View view) {
        ivArticleImg = (ImageView) view.findViewById(R.id.ivArticleImg);
        tvArticleTitle = (TextView) view.findViewById(R.id.tvArticleTitle);
        tvCreatorName = (TextView) view.findViewById(R.id.tvCreatorName);
        tvCommentNum = (TextView) view.findViewById(R.id.tvCommentNum);
        tvBrowseNum = (TextView) view.findViewById(R.id.tvBrowseNum);
        tvDiggNum = (TextView) view.findViewById(R.id.tvDiggNum);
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
