/*
 * Caches the child views of one activity list row so that an adapter can fill a recycled row
 * without searching the view tree again. The constructor does every lookup once, and the getters
 * hand back the same view objects on each later bind.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class ActiveHolder {
    private TextView tvLocation;
    private ImageView ivMainPic;
    private TextView tvActivityTitle;
    private TextView tvTime;
    private TextView tvCreatorName;
    private ImageView ivCreatorPortrait;
    private TextView tvState;
    private ImageView ivDelete;

    /**
     * Each lookup uses an id from R on the passed row view; an id absent from the inflated layout
     * leaves its field null, and its getter then returns null.
     */
    public ActiveHolder(View convertView) {
        ivCreatorPortrait = (ImageView) convertView.findViewById(R.id.ivCreatorPortrait);
        tvCreatorName = (TextView) convertView.findViewById(R.id.tvCreatorName);
        tvState = (TextView) convertView.findViewById(R.id.tvState);
        ivMainPic = (ImageView) convertView.findViewById(R.id.ivMainPic);
        tvActivityTitle = (TextView) convertView.findViewById(R.id.tvActivityTitle);
        tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
    }

    /**
     * The getters return the live views, so text or images set through them change the row on
     * screen.
     */
    public TextView getTvLocation() {
        return tvLocation;
    }

    public ImageView getIvMainPic() {
        return ivMainPic;
    }

    public TextView getTvActivityTitle() {
        return tvActivityTitle;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvCreatorName() {
        return tvCreatorName;
    }

    public ImageView getIvCreatorPortrait() {
        return ivCreatorPortrait;
    }

    public TextView getTvState() {
        return tvState;
    }
}
