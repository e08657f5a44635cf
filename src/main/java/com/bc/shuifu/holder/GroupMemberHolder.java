/*
 * Holds one group member cell: the portrait container, the member image inside it and the name,
 * all found once when the cell is created.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;

public class GroupMemberHolder {
    private LinearLayout llPortrait;
    private ImageView ivGroupMember;
    private TextView tvGroupMemberName;

    /**
     * The member image is searched within llPortrait while the name is searched from the root
     * view, so only the image depends on the container being present.
     */
    public GroupMemberHolder(View rootView) {
        llPortrait = (LinearLayout) rootView.findViewById(R.id.llPortrait);
        ivGroupMember = (ImageView) llPortrait.findViewById(R.id.ivGroupMember);
        tvGroupMemberName = (TextView) rootView.findViewById(R.id.tvGroupMemberName);
    }

    public ImageView getIvGroupMember() {
        return ivGroupMember;
    }

    public LinearLayout getLlPortrait() {
        return llPortrait;
    }

    public TextView getTvGroupMemberName() {
        return tvGroupMemberName;
    }
}
