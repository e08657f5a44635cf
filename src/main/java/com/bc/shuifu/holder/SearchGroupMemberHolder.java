/*
 * Holds a group member search row's portrait, ivType image and nickname view, resolved once from
 * the row in the constructor. The getters return them unchanged, and an id the row lacks yields
 * null.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class SearchGroupMemberHolder {
    private ImageView ivPortrait, ivType;
    private TextView tvNickName;

    public SearchGroupMemberHolder(View view) {
        ivPortrait = (ImageView) view.findViewById(R.id.ivPortrait);
        ivType = (ImageView) view.findViewById(R.id.ivType);
        tvNickName = (TextView) view.findViewById(R.id.tvNickName);
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }

    public TextView getTvNickName() {
        return tvNickName;
    }

    public ImageView getIvType() {
        return ivType;
    }
}
