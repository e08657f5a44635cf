/*
 * Backs a contact picker sorted by pinyin for adding people to a group. Ids in memberList are
 * already in the group, so their boxes are shown checked and made unclickable, and a row click on
 * them does nothing. Other contacts toggle on a row click. The choice is kept in selectedIds,
 * which each bind reads to restore the box on a recycled view, and the id and new state go to
 * GroupAddMemberActivity.instance.saveMemberIds. Letter headers use the SectionIndexer pair, so
 * the list must be sorted by pinyin.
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
import com.bc.shuifu.activity.contact.group.GroupAddMemberActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类说明： 添加群成员适配器，已在群内的成员默认勾选
 */
public class GroupAddMemberAdapter extends BaseAdapter implements SectionIndexer {
    private List<Member> list = new ArrayList<Member>(); // 当前通讯录列表
    /**
     * Ids of people already in the group. This adapter only reads them and never changes the list.
     */
    private List<Integer> memberList = new ArrayList<Integer>(); // 当前已添加群员列表
    /**
     * A HashSet, so adding the same id again keeps a single entry.
     */
    private Set<Integer> selectedIds = new HashSet<Integer>(); // 本次勾选的成员
    private Context context;
    private LayoutInflater inflater;

    public GroupAddMemberAdapter(Context context, List<Member> list, List<Integer> memberList) {
        this.context = context;
        this.list = list;
        this.memberList = memberList;
        inflater = BaseApplication.getLayoutInflater();
    }

    public List<Member> getList() {
        return list;
    }

    public void setList(List<Member> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            holder.showPwdSign = false;
            convertView = inflater.inflate(R.layout.item_new_group, null);
            holder.tvTitlePy = (TextView) convertView.findViewById(R.id.tvTitlePy);
            holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbGroup);
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Member member = list.get(position);
        int section = getSectionForPosition(position);
        // The letter header shows only on the first row of its section. A row whose pinyin equals
        // contact_star_only is headed with contact_star instead.
        if (position == getPositionForSection(section)) {
            holder.tvTitlePy.setVisibility(View.VISIBLE);
            if (member.getRemarkNamePinyin().equals(context.getString(R.string.contact_star_only))) {
                holder.tvTitlePy.setText(context.getString(R.string.contact_star));
            } else {
                holder.tvTitlePy.setText(member.getRemarkNamePinyin());
            }
        } else {
            holder.tvTitlePy.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(member.getPortrait())) {
            PortraitLoad.RoundImage(member.getPortrait(), holder.ivPortrait, context, 0);
        } else {
            holder.ivPortrait.setImageDrawable(null);
        }
        if (!StringUtil.isEmpty(member.getRemarkName())) {
            holder.tvContactName.setText(member.getRemarkName());
        } else {
            holder.tvContactName.setText("");
        }
        holder.llGroup.setTag(position);
        // Group members show checked whatever selectedIds holds. For everyone else the box is
        // restored from selectedIds, because this view may have shown a different row before.
        if (memberList.contains(member.getMemberId())) {
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setClickable(true);
            holder.checkBox.setChecked(selectedIds.contains(member.getMemberId()));
        }
        // Syncing the flag after the box is set lets the click handler flip from the state
        // actually on screen.
        holder.showPwdSign = holder.checkBox.isChecked();
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on existing members stop here, so those ids never enter selectedIds or
                // reach the activity.
                if (memberList.contains(member.getMemberId())) {
                    return;
                }
                if (!holder.showPwdSign) {
                    holder.showPwdSign = true;
                    holder.checkBox.setChecked(true);
                } else {
                    holder.showPwdSign = false;
                    holder.checkBox.setChecked(false);
                }
                if (holder.showPwdSign) {
                    selectedIds.add(member.getMemberId());
                } else {
                    selectedIds.remove(member.getMemberId());
                }
                // The id is read from list at the bound position, which is the member captured
                // above as long as the list has not been replaced since the bind.
                GroupAddMemberActivity.instance.saveMemberIds(list.get(position).getMemberId(), holder.showPwdSign);
                // For members already in the group, the box is forced back to checked and
                // unclickable, so it never shows unchecked. saveMemberIds is not called for them.
                if (memberList.contains(member.getMemberId())) {
                    L.e(member.getMemberId());
                    holder.checkBox.setClickable(false);
                    holder.checkBox.setChecked(true);
                }
            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row whose upper-cased first pinyin char equals sectionIndex, or -1 if
        // none. For rows "an", "bo" and "bu", 'B' (66) gives 1. Each call scans from the top, so
        // the work in getView grows with the length of the list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getRemarkNamePinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Upper-cased first char of the pinyin, as compared against upper-cased chars in
        // getPositionForSection.
        return list.get(position).getRemarkNamePinyin().toUpperCase().charAt(0);
    }

    class Holder {
        TextView tvTitlePy; // 拼音标题
        TextView tvContactName; // 好友备注
        ImageView ivIcon; // 星标图标
        ImageView ivPortrait; // 头像
        LinearLayout llGroup;
        CheckBox checkBox;
        /**
         * Mirrors the check state shown for this view's current row.
         */
        private boolean showPwdSign;
    }
}
