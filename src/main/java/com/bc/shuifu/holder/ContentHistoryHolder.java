/*
 * Holds the views of one content-history row, which carries a date block, a picture-article block
 * and an H5-article block. For each block the constructor finds the container first and then
 * searches inside it for the children, so each container must be found before its children. The
 * getters return the containers as well as their children, so a caller can show or hide a whole
 * block at once.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ContentHistoryHolder {
    private LinearLayout llHistoryTime;
    private TextView tvHistoryMonth;
    private TextView tvHistoryDay;

    //图文文章
    private LinearLayout llPic;
    private SimpleDraweeView ivMainImage;
    private TextView tvTotalPic;
    private TextView tvArticleTitle;

    //H5 文章
    private LinearLayout llH5;
    private ImageView ivH5;
    private TextView tvH5;

    private TextView tvH5Title;

    public ContentHistoryHolder(View convertView) {
        llHistoryTime = (LinearLayout) convertView.findViewById(R.id.llHistoryTime);
        // The day and month views are searched only within llHistoryTime; if that container is
        // missing from the layout it is null and this call throws a NullPointerException.
        tvHistoryDay = (TextView) llHistoryTime.findViewById(R.id.tvHistoryDay);
        tvHistoryMonth = (TextView) llHistoryTime.findViewById(R.id.tvHistoryMonth);

        llPic = (LinearLayout) convertView.findViewById(R.id.llPic);
        // The cast requires the layout to declare a Fresco SimpleDraweeView under ivMainImage; any
        // other view class there makes the cast throw a ClassCastException.
        ivMainImage = (SimpleDraweeView) llPic.findViewById(R.id.ivMainImage);
        tvTotalPic = (TextView) llPic.findViewById(R.id.tvTotalPic);
        tvArticleTitle = (TextView) llPic.findViewById(R.id.tvArticleTitle);

        llH5 = (LinearLayout) convertView.findViewById(R.id.llH5);
        ivH5 = (ImageView) llH5.findViewById(R.id.ivH5);
        tvH5 = (TextView) llH5.findViewById(R.id.tvH5);

        // Unlike the other H5 views, the title is searched from the whole row rather than inside
        // llH5.
        tvH5Title = (TextView) convertView.findViewById(R.id.tvH5Title);
    }

    public SimpleDraweeView getIvMainImage() {
        return ivMainImage;
    }

    public LinearLayout getLlH5() {
        return llH5;
    }

    public ImageView getIvH5() {
        return ivH5;
    }

    public TextView getTvHistoryMonth() {
        return tvHistoryMonth;
    }

    public TextView getTvHistoryDay() {
        return tvHistoryDay;
    }

    public LinearLayout getLlPic() {
        return llPic;
    }

    public TextView getTvH5() {
        return tvH5;
    }

    public LinearLayout getLlHistoryTime() {
        return llHistoryTime;
    }

    public TextView getTvTotalPic() {
        return tvTotalPic;
    }

    public TextView getTvArticleTitle() {
        return tvArticleTitle;
    }

    public TextView getTvH5Title() {
        return tvH5Title;
    }
}
