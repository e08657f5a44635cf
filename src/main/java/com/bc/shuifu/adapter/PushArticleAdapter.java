/*
 * Binds a list of PushArticle records to list rows, inflating each row once and keeping its child
 * views in a PushArticleHolder stored as the row's tag. getView fills the title, the summary, the
 * creation timestamp formatted by TimeUtil and an optional image.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.PushArticleHolder;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PushArticleAdapter extends BaseAdapter {
    private List<PushArticle> push = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public PushArticleAdapter(Context context, List<PushArticle> push) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, replacing the empty list the field starts with,
        // so later changes to that list show up in getCount and getView.
        this.push = push;
    }

    @Override
    public int getCount() {
        return push.size();
    }

    @Override
    public Object getItem(int position) {
        return push.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // article.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushArticleHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_push_article, null);
            holder = new PushArticleHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PushArticleHolder) convertView.getTag();
        }
        PushArticle pushArticle = push.get(position);
        // Each child view is tagged with the current position on every bind, so a reused row never
        // carries the position of the row it showed before.
        holder.getCardView().setTag(position);
        holder.getTvArticleTitle().setTag(position);
        holder.getIvImage().setTag(position);
        holder.getTvArticleSummary().setTag(position);
        holder.getTvTimestamp().setTag(position);
        holder.getTvArticleTitle().setText(pushArticle.getArticleTitle());
        // The image is loaded only when the article has a non-empty image value, and cleared
        // otherwise; the final 0 is the corner radius passed to RoundImage.
        if (!StringUtil.isEmpty(pushArticle.getArticleImg()))
            PortraitLoad.RoundImage(pushArticle.getArticleImg(), holder.getIvImage(), context, 0);
        else
            holder.getIvImage().setImageDrawable(null);
        holder.getTvArticleSummary().setText(pushArticle.getSummary());
        // The numeric timestamp is turned into a string by concatenation with an empty string
        // before TimeUtil formats it.
        holder.getTvTimestamp().setText(TimeUtil.getStrTime("" + pushArticle.getCreatedTimestamp()));
        return convertView;

    }
}
