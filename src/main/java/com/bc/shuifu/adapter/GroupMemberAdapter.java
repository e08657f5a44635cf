/*
 * Binds GroupMember objects to square tiles from item_add_groupmember, each showing a round
 * portrait and the nickname. The constructor computes the tile side once, and getView applies it
 * when a view is first inflated. Member ids -200 and -100 each get the gray shape, an empty label
 * and their own fixed local image. Every other row gets a new copy of the background captured from
 * an inflated tile, which clears any gray shape left on a recycled view.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.GroupMemberHolder;
import com.bc.shuifu.model.GroupMember;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 群员列表
 */
public class GroupMemberAdapter extends BaseAdapter {
    private List<GroupMember> list = new ArrayList<GroupMember>();  // 当前群员列表
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Tile side in px is (screen width - dip2px(122)) / 4 with integer division. A 720 px screen
     * with 244 px gives 476 / 4 = 119.
     */
    private int width;
    private Drawable.ConstantState portraitBackground;  // 布局中头像容器的原始背景

    public GroupMemberAdapter(Context context, List<GroupMember> list) {
        this.list = list;
        this.context = context;
        this.layoutInflater = BaseApplication.getLayoutInflater();
        width = ScreenUtil.ScreenWidth(context);
        width = (width - ScreenUtil.dip2px(context, 122)) / 4;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GroupMemberHolder holder = null;
        if (null == view) {
            view = layoutInflater.inflate(R.layout.item_add_groupmember, null);
            holder = new GroupMemberHolder(view);

            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.getLlPortrait().getLayoutParams();
            linearParams.width = width;
            linearParams.height = width;
            holder.getLlPortrait().setLayoutParams(linearParams);
            // Captured once, from the first inflated tile that has a background. newDrawable then
            // gives each row its own instance instead of one drawable shared across views.
            if (null == portraitBackground && null != holder.getLlPortrait().getBackground()) {
                portraitBackground = holder.getLlPortrait().getBackground().getConstantState();
            }
            view.setTag(holder);
        } else {
            holder = (GroupMemberHolder) view.getTag();
        }
        GroupMember item = list.get(i);
        // The row position is stored on the portrait view so it can be read back from that view.
        holder.getIvGroupMember().setTag(i);
        // Both special ids are checked before the normal path, so their rows never read a nickname
        // or portrait.
        if (item.getMemberId() == -200) {
            holder.getTvGroupMemberName().setText("");
            holder.getLlPortrait().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_solid_white));
            PortraitLoad.RoundLocalImage("drawable://2130837786", holder.getIvGroupMember(), context, 0);
        } else if (item.getMemberId() == -100) {
            holder.getTvGroupMemberName().setText("");
            holder.getLlPortrait().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_solid_white));
            PortraitLoad.RoundLocalImage("drawable://2130837785", holder.getIvGroupMember(), context, 0);
        } else {
            holder.getLlPortrait().setBackgroundDrawable(null == portraitBackground ? null : portraitBackground.newDrawable());
            if (!StringUtil.isEmpty(item.getPortrait())) {
                PortraitLoad.RoundImage(item.getPortrait(), holder.getIvGroupMember(), context, 0);
            } else {
                holder.getIvGroupMember().setImageDrawable(null);
            }
            // When StringUtil.isEmpty reports the nickname empty, the label is cleared so a
            // recycled view does not keep the previous name.
            if (!StringUtil.isEmpty(item.getNickName())) {
                holder.getTvGroupMemberName().setText(item.getNickName());
            } else {
                holder.getTvGroupMemberName().setText("");
            }
        }
        return view;
    }
}
