/*
 * Holds a firm search row's logo image and its name and info text views. Each is found once from
 * the row in the constructor and returned as stored by its getter. An id absent from the row
 * leaves that field null.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class SearchFirmsHolder {
    private ImageView ivLogoPic;
    private TextView tvFirmName, tvFirmInfo;


    public SearchFirmsHolder(View view) {
        ivLogoPic = (ImageView) view.findViewById(R.id.ivLogoPic);
        tvFirmName = (TextView) view.findViewById(R.id.tvFirmName);
        tvFirmInfo = (TextView) view.findViewById(R.id.tvFirmInfo);
    }

    public ImageView getIvLogoPic() {
        return ivLogoPic;
    }

    public TextView getTvFirmInfo() {
        return tvFirmInfo;
    }

    public TextView getTvFirmName() {
        return tvFirmName;
    }

}
