/*
 * Caches the image and six text views of one list row so they can be filled without repeating view
 * lookups. The constructor resolves every view once from the row passed in and stores it. The
 * getters then hand back those same instances, since no field is reassigned afterwards.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class NeedHolder {
    private ImageView ivArticleImg;
    private TextView tvArticleTitle, tvCreatorName, tvCommentNum, tvBrowseNum, tvDiggNum, tvPrice;

    /**
     * Each lookup returns null if the row lacks that id, and the cast throws ClassCastException if
     * the view found there has another type.
     */
    public NeedHolder(View view) {
        ivArticleImg = (ImageView) view.findViewById(R.id.ivArticleImg);
        tvArticleTitle = (TextView) view.findViewById(R.id.tvArticleTitle);
        tvCreatorName = (TextView) view.findViewById(R.id.tvCreatorName);
        tvCommentNum = (TextView) view.findViewById(R.id.tvCommentNum);
        tvBrowseNum = (TextView) view.findViewById(R.id.tvBrowseNum);
        tvDiggNum = (TextView) view.findViewById(R.id.tvDiggNum);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);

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

    public TextView getTvPrice() {
        return tvPrice;
    }
}
