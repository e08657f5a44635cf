/*
 * Holds the views of one row in a collections list shown with a delete checkbox: the check
 * container, the checkbox, time, an article block with its own image and title, a main image and a
 * chat text. The constructor searches downward from llCheck instead of from the row itself, so all
 * these views must sit inside llCheck, and the article's image and title inside llArticle.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;

public class DeleteMyCollectionsHolder {
    private LinearLayout llCheck;
    private CheckBox cbDelete;
    private TextView tvChat;
    private TextView tvTime;
    private ImageView ivImage;
    private LinearLayout llArticle;
    private ImageView ivMemberP;
    private TextView tvContentTitle;

    /**
     * Public per-row flag; as a boolean field without an initializer it starts false in each new
     * holder.
     */
    public boolean showPwdSign;

    public DeleteMyCollectionsHolder(View convertView) {
        llCheck = (LinearLayout) convertView.findViewById(R.id.llCheck);
        // If llCheck is absent from the layout, this first nested lookup throws a
        // NullPointerException, so the container lookup has to succeed before any other.
        cbDelete = (CheckBox) llCheck.findViewById(R.id.cbDelete);
        tvTime = (TextView) llCheck.findViewById(R.id.tvTime);
        llArticle = (LinearLayout) llCheck.findViewById(R.id.llArticle);
        ivMemberP = (ImageView) llArticle.findViewById(R.id.ivMemberP);
        tvContentTitle = (TextView) llArticle.findViewById(R.id.tvContentTitle);
        ivImage = (ImageView) llCheck.findViewById(R.id.ivImage);
        tvChat = (TextView) llCheck.findViewById(R.id.tvChat);
    }

    public LinearLayout getLlCheck() {
        return llCheck;
    }

    public TextView getTvContentTitle() {
        return tvContentTitle;
    }

    public LinearLayout getLlArticle() {
        return llArticle;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public ImageView getIvMemberP() {
        return ivMemberP;
    }

    public TextView getTvChat() {
        return tvChat;
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    public CheckBox getCbDelete() {
        return cbDelete;
    }
}
