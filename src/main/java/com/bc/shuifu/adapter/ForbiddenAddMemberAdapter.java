/*
 * Lists Member contacts with a checkbox per row, grouped under letter headers taken from each
 * nickname's pinyin, and reports each toggle to ForbiddenAddMemberActivity through its static
 * instance. Ids in memberList are shown checked and their checkbox is locked. Other rows toggle
 * when the row layout is clicked. Ticks are stored by member id in checkedIds, which outlives the
 * row views, so a recycled row takes its checkbox state from the set and not from its old holder.
 * A row shows a header only if it is the first row in its section, which assumes the list is
 * sorted by pinyin.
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
import com.bc.shuifu.activity.personal.setting.ForbiddenAddMemberActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForbiddenAddMemberAdapter extends BaseAdapter implements
        SectionIndexer {

    private List<Member> list = new ArrayList<Member>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Ids that start out chosen, held by reference from the caller; their rows are always shown
     * checked.
     */
    private List<Integer> memberList = new ArrayList<>();
    /**
     * Ids the user has ticked here, keyed by member id so the ticks survive view recycling and a
     * later setList with the same members.
     */
    private Set<Integer> checkedIds = new HashSet<>();

    public ForbiddenAddMemberAdapter(Context context, List<Member> list, List<Integer> memberList) {
        this.context = context;
        this.list = list;
        this.memberList = memberList;
        inflater = BaseApplication.getLayoutInflater();
    }

    public List<Member> getList() {
        return list;
    }

    /**
     * Swaps the backing list without notifying the view, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setList(List<Member> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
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

        Member member = list.get(position);
        // Example: for rows "AN", "BAI", "BO", position 1 gets section 66,
        // getPositionForSection(66) also returns 1, so row 1 shows the header while row 2 hides
        // it.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvTitlePy.setVisibility(View.VISIBLE);
            // A pinyin equal to the contact_star_only string is shown with the contact_star text
            // instead of the pinyin itself.
            if (member.getNickNamePinyin().equals(context.getString(R.string.contact_star_only))) {
                holder.tvTitlePy.setText(context.getString(R.string.contact_star));
            } else {
                holder.tvTitlePy.setText(member.getNickNamePinyin());
            }
        } else {
            holder.tvTitlePy.setVisibility(View.GONE);
        }

        // Portrait and remark name are only set when present, so a reused row keeps its earlier
        // values when these are empty.
        if (!StringUtil.isEmpty(member.getPortrait()))
            PortraitLoad.RoundImage(member.getPortrait(), holder.ivPortrait, context, 0);
        if (!StringUtil.isEmpty(member.getRemarkName())) {
            holder.tvContactName.setText(member.getRemarkName());
        }
        holder.llGroup.setTag(position);
        holder.showPwdSign = checkedIds.contains(member.getMemberId());
        // Pre-selected ids are locked as checked. Every other row shows whether its member is
        // ticked.
        if (memberList.contains(member.getMemberId())) {
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setClickable(true);
            holder.checkBox.setChecked(holder.showPwdSign);
        }
        // A new listener is attached on every bind, replacing the one from the row's previous
        // member and capturing this bind's position.
        final Holder finalHolder = holder;
        // A click flips the holder's flag and checkbox, then reports the member id and new state
        // to ForbiddenAddMemberActivity.instance. Each bind sets the flag from the member's ticked
        // state.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalHolder.showPwdSign) {
                    finalHolder.showPwdSign = true;
                    finalHolder.checkBox.setChecked(true);
                } else {
                    finalHolder.showPwdSign = false;
                    finalHolder.checkBox.setChecked(false);
                }
                // The set is updated by the id at the captured position, so the tick follows the
                // member when this view is rebound to another row.
                if (finalHolder.showPwdSign) {
                    checkedIds.add(list.get(position).getMemberId());
                } else {
                    checkedIds.remove(list.get(position).getMemberId());
                }
                ForbiddenAddMemberActivity.instance.saveMemberIds(list.get(position).getMemberId(), finalHolder.showPwdSign);
                // A click on a locked member's row still toggles the flag and is reported, but the
                // checkbox is then forced back to checked and unclickable.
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
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first row whose uppercased first pinyin character equals
        // sectionIndex, or -1 when no row matches. Each pinyin must be non-empty because charAt(0)
        // is read without a check.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getNickNamePinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Char code of the uppercased first pinyin character, e.g. "BAI" gives 66.
        return Character.toUpperCase(list.get(position).getNickNamePinyin().charAt(0));
    }

    /**
     * Child views and toggle flag for one row view; the flag is reloaded from checkedIds on every
     * bind.
     */
    class Holder {
        TextView tvTitlePy;// title
        TextView tvContactName;// 联系人名称
        ImageView ivIcon;// 图标
        ImageView ivPortrait;// 联系人头像
        CheckBox checkBox;
        private boolean showPwdSign;
        LinearLayout llGroup;
    }
}
