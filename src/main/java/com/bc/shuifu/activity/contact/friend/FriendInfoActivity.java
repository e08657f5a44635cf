/*
 * Shows the settings screen for a one-to-one chat. It reads two ids from the launching Intent,
 * fetches the friend's profile from the server, then fills a grid with the friend plus an
 * add-member tile and sets the mute and pin toggles from locally stored lists. Until that fetch
 * succeeds, friendMember stays null, clicks are ignored and the toggles have no listener. Toggle
 * changes rewrite the stored lists, keyed by the friend's IM user name. Clearing history and
 * removing the friend each ask for confirmation in a popup first.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatActivity;
import com.bc.shuifu.activity.chat.chatui.utils.NotifyUtils;
import com.bc.shuifu.activity.chat.chatui.utils.TopUtils;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.group.GroupAddMemberActivity;
import com.bc.shuifu.adapter.FriendMemberAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.MyGridView;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    private static final int ADD_MEMBER = 1;

    /**
     * Points at the most recently created screen; onDestroy clears it only if it still refers to
     * this object, so destroying an older screen does not unset a newer one.
     */
    public static FriendInfoActivity instance = null;

    private TextView tvDeleteFriend;

    private ScrollView scrollView;
    private LinearLayout llFriendReport;
    private LinearLayout llFriendClearRecord;
    private LinearLayout llFriendChatPic;
    private LinearLayout llFriendNoTip;
    private ToggleButton tbNoTip;
    private LinearLayout llFriendTop;
    private ToggleButton tbTop;

    private MyGridView gvFriend;

    /**
     * initIntent replaces this with the "friendId" extra, or with -99 when that extra is absent.
     */
    private int friendId = 0;
    /**
     * Taken from the "me" extra (-99 when absent) and sent with both the profile fetch and the
     * remove request.
     */
    private int memberId;

    /**
     * Null until the profile request succeeds; onClick checks it, and the toggle listeners are
     * attached only after it is set, so onCheckedChanged can use it directly.
     */
    private Member friendMember;

    /**
     * Backing list shared with mAdapter; after a successful load it holds the friend at index 0
     * and the add-member placeholder at index 1.
     */
    private List<Member> list = new ArrayList<Member>();

    private FriendMemberAdapter mAdapter;

    private Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        instance = this;
        // initIntent must run first because the profile request uses friendId and memberId, and
        // initView must come before initFriendInfo because setData touches mAdapter and the
        // toggles.
        initIntent();
        initView();
        initFriendInfo();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initFriendInfo() {
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();

        MemberController.getInstance().getOtherMember(mContext, friendId, memberId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // A response whose state code is not a success leaves the grid empty and
                // friendMember null, so the screen stays inert.
                if (JsonUtil.parseStateCode(Json)) {
                    friendMember = JsonUtil.parseDataObject(Json, Member.class);
                    setData();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    private void setData() {
        list.add(friendMember);
        // Placeholder entry with memberId -100; onItemClick recognises that id and opens the
        // add-member screen instead of a profile.
        Member btnAdd = new Member();
        btnAdd.setMemberId(-100);
        list.add(btnAdd);
        mAdapter.notifyDataSetChanged();

        // This local list shadows the grid's field; it and list1 hold the stored mute and pin
        // lists of IM user names, e.g. if the friend's name is in the mute list, tbNoTip starts
        // checked.
        List<String> list = NotifyUtils.getNoNotifyList();
        List<String> list1 = TopUtils.getTopList();
        tbNoTip.setChecked(list.contains(friendMember.getImUserName()));
        tbTop.setChecked(list1.contains(friendMember.getImUserName()));

        // Listeners are attached only after the initial setChecked calls, so restoring the saved
        // state does not fire onCheckedChanged and rewrite the lists.
        tbTop.setOnCheckedChangeListener(this);
        tbNoTip.setOnCheckedChangeListener(this);
    }

    private void initIntent() {
        if (getIntent() != null) {
            friendId = getIntent().getIntExtra("friendId", -99);
            memberId = getIntent().getIntExtra("me", -99);
        }
        member = getMemberObject();
    }

    private void initView() {
        initTopBar(getString(R.string.friend_chat), null, true, false);

        tvDeleteFriend = (TextView) findViewById(R.id.tvDeleteFriend);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        llFriendReport = (LinearLayout) findViewById(R.id.llFriendReport);
        llFriendClearRecord = (LinearLayout) findViewById(R.id.llFriendClearRecord);
        llFriendChatPic = (LinearLayout) findViewById(R.id.llFriendChatPic);
        llFriendNoTip = (LinearLayout) findViewById(R.id.llFriendNoTip);
        tbNoTip = (ToggleButton) findViewById(R.id.tbNoTip);
        llFriendTop = (LinearLayout) findViewById(R.id.llFriendTop);
        tbTop = (ToggleButton) findViewById(R.id.tbTop);
        gvFriend = (MyGridView) findViewById(R.id.gvFriend);

        llFriendChatPic.setOnClickListener(this);
        llFriendClearRecord.setOnClickListener(this);
        llFriendReport.setOnClickListener(this);
        tvDeleteFriend.setOnClickListener(this);

        // The adapter keeps the same list object, so entries added in setData appear once
        // notifyDataSetChanged is called.
        mAdapter = new FriendMemberAdapter(mContext, list);
        gvFriend.setAdapter(mAdapter);
        gvFriend.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch needs friendMember, so clicks before the profile has loaded, or after
        // loading failed, do nothing.
        if (friendMember == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.llFriendClearRecord:
                // The popup passes true when the user confirms; only then is the local
                // conversation for the friend's IM user name cleared.
                CustomPopUpWindow window = new CustomPopUpWindow(mContext, getString(R.string.common_clear), new CustomPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if (tag) {
                            EMChatManager.getInstance().clearConversation(friendMember.getImUserName());
                            BaseApplication.showPormpt(getString(R.string.toast_del_record));
                        }
                    }
                });
                window.showAtLocation(llFriendChatPic, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.llFriendReport:

                Intent report = new Intent(mContext, ReportActivity.class);
                report.putExtra("entityId", friendMember.getMemberId());
                report.putExtra("mode", EntityType.MODE_MEMBER);
                report.putExtra("name", friendMember.getNickName());
                startActivity(report);
                break;
            case R.id.tvDeleteFriend:
                CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext, getString(R.string.friend_delete_dialog), new CustomPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if (tag) {
                            DeleteFriend();
                        }
                    }
                });
                customPopUpWindow.showAtLocation(tvDeleteFriend, Gravity.NO_GRAVITY, 0, 0);
                break;
        }
    }

    /**
     * Asks the server to remove the friend relation; on success it closes any open chat screen,
     * deletes the local conversation and finishes this screen.
     */
    private void DeleteFriend() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        FriendController.getInstance().removeFriend(mContext, memberId, friendMember.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    try {
                        BaseApplication.showPormpt(getString(R.string.common_delete_success));
                        // Closes the chat screen if one is open, so it does not stay on a
                        // conversation that is about to be deleted.
                        if (ChatActivity.activityInstance != null)
                            ChatActivity.activityInstance.finish();
                        EMChatManager.getInstance().deleteConversation(friendMember.getImUserName());
                        finish();
                    } catch (Exception e) {
                        BaseApplication.showPormpt(getString(R.string.common_delete_fail));
                    }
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tbTop:

                // Pinning inserts the friend's IM user name at the front of the stored list,
                // unpinning hands removal to changeTopList, and the list is saved back either way.
                List<String> list1 = TopUtils.getTopList();
                if (isChecked) {
                    list1.add(0, friendMember.getImUserName());
                } else {
                    TopUtils.changeTopList(list1, friendMember.getImUserName());
                }
                TopUtils.saveTopList(list1);

                break;
            case R.id.tbNoTip:

                List<String> list = NotifyUtils.getNoNotifyList();
                if (isChecked) {
                    // Muting appends to the end of the mute list, unlike pinning, which inserts at
                    // the front.
                    list.add(friendMember.getImUserName());
                } else {
                    NotifyUtils.changeNoNotifyList(list, friendMember.getImUserName());
                }
                NotifyUtils.saveNoNotifyList(list);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index list directly: 0 is the friend and 1 is the -100 placeholder.
        Member member = list.get(position);
        switch (member.getMemberId()) {
            case -100:
                Intent intent = new Intent(mContext, GroupAddMemberActivity.class);
                // The friend's id is passed as a string, e.g. memberId 42 becomes "42".
                intent.putExtra("ids", "" + friendMember.getMemberId());
                startActivity(intent);
                break;
            default:
                // Any other entry can only be the friend, so the details screen opens for
                // friendMember with isFriend set.
                Intent friendD = new Intent(mContext, FriendDetailsActivity.class);
                friendD.putExtra("friendId", friendMember.getMemberId());
                friendD.putExtra("isFriend", true);
                startActivity(friendD);
                break;

        }
    }
}
