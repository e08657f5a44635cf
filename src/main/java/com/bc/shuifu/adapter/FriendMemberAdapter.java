/*
 * Binds a list of Member objects to square tiles inflated from item_add_groupmember, each showing
 * a round portrait and the remark name. The constructor fixes one tile side for every row from the
 * screen width. getView applies that side only when it first inflates a view, because recycled
 * views keep their layout params. A member id of -100 gets a gray shape, no label and a fixed
 * local image. Other rows get a fresh copy of the layout's own background, captured once from an
 * inflated tile.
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
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明： 群员列表
 */
public class FriendMemberAdapter extends BaseAdapter {
    private List<Member> list = new ArrayList<Member>();  // 当前群员列表
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Tile side in px is the screen width minus 122 dp, split four ways with integer division. For
     * a 1080 px screen where dip2px gives 366, the side is (1080 - 366) / 4 = 178.
     */
    private int width;
    private Drawable.ConstantState portraitBackground;  // 布局中头像容器的原始背景

    public FriendMemberAdapter(Context context, List<Member> list) {
        this.list = list;
        this.context = context;
        this.layoutInflater = BaseApplication.getLayoutInflater();
        width = ScreenUtil.ScreenWidth(context);
        width = (width - ScreenUtil.dip2px(context, 122)) / 4;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid rather than failing.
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
            // Kept as a ConstantState so each row can get its own drawable through newDrawable. If
            // the layout has no background, this stays null and normal rows are drawn with none.
            if (null == portraitBackground && null != holder.getLlPortrait().getBackground()) {
                portraitBackground = holder.getLlPortrait().getBackground().getConstantState();
            }
            view.setTag(holder);
        } else {
            holder = (GroupMemberHolder) view.getTag();
        }
        Member item = list.get(i);
        // The row position is stored on the image view so it can be read back from that view.
        holder.getIvGroupMember().setTag(i);
        if (item.getMemberId() == -100) {
            holder.getTvGroupMemberName().setText("");
            holder.getLlPortrait().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_solid_white));
            PortraitLoad.RoundLocalImage("drawable://2130837785", holder.getIvGroupMember(), context, 0);
        } else {
            // The background must be restored here because a recycled view may still carry the
            // gray shape set for a -100 row.
            holder.getLlPortrait().setBackgroundDrawable(null == portraitBackground ? null : portraitBackground.newDrawable());
            if (!StringUtil.isEmpty(item.getPortrait())) {
                PortraitLoad.RoundImage(item.getPortrait(), holder.getIvGroupMember(), context, 0);
            } else {
                holder.getIvGroupMember().setImageDrawable(null);
            }
            if (!StringUtil.isEmpty(item.getRemarkName())) {
                holder.getTvGroupMemberName().setText(item.getRemarkName());
            } else {
                holder.getTvGroupMemberName().setText("");
            }
        }
        return view;
    }
}
