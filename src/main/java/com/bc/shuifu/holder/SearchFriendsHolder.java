/*
 * Caches the portrait and icon images plus the name, area and tvSelfInfo text views of one friend
 * search row. Lookup happens once in the constructor, and the getters only return the stored
 * references.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class SearchFriendsHolder {
    private ImageView ivPortrait, ivIcon;
    private TextView tvFriendName, tvArea, tvSelfInfo;

    /**
     * Views missing from the row leave null fields, which the getters return as is.
     */
    public SearchFriendsHolder(View view) {
        ivPortrait = (ImageView) view.findViewById(R.id.ivPortrait);
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvFriendName = (TextView) view.findViewById(R.id.tvFriendName);
        tvArea = (TextView) view.findViewById(R.id.tvArea);
        tvSelfInfo = (TextView) view.findViewById(R.id.tvSelfInfo);

    }

    public TextView getTvFriendName() {
        return tvFriendName;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public TextView getTvSelfInfo() {
        return tvSelfInfo;
    }

    public TextView getTvArea() {
        return tvArea;
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }
}
