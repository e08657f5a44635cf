/*
 * Caches the views of one row in the collections list, which has views for several content forms:
 * a chat text, an article block, an image with a play button, a voice clip with its length, and a
 * location. The constructor finds all fourteen views from the whole row once; which of them a
 * given row fills or hides is decided by the code that binds it.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;

public class MyCollectionsHolder {
    private ImageView ivPortrait;
    private LinearLayout llArticle;
    private ImageView ivMemberP;
    private TextView tvContentTitle;
    private TextView tvMemberName;
    private TextView tvTime;
    private TextView tvChat;
    private ImageView ivImage;
    private TextView tvTip;

    private TextView tvLocation; //定位的名字
    private RelativeLayout rlImage;  //图片
    private ImageView ivPlayVideo;   //播放按钮
    private LinearLayout llVoice;  //语音 父布局
    private TextView tvVoiceTime;  //语音 时长

    /**
     * Unlike DeleteMyCollectionsHolder, which searches from llCheck, every lookup here starts at
     * the row view, so the article's image and title do not depend on llArticle being found first.
     */
    public MyCollectionsHolder(View convertView) {
        ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
        ivMemberP = (ImageView) convertView.findViewById(R.id.ivMemberP);
        ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
        tvChat = (TextView) convertView.findViewById(R.id.tvChat);
        tvContentTitle = (TextView) convertView.findViewById(R.id.tvContentTitle);
        tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        tvMemberName = (TextView) convertView.findViewById(R.id.tvMemberName);
        tvVoiceTime = (TextView) convertView.findViewById(R.id.tvVoiceTime);
        tvTip = (TextView) convertView.findViewById(R.id.tvTip);

        tvLocation= (TextView) convertView.findViewById(R.id.tvLocation);
        llVoice= (LinearLayout) convertView.findViewById(R.id.llVoice);
        llArticle = (LinearLayout) convertView.findViewById(R.id.llArticle);
        // The layout must use a RelativeLayout under rlImage and LinearLayouts under llVoice and
        // llArticle, or these casts throw a ClassCastException.
        rlImage= (RelativeLayout) convertView.findViewById(R.id.rlImage);
        ivPlayVideo= (ImageView) convertView.findViewById(R.id.ivPlayVideo);
    }

    public TextView getTvLocation() {
        return tvLocation;
    }

    public TextView getTvVoiceTime() {
        return tvVoiceTime;
    }

    public LinearLayout getLlVoice() {
        return llVoice;
    }

    public RelativeLayout getRlImage() {
        return rlImage;
    }

    public ImageView getIvPlayVideo() {
        return ivPlayVideo;
    }

    public ImageView getIvMemberP() {
        return ivMemberP;
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    public LinearLayout getLlArticle() {
        return llArticle;
    }

    public TextView getTvChat() {
        return tvChat;
    }

    public TextView getTvContentTitle() {
        return tvContentTitle;
    }

    public TextView getTvMemberName() {
        return tvMemberName;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvTip() {
        return tvTip;
    }
}
