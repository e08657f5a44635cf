/*
 * Shows friends in a list grouped by the first letter of their remark-name pinyin, with a letter
 * header only on the first row of each group. getView asks getSectionForPosition for the row's
 * initial code, then asks getPositionForSection for the first row that has that code, and shows
 * tvTitlePy only when the two positions are equal. updateListView swaps the list and refreshes the
 * view, and getList returns that same list. Headers mark groups correctly only when rows that
 * share an initial sit next to each other. Every remark-name pinyin must be non-null and
 * non-empty.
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

import java.util.List;

public class SendContactAdapter extends BaseAdapter {

    private Context context; // 上下文
    /**
     * This field has no default value, and getCount calls size on it directly, so the list passed
     * in must not be null.
     */
    private List<Member> list; // 朋友列表
    private LayoutInflater inflater;// layout生成器

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param list    朋友列表
     */
    public SendContactAdapter(Context context, List<Member> list) {
        this.context = context;
        this.list = list;
        inflater = BaseApplication.getLayoutInflater();
    }

    /**
     * 获取当前朋友列表
     *
     * @return 当前朋友列表
     */
    public List<Member> getList() {
        return list;
    }

    /**
     * 刷新朋友列表
     *
     * @param list 朋友列表
     */
    public void updateListView(List<Member> list) {
        // Stores the new reference and then asks attached views to redraw from it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Member at that position.
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (holder == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_contact, null);
            holder.tvTitlePy = (TextView) convertView.findViewById(R.id.tvTitlePy);
            holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Member member = list.get(position);
        // The null check comes first. A member with no value, or with any value other than
        // ISMAINADMIN_MAIN, gets the designer icon.
        if (member.getIsMainAdmin() != null && member.getIsMainAdmin() == Member.ISMAINADMIN_MAIN) {
            holder.ivIcon.setImageResource(R.drawable.ic_shop);
        } else {
            holder.ivIcon.setImageResource(R.drawable.ic_designer);
        }
        int section = getSectionForPosition(position);
        // Example with pinyin "Li", "Liu", "Wang": row 1 has section 76 and the first row with 76
        // is 0, so its header is hidden. Row 2 has section 87 and the first match is row 2 itself,
        // so its header is shown.
        if (position == getPositionForSection(section)) { // 判断是否为当前朋友列列表内的首字母
            holder.tvTitlePy.setVisibility(View.VISIBLE);
            // A pinyin equal to the contact_star_only string gets the contact_star text as its
            // header label instead of the pinyin.
            if (member.getRemarkNamePinyin().equals(context.getString(R.string.contact_star_only))) {
                holder.tvTitlePy.setText(context.getString(R.string.contact_star));
            } else {
                holder.tvTitlePy.setText(member.getRemarkNamePinyin());
            }

        } else {
            holder.tvTitlePy.setVisibility(View.GONE);
        }
        // An empty remark name or portrait clears what the row already shows.
        if (!StringUtil.isEmpty(member.getRemarkName())) {
            holder.tvContactName.setText(member.getRemarkName());// 显示朋友备注
        } else {
            holder.tvContactName.setText("");
        }
        if (!StringUtil.isEmpty(member.getPortrait())) {
            PortraitLoad.RoundImage(member.getPortrait(), holder.ivPortrait, context, 0);
        } else {
            holder.ivPortrait.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * 获取当前首字母的item所在的位置
     *
     * @param sectionIndex 首字母在当前朋友列表的索引值
     * @return 所在的位置
     */
    public int getPositionForSection(int sectionIndex) {
        // The scan is linear, and getView calls it for each row, so its cost grows with the list
        // length. It uppercases the pinyin to match the key built by getSectionForPosition.
        for (int i = 0; i < this.getCount(); i++) {
            String sortStr = list.get(i).getRemarkNamePinyin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        // -1 never equals a valid position, so a code with no matching row shows no header.
        return -1;
    }

    /**
     * 获取当前position许对应的首字母
     *
     * @param position 位置索引
     * @return 对应的首字母
     */
    public int getSectionForPosition(int position) {
        // The section is the char code of the uppercased first pinyin character, e.g. "Zhang" gives 90.
        return list.get(position).getRemarkNamePinyin().toUpperCase().charAt(0);
    }

    /**
     * 每一个item内的组件
     */
    class Holder {
        TextView tvTitlePy; //显示首字母标题
        TextView tvContactName; //朋友备注
        ImageView ivPortrait; //朋友头像
        ImageView ivIcon; //身份认证标签
    }

}
