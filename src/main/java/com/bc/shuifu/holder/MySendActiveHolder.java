/*
 * Holds the views of one sent-activity row: creator portrait and name, state, main picture, title,
 * time, location and a delete icon. The constructor finds all eight once from the row and the
 * getters return them. ivCreatorPortrait is also public, so it can be read directly.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class MySendActiveHolder {
    private TextView tvLocation;
    private ImageView ivMainPic;
    private TextView tvActivityTitle;
    private TextView tvTime;
    private TextView tvCreatorName;
    public ImageView ivCreatorPortrait;
    private TextView tvState;
    private ImageView ivDelete;

    /**
     * Each lookup searches the whole row view and stores the result, so findViewById runs once per
     * row rather than on every bind.
     */
    public MySendActiveHolder(View convertView) {
        ivCreatorPortrait = (ImageView) convertView.findViewById(R.id.ivCreatorPortrait);
        tvCreatorName = (TextView) convertView.findViewById(R.id.tvCreatorName);
        tvState = (TextView) convertView.findViewById(R.id.tvState);
        ivMainPic = (ImageView) convertView.findViewById(R.id.ivMainPic);
        tvActivityTitle = (TextView) convertView.findViewById(R.id.tvActivityTitle);
        tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
        // The row layout has to contain ivDelete, since getIvDelete returns whatever this lookup
        // finds, or null if the id is absent.
        ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
    }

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

    public ImageView getIvDelete() {
        return ivDelete;
    }
}
