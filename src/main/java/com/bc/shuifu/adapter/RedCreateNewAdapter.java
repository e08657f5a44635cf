/*
 * Shows members as a pickable contact list grouped by the uppercase first character of each
 * remark-name pinyin, with a header letter only on a group's first row. Ids in memberList are
 * drawn ticked with an unclickable checkbox, while every other row reads its tick from
 * RedCreateNewActivity.instance and toggles it on a tap. Header placement comes from
 * getSectionForPosition and a linear scan in getPositionForSection, so a letter's header appears
 * only on the first row with that letter, and grouping looks right only when rows sharing a letter
 * sit together.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.personal.wallet.RedCreateNewActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RedCreateNewAdapter extends BaseAdapter implements SectionIndexer {
    private List<Member> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Ids listed here are shown ticked, and their checkbox is made unclickable both on bind and
     * after a tap.
     */
    private List<Integer> memberList = new ArrayList<>();

    public RedCreateNewAdapter(Context context, List<Member> list, List<Integer> memberList) {
        this.context = context;
        this.list = list;
        this.memberList = memberList;
        this.inflater = BaseApplication.getLayoutInflater();

    }

    public List<Member> getList() {
        return list;
    }

    /**
     * The new list is used on the next getCount and getView; a null list gives a count of 0.
     */
    public void setList(List<Member> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is provided, so callers read members through getList.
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
            convertView = inflater.inflate(R.layout.item_new_group, null);
            holder.tvTitlePy = (TextView) convertView.findViewById(R.id.tvTitlePy);//联系人首字母拼音
            holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);//联系人名字
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);//设置联系人角色
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);//联系人头像
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbGroup);
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Member member = list.get(position);
        // The section is the pinyin's first character uppercased, as an int: for "zhang" it is
        // 'Z', which is 90. Every member therefore needs a non-empty pinyin.
        final int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {//如果该列是该字母分组的第一列
            holder.tvTitlePy.setVisibility(View.VISIBLE);
            // A pinyin equal to the contact_star_only string gets the contact_star string as its
            // header instead of the raw pinyin.
            if (member.getRemarkNamePinyin().equals(context.getString(R.string.contact_star_only))) {
                holder.tvTitlePy.setText(context.getString(R.string.contact_star));
            } else {
                holder.tvTitlePy.setText(member.getRemarkNamePinyin());//设置首字母索引
            }
        } else {
            holder.tvTitlePy.setVisibility(View.GONE);//每列如不是每组第一列都隐藏首字母索引
        }

        // The portrait and name are set only when non-empty.
        if (!StringUtil.isEmpty(member.getPortrait())) {
            PortraitLoad.RoundImage(member.getPortrait(), holder.ivPortrait, context, 0);
        }
        if (!StringUtil.isEmpty(member.getRemarkName())) {
            holder.tvContactName.setText(member.getRemarkName());
        }

        // The group row is tagged with its position on each bind.
        holder.llGroup.setTag(position);

        if (memberList.contains(member.getMemberId())) {
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setClickable(true);
            // The tick shows whether RedCreateNewActivity holds this member's id among the picks.
            holder.checkBox.setChecked(RedCreateNewActivity.instance.isPicked(member.getMemberId()));
        }

        // The anonymous listener needs an effectively final reference to the holder.
        final Holder finalHolder = holder;
        // A tap toggles whether the member is picked, from the ids RedCreateNewActivity.instance
        // holds (it must be set while this list is shown), and ticks the checkbox to match.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of what the activity currently holds for this
                // member.
                boolean pick = !RedCreateNewActivity.instance.isPicked(member.getMemberId());
                finalHolder.checkBox.setChecked(pick);
                // The activity receives the member id, the new state, the remark name and the
                // member itself.
                RedCreateNewActivity.instance.saveMemberIds(list.get(position).getMemberId(), pick, list.get(position).getRemarkName(), member);
                // After saving, an id from memberList forces the checkbox back to ticked and
                // unclickable, whatever was saved.
                if (memberList.contains(member.getMemberId())) {
                    L.e(member.getMemberId());
                    finalHolder.checkBox.setClickable(false);
                    finalHolder.checkBox.setChecked(true);
                }
            }
        });

        return convertView;
    }

    @Override
    public Object[] getSections() {
        // No section objects are returned; sections are used only as character codes through the
        // two lookup methods.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // A linear scan for the first row whose uppercased pinyin starts with that character.
        // getView calls it for every row, so binding a row costs time in proportion to the list
        // length.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getRemarkNamePinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        // -1 means no row starts with that character.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getRemarkNamePinyin().toUpperCase().charAt(0);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class Holder {
        TextView tvTitlePy;
        TextView tvContactName;
        ImageView ivPortrait;
        ImageView ivIcon;
        CheckBox checkBox;
        LinearLayout llGroup;
    }
}
