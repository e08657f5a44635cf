/*
 * Shows one group's details and lets the user manage it. The group is fetched from the server by
 * the id in the launching intent, and its members fill a grid. Two marker tiles follow the
 * members: one opens the add-member screen and one opens the remove-member screen. The pin and
 * mute switches mirror id lists kept by TopUtils and NotifyUtils. Screens started for a result
 * report back through onActivityResult, which either sends a rename or reloads the group.
 */
package com.bc.shuifu.activity.contact.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatActivity;
import com.bc.shuifu.activity.chat.chatui.utils.NotifyUtils;
import com.bc.shuifu.activity.chat.chatui.utils.TopUtils;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.activity.personal.ModifySimpleInfoActivity;
import com.bc.shuifu.activity.personal.PersonalQRCodeActivity;
import com.bc.shuifu.adapter.GroupMemberAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.GroupMember;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.ListFriendAndGroupUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.MyGridView;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.easemob.chat.EMChatManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组详情
 */
public class GroupInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, and both
     * member-edit codes simply reload the group.
     */
    private static final int MODIFY_NAME = 1;//修改群名
    private static final int ADD_MEMBER = 2;//添加群组成员
    private static final int DEL_MEMBER = 3;//删除群组成员

    private LinearLayout llGroupName, llGroupQRCode,llGroupChatPic, llGroupReport, llGroupClearRecord,llGroupTop,llGroupNoTip;
    private TextView tvGroupName, tvGroupExit;

    private ImageView ivGroupName, ivGroupQRCode;
    private ToggleButton tbTop, tbNoTip;
    private MyGridView gvGroup;

    /**
     * Backs the grid adapter. It holds the server's members followed by marker entries whose
     * memberId is -100 (add tile) and, for role 1, -200 (remove tile).
     */
    private List<GroupMember> list = new ArrayList<>();
    private GroupMemberAdapter mAdapter;

    /**
     * Static handle to the live screen. It is cleared in onDestroy only while it still points at
     * this instance, so an older instance being destroyed cannot null out a newer one.
     */
    public static GroupInfoActivity instance = null;
    /**
     * Stays 0 when the intent carries no "groupId" extra.
     */
    private int groupId = 0;


    private Group group;
    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        instance = this;
        // Order matters here: initIntent sets groupId and member, which getData sends, and
        // initView creates mAdapter and the switches that setData fills.
        initIntent();
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void getData() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        // Both callbacks dismiss the dialog. A reply with a failing state code leaves the screen
        // as it was, with no message.
        GroupController.getInstance().getGroup(mContext, groupId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    group = JsonUtil.parseDataObject(Json, Group.class);
                    setData();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the grid contents and syncs the two switches from the stored id lists.
     */
    private void setData() {
        if (!StringUtil.isEmpty(group.getGroupName()))
            tvGroupName.setText(group.getGroupName());

        if (group.getGroupMembers() != null) {
            // The list is cleared only when the server returned a member list.
            list.clear();
            list.addAll(group.getGroupMembers());
        }
        // The add tile is appended for every user. For example, 3 members and role 1 give 5 tiles:
        // the 3 members, add, then remove.
        GroupMember btnAdd = new GroupMember();
        btnAdd.setMemberId(-100);
        list.add(btnAdd);
        // Only a current user whose groupRole is 1 gets the remove tile.
        if(group.getGroupMember()!=null && group.getGroupMember().getGroupRole()==1){
            GroupMember btnDel = new GroupMember();
            btnDel.setMemberId(-200);
            list.add(btnDel);
        }

        mAdapter.notifyDataSetChanged();
        // This local list shadows the member-list field.
        List<String> list =TopUtils.getTopList();
        //置顶状态
        tbTop.setChecked(list.contains(group.getImGroupId()));
        // The listener is attached after setChecked, so restoring the saved state does not fire
        // onCheckedChanged and rewrite the stored list.
        tbTop.setOnCheckedChangeListener(this);
        //消息免打扰状态
        List<String> list1 = NotifyUtils.getNoNotifyList();
        tbNoTip.setChecked(list1.contains(group.getImGroupId()));
        tbNoTip.setOnCheckedChangeListener(this);
    }

    private void initIntent() {
        if (getIntent() != null) {
            groupId = getIntent().getIntExtra("groupId", 0);
        }
        // The signed-in user, used as the requester in getData and the quitter in DeleteGroup.
        member = getMemberObject();
    }

    private void initView() {
        initTopBar(getString(R.string.group_info), null, true, false);

        llGroupClearRecord = (LinearLayout) findViewById(R.id.llGroupClearRecord);
        llGroupChatPic = (LinearLayout) findViewById(R.id.llGroupChatPic);
        llGroupNoTip = (LinearLayout) findViewById(R.id.llGroupNoTip);
        llGroupTop = (LinearLayout) findViewById(R.id.llGroupTop);
        llGroupQRCode = (LinearLayout) findViewById(R.id.llGroupQRCode);
        ivGroupQRCode = (ImageView) findViewById(R.id.ivGroupQRCode);
        llGroupName = (LinearLayout) findViewById(R.id.llGroupName);
        llGroupReport = (LinearLayout) findViewById(R.id.llGroupReport);
        tvGroupName = (TextView) findViewById(R.id.tvGroupName);

        gvGroup = (MyGridView) findViewById(R.id.gvGroup);
        ivGroupName = (ImageView) findViewById(R.id.ivGroupName);
        tvGroupExit = (TextView) findViewById(R.id.tvGroupExit);

        tbTop = (ToggleButton) findViewById(R.id.tbTop);
        tbNoTip = (ToggleButton) findViewById(R.id.tbNoTip);

        llGroupName.setOnClickListener(this);
        llGroupQRCode.setOnClickListener(this);
        llGroupChatPic.setOnClickListener(this);
        llGroupReport.setOnClickListener(this);
        llGroupClearRecord.setOnClickListener(this);

        tvGroupExit.setOnClickListener(this);

        mAdapter = new GroupMemberAdapter(mContext, list);
        gvGroup.setAdapter(mAdapter);
        gvGroup.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llGroupName:
                // The current name is passed as "content". The edited text comes back under
                // MODIFY_NAME.
                Intent intent = new Intent(mContext, ModifySimpleInfoActivity.class);
                intent.putExtra("TAG", "GROUP_NAME");
                intent.putExtra("content", StringUtil.getTextViewString(tvGroupName));
                startActivityForResult(intent, MODIFY_NAME);
                break;
            case R.id.llGroupQRCode:
                // This local Member shadows the field. Group data is packed into a Member so the
                // personal QR screen can display the group, with gender set to 3 and a group scan
                // tip.
                Member member = new Member();
                member.setPortrait(group.getPortrait());
                member.setNickName(group.getGroupName());
                member.setQrcodeImg(group.getQrcodeImg());
                member.setQrcodeInfo(getString(R.string.scan_group_tip));
                member.setGender((short) 3);
                Intent intent1 = new Intent(mContext, PersonalQRCodeActivity.class);
                intent1.putExtra("member", member);
                startActivity(intent1);
                break;
            case R.id.llGroupClearRecord:
                // The conversation is cleared only when the popup reports a confirmed choice (tag
                // true).
                CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext, getString(R.string.common_clear), new CustomPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if(tag){
                            EMChatManager.getInstance().clearConversation(group.getImGroupId());
                            BaseApplication.showPormpt(getString(R.string.toast_del_record));
                        }
                    }
                });
                customPopUpWindow.showAtLocation(tvGroupName, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.llGroupReport:
                Intent report = new Intent(mContext, ReportActivity.class);
                // The report targets the group owner's id and name, with mode 9.
                report.putExtra("entityId", group.getGroupOwnerId());
                report.putExtra("name", group.getGroupOwnerName());
                report.putExtra("mode", (short) 9);
                startActivity(report);
                break;
            case R.id.tvGroupExit:
                CustomPopUpWindow customPopUpWindow1 = new CustomPopUpWindow(mContext, getString(R.string.group_delete_exit_toast), new CustomPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if(tag){
                            DeleteGroup();
                        }
                    }
                });
                customPopUpWindow1.showAtLocation(tvGroupExit, Gravity.NO_GRAVITY, 0, 0);
                break;
            default:
                break;
        }

    }

    /**
     * Quits the group on the server using the user's id, the groupId and the user's nickname. On
     * success it closes any open chat screen, deletes the local conversation and finishes this
     * screen. Any exception along that path shows the delete-failed prompt instead.
     */
    private void DeleteGroup() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        GroupController.getInstance().quitGroup(mContext, member.getMemberId(),groupId,member.getNickName(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    if (JsonUtil.parseStateCode(Json)) {
                        try {
                            BaseApplication.showPormpt(getString(R.string.common_delete_success));
                            // Finishing the chat screen keeps the user from being left inside the
                            // conversation of a group they just left.
                            if (ChatActivity.activityInstance != null) {
                                ChatActivity.activityInstance.finish();
                            }
                            EMChatManager.getInstance().deleteConversation(group.getImGroupId());
                            finish();
                        } catch (Exception e) {
                            BaseApplication.showPormpt(getString(R.string.common_delete_fail));
                        }
                    } else {
                        JsonUtil.ShowFieldMessage(Json);
                    }
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled editor leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MODIFY_NAME:
                    if (data != null) {
                        // The new name is shown at once, because modifyGroupName reads the value
                        // it sends from this TextView.
                        tvGroupName.setText(data.getStringExtra("content"));
                        modifyGroupName();
                    }
                    break;
                case ADD_MEMBER:
                    getData();
                    break;
                case DEL_MEMBER:
                    getData();
                    break;
            }
        }
    }

    private void modifyGroupName() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        // On success the cached group is renamed and the stored friend and group lists are
        // refreshed. A failing state code shows the server's message.
        GroupController.getInstance().modifyGroupName(mContext, groupId, StringUtil.getTextViewString(tvGroupName), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                    group.setGroupName(StringUtil.getTextViewString(tvGroupName));
                    ListFriendAndGroupUtil.ListFriendAndGroup(mContext);
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupMember groupMember = list.get(position);
        Intent intent;
        // The marker ids route to the add and remove screens. Any other id opens that member's
        // details.
        switch (groupMember.getMemberId()) {
            case -100:
                // The ids come from every entry in the grid list, including the markers, each
                // followed by "|". For example, members 7 and 9 give "7|9|-100|", and for role 1
                // the result ends in "-200|" as well.
                String ids = "";
                for (GroupMember g : list) {
                    ids = ids + g.getMemberId() + "|";
                }
                intent = new Intent(mContext, GroupAddMemberActivity.class);
                intent.putExtra("ids", ids);
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, ADD_MEMBER);
                break;
            case -200:
                intent = new Intent(mContext, GroupDelMemberActivity.class);
                // Sends the server's member list, which has no marker entries, cast to
                // Serializable for the extra.
                intent.putExtra("list", (Serializable) group.getGroupMembers());
                intent.putExtra("groupId", groupId);
                startActivityForResult(intent, DEL_MEMBER);
                break;
            default:
                intent = new Intent(mContext, FriendDetailsActivity.class);
                intent.putExtra("friendId", groupMember.getMemberId());
                // isFriend is sent as true for every member tapped.
                intent.putExtra("isFriend", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tbTop:
                // Checking appends the group id to the pin list, and unchecking hands the list to
                // TopUtils.changeTopList. In both cases the whole list is saved back.
                List<String> list =TopUtils.getTopList();
                if(isChecked){
                    list.add(group.getImGroupId());
                }else{
                    TopUtils.changeTopList(list,group.getImGroupId());
                }
                TopUtils.saveTopList(list);
                break;
            case R.id.tbNoTip:
                List<String> list1 = NotifyUtils.getNoNotifyList();
                if(isChecked){
                    // For mute, the id is inserted at the front of the list rather than appended.
                    list1.add(0,group.getImGroupId());
                }else{
                    NotifyUtils.changeNoNotifyList(list1,group.getImGroupId());
                }
                NotifyUtils.saveNoNotifyList(list1);
                break;
            default:
                break;
        }
    }
}
