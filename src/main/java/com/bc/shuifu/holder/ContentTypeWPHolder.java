/*
 * Caches the views of one content post row: portrait and type icon, name, text, a picture grid,
 * location, time, a delete text, a dig icon, a payment block with two counts, a dig-name line
 * between two dividers, and a nested comment list. Every lookup happens once in the constructor,
 * and the getters return the stored views on each bind. MyGridView and MyListView come from the
 * app's own widget package, so these ids must name views of exactly those classes.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.widget.MyGridView;
import com.bc.shuifu.widget.MyListView;

public class ContentTypeWPHolder {
    private ImageView ivPortrait;
    private ImageView ivType;
    private TextView tvContentName;
    private TextView tvContent;
    private MyGridView mgvContentPic;
    private TextView tvContentLocation;
    private TextView tvContentTime;
    private TextView tvContentDelete;
    private ImageView ivContentDig;

    private LinearLayout llContentPay;
    private TextView tvWaterNum;
    private TextView tvPayPersonNum;

    private View vLine1;
    private TextView tvDigName;
    private View vLine2;

    private MyListView mlvComment;

    /**
     * Most lookups search the whole row view, which relies on these ids being distinct within the
     * row layout.
     */
    public ContentTypeWPHolder(View convertView) {
        ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
        ivType = (ImageView) convertView.findViewById(R.id.ivType);
        tvContentName = (TextView) convertView.findViewById(R.id.tvContentName);
        tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        // The layout must declare a MyGridView under mgvContentPic; any other view class there
        // makes this cast throw a ClassCastException.
        mgvContentPic = (MyGridView) convertView.findViewById(R.id.mgvContentPic);
        tvContentLocation = (TextView) convertView.findViewById(R.id.tvContentLocation);
        tvContentTime = (TextView) convertView.findViewById(R.id.tvContentTime);
        tvContentDelete = (TextView) convertView.findViewById(R.id.tvContentDelete);
        ivContentDig = (ImageView) convertView.findViewById(R.id.ivContentDig);

        llContentPay = (LinearLayout) convertView.findViewById(R.id.llContentPay);
        // The water count and payer count are searched only within llContentPay, so that container
        // has to be found first and must not be null.
        tvWaterNum = (TextView) llContentPay.findViewById(R.id.tvWaterNum);
        tvPayPersonNum = (TextView) llContentPay.findViewById(R.id.tvPayPersonNum);

        // The divider lines need no cast because they are kept as plain View objects.
        vLine1 = convertView.findViewById(R.id.vLine1);
        tvDigName = (TextView) convertView.findViewById(R.id.tvDigName);
        vLine2 = convertView.findViewById(R.id.vLine2);
        mlvComment = (MyListView) convertView.findViewById(R.id.mlvComment);
    }

    public LinearLayout getLlContentPay() {
        return llContentPay;
    }

    public TextView getTvDigName() {
        return tvDigName;
    }

    public TextView getTvContentName() {
        return tvContentName;
    }

    public TextView getTvPayPersonNum() {
        return tvPayPersonNum;
    }

    public MyListView getMlvComment() {
        return mlvComment;
    }

    public View getvLine1() {
        return vLine1;
    }

    public TextView getTvWaterNum() {
        return tvWaterNum;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public MyGridView getMgvContentPic() {
        return mgvContentPic;
    }

    public View getvLine2() {
        return vLine2;
    }

    public ImageView getIvPortrait() {
        return ivPortrait;
    }

    public ImageView getIvContentDig() {
        return ivContentDig;
    }

    public ImageView getIvType() {
        return ivType;
    }

    public TextView getTvContentTime() {
        return tvContentTime;
    }

    public TextView getTvContentDelete() {
        return tvContentDelete;
    }

    public TextView getTvContentLocation() {
        return tvContentLocation;
    }
}
