/*
 * Caches the company-name, person-name and portrait views of one firm contact row, looked up from
 * the row view once so that each later bind skips the search.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class FirmContactListHolder {

    private TextView tvCompanyName;
    private TextView tvName;
    private ImageView ivPortrait;//头像

    /**
     * Every lookup searches the whole row; a missing id leaves that field null.
     */
    public FirmContactListHolder(View convertView) {
        tvCompanyName = (TextView) convertView.findViewById(R.id.tvCompanyName);
        tvName = (TextView) convertView.findViewById(R.id.tvName);
        ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }

    public TextView getTvCompanyName() {
        return tvCompanyName;
    }

    public TextView getTvName() {
        return tvName;
    }
}
