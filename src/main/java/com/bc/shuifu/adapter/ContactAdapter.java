package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.maintabs.ContactActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact list with letter headers. Rows before start are fixed entries; sorted contacts follow
 * from start.
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private LayoutInflater inflater;

    private List<Member> list = new ArrayList<Member>();
    private Context context;

    /**
     * Index of the first sorted contact. Section lookup searches only from here, so fixed rows
     * never head a section.
     */
    private int start = 4;

    public void setStart(int start) {
        this.start = start;
    }

    public ContactAdapter(Context context, List<Member> list, int start) {
        this.start = start;
        this.context = context;
        this.list = list;

        inflater = BaseApplication.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();

            convertView = inflater.inflate(R.layout.item_contact, null);

            holder.tvTitlePy = (TextView) convertView.findViewById(R.id.tvTitlePy);
            holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.tvContactRed = (TextView) convertView.findViewById(R.id.tvContactRed);

            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.ivPortrait = (ImageView) convertView.findViewById(R.id.ivPortrait);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Member member = list.get(position);

        holder.tvContactRed.setTag(position);
        holder.ivPortrait.setTag(position);
        holder.ivIcon.setTag(position);

        // A negative member id marks a fixed entry: local portrait, no badge and no header. Id
        // -100 shows ContactActivity.unReadNum when it is above zero.
        if (member.getMemberId() < 0){
            holder.ivIcon.setVisibility(View.GONE);
            holder.tvTitlePy.setVisibility(View.GONE);

            PortraitLoad.RoundLocalImage(member.getPortrait(), holder.ivPortrait, context, 0);

            if(member.getMemberId() == -100) {
                int unread = ContactActivity.unReadNum;
                if (unread > 0) {
                    holder.tvContactRed.setText(""+unread);
                    holder.tvContactRed.setVisibility(View.VISIBLE);
                } else {
                    holder.tvContactRed.setVisibility(View.GONE);
                }
            }
        } else {
            // Sorted contacts never show the red count.
            holder.tvContactRed.setVisibility(View.GONE);

            int section = getSectionForPosition(position);
            // The header shows only on the first row of its section.
            if (position == getPositionForSection(section)) {
                holder.tvTitlePy.setVisibility(View.VISIBLE);
                // A pinyin equal to contact_star_only shows contact_star as the header.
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

            if (member.getEnterpriseId() != null) {
                holder.ivIcon.setImageResource(R.drawable.ic_shop);
            } else {
                holder.ivIcon.setImageResource(R.drawable.ic_designer);
            }
            holder.ivIcon.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(member.getRemarkName())) {
            holder.tvContactName.setText(member.getRemarkName());
        } else {
            holder.tvContactName.setText("");
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Compares the upper-cased first pinyin character with sectionIndex. Returns the first
        // match at or after start, or -1 when none matches.
        for (int i = start; i < getCount(); i++) {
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
        // The section is the character code of the first pinyin character; for example, 'B' gives
        // 66. An empty pinyin throws.
        return list.get(position).getRemarkNamePinyin().charAt(0);
    }

    class Holder {
        TextView tvTitlePy, tvContactName, tvContactRed;
        ImageView ivIcon, ivPortrait;
    }

}
