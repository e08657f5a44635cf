/*
 * Shows contacts as a pinyin-sorted, checkable list for choosing group members. Selection is kept
 * in checkedMembers rather than in the views: getView restores each row's checkbox from that set.
 * A row tap toggles the holder flag, updates the set and reports the change to the registered
 * OnClickListner. getSectionForPosition and getPositionForSection compare upper-cased first pinyin
 * letters, so only the first row of each letter shows a header.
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
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 创建群聊新建
 * */
public class NewGroupAdapter extends BaseAdapter {

    private Context context;
    private List<Member> list;
    private LayoutInflater inflater;
    /**
     * Selections survive scrolling and updateListView because nothing here clears this set;
     * HashSet membership uses Member's equals and hashCode.
     */
    private Set<Member> checkedMembers = new HashSet<Member>();

    public NewGroupAdapter(Context context, List<Member> list) {
        this.context = context;
        this.list = list;
        inflater = BaseApplication.getLayoutInflater();
    }

    /**
     * Swaps in a new list and redraws it; checked members that are absent from the new list stay
     * in checkedMembers.
     */
    public void updateListView(List<Member> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    // 监听事件
    private OnClickListner onClickListner;

    /**
     * Must be called before any row is tapped, because the tap handler calls this listener without
     * a null check.
     */
    public void setOnClickListner(OnClickListner listner) {
        onClickListner = listner;
    }

    @Override
    public int getCount() {
        // The list must not be null here, since its size is read directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            holder = new Holder();
            holder.showTag = false;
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
        // showTag is loaded from the set because the row was just inflated and carries no earlier
        // state.
        holder.showTag = checkedMembers.contains(member);
        holder.checkBox.setChecked(holder.showTag);

        // The section is the upper-cased first char of the pinyin, and the header shows only on the first row
        // whose upper-cased initial equals it.
        int section = getSectionForPosition(position);

        // 首字母
        if (position == getPositionForSection(section)) {
            holder.tvTitlePy.setVisibility(View.VISIBLE);
            // A pinyin equal to the contact_star_only string shows the contact_star text as its
            // header; any other pinyin is shown as stored, not upper-cased.
            if (member.getRemarkNamePinyin().equals(context.getString(R.string.contact_star_only))) {
                holder.tvTitlePy.setText(context.getString(R.string.contact_star));
            } else {
                holder.tvTitlePy.setText(member.getRemarkNamePinyin());
            }
        } else {
            holder.tvTitlePy.setVisibility(View.GONE);
        }

        // 名字
        if (!StringUtil.isEmpty(member.getRemarkName())) {
            // Because each row is freshly inflated, an empty name simply leaves the layout's
            // default text.
            holder.tvContactName.setText(member.getRemarkName());
        }

        // 头像
        if (!StringUtil.isEmpty(member.getPortrait())) {
            PortraitLoad.RoundImage(member.getPortrait(), holder.ivPortrait, context, 0);
        }

        // 选中
        final Holder finalHolder = holder;
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap flips showTag and the checkbox together, then mirrors the result into
                // checkedMembers, so a rebuilt row restores the same state.
                if (!finalHolder.showTag) {
                    finalHolder.showTag = true;
                    finalHolder.checkBox.setChecked(true);
                } else {
                    finalHolder.showTag = false;
                    finalHolder.checkBox.setChecked(false);
                }
                if (finalHolder.showTag) {
                    checkedMembers.add(member);
                } else {
                    checkedMembers.remove(member);
                }
                // Reports the new checked state with the member, so the caller can keep its own
                // selection in step.
                onClickListner.check(finalHolder.showTag, member);
            }
        });

        return convertView;
    }

    class Holder {
        TextView tvTitlePy;  // 首字母
        ImageView ivIcon;
        TextView tvContactName;
        ImageView ivPortrait;
        CheckBox checkBox;
        LinearLayout llGroup;

        boolean showTag; // 选中标识
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the initial; for example, pinyin "li" gives 'L' = 76. An empty
        // pinyin would fail at charAt(0), so every member needs a non-empty pinyin.
        return list.get(position).getRemarkNamePinyin().toUpperCase().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan from the top, so each bound row costs one pass over the list; it returns
        // -1 when no member starts with that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getRemarkNamePinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 点击监听
     */
    public interface OnClickListner {
        void check(boolean isCheck, Member member);
    }
}
