/*
 * Binds articles for the experience ranking list to the shared item_need layout through
 * NeedHolder, one Essay per row. Each bind sets every view it uses, either to the essay's value or
 * to an empty or hidden state, so recycled rows carry nothing over from earlier items.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.NeedHolder;
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 体验榜文章展示的
 */
public class EssayAdapter extends BaseAdapter {
    private Context context;
    private List<Essay> list = new ArrayList<Essay>();
    private LayoutInflater layoutInflater;

    public EssayAdapter(Context context, List<Essay> list) {
        this.context = context;
        this.list = list;
        // The inflater comes from the given context, so that context's theme applies to the rows.
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NeedHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_need, null);
            holder = new NeedHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NeedHolder) convertView.getTag();
        }
        Essay data = list.get(position);
        // Image, title and creator are set when non-empty and cleared otherwise.
        if (!StringUtil.isEmpty(data.getArticleImg())) {
            PortraitLoad.RoundImage(data.getArticleImg(), holder.getIvArticleImg(), context, 0);
        } else {
            holder.getIvArticleImg().setImageDrawable(null);
        }
        if (!StringUtil.isEmpty(data.getArticleTitle())) {
            holder.getTvArticleTitle().setText(data.getArticleTitle());
        } else {
            holder.getTvArticleTitle().setText("");
        }
        if (!StringUtil.isEmpty(data.getCreatorName())) {
            holder.getTvCreatorName().setText(data.getCreatorName());
        } else {
            holder.getTvCreatorName().setText("");
        }
        // Each count is turned into a string before formatting, so the comment, browse and digg
        // resources receive text rather than a number.
        holder.getTvCommentNum().setText(String.format(context.getResources().getString(R.string.comment_Num), ("" + data.getCommentNum())));
        holder.getTvBrowseNum().setText(String.format(context.getResources().getString(R.string.browse_Num), ("" + data.getBrowseNum())));
        holder.getTvDiggNum().setText(String.format(context.getResources().getString(R.string.digg_Num), ("" + data.getDiggNum())));

        // The price is shown only when it is positive, and hidden otherwise.
        if (data.getPrice() > 0) {
            holder.getTvPrice().setVisibility(View.VISIBLE);
            // The price is passed in its own numeric type, unlike the counts above.
            holder.getTvPrice().setText(String.format(context.getResources().getString(R.string.price), data.getPrice()));
        } else {
            holder.getTvPrice().setVisibility(View.GONE);
        }
        return convertView;
    }

}
