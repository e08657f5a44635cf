/*
 * Supplies one item_active row per Activity record to a list view. getView reuses a recycled row
 * through the ActiveHolder kept in its tag. It then fills the two images, title, time range,
 * location, creator name and a state badge from the record at that position. The constructor keeps
 * the caller's list by reference, so changes to that list appear after the owner calls
 * notifyDataSetChanged.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.ActiveHolder;
import com.bc.shuifu.model.Activity;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActiveAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor always replaces this empty list with the caller's list, which it does not
     * copy.
     */
    private List<Activity> list = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public ActiveAdapter(Context context, List<Activity> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id moves with the row when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ActiveHolder holder = null;
        // A null convertView means there is no row to recycle. The code inflates one, builds its
        // holder and parks the holder in the tag so later binds can skip the view lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_active, null);
            holder = new ActiveHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ActiveHolder) convertView.getTag();
        }
        Activity info = list.get(position);
        // Images are cleared when the URL is empty, so a recycled row does not keep the previous
        // record's picture.
        if (!StringUtil.isEmpty(info.getMainPic())) {
            PortraitLoad.RoundImage(info.getMainPic(), holder.getIvMainPic(), context, 0);
        } else {
            holder.getIvMainPic().setImageDrawable(null);
        }
        if (!StringUtil.isEmpty(info.getCreatorPortrait())) {
            PortraitLoad.RoundImage(info.getCreatorPortrait(), holder.getIvCreatorPortrait(), context, 0);
        } else {
            holder.getIvCreatorPortrait().setImageDrawable(null);
        }
        // The text fields below are written only when their value is non-empty. An empty value
        // leaves whatever text the recycled row already had.
        if (!StringUtil.isEmpty(info.getActivityTitle())) {
            holder.getTvActivityTitle().setText(info.getActivityTitle());
        }
        if (!StringUtil.isEmpty(info.getBeginTime() + "") && !StringUtil.isEmpty(info.getEndTime() + "")) {
            // Begin and end timestamps are turned into strings and passed to TimeUtil.getStrTime2,
            // the end with a month-day hour:minute pattern. Both results then fill the active_time
            // format string.
            holder.getTvTime().setText(String.format(context.getResources().getString(R.string.active_time), TimeUtil.getStrTime2(info.getBeginTime() + "", ""), TimeUtil.getStrTime2(info.getEndTime() + "", "MM月dd日 HH:mm")));
        }
        if (!StringUtil.isEmpty(info.getLocation())) {
            holder.getTvLocation().setText(String.format(context.getResources().getString(R.string.active_address), info.getLocation()));
        }
        if (!StringUtil.isEmpty(info.getCreatorName())) {
            holder.getTvCreatorName().setText(info.getCreatorName());
        }
        // States 1, 2 and 9 each set the badge's text, color and background together. Any other
        // state leaves the badge as it was last set on this row.
        switch (info.getState()) {
            case 1:
                holder.getTvState().setText(context.getResources().getString(R.string.active_state_new));
                holder.getTvState().setTextColor(context.getResources().getColor(R.color.find_common_blue));
                holder.getTvState().setBackgroundResource(R.drawable.shape_common_blue);
                break;
            case 2:
                holder.getTvState().setText(context.getResources().getString(R.string.active_state_over));
                holder.getTvState().setTextColor(context.getResources().getColor(R.color.common_text_gray_color));
                holder.getTvState().setBackgroundResource(R.drawable.shape_gray_solid_white);
                break;
            case 9:
                holder.getTvState().setText(context.getResources().getString(R.string.active_state_delete));
                holder.getTvState().setTextColor(context.getResources().getColor(R.color.common_text_gray_color));
                holder.getTvState().setBackgroundResource(R.drawable.shape_gray_solid_white);
                break;
            default:
                break;
        }
        return convertView;
    }

}
