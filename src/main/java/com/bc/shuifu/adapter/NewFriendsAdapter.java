/*
 * Binds the new-friend request list to item_new_friends rows and lets the user accept a request
 * from a row. getView recycles views through a NewFriendsHolder kept in each view's tag. It fills
 * the portrait, name, apply remark and account icon, then picks which of the applying, waiting or
 * added sections shows from the friend's relation value. Each clickable child is tagged with its
 * row position, which agreeFriend parses back to find the Friend. Accepting a request and the chat
 * shortcut both call the static NewFriendActivity.instance, so that activity must be alive while
 * this adapter is in use.
 */
package com.bc.shuifu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.contact.friend.NewFriendActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.NewFriendsHolder;
import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.ListFriendAndGroupUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友 类别的数据适配器
 * */
public class NewFriendsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list reference; the constructor replaces this initial empty list with the
     * one it is given.
     */
    private List<Friend> list = new ArrayList<Friend>();
    private LayoutInflater infalter;

    public NewFriendsAdapter(Context context, List<Friend> list) {
        this.context = context;
        this.list = list;
        infalter = BaseApplication.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing instead of failing.
        return (null == list ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewFriendsHolder holder;

        if (convertView == null) {
            convertView = infalter.inflate(R.layout.item_new_friends, null);
            holder = new NewFriendsHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag, so every field below must be set
            // or cleared on each call, or it keeps the previous friend's value.
            holder = (NewFriendsHolder) convertView.getTag();
        }

        final Friend friend = list.get(position);

        if(!StringUtil.isEmpty(friend.getMemberPortrait())){
            PortraitLoad.RoundImage(friend.getMemberPortrait(), holder.getIvPortrait(), context, 0);
        } else {
            // Clearing the drawable stops a recycled row from showing the previous friend's
            // portrait.
            holder.getIvPortrait().setImageDrawable(null);
        }

        if (!StringUtil.isEmpty(friend.getDuifangRemarkName())) { // 名字
            holder.getTvFriendName().setText(friend.getDuifangRemarkName());
        } else {
            holder.getTvFriendName().setText("");
        }

        // Position tags let click handlers find this row's Friend; agreeFriend reads the tvAgree
        // tag back with Integer.parseInt.
        holder.getTvAddReason().setTag(position);
        holder.getTvAddReason().setText(StringUtil.isEmpty(friend.getApplyRemark()) ? "" : friend.getApplyRemark()); // 添加原由
        // The reason line is GONE when there is no remark, so rows without one take no space.
        holder.getTvAddReason().setVisibility(StringUtil.isEmpty(friend.getApplyRemark()) ? View.GONE : View.VISIBLE);

        // 账号类型
        holder.getIvIcon().setImageResource(friend.getIsMainAdmin() != null && friend.getIsMainAdmin() == Member.ISMAINADMIN_MAIN ? R.drawable.ic_shop : R.drawable.ic_designer);

        // 控制界面显示信息
        holder.getLlApplying().setTag(position);
        holder.getLlWaitingAgreed().setTag(position);
        holder.getTvAdded().setTag(position);
        // The click handlers below receive the clicked view, and its position tag is how they
        // locate the row.
        holder.getTvAgree().setTag(position);
        holder.getTvChatFirst().setTag(position);
        holder.getTvTip().setTag(position);

        if (friend.getRelation() != null) {
            // The amount text is cleared first, so a recycled row shows an amount only when this
            // friend's applyAmount is positive; an amount of 0 leaves it blank.
            holder.getTvAddWater().setText(null);
            switch (friend.getRelation()) {
                // Relations 0 and 1 both show the added section with the time of becoming friends.
                // They differ only in which format string wraps applyAmount.
                case 0:
                    holder.getLlApplying().setVisibility(View.GONE);
                    holder.getLlWaitingAgreed().setVisibility(View.GONE);
                    holder.getLlAdded().setVisibility(View.VISIBLE);
                    if (friend.getApplyAmount() > 0) {
                        holder.getTvAddWater().setText(String.format(context.getString(R.string.contact_water_add),friend.getApplyAmount()));
                    }
                    // The raw beFriendsTime is passed to TimeUtil.getStrTime as a string; a null
                    // time leaves the tip empty.
                    holder.getTvTip().setText(friend.getBeFriendsTime() != null ? TimeUtil.getStrTime("" + friend.getBeFriendsTime()) : "");
                    break;
                case 1:
                    holder.getLlApplying().setVisibility(View.GONE);
                    holder.getLlWaitingAgreed().setVisibility(View.GONE);
                    holder.getLlAdded().setVisibility(View.VISIBLE);
                    holder.getTvTip().setText(friend.getBeFriendsTime() != null ? TimeUtil.getStrTime(friend.getBeFriendsTime() + "") : "");
                    if (friend.getApplyAmount() > 0) {
                        holder.getTvAddWater().setText( String.format(context.getString(R.string.contact_water_del),friend.getApplyAmount()));
                    }
                    break;
                // Relation 2 shows only the applying section and no amount.
                case 2:
                    holder.getLlApplying().setVisibility(View.VISIBLE);
                    holder.getLlAdded().setVisibility(View.GONE);
                    holder.getLlWaitingAgreed().setVisibility(View.GONE);
                    holder.getTvAddWater().setText(null);
                    break;
                // Relation 3 shows only the waiting section, with the amount formatted the same
                // way as relation 0.
                case 3:
                    holder.getLlApplying().setVisibility(View.GONE);
                    holder.getLlWaitingAgreed().setVisibility(View.VISIBLE);
                    holder.getLlAdded().setVisibility(View.GONE);
                    if (friend.getApplyAmount() > 0) {
                        holder.getTvAddWater().setText(String.format(context.getString(R.string.contact_water_add),friend.getApplyAmount()));
                    }
                    break;
                default:
            }

            // 同意添加好友
            holder.getTvAgree().setOnClickListener(new View.OnClickListener() {

                // Listeners are reattached on every bind, so a recycled view always acts on the
                // row it now shows.
                @Override
                public void onClick(View v) {
                    agreeFriend(v);
                }
            });

            // 去聊聊
            holder.getTvChatFirst().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewFriendActivity.instance.chatWithTemp(v);
                }
            });

        }
        return convertView;
    }

    /**
     * 同意添加好友
     * */
    public void agreeFriend(View v) {

        // The tag holds the boxed position set in getView, so toString and then parseInt recover
        // the index.
        int position = Integer.parseInt(v.getTag().toString());
        // The signed-in member is read as JSON from shared preferences under "TAG_MEMBER", and its
        // id becomes friendId; memberId is the requester's id taken from the row.
        String re = SharedUtils.getInstance().getTagSp("TAG_MEMBER");
        Member m = GsonUtil.getObject(re, Member.class);
        final int friendId = m.getMemberId(); // 自己ID
        Friend fd = list.get(position);
        final int memberId = fd.getDuifangId(); // 被添加的ID
        final String im = fd.getImUserName(); // 添加人的环信名称
        final String nick = fd.getDuifangRemarkName(); // 添加人的姓名

        // The dialog is shown before the request and dismissed on every answer.
        final Dialog dialog = BaseApplication.customDialog(context, context.getString(R.string.progress_loading));
        dialog.show();

        // The controller receives the requester's id first and the user's own id second.
        FriendController.getInstance().agreeFriend(context, memberId, friendId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // parseStateCode decides success; when the code is false, only the server message
                // is shown and nothing navigates.
                if (JsonUtil.parseStateCode(Json)) {

                    // 同意好友 -> 跳转到聊天页面
                    NewFriendActivity.instance.chatWithFriend(im, nick, 9, "");

                    // Reloading the friend list after accepting lets the new friend appear in the
                    // contacts.
                    ListFriendAndGroupUtil.ListFriendAndGroup(context); // 刷新好友列表
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                // On failure, both the activity's request list and the friend list reload, so the
                // rows follow the server's state.
                NewFriendActivity.instance.onRefresh();
                ListFriendAndGroupUtil.ListFriendAndGroup(context); // 刷新好友列表
            }
        });
    }

}
