/*
 * Shows the settings screen for one friend and sends each change to the server: remark name, star
 * friend, blacklist, the two visibility toggles, report, recommend as a card, and delete. onCreate
 * binds the views, reads both ids from the intent, then loads the friend's Member record; only
 * after that load succeeds does setData fill the widgets and attach the change listeners. Every
 * setting method reads friendMember and replaces or reuses the shared progress dialog field.
 * Switch changes reach the server through onCheckedChanged, and taps on rows reach it through
 * onClick.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatActivity;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.SendCardActivity;
import com.bc.shuifu.activity.personal.ModifySimpleInfoActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.ListFriendAndGroupUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.easemob.chat.EMChatManager;

public class SetFriendActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    /**
     * tbBlack is a TextView drawn as a switch: its background drawable shows the blacklist state,
     * and a tap on it is handled in onClick.
     */
    private TextView tvDeleteFriend,tbBlack;
    private TextView tvRemark;
    private LinearLayout llFriendReport;
    private ToggleButton tbIgnore;
    private ToggleButton tbForbidden;
    private LinearLayout llFriendRecommend;
    private ToggleButton tbRemark;
    private LinearLayout llFriendRemark;

    /**
     * Both ids come from the launching intent and default to -99 when the extra is absent.
     */
    private int friendId;
    private int memberId;
    /**
     * Stays null until getOtherMember succeeds; onClick returns early while it is null, so no row
     * action can run before the data is loaded.
     */
    private Member friendMember;
    /**
     * Mirrors whether the friend is blacklisted (true when blacklisted). It selects the tbBlack
     * drawable and decides whether a tap removes or adds. It is changed only after the server
     * confirms.
     */
    private boolean tag = false;
    /**
     * Request code for the remark editor; onActivityResult matches on it.
     */
    private final static int REQUEST_REMARK = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_friend);
        tvDeleteFriend = (TextView) findViewById(R.id.tvDeleteFriend);
        llFriendReport=(LinearLayout)findViewById(R.id.llFriendReport);
        tbBlack = (TextView) findViewById(R.id.tbBlack);
        tbIgnore=(ToggleButton)findViewById(R.id.tbIgnore);
        tbForbidden=(ToggleButton)findViewById(R.id.tbForbidden);
        llFriendRecommend=(LinearLayout)findViewById(R.id.llFriendRecommend);
        tbRemark=(ToggleButton)findViewById(R.id.tbRemark);
        llFriendRemark=(LinearLayout)findViewById(R.id.llFriendRemark);
        tvRemark = (TextView)findViewById(R.id.tvRemark);
        // The ids must be read before initFriendInfo, which sends them in the load request.
        initIntent();
        initView();
        initFriendInfo();
    }

    /**
     * Shows a loading dialog and fetches the friend's profile as seen by memberId. If the state
     * code is good, it parses the Member and populates the screen. A bad state code shows the
     * server's message and leaves the screen empty. A failed request closes the activity.
     */
    private void initFriendInfo() {
        dialog=BaseApplication.customDialog(mContext,getString(R.string.progress_loading));
        dialog.show();
        MemberController.getInstance().getOtherMember(mContext,
                friendId,
                memberId,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if(JsonUtil.parseStateCode(Json)){
                            friendMember= JsonUtil.parseDataObject(Json,Member.class);
                            setData();
                        }else{
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Sets each widget from the loaded Member, where a flag value of 1 means on. Listeners are
     * attached only after the initial setChecked calls, so filling the screen does not fire change
     * requests back to the server.
     */
    private void setData() {
        // A null or empty remark name is shown as an empty string.
        tvRemark.setText(StringUtil.isEmpty(friendMember.getRemarkName()) ? "" : friendMember.getRemarkName());
        tbRemark.setChecked(friendMember.getIsStarFriend()==1);
        tag =friendMember.getIsBlackList()==1;
        tbForbidden.setChecked(friendMember.getIsNotLetTaSee()==1);
        tbIgnore.setChecked(friendMember.getIsNotLookTa()==1);
        tbForbidden.setOnCheckedChangeListener(this);
        tbIgnore.setOnCheckedChangeListener(this);
        tbBlack.setBackgroundResource(tag?R.drawable.ic_toggle_open:R.drawable.ic_toggle_close);
        tbBlack.setOnClickListener(this);
        tbRemark.setOnCheckedChangeListener(this);
    }

    private void initView() {
        initTopBar(getString(R.string.title_Info_set),null,true,false);
        llFriendRecommend.setOnClickListener(this);
        llFriendRemark.setOnClickListener(this);
        tvDeleteFriend.setOnClickListener(this);
        llFriendReport.setOnClickListener(this);
    }

    /**
     * Takes the friend off the blacklist. The caller has already shown the dialog, and both
     * callbacks dismiss it. The drawable and tag flip to off only when the server's state code is
     * good; on failure the view is left unchanged.
     */
    private void friendRemoveBlack() {
        FriendController.getInstance().removeMemberFromBlacklist(mContext,
                memberId,
                friendMember.getMemberId(),
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if(!JsonUtil.parseStateCode(Json)){
                            JsonUtil.ShowFieldMessage(Json);
                        }else{
                            tbBlack.setBackgroundResource(R.drawable.ic_toggle_close);
                            tag = false;
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Mirror of friendRemoveBlack: adds the friend to the blacklist and switches the drawable and
     * tag to on only after a good state code.
     */
    private void friendBlack() {
        FriendController.getInstance().addMemberToBlacklist(mContext,
                memberId,
                friendMember.getMemberId(),
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if(!JsonUtil.parseStateCode(Json)){
                            JsonUtil.ShowFieldMessage(Json);
                        }else{
                            tbBlack.setBackgroundResource(R.drawable.ic_toggle_open);
                            tag = true;
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the new tbIgnore state as 1 or 0 without a progress dialog. The switch has already
     * moved, so it shows the new value before the server answers.
     */
    private void friendIgnore(final boolean isChecked) {
        short isOpen=(short)(isChecked ? 1:0);
        FriendController.getInstance().modifyLookTA(
                mContext,
                memberId,
                friendMember.getMemberId(),
                isOpen,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        if(!JsonUtil.parseStateCode(Json)){
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // On request failure the switch is put back to its previous state. The
                        // listener is detached first so that setChecked does not call
                        // onCheckedChanged and send a second request. It is then reattached.
                        tbIgnore.setOnCheckedChangeListener(null);
                        // The switch reverts only when the request itself fails. A bad state code
                        // in onSuccess shows the message but leaves the switch moved.
                        tbIgnore.setChecked(!isChecked);
                        tbIgnore.setOnCheckedChangeListener(SetFriendActivity.this);

                    }
                });
    }

    /**
     * Same flow as friendIgnore, applied to tbForbidden through modifyLetTASee.
     */
    private void friendForbidden(final boolean isChecked) {
        short isOpen=(short)(isChecked ? 1:0);
        FriendController.getInstance().modifyLetTASee(
                mContext,
                memberId,
                friendMember.getMemberId(),
                isOpen,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        if(!JsonUtil.parseStateCode(Json)){
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // The listener is detached while the switch is reverted so that the revert
                        // does not fire another modifyLetTASee request.
                        tbForbidden.setOnCheckedChangeListener(null);
                        tbForbidden.setChecked(!isChecked);
                        tbForbidden.setOnCheckedChangeListener(SetFriendActivity.this);

                    }
                });
    }

    /**
     * Sends the star-friend flag with a progress dialog. It passes friendId from the intent, where
     * the other setting calls pass friendMember.getMemberId(). onFailed only dismisses the dialog,
     * so the switch keeps its new state.
     */
    private void friendRemark(boolean isChecked) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        short isStarFriend = (short) (isChecked ? 1 : 0);
        FriendController.getInstance().modifyIsStarFriend(
                mContext, memberId, friendId, isStarFriend,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (!JsonUtil.parseStateCode(Json)) {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }
                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
    }

    private void initIntent() {
        // finish() only marks the activity to close; the method still goes on to read the extras
        // below.
        if(getIntent()==null)finish();
        friendId=getIntent().getIntExtra("friendId",-99);
        memberId=getIntent().getIntExtra("me",-99);
    }




    @Override
    public void onClick(View v) {
        // Clicks that arrive before the profile has loaded are ignored, because every case below
        // reads friendMember.
        if(friendMember==null)return;
        switch (v.getId()){
            // Opens the report screen in member mode, with the friend's id and nickname.
            case R.id.llFriendReport:
                Intent report=new Intent(mContext, ReportActivity.class);
                report.putExtra("mode",EntityType.MODE_MEMBER);
                report.putExtra("entityId",friendId);
                report.putExtra("name",friendMember.getNickName());
                startActivity(report);
                break;
            case R.id.tvDeleteFriend:
                // Asks for confirmation before deleting; DeleteFriend runs only when the popup
                // reports true.
                CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext, getString(R.string.friend_delete_dialog),
                        new CustomPopUpWindow.ClickResultListener() {
                            @Override
                            public void ClickResult(boolean tag) {
                                if (tag) {
                                    DeleteFriend();
                                }
                            }
                        });
                customPopUpWindow.showAtLocation(tvDeleteFriend, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.llFriendRemark:
                // Opens the shared simple-text editor, tagged FRIEND_REMARK and prefilled with the
                // current remark. Its result returns through onActivityResult with REQUEST_REMARK.
                Intent remark=new Intent(mContext,ModifySimpleInfoActivity.class);
                remark.putExtra("TAG", "FRIEND_REMARK");
                remark.putExtra("content", StringUtil.getTextViewString(tvRemark));
                startActivityForResult(remark, REQUEST_REMARK);
                break;
            case R.id.llFriendRecommend:
                Intent intent=new Intent(mContext,SendCardActivity.class);
                // Passes the whole loaded Member to the card-sending screen as the "card" extra.
                intent.putExtra("card",friendMember);
                startActivity(intent);
                break;
            case R.id.tbBlack:
                // A fresh dialog is created here but shown only once a request actually starts;
                // cancelling the popup leaves it hidden.
                dialog=BaseApplication.customDialog(mContext,getString(R.string.progress_loading));
                // Removing from the blacklist needs no confirmation; adding to it goes through a
                // confirm popup first.
                if(tag){
                    dialog.show();
                    friendRemoveBlack();
                }else{
                    CustomPopUpWindow customPopUpWindow1 = new CustomPopUpWindow(mContext, getString(R.string.friend_black_dialog),
                            new CustomPopUpWindow.ClickResultListener() {
                                @Override
                                public void ClickResult(boolean tag) {
                                    // This tag is the popup's confirm result, which shadows the
                                    // blacklist field of the same name.
                                    if(tag){
                                        dialog.show();
                                        friendBlack();
                                    }
                                }
                            });
                    customPopUpWindow1.showAtLocation(tbBlack, Gravity.NO_GRAVITY, 0, 0);
                }
                break;
        }
    }

    /**
     * Removes the friend on the server. On success it shows a prompt and closes any open
     * ChatActivity instance, deletes the local chat conversation keyed by the friend's IM user
     * name, then finishes this screen. On a bad state code it shows the server's message and stays
     * open.
     */
    private void DeleteFriend() {
        dialog=BaseApplication.customDialog(mContext,getString(R.string.progress_loading));
        dialog.show();
        final FriendController friendController =FriendController.getInstance();
        friendController.removeFriend(mContext,
                memberId,friendMember.getMemberId(),
                new RequestResultListener() {
                     @Override
                                public void onSuccess(String Json){
                                    SetFriendActivity.this.dialog.dismiss();
                                    if(JsonUtil.parseStateCode(Json)){
                                        BaseApplication.showPormpt(getString(R.string.common_delete_success));
                                        if(ChatActivity.activityInstance !=null){
                                           ChatActivity.activityInstance.finish();
                                        }
                                        EMChatManager.getInstance().deleteConversation(friendMember.getImUserName());
                                        finish();
                                    }else{
                                        JsonUtil.ShowFieldMessage(Json);
                                    }
                                }
                                @Override
                                public void onFailed() {
                                    SetFriendActivity.this.dialog.dismiss();
                                }
                            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, such as when the editor is backed out of, leaves the remark
        // unchanged.
        if (data == null)
            return;
        switch (requestCode) {
            case REQUEST_REMARK:
                if (resultCode == RESULT_OK) {
                    // The label and the local Member are updated at once, before the server
                    // replies. For example, entering "Bob" shows "Bob" right away even if
                    // modifyRemarkName later fails.
                    String content = data.getStringExtra("content");
                    tvRemark.setText(content);
                    modifyRemarkName(content);
                    // friendMember is non-null here because the editor can only be opened from
                    // onClick, which requires the profile to have loaded.
                    friendMember.setRemarkName(content);
                }
                break;
        }
    }

    /**
     * Saves the remark name on the server. On success it shows a prompt and calls
     * ListFriendAndGroupUtil to refresh the friend and group lists, so other screens show the new
     * name.
     */
    private void modifyRemarkName(String content) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        FriendController.getInstance().modifyRemarkName(mContext,
                memberId, friendMember.getMemberId(), content,
                new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.toast_modify_success));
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.tbRemark:friendRemark(isChecked);
                break;
            case R.id.tbIgnore:friendIgnore(isChecked);
                break;
            case R.id.tbForbidden:friendForbidden(isChecked);
                break;
        }
    }
}
