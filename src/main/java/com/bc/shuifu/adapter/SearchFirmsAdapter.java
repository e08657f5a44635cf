/*
 * Binds a list of Enterprise search results to rows of a list view. The constructor keeps the
 * caller's list and the application-wide inflater. getCount reports the list size and treats a
 * null list as empty. getView inflates item_search_firms only when no recycled row is passed in,
 * and keeps a SearchFirmsHolder in the row's tag so later calls reuse the same child views. On
 * every call it writes the name, introduction and logo, either from the enterprise or by clearing
 * them.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.SearchFirmsHolder;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业搜索适配器
 **/
public class SearchFirmsAdapter extends BaseAdapter {

    private Context context;// 上下文
    /**
     * The empty list is only a starting value: the constructor overwrites it with its argument,
     * which may be null.
     */
    private List<Enterprise> list = new ArrayList<Enterprise>();// 数据集合
    private LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param list    数据集合
     */
    public SearchFirmsAdapter(Context context, List<Enterprise> list) {
        // Only the reference is stored, so later changes to the caller's list appear here once the
        // host view is told to refresh.
        this.list = list;
        this.context = context;
        this.inflater = BaseApplication.getLayoutInflater();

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
        // The row position is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchFirmsHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is attached as the tag. Any recycled row passed in here was made by this method,
        // so its tag is always a SearchFirmsHolder.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.item_search_firms, null);
            holder = new SearchFirmsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchFirmsHolder) convertView.getTag();
        }
        // The list view only asks for positions below getCount, so this get stays inside the list.
        Enterprise enterprise = list.get(position);
        // An empty company name or introduction clears the text the row already shows.
        if (!StringUtil.isEmpty(enterprise.getCompanyName())) {
            holder.getTvFirmName().setText(enterprise.getCompanyName());
        } else {
            holder.getTvFirmName().setText("");
        }
        if (!StringUtil.isEmpty(enterprise.getIntroduce())) {
            holder.getTvFirmInfo().setText(enterprise.getIntroduce());
        } else {
            holder.getTvFirmInfo().setText("");
        }
        if (!StringUtil.isEmpty(enterprise.getLogoPic())) {
            PortraitLoad.RoundImage(enterprise.getLogoPic(), holder.getIvLogoPic(), context, 0);
        } else {
            // Clearing the drawable stops a recycled row from showing the logo of the enterprise
            // it last displayed.
            holder.getIvLogoPic().setImageDrawable(null);
        }
        return convertView;
    }

}
