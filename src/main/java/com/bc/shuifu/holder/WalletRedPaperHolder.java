/*
 * Caches one red paper row's name, time, water number, paper number and tvGetDown text views, plus
 * the ivRandom image. Each is resolved once from the row in the constructor.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class WalletRedPaperHolder {
    private TextView tvName, tvTime, tvWaterNum, tvPaperNumber, tvGetDown;
    private ImageView ivRandom;

    /**
     * Lookups run on the row itself, so each later getter call costs only a field read. A view
     * whose type differs from its cast throws ClassCastException here, while an absent id leaves
     * null.
     */
    public WalletRedPaperHolder(View v) {
        tvName = (TextView) v.findViewById(R.id.tvName);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        tvWaterNum = (TextView) v.findViewById(R.id.tvWaterNum);
        ivRandom = (ImageView) v.findViewById(R.id.ivRandom);
        tvGetDown = (TextView) v.findViewById(R.id.tvGetDown);
        tvPaperNumber = (TextView) v.findViewById(R.id.tvPaperNumber);
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvWaterNum() {
        return tvWaterNum;
    }

    public ImageView getIvRandom() {
        return ivRandom;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvGetDown() {
        return tvGetDown;
    }

    public TextView getTvPaperNumber() {
        return tvPaperNumber;
    }
}
