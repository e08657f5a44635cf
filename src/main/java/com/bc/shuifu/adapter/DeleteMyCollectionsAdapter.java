/*
 * Lists the user's collections with a checkbox per row for choosing which ones to delete. The
 * selected ids live in DeleteMyCollectionsActivity.instance.idList, so that activity must exist
 * before any row is bound. Each bind reads the tick from that list, and each tap reports the new
 * state through saveCollectIds. Rows differ by content type: 1 shows an article with image and
 * text, 2 a chat text, 3 an image alone.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.personal.DeleteMyCollectionsActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.DeleteMyCollectionsHolder;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DeleteMyCollectionsAdapter extends BaseAdapter {

    private Context context;
    private List<Collect> list = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public DeleteMyCollectionsAdapter(Context context, List<Collect> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = BaseApplication.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // No null check here: the list passed to the constructor must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeleteMyCollectionsHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_delete_collection_list, null);
            holder = new DeleteMyCollectionsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DeleteMyCollectionsHolder) convertView.getTag();
        }
        final Collect collect = list.get(position);
        // Each case sets all three of the chat text, article block and image views, so a recycled
        // row keeps nothing of the previous type's layout; other type values leave them as they
        // were.
        switch (collect.getContentType()) {
            case 1:
                holder.getTvChat().setVisibility(View.GONE);
                holder.getLlArticle().setVisibility(View.VISIBLE);
                holder.getIvImage().setVisibility(View.GONE);
                // For articles the picture goes into ivMemberP, not the stand-alone image view
                // used by type 3.
                PortraitLoad.RoundImage(collect.getContentPic(), holder.getIvMemberP(), context, 0);
                holder.getTvContentTitle().setText(collect.getContentText());
                break;
            case 2:
                holder.getIvImage().setVisibility(View.GONE);
                holder.getLlArticle().setVisibility(View.GONE);
                holder.getTvChat().setVisibility(View.VISIBLE);
                holder.getTvChat().setText(collect.getContentText());
                break;
            case 3:
                holder.getIvImage().setVisibility(View.VISIBLE);
                holder.getLlArticle().setVisibility(View.GONE);
                holder.getTvChat().setVisibility(View.GONE);
                PortraitLoad.RoundImage(collect.getContentPic(), holder.getIvImage(), context, 0);
                break;
        }
        // The collect time is prefixed with an empty string to turn the number into the text that
        // TimeUtil.getStrDate takes.
        holder.getTvTime().setText(TimeUtil.getStrDate("" + collect.getCollectTime()));
        // The tick follows the item, not the reused row view.
        holder.showPwdSign = DeleteMyCollectionsActivity.instance.idList.contains(collect.getCollectId());
        holder.getCbDelete().setChecked(holder.showPwdSign);
        // A new listener is set on every bind, replacing the one from the row's previous item; it
        // closes over this position and holder.
        holder.getLlCheck().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the checkbox are always changed together.
                if (holder.showPwdSign) {//取消选中
                    holder.showPwdSign = false;
                    holder.getCbDelete().setChecked(false);
                } else {//选中
                    holder.showPwdSign = true;
                    holder.getCbDelete().setChecked(true);
                }
                // The activity is told the id and its new state after the flag flips, so idList
                // and the checkbox agree at the next bind.
                DeleteMyCollectionsActivity.instance.saveCollectIds(list.get(position).getCollectId(), holder.showPwdSign);
            }
        });
        return convertView;
    }
}
