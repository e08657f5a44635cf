/*
 * Backs a contact picker sorted by pinyin, with a check box on each row; contacts in the given
 * member list start out checked. The constructor copies those members' ids into ids, which is the
 * one shared record of what is checked. getView reads ids to set each row's box. A row click
 * toggles the box, updates ids, and passes the member and its new state to
 * GetWhoActivity.instance.saveMemberIds. Letter headers come from the SectionIndexer pair, and a
 * row shows one only when it is the first row of its section char, so the list must already be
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
import com.bc.shuifu.activity.discover.content.GetWhoActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GetWhoAdapter extends BaseAdapter implements SectionIndexer {
    private List<Member> list = new ArrayList<Member>(); // 当前通讯录列表
    private List<Member> memberList = new ArrayList<Member>(); // 已有群员列表
    /**
     * Starts with the ids from memberList and is then updated on every row click, so it holds the
     * current checks even for rows scrolled off screen.
     */
    private List<Integer> ids = new ArrayList<Integer>(); // 相同项memberId列表
    private Context context;
    private LayoutInflater inflater;

    public GetWhoAdapter(Context context, List<Member> list, List<Member> memberList) {
        this.context = context;
        this.list = list;
        this.memberList = memberList;
        inflater = BaseApplication.getLayoutInflater();
        // 获取通讯录中已添加群员的memberId
        for (Member mem : memberList) {
            ids.add(mem.getMemberId());
        }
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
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
        // A header appears only on the first row of its letter: rows with pinyin "Li", "Liu" and
        // "Ma" get headers on rows 0 and 2. When the pinyin equals contact_star_only, the header
        // shows contact_star instead.
        if (position == getPositionForSection(section)) {
            holder.tvTitlePy.setVisibility(View.VISIBLE);
            if (member.getRemarkNamePinyin().equals(context
                    .getString(R.string.contact_star_only))) {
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
        // 已选中的成员默认勾选
        if (ids.contains(member.getMemberId())) {
            holder.showPwdSign = true;
            holder.checkBox.setChecked(true);
        } else {
            holder.showPwdSign = false;
            holder.checkBox.setChecked(false);
        }
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.showPwdSign) {
                    holder.showPwdSign = true;
                    holder.checkBox.setChecked(true);
                    // The contains check keeps ids free of duplicates when a row is checked again.
                    if (!ids.contains(member.getMemberId())) {
                        ids.add(member.getMemberId());
                    }
                } else {
                    holder.showPwdSign = false;
                    holder.checkBox.setChecked(false);
                    // Boxing with Integer.valueOf makes List.remove drop the matching id;
                    // remove(int) would treat the value as an index.
                    ids.remove(Integer.valueOf(member.getMemberId()));
                }
                // The activity gets the whole Member and the new checked state, after ids has
                // already been updated.
                GetWhoActivity.instance.saveMemberIds(member, holder.showPwdSign);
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
        // Scans from the top for the first row whose upper-cased first pinyin char equals
        // sectionIndex, for example 'M' (77) for "ma", and returns -1 when no row matches. Each
        // pinyin must be non-empty, or charAt(0) throws.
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
        // Returns the first pinyin char unchanged as an int; 'Z' gives 90.
        return list.get(position).getRemarkNamePinyin().charAt(0);
    }

    class Holder {
        TextView tvTitlePy; // 拼音标题
        TextView tvContactName; // 好友备注
        ImageView ivIcon; // 星标图标
        ImageView ivPortrait; // 头像
        LinearLayout llGroup;
        CheckBox checkBox;
        /**
         * Mirrors the check box for the row this view currently shows and is reset on each bind.
         */
        private boolean showPwdSign;
    }
}
