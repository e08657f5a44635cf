/*
 * Keeps the title, summary text and image views of one article-history row, looked up once in the
 * constructor so that each bind reuses them through the getters.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class ArticleHistoryListHolder {
    private TextView tvArticleTitle;
    private TextView tvArticleContent;
    private ImageView ivImage;

    /**
     * The three lookups run over the passed row view, which must already be inflated from a layout
     * that holds these ids.
     */
    public ArticleHistoryListHolder(View convertView) {
        tvArticleTitle = (TextView) convertView.findViewById(R.id.tvArticleTitle);
        tvArticleContent = (TextView) convertView.findViewById(R.id.tvArticleContent);
        ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    public TextView getTvArticleContent() {
        return tvArticleContent;
    }

    public TextView getTvArticleTitle() {
        return tvArticleTitle;
    }

}
