/*
 * Holds the views of one row that shows a person with three separate action areas: a waiting block
 * with agree and chat views, an applying block and an added block. The constructor finds every
 * view once from the row. The getters return those cached references, so each block can be reached
 * as a whole through its LinearLayout and its parts through the text views.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;

public class NewFriendsHolder {
    private ImageView ivPortrait,ivIcon;
    private TextView tvFriendName,tvAddWater,tvAddReason;
    private LinearLayout llWaitingAgreed,llApplying,llAdded;
    private TextView tvAgree,tvChatFirst,tvApplying,tvAdded,tvTip;

    /**
     * tvAgree, tvChatFirst, tvApplying and tvAdded are looked up from the row itself, not from the
     * LinearLayout fields, so their lookup does not depend on which block holds them. Any id
     * absent from the layout leaves its field null.
     */
    public NewFriendsHolder(View view) {
        ivPortrait=(ImageView) view.findViewById(R.id.ivPortrait);
        ivIcon=(ImageView) view.findViewById(R.id.ivIcon);
        tvFriendName=(TextView) view.findViewById(R.id.tvFriendName);
        tvAddWater=(TextView) view.findViewById(R.id.tvAddWater);
        tvAddReason=(TextView) view.findViewById(R.id.tvAddReason);

        llWaitingAgreed=(LinearLayout) view.findViewById(R.id.llWaitingAgreed);
        tvAgree=(TextView) view.findViewById(R.id.tvAgree);
        tvChatFirst=(TextView) view.findViewById(R.id.tvChatFirst);

        tvAdded=(TextView) view.findViewById(R.id.tvAdded);
        llApplying=(LinearLayout) view.findViewById(R.id.llApplying);
        llAdded=(LinearLayout) view.findViewById(R.id.llAdded);
        tvApplying=(TextView) view.findViewById(R.id.tvApplying);

        tvTip=(TextView) view.findViewById(R.id.tvTip);

    }

    public TextView getTvAddReason() {
        return tvAddReason;
    }

    public TextView getTvTip() {
        return tvTip;
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }

    public TextView getTvAgree() {
        return tvAgree;
    }

    public TextView getTvFriendName() {
        return tvFriendName;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public LinearLayout getLlWaitingAgreed() {
        return llWaitingAgreed;
    }


    public TextView getTvChatFirst() {
        return tvChatFirst;
    }

    public TextView getTvApplying() {
        return tvApplying;
    }

    public TextView getTvAddWater() {
        return tvAddWater;
    }

    public TextView getTvAdded() {
        return tvAdded;
    }

    public LinearLayout getLlApplying() {
        return llApplying;
    }

    public LinearLayout getLlAdded() {
        return llAdded;
    }
}
