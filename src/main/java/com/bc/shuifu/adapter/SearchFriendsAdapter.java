/*
 * Binds Member search results to item_search_friends rows, showing each member's district,
 * nickname, introduction and round portrait. The list comes from the constructor, and getCount
 * treats null as empty. getView reuses a recycled row through the SearchFriendsHolder in its tag
 * and creates the holder only when it inflates a new row. Every one of the four fields is written
 * on each bind, either with the member's value or by clearing it, so nothing from a previously
 * shown member stays on screen.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.SearchFriendsHolder;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友适配器
 **/
public class SearchFriendsAdapter extends BaseAdapter {

    private Context context;// 上下文
    /**
     * The constructor replaces this initial empty list with its argument, which may be null.
     */
    private List<Member> list = new ArrayList<Member>();// 数据集合
    private LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param list    数据集合
     */
    public SearchFriendsAdapter(Context context, List<Member> list) {
        // The caller's list is stored by reference and is not copied.
        this.list = list;
        this.context = context;
        this.inflater = BaseApplication.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchFriendsHolder holder = null;
        // A new row is inflated only when nothing is recycled. Otherwise the holder saved in the
        // tag provides the child views without a fresh lookup.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.item_search_friends, null);
            holder = new SearchFriendsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchFriendsHolder) convertView.getTag();
        }
        // The position is below getCount, so the list is non-null and this index exists.
        Member member = list.get(position);
        // An empty area, nickname or introduction explicitly clears the text already in the row.
        if (!StringUtil.isEmpty(member.getDistrictFullName())) {
            holder.getTvArea().setText(member.getDistrictFullName());
        } else {
            holder.getTvArea().setText("");
        }
        if (!StringUtil.isEmpty(member.getNickName())) {
            holder.getTvFriendName().setText(member.getNickName());
        } else {
            holder.getTvFriendName().setText("");
        }
        if (!StringUtil.isEmpty(member.getIntroduce())) {
            holder.getTvSelfInfo().setText(member.getIntroduce());
        } else {
            holder.getTvSelfInfo().setText("");
        }
        if (!StringUtil.isEmpty(member.getPortrait())) {
            PortraitLoad.RoundImage(member.getPortrait(), holder.getIvPortrait(), context, 0);
        } else {
            // Clearing the image keeps the previous member's portrait off a recycled row.
            holder.getIvPortrait().setImageDrawable(null);
        }
        return convertView;
    }

}
