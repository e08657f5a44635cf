/*
 * Binds PushArticle records to item_article_list rows showing a rounded image, a title and a
 * summary. Rows are recycled through the ArticleHistoryListHolder kept in each row's tag. Every
 * field is rebound on each call, so no value carries over from a row's earlier use.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.ArticleHistoryListHolder;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list by reference. Adding to that list and
     * then calling notifyDataSetChanged updates the rows.
     */
    private List<PushArticle> push = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public ArticleListAdapter (Context context, List<PushArticle> push) {
        this.context = context;
        this.push = push;
        layoutInflater = BaseApplication.getLayoutInflater();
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
        // Ids equal positions, so they do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ArticleHistoryListHolder holder = null;
        // Inflating with a null parent means the root's layout params from item_article_list are
        // not applied; the list view supplies its own.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_article_list, null);
            holder = new ArticleHistoryListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ArticleHistoryListHolder) convertView.getTag();
        }
        PushArticle pushArticle = push.get(position);
        // Each view is tagged with its current position, overwriting the tag left from the row's
        // earlier use.
        holder.getIvImage().setTag(position);
        holder.getTvArticleTitle().setTag(position);
        holder.getTvArticleContent().setTag(position);

        // Each field is written when its value is non-empty and cleared otherwise.
        if (!StringUtil.isEmpty(pushArticle.getArticleImg())) {
            PortraitLoad.RoundImage(pushArticle.getArticleImg(), holder.getIvImage(), context, 0);
        } else {
            holder.getIvImage().setImageDrawable(null);
        }
        if (!StringUtil.isEmpty(pushArticle.getArticleTitle())) {
            holder.getTvArticleTitle().setText(pushArticle.getArticleTitle());
        } else {
            holder.getTvArticleTitle().setText("");
        }
        if (!StringUtil.isEmpty(pushArticle.getSummary())) {
            holder.getTvArticleContent().setText(pushArticle.getSummary());
        } else {
            holder.getTvArticleContent().setText("");
        }
        return convertView;
    }

}
