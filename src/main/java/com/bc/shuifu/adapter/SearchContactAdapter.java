/*
 * Shows members as a flat list of search results in the contact row layout, with the letter header
 * and the red-packet button hidden on every row. Each bind sets or clears the portrait, picks an
 * icon by whether the member has an enterprise id, and sets or clears the remark name. Every view
 * is reset on each bind, so a reused row never shows another member's data.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchContactAdapter extends BaseAdapter {

    private Context context;
    private List<Member> list = new ArrayList<>();

    private LayoutInflater inflater;

    public SearchContactAdapter(Context context, List<Member> list) {
        this.context = context;
        this.list = list;
        this.inflater = BaseApplication.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0 instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is provided, so callers need the list itself to map a position to a
        // member.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_contact, null);
            holder.tvTitlePy = (TextView) convertView.findViewById(R.id.tvTitlePy);//联系人首字母拼音
            holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);//联系人名字
            holder.tvContactRed = (TextView) convertView.findViewById(R.id.tvContactRed);//联系人发红包
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);//设置联系人角色
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);//联系人头像
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Member member = list.get(position);
        // The red-packet button, portrait and icon are tagged with the current position on each
        // bind.
        holder.tvContactRed.setTag(position);
        holder.ivPortrait.setTag(position);
        holder.ivIcon.setTag(position);
        // The header and red-packet button are hidden on every row, since results are not grouped
        // by letter.
        holder.tvContactRed.setVisibility(View.GONE);

        holder.tvTitlePy.setVisibility(View.GONE);

        // An empty portrait clears the image, so a reused row never shows the previous member's
        // picture.
        if (!StringUtil.isEmpty(member.getPortrait())) {
            PortraitLoad.RoundImage(member.getPortrait(), holder.ivPortrait, context, 0);
        } else {
            holder.ivPortrait.setImageDrawable(null);
        }

        // A non-null enterprise id gets the shop icon and a null one the designer icon; the icon
        // is then made visible on every row.
        if (member.getEnterpriseId() != null) {
            holder.ivIcon.setImageResource(R.drawable.ic_shop);
        } else {
            holder.ivIcon.setImageResource(R.drawable.ic_designer);
        }
        holder.ivIcon.setVisibility(View.VISIBLE);
        // The name shows the remark name, and is cleared when the remark name is empty.
        if (!StringUtil.isEmpty(member.getRemarkName())) {
            holder.tvContactName.setText(member.getRemarkName());
        } else {
            holder.tvContactName.setText("");
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class Holder {
        TextView tvTitlePy;
        TextView tvContactName;
        TextView tvContactRed;
        ImageView ivPortrait;
        ImageView ivIcon;
    }
}
