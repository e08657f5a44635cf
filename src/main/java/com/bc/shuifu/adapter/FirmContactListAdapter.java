/*
 * Binds a list of Member objects to contact rows, each showing a round portrait, a nickname and an
 * enterprise short name. A row view is inflated only when none is offered for reuse. Its
 * FirmContactListHolder is then kept as the view's tag, so later binds reuse the child lookups.
 * The list is held by reference, so edits the caller makes show only after the adapter is
 * notified.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.FirmContactListHolder;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FirmContactListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list, and it must not be null because getCount and getView
     * read it directly.
     */
    private List<Member> list = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public FirmContactListAdapter(Context context, List<Member> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the row position, so it identifies a row slot, not a member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FirmContactListHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row layout's own parameters are resolved by the
            // ListView when it adds the row.
            convertView = layoutInflater.inflate(R.layout.item_firm_conatct_list, null);
            holder = new FirmContactListHolder(convertView);

            convertView.setTag(holder);
        } else {
            // The tag set at inflation holds the same holder type, so this cast relies on every
            // row coming from this method.
            holder = (FirmContactListHolder) convertView.getTag();
        }
        Member member = list.get(position);
        // Each field shows the member's value, or is cleared when the member has none.
        if (!StringUtil.isEmpty(member.getPortrait()))
            PortraitLoad.RoundImage(member.getPortrait(), holder.getIvPortrait(), context, 0);
        else
            holder.getIvPortrait().setImageDrawable(null);

        // Set or cleared on every bind, so a reused row never keeps the previous member's text.
        if (!StringUtil.isEmpty(member.getNickName())) {
            holder.getTvName().setText(member.getNickName());
        } else {
            holder.getTvName().setText("");
        }
        if (!StringUtil.isEmpty(member.getEnterpriseShortName())) {
            holder.getTvCompanyName().setText(member.getEnterpriseShortName());
        } else {
            holder.getTvCompanyName().setText("");
        }
        return convertView;
    }
}
