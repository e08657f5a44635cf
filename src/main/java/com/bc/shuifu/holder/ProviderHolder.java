/*
 * Binds one row's image, title, enterprise name and time views at construction. The getters return
 * those same objects, since no field is reassigned.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class ProviderHolder {
    private ImageView ivArticleImg;
    private TextView tvArticleTitle, tvEnterpriseName, tvTime;

    /**
     * A view of another type under one of these ids makes its cast throw here, at construction,
     * rather than on first use.
     */
    public ProviderHolder(View view) {
        ivArticleImg = (ImageView) view.findViewById(R.id.ivArticleImg);
        tvArticleTitle = (TextView) view.findViewById(R.id.tvArticleTitle);
        tvEnterpriseName = (TextView) view.findViewById(R.id.tvEnterpriseName);
        tvTime = (TextView) view.findViewById(R.id.tvTime);

    }

    public ImageView getIvArticleImg() {
        return ivArticleImg;
    }

    public TextView getTvArticleTitle() {
        return tvArticleTitle;
    }

    public TextView getTvEnterpriseName() {
        return tvEnterpriseName;
    }

    public TextView getTvTime() {
        return tvTime;
    }
}
