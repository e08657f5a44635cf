/*
 * Shows the enterprise friend list sorted by pinyin, with a letter header above the first friend
 * of each initial. The section of a row is the uppercased first character of its pinyin, taken as
 * an int. getView asks getPositionForSection for the first row with that character and shows the
 * header only there. This groups rows correctly only when the list is already ordered by pinyin.
 * Each row also shows the portrait, a shop icon, the remark name and a follow line naming the
 * member.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.EnterpriseFriendHolder;
import com.bc.shuifu.model.EnterpriseFriend;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：企业好友adapter
 */
public class EnterpriseFriendAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<EnterpriseFriend> list = new ArrayList<EnterpriseFriend>();

    public EnterpriseFriendAdapter(Context context,List<EnterpriseFriend> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = BaseApplication.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        EnterpriseFriendHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_enterprise_friend, null);
            holder = new EnterpriseFriendHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (EnterpriseFriendHolder)convertView.getTag();
        }
        EnterpriseFriend data = list.get(position);
        holder.getTvContactFollow().setTag(position);
        holder.getIvPortrait().setTag(position);
        holder.getIvIcon().setTag(position);
        holder.getTvTitlePy().setTag(position);
        // The follow line is the firm_friend_follow text, a space, then the member's remark name.
        holder.getTvContactFollow().setText(new StringBuilder(context.getString(R.string.firm_friend_follow)).append(" " + data.getMemberRemarkName()));
        // The section is the uppercased first char of the pinyin, taken as an int.
        int section = getSectionForPosition(position);
        //每个区域第一个人名称旁显示分组拼音
        if (position == getPositionForSection(section)) {
            holder.getTvTitlePy().setVisibility(View.VISIBLE);
            // A pinyin equal to the contact_star_only string is labelled with contact_star instead
            // of itself, so that group gets its own header text.
            if(data.getFriendRemarkNamePinyin().equals(context.getString(R.string.contact_star_only))){
                holder.getTvTitlePy().setText(context.getString(R.string.contact_star));
            }else {
                holder.getTvTitlePy().setText(data.getFriendRemarkNamePinyin());
            }
        } else {
            holder.getTvTitlePy().setVisibility(View.GONE);
        }
        // The portrait and name are set when present, otherwise cleared.
        if (!StringUtil.isEmpty(data.getFriendPortrait())) {
            PortraitLoad.RoundImage(data.getFriendPortrait(), holder.getIvPortrait(), context, 0);
        } else {
            // Clearing the drawable stops a recycled row from showing the previous friend's
            // portrait.
            holder.getIvPortrait().setImageDrawable(null);
        }
        // Every enterprise friend gets the shop icon, so it is set unconditionally.
        holder.getIvIcon().setImageResource(R.drawable.ic_shop);
        holder.getIvIcon().setVisibility(View.VISIBLE);

        if (!StringUtil.isEmpty(data.getFriendRemarkName())) {
            holder.getTvContactName().setText(data.getFriendRemarkName());
        } else {
            holder.getTvContactName().setText("");
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        // An empty array: the section indexes are character codes, not positions in this array.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // The first char is uppercased here and in getSectionForPosition. An empty pinyin
        // throws StringIndexOutOfBoundsException.
        for (int i = 0; i < getCount(); i++)
        {
            String sortStr = list.get(i).getFriendRemarkNamePinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            // The char is compared as its code, so a sectionIndex of 65 matches a pinyin starting
            // with a or A.
            if (firstChar == sectionIndex)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Example: a pinyin of zhang gives Z, returned as 90.
        return list.get(position).getFriendRemarkNamePinyin().toUpperCase().charAt(0);
    }
}
