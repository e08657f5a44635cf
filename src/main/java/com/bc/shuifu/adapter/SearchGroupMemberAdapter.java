/*
 * Shows group members as rows with a nickname, a round portrait and an icon for the member's type.
 * The data comes from the constructor or from setList, and getCount treats a null list as empty.
 * getView reuses rows through the SearchGroupMemberHolder kept in each row's tag.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.SearchGroupMemberHolder;
import com.bc.shuifu.model.GroupMember;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupMemberAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GroupMember> list = new ArrayList<>();
    private Context context;

    public SearchGroupMemberAdapter(Context context, List<GroupMember> list) {
        this.context = context;
        this.list = list;
        inflater = BaseApplication.getLayoutInflater();
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged. The caller has to trigger
     * the refresh for the new rows to appear.
     */
    public void setList(List<GroupMember> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchGroupMemberHolder holder = null;
        if (view == null) {
            view = inflater
                    .inflate(R.layout.item_group_member, null);
            holder = new SearchGroupMemberHolder(view);
            view.setTag(holder);
        } else {
            holder = (SearchGroupMemberHolder) view.getTag();
        }
        GroupMember data = list.get(i);
        if (!StringUtil.isEmpty(data.getNickName())) {
            holder.getTvNickName().setText(data.getNickName());
        } else {
            holder.getTvNickName().setText("");
        }
        // Unlike the nickname, the portrait has no empty check here: whatever getPortrait returns
        // goes straight to PortraitLoad.RoundImage.
        PortraitLoad.RoundImage(data.getPortrait(), holder.getIvPortrait(), context, 0);
        // The type icon depends only on whether enterpriseId is null. A member with no enterprise
        // id gets ic_designer, and any non-null id gets ic_shop.
        holder.getIvType().setImageResource(data.getEnterpriseId() == null ? R.drawable.ic_designer : R.drawable.ic_shop);
        return view;
    }
}
