/*
 * Lists the current members of a group, sorted by nickname pinyin, with a check box on each row
 * for picking members to remove. Each row shows the portrait and nickname, and the first row of
 * each letter also shows a header from the SectionIndexer pair. selectedIds is the only record of
 * what is picked. getView restores each box from it, and a row click updates it before passing the
 * id and new state to GroupDelMemberActivity.instance.saveMemberIds. The constructor also parses a
 * Member from the string stored under TAG_MEMBER in shared preferences.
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
import com.bc.shuifu.activity.contact.group.GroupDelMemberActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.GroupMember;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类说明： 群成员适配器，显示当前群已添加的成员
 */
public class GroupDelMemberAdapter extends BaseAdapter implements SectionIndexer {
    private List<GroupMember> list = new ArrayList<GroupMember>(); // 当前群员列表
    private Context context;
    private LayoutInflater inflater;
    private CharacterParser characterParser;
    /**
     * A Member parsed by GsonUtil from the shared-preference value under TAG_MEMBER. Inside
     * getView it is hidden by a local row variable of the same name.
     */
    private Member member;
    private Set<Integer> selectedIds = new HashSet<Integer>(); // 已选成员 id

    public GroupDelMemberAdapter(Context context, List<GroupMember> list) {
        this.context = context;
        this.list = list;
        inflater = BaseApplication.getLayoutInflater();
        characterParser = CharacterParser.getInstance();
        member = GsonUtil.getObject((SharedUtils.getInstance().getTagSp("TAG_MEMBER")), Member.class);
    }

    public List<GroupMember> getList() {
        return list;
    }

    public void setList(List<GroupMember> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        for (GroupMember mem : list) {
            if (!mem.equals(member.getMemberId())) {

            }
        }
        // From here on, member means this row's GroupMember, not the field.
        final GroupMember member = list.get(position);
        int section = getSectionForPosition(position);
        // The header shows the raw nickname pinyin on the first row of each letter. Rows "chen",
        // "cui" and "du" get headers on rows 0 and 2.
        if (position == getPositionForSection(section)) {
            holder.tvTitlePy.setVisibility(View.VISIBLE);
            holder.tvTitlePy.setText(member.getNickNamePinyin());
        } else {
            holder.tvTitlePy.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(member.getPortrait())) {
            PortraitLoad.RoundImage(member.getPortrait(), holder.ivPortrait, context, 0);
        } else {
            holder.ivPortrait.setImageDrawable(null);
        }
        if (!StringUtil.isEmpty(member.getNickName())) {
            holder.tvContactName.setText(member.getNickName());
        } else {
            holder.tvContactName.setText("");
        }
        // The check is restored from selectedIds on every bind because the view may be recycled
        // from another row. Without this step, a picked row's check would show on whatever row
        // reuses the view.
        holder.showPwdSign = selectedIds.contains(member.getMemberId());
        holder.checkBox.setChecked(holder.showPwdSign);
        holder.llGroup.setTag(position);
        // A row click toggles the box and the holder's flag, and records the member's selection
        // in selectedIds.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.showPwdSign) {
                    holder.showPwdSign = true;
                    holder.checkBox.setChecked(true);
                    selectedIds.add(member.getMemberId());
                } else {
                    holder.showPwdSign = false;
                    holder.checkBox.setChecked(false);
                    selectedIds.remove(member.getMemberId());
                }
                // The id is read from list at the bound position and is sent only after
                // selectedIds has been updated.
                GroupDelMemberActivity.instance.saveMemberIds(list.get(position).getMemberId(), holder.showPwdSign);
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
        // Scans from the top and returns the first row whose upper-cased first nickname-pinyin
        // char equals sectionIndex, or -1 if none. Each pinyin must be non-empty for charAt(0).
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
        // Upper-cased first char of the nickname pinyin. This throws on an empty string.
        return list.get(position).getNickNamePinyin().toUpperCase().charAt(0);
    }

    class Holder {
        TextView tvTitlePy; // 拼音标题
        TextView tvContactName; // 好友备注
        ImageView ivIcon; // 星标图标
        ImageView ivPortrait; // 头像
        LinearLayout llGroup;
        CheckBox checkBox;
        private boolean showPwdSign;
    }
}
