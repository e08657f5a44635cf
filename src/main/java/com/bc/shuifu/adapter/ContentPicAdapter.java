/*
 * Fills a grid of square picture thumbnails from a list of image URLs and opens the full-screen
 * pager on tap. The cell side is computed once in the constructor and applied to each newly
 * inflated cell's layout params. The same value is written into the URL suffix, so the requested
 * image size matches the cell. Tapping passes the whole URL list and the tapped index to
 * SlidePagerActivity.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.ScreenUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容详情页面的adapter
 */
public class ContentPicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> list = new ArrayList<String>();
    private int width;
    /**
     * Format suffix appended to every URL; both placeholders receive the cell width.
     */
    private String cropRule = "@%dw_%dh_1e_1c";

    public ContentPicAdapter(Context context, List<String> list) {
        this.context = context;
        this.inflater = BaseApplication.getLayoutInflater();
        // Computed once from ScreenUtil.ItemWidth with 30 and 3; a later change in screen size is
        // not seen until a new adapter is built.
        this.width = ScreenUtil.ItemWidth(context, (float) 30, 3);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_content_pic, null);
            holder.ivContentPic = (SimpleDraweeView) convertView
                    .findViewById(R.id.ivContentPic);
            holder.llContentPic = (LinearLayout) convertView
                    .findViewById(R.id.llContentPic);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llContentPic
                    .getLayoutParams();
            // Width and height are both set only when a cell is first inflated; recycled cells
            // keep them.
            params.width = width;
            params.height = width;
            holder.llContentPic.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The position travels in the tag, so the click handler reads the index of the item
        // currently bound to this view.
        holder.ivContentPic.setTag(position);
        PortraitLoad.frescoImage(list.get(position) + String.format(cropRule, width, width), holder.ivContentPic);
        holder.ivContentPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent gotoPager = new Intent(context,
                        SlidePagerActivity.class);
                // The list is cast to Serializable, so the caller must supply a serializable List
                // such as an ArrayList, or this throws ClassCastException; the pager receives it
                // under pictures.
                gotoPager.putExtra("pictures", (Serializable) list);
                gotoPager.putExtra("currentPosition", (int) v.getTag());
                context.startActivity(gotoPager);
            }
        });
        return convertView;
    }

    static
    class Holder {
        SimpleDraweeView ivContentPic;
        LinearLayout llContentPic;
    }
}
