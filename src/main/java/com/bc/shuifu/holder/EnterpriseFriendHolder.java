/*
 * Keeps the name, initial-letter title, follow text, portrait and follow-icon views of one
 * enterprise contact row, found once in the constructor and returned by the getters.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class EnterpriseFriendHolder {
    /**
     * These fields have package access rather than private, so classes in com.bc.shuifu.holder can
     * read them directly as well as through the getters.
     */
    TextView tvContactName;//联系人名字
    TextView tvTitlePy;//标题首字母
    TextView tvContactFollow;//联系人关注
    ImageView ivPortrait;//联系人头像
    ImageView ivIcon;//关注图标

    public EnterpriseFriendHolder(View convertView) {
        tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
        tvTitlePy = (TextView) convertView.findViewById(R.id.tvTitlePy);
        tvContactFollow = (TextView) convertView.findViewById(R.id.tvContactFollow);
        ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
        ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }

    public TextView getTvContactFollow() {
        return tvContactFollow;
    }

    public TextView getTvContactName() {
        return tvContactName;
    }

    public TextView getTvTitlePy() {
        return tvTitlePy;
    }
}
