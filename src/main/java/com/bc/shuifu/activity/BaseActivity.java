/*
 * Base screen for the app's activities: it adds swipe-to-close from the left edge, a shared
 * loading dialog, a standard top bar, readers for the member, account and enterprise records kept
 * in local storage, and launchers for the chat screens. Subclasses go through this onCreate via
 * super, then set their layout before calling initTopBar, because that method looks up the bar's
 * views by id. The chat launchers first finish screens found in other activities' static instance
 * fields. They then start the target chat with extras naming the receiver, the chat type and a
 * default message type and content.
 */
package com.bc.shuifu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.applib.controller.HXSDKHelper;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithTempActivity;
import com.bc.shuifu.activity.contact.friend.FriendInfoActivity;
import com.bc.shuifu.activity.contact.group.GroupInfoActivity;
import com.bc.shuifu.activity.discover.SendArticleToGroupActivity;
import com.bc.shuifu.activity.discover.SendArticleToPersonActivity;
import com.bc.shuifu.activity.personal.wallet.PaySettingActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAccount;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * @function自定义的activity基类
 */
public class BaseActivity extends SwipeBackActivity {
    /**
     * Top bar views; they stay null until initTopBar runs, so any code that touches them,
     * including customPopWindow, needs that call first.
     */
    public TextView tvTitle;
    public TextView tvRight;

    /**
     * Loading dialog created in onCreate; subclasses show and dismiss it around requests and may
     * replace it with their own.
     */
    public Dialog dialog;

    /**
     * Holds this activity so inner listeners can use it as a Context.
     */
    public Context mContext;

    public ImageView ivBack;

    public ImageView ivRight;
    public SwipeBackLayout mSwipeBackLayout;
    public ScreenUtil screenUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The dialog does not close when the user taps outside it, so a loading state cannot be
        // dismissed by a stray tap.
        dialog = BaseApplication.customDialog(this, getString(R.string.progress_loading));
        dialog.setCanceledOnTouchOutside(false);

        // A colour value of 0 is fully transparent; with the decor background also cleared, the
        // screen beneath can show through while this one is dragged aside.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = getSwipeBackLayout();
        // Only a drag that starts at the left edge closes the screen.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        screenUtil = new ScreenUtil(mContext);
    }

    /**
     * Lets a subclass turn swipe-to-close off or back on, for example on a screen with its own
     * horizontal gestures.
     */
    public void setEnableGesture(boolean enableGesture) {
        mSwipeBackLayout.setEnableGesture(enableGesture);
    }

    /**
     * Must run after setContentView, because the four bar views are found by id in the current
     * layout. A null or empty title leaves the layout's own text in place. backShow and rightShow
     * switch the two icons between visible and gone, and the back icon always finishes the
     * activity when tapped.
     */
    public void initTopBar(String centerTitle, String rightTitle, boolean backShow,
                              boolean rightShow) {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        if (!StringUtil.isEmpty(centerTitle)) {
            tvTitle.setText(centerTitle);
        }
        if (!StringUtil.isEmpty(rightTitle)) {
            tvRight.setText(rightTitle);
        }
        if (backShow) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.GONE);
        }

        if (rightShow) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen resets left-edge tracking and resets the chat helper's
        // notifier; any exception from either is caught and logged, so resuming does not fail
        // because of them.
        try {
            restoreTrackingMode();
            HXSDKHelper.getInstance().getNotifier().reset();
        } catch (Exception e) {
            L.e(e);
        }
    }

    /**
     * Sets edge tracking back to the left edge, undoing any other edge chosen while the screen was
     * away.
     */
    private void restoreTrackingMode() {

        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    /**
     * Closes the soft keyboard for the focused view; with no focused view there is no window token
     * to use, so nothing happens.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void hideTop() {

        // The translucent status bar flag exists from API 19; on older versions the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * @return 本地保存的用户（即客户）对象
     */
    public Member getMemberObject() {
        // Reads the JSON string stored under the TAG_MEMBER key and turns it into a Member; the
        // two readers below do the same with TAG_MEMBER_ACCOUNT and TAG_ENTERPRISE_ACCOUNT.
        Member member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"),
                Member.class);
        return member;
    }

    /**
     * @return 本地保存的用户账户信息对象
     */
    public MemberAccount getMemberAccountObject() {
        MemberAccount mAccount = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER_ACCOUNT"),
                MemberAccount.class);
        return mAccount;
    }

    /**
     * @return 本地保存的企业用户（即商家）对象
     */
    public Enterprise getEnterpriseObject() {
        Enterprise enterprise = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_ENTERPRISE_ACCOUNT"), Enterprise.class);
        return enterprise;
    }

    /**
     * 与其他用户聊天再次封装
     *
     * @param receiveImUserName 对方的identifier
     * @param name              对方的昵称
     */
    public void chatWithFriend(String receiveImUserName, String name) {
        // Opens the chat with message type 0 and an empty message, the values used when nothing
        // extra is sent.
        chatWithFriend(receiveImUserName, name, 0, "");
    }

    /**
     * 与其他用户聊天再次封装
     *
     * @param receiveImUserName 对方的identifier
     * @param name              对方的昵称
     * @param defaultMsgType    默认消息类型
     * @param defaultMsg        默认消息
     */
    public void chatWithFriend(String receiveImUserName, String name, int defaultMsgType,
                               String defaultMsg) {
        // Finishes any open single chat, group chat, friend info or group info screen, so the new
        // chat replaces them instead of stacking on top.
        if (ChatWithSingleActivity.activityInstance != null) {
            ChatWithSingleActivity.activityInstance.finish();
        }
        if (ChatWithGroupActivity.activityInstance != null) {
            ChatWithGroupActivity.activityInstance.finish();
        }
        if (FriendInfoActivity.instance != null) {
            FriendInfoActivity.instance.finish();
        }
        if (GroupInfoActivity.instance != null) {
            GroupInfoActivity.instance.finish();
        }
        Intent intent = new Intent(mContext, ChatWithSingleActivity.class);
        intent.putExtra("receiveImUserName", receiveImUserName);
        intent.putExtra("defaultName", name);
        intent.putExtra("defaultMsgType", defaultMsgType);
        intent.putExtra("defaultMsg", defaultMsg);
        // chatType 1 marks a single chat; chatWithGroup passes 2, and sendArticle and sendRed pick
        // their target screen from the same values.
        intent.putExtra("chatType", 1);
        startActivity(intent);
    }

    /**
     * 与临时人员聊天
     */
    public void chatWithTemp(String receiveImUserName, String defaultName, int tempId) {
        // Closes the same four screens as chatWithFriend before opening the temporary chat screen.
        if (ChatWithSingleActivity.activityInstance != null) {
            ChatWithSingleActivity.activityInstance.finish();
        }
        if (ChatWithGroupActivity.activityInstance != null) {
            ChatWithGroupActivity.activityInstance.finish();
        }
        if (FriendInfoActivity.instance != null) {
            FriendInfoActivity.instance.finish();
        }
        if (GroupInfoActivity.instance != null) {
            GroupInfoActivity.instance.finish();
        }
        Intent intent = new Intent(mContext, ChatWithTempActivity.class);
        intent.putExtra("receiveImUserName", receiveImUserName);
        // isTemp and tempId are passed to the temporary chat screen, while the chat type stays 1,
        // as for a single chat.
        intent.putExtra("isTemp", true);
        intent.putExtra("defaultName", defaultName);
        intent.putExtra("tempId", tempId);
        intent.putExtra("chatType", 1);
        startActivity(intent);
    }

    /**
     * 与群组聊天
     *
     * @param receiveImUserName 群组的imUserName
     * @param groupName         群组名
     */
    public void chatWithGroup(String receiveImUserName, String groupName) {
        chatWithGroup(receiveImUserName, groupName, 0, "");
    }

    /**
     * 与群组聊天
     *
     * @param receiveImUserName 群组的imUserName
     * @param groupName         群组名
     * @param defaultMsgType    默认消息类型
     * @param defaultMsg        默认消息
     */
    public void chatWithGroup(String receiveImUserName, String groupName, int defaultMsgType,
                               String defaultMsg) {
        // Same closing step as chatWithFriend; the intent differs only in the target screen and
        // chatType 2.
        if (ChatWithSingleActivity.activityInstance != null) {
            ChatWithSingleActivity.activityInstance.finish();
        }
        if (ChatWithGroupActivity.activityInstance != null) {
            ChatWithGroupActivity.activityInstance.finish();
        }
        if (FriendInfoActivity.instance != null) {
            FriendInfoActivity.instance.finish();
        }
        if (GroupInfoActivity.instance != null) {
            GroupInfoActivity.instance.finish();
        }
        Intent intent = new Intent(mContext, ChatWithGroupActivity.class);
        intent.putExtra("receiveImUserName", receiveImUserName);
        intent.putExtra("defaultName", groupName);
        intent.putExtra("defaultMsgType", defaultMsgType);
        intent.putExtra("defaultMsg", defaultMsg);
        intent.putExtra("chatType", 2);
        startActivity(intent);
    }

    /**
     * 转发文章
     *
     * @param receiveImUserName 对方的用户名
     * @param name              昵称
     * @param kindOfDetailId    分类Id
     * @param entityMode        实体模式
     * @param title             文稿标题
     * @param mainPic           文稿配图
     * @param chatType          聊天类型
     */
    public void sendArticle(String receiveImUserName, String name, int kindOfDetailId,
                             int entityMode, String title, String mainPic, int chatType) {
        // Only an open single chat is finished here, not a group chat or the info screens.
        if (ChatWithSingleActivity.activityInstance != null) {
            ChatWithSingleActivity.activityInstance.finish();
        }
        Class c;
        // chatType 1 goes to the single chat screen; every other value, such as 2, goes to the
        // group chat screen.
        if (chatType == 1) {
            c = ChatWithSingleActivity.class;
        } else {
            c = ChatWithGroupActivity.class;
        }

        Intent intent = new Intent(mContext, c);
        intent.putExtra("receiveImUserName", receiveImUserName);
        intent.putExtra("defaultName", name);
        intent.putExtra("kindOfDetailId", kindOfDetailId);
        intent.putExtra("entityMode", entityMode);
        intent.putExtra("title", title);
        intent.putExtra("mainPic", mainPic);
        // Message type 3 is sent together with the article's category id, entity mode, title and
        // picture.
        intent.putExtra("defaultMsgType", 3);
        intent.putExtra("chatType", chatType);

        startActivity(intent);

        // The article picker screens are finished after the chat starts, so going back from the
        // chat skips them.
        if (SendArticleToGroupActivity.instance != null) {
            SendArticleToGroupActivity.instance.finish();
        }

        if (SendArticleToPersonActivity.instance != null) {
            SendArticleToPersonActivity.instance.finish();
        }
    }

    /**
     * 发送红包
     *
     * @param remark            红包备注
     * @param redEnvelopeId     红包Id
     * @param chatType          聊天类型
     * @param receiveImUserName 接收消息用户名
     * @param defaultMsg        消息内容
     * @param name              单聊姓名
     */
    public void sendRed(String remark, int redEnvelopeId, int chatType, String receiveImUserName,
                         String defaultMsg, String name) {
        // As in sendArticle, only an open single chat is finished, and chatType 1 selects the
        // single chat screen while any other value selects the group one.
        if (ChatWithSingleActivity.activityInstance != null) {
            ChatWithSingleActivity.activityInstance.finish();
        }
        Class c;
        if (chatType == 1) {
            c = ChatWithSingleActivity.class;
        } else {
            c = ChatWithGroupActivity.class;
        }
        Intent intent = new Intent(mContext, c);
        intent.putExtra("receiveImUserName", receiveImUserName);
        intent.putExtra("redEnvelopeRemark", remark);
        intent.putExtra("redEnvelopeId", redEnvelopeId);
        // Message type 4 is sent together with the red envelope's id and remark.
        intent.putExtra("defaultMsgType", 4);
        intent.putExtra("chatType", chatType);
        intent.putExtra("defaultName", name);
        intent.putExtra("defaultMsg", defaultMsg);
        startActivity(intent);
    }

    /**
     * 创建弹出窗口
     *
     * @param memberId 客户ID
     */
    public void customPopWindow(int memberId) {
        // The pop-up shows the pay password setting text. Its listener receives a boolean, and
        // only true opens PaySettingActivity with the member id under the key "me".
        CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext, getString(R.string.wallet_pay_psd_set),
                new CustomPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if (tag) {
                            Intent intent = new Intent(mContext, PaySettingActivity.class);
                            intent.putExtra("me", memberId);
                            startActivity(intent);
                        }
                    }
                });
        // Anchored to ivBack, so initTopBar must have run first; NO_GRAVITY with offsets 0 and 0
        // places the pop-up at the window's top-left origin.
        customPopUpWindow.showAtLocation(ivBack, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Takes a View so it can serve as a click handler, and finishes the screen.
     */
    public void back(View view) {
        finish();
    }
}
