/*
 * Hosts the four main tabs by starting each tab's activity inside a LocalActivityManager and using
 * its window decor view as one page of a ViewPager; selectTab keeps tab labels and swipes in step.
 * It forwards its own resume, pause and destroy to the manager and, on resume, asks the tab
 * activities through their static instance fields to refresh. Chat SDK listeners registered in
 * onCreate send ordinary messages to the unread badge, command messages to onCmd's per-action
 * badges and tab calls, and a login conflict to a dialog that logs out.
 */
package com.bc.shuifu.activity.maintabs;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.friend.NewFriendActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.MyViewPagerAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.ListFriendAndGroupUtil;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;

/**
 * 主界面：消息、联系人、发现、我 四个标签页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points to the live main screen so other screens can reach it; a new instance finishes the
     * old one, and onDestroy clears the field only if it still points here.
     */
    public static MainActivity instance = null;

    /** 命令消息的 action：收到新的好友请求 */
    public static final String CMD_NEW_FRIEND = "newFriend";
    /** 命令消息的 action：个人认证、企业认证有了结果（即 PersonalActivity.showFrimRed 的参数） */
    public static final String CMD_PERSONAL_AUTH = "2", CMD_FIRM_AUTH = "3";
    /** 命令消息的 action：好友发了新动态（属性 memberId、portrait） */
    public static final String CMD_NEW_CONTENT = "newContent";
    /** 命令消息的 action：我的发现消息（点赞、评论、打赏），属性 num 为未读数 */
    public static final String CMD_DISCOVER_MESSAGE = "discoverMessage";

    /** 当前登录的会员 */
    public Member member;
    /** 帐号在其他设备登录 */
    public boolean isConflict = false;

    private LocalActivityManager manager;
    private ViewPager vpMain;
    private TextView[] tabs;
    private TextView tvChatRed, tvContactRed, tvDiscoverRed, tvPersonalRed;
    /** 发现标签角标的两个来源：0 好友动态，1 发现消息 */
    private final boolean[] discoverNews = new boolean[2];

    /**
     * Command messages go only to onCmd and never touch the unread count; every other message
     * refreshes the chat badge and, if it is open, the chat history list.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessage(EMMessage message) {
            if (message.getType() == EMMessage.Type.CMD) {
                onCmd(message);
                return;
            }
            refreshUnread();
            if (ChatHistoryActivity.instance != null) {
                ChatHistoryActivity.instance.refresh();
            }
        }
    };

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(int error) {
            // Only a connection conflict is acted on; other disconnect errors are ignored.
            if (error == EMError.CONNECTION_CONFLICT) {
                showConflictDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only one main screen is kept: an older instance is finished before this one takes its
        // place.
        if (instance != null && instance != this) {
            instance.finish();
        }
        instance = this;
        // Cleared here so the new screen is not closed by the check in onResume; setting it again
        // later makes the next onResume finish this screen.
        BaseApplication.isRestart = false;
        member = getMemberObject();
        setEnableGesture(false);

        // dispatchCreate must reach the manager before initView starts the embedded activities.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        initView();

        ListFriendAndGroupUtil.ListFriendAndGroup(mContext);
        // Both listeners are removed again in onDestroy, so a finished screen stops receiving chat
        // events.
        EMChatManager.getInstance().addMessageListener(messageListener);
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    private void initView() {
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        tabs = new TextView[]{(TextView) findViewById(R.id.tvTabChat), (TextView) findViewById(R.id.tvTabContact),
                (TextView) findViewById(R.id.tvTabDiscover), (TextView) findViewById(R.id.tvTabPersonal)};
        tvChatRed = (TextView) findViewById(R.id.tvChatRed);
        tvContactRed = (TextView) findViewById(R.id.tvContactRed);
        tvDiscoverRed = (TextView) findViewById(R.id.tvDiscoverRed);
        tvPersonalRed = (TextView) findViewById(R.id.tvPersonalRed);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // Page order must match the tabs array, because selectTab uses one index for both the
        // label and the pager page.
        ArrayList<View> list = new ArrayList<View>();
        list.add(getView("chat", new Intent(mContext, ChatHistoryActivity.class)));
        list.add(getView("contact", new Intent(mContext, ContactActivity.class)));
        list.add(getView("discover", new Intent(mContext, DiscoverActivity.class)));
        list.add(getView("personal", new Intent(mContext, PersonalActivity.class)));
        vpMain.setAdapter(new MyViewPagerAdapter(list));
        // Swiping calls selectTab with the new page; the getCurrentItem check in selectTab keeps
        // that call from setting the page again.
        vpMain.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    private View getView(String id, Intent intent) {
        // Each id names a distinct embedded activity in the manager, and its decor view becomes
        // the page.
        return manager.startActivity(id, intent).getDecorView();
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
        if (vpMain.getCurrentItem() != position) {
            vpMain.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are matched by identity, so the index of the tapped label selects the same
            // page.
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the restart flag was set while this screen was away, it closes instead of resuming.
        if (BaseApplication.isRestart) {
            finish();
            return;
        }
        manager.dispatchResume();
        // 联系人、我的资料和最近聊天只有在这里刷新
        if (ContactActivity.instance != null) {
            ContactActivity.instance.getContact();
        }
        if (PersonalActivity.instance != null) {
            PersonalActivity.instance.reFreshMemberInfo();
        }
        if (ChatHistoryActivity.instance != null) {
            ChatHistoryActivity.instance.refresh();
        }
        refreshUnread();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes whether this screen is finishing, so the manager pauses the embedded activities
        // to match.
        manager.dispatchPause(isFinishing());
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed and the manager destroyed before super.onDestroy, and instance is
        // reset only if no newer screen has replaced it.
        EMChatManager.getInstance().removeMessageListener(messageListener);
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        manager.dispatchDestroy(isFinishing());
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** 未读消息数显示在消息标签上 */
    private void refreshUnread() {
        showRed(tvChatRed, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    private void showRed(TextView red, int count) {
        red.setText(String.valueOf(count));
        // A count of 0 hides the badge; otherwise it shows the number.
        red.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** 后台的命令消息：交给对应标签页处理，并显示该标签的角标 */
    private void onCmd(EMMessage message) {
        // Unknown actions fall through every branch and change nothing; in each known branch the
        // tab badge is shown even when the tab activity is not running.
        String action = ((CmdMessageBody) message.getBody()).action;
        if (CMD_NEW_FRIEND.equals(action)) {
            tvContactRed.setVisibility(View.VISIBLE);
            if (ContactActivity.instance != null) {
                ContactActivity.instance.refreshRed();
            }
            if (NewFriendActivity.instance != null) {
                NewFriendActivity.instance.addCMDFriend();
            }
        } else if (CMD_PERSONAL_AUTH.equals(action) || CMD_FIRM_AUTH.equals(action)) {
            tvPersonalRed.setVisibility(View.VISIBLE);
            if (PersonalActivity.instance != null) {
                PersonalActivity.instance.showFrimRed(action);
                // 认证状态变了：重新读取资料，认证入口按新的状态打开
                PersonalActivity.instance.reFreshMemberInfo();
            }
        } else if (CMD_NEW_CONTENT.equals(action)) {
            // Marks source 0 so delDiscoveryRed can later decide whether the badge may hide.
            discoverNews[0] = true;
            tvDiscoverRed.setVisibility(View.VISIBLE);
            if (DiscoverActivity.instance != null) {
                DiscoverActivity.instance.showUpdateContent(message.getStringAttribute("memberId", null),
                        message.getStringAttribute("portrait", null));
            }
        } else if (CMD_DISCOVER_MESSAGE.equals(action)) {
            discoverNews[1] = true;
            tvDiscoverRed.setVisibility(View.VISIBLE);
            if (DiscoverActivity.instance != null) {
                DiscoverActivity.instance.showMessage(message.getIntAttribute("num", 0));
            }
        }
    }

    /** 清除联系人标签的角标（新朋友请求） */
    public void delRed() {
        tvContactRed.setVisibility(View.GONE);
    }

    /** 清除“我”标签的角标（认证结果） */
    public void delAuthRed() {
        tvPersonalRed.setVisibility(View.GONE);
    }

    /**
     * 清除发现标签的角标
     *
     * @param type 0 好友动态的红点，1 发现消息数
     */
    public void delDiscoveryRed(int type) {
        // The badge hides only when both sources are clear: delDiscoveryRed(0) while
        // discoverNews[1] is still true leaves it visible; any other type throws
        // ArrayIndexOutOfBoundsException.
        discoverNews[type] = false;
        tvDiscoverRed.setVisibility(discoverNews[0] || discoverNews[1] ? View.VISIBLE : View.GONE);
    }

    /** 帐号在其他设备登录：提示后退出到登录界面 */
    private void showConflictDialog() {
        // The flag is set before the finishing check, so it is recorded even when no dialog can be
        // shown.
        isConflict = true;
        if (isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled, so the only way out is the button that logs out.
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_conflict_title)
                .setMessage(R.string.main_conflict_message)
                .setCancelable(false)
                .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
    }

    private void logout() {
        // Logout order: push is paused, all shared preferences are cleared, the chat session is
        // closed, then the login screen opens and this screen finishes.
        MiPushClient.pausePush(mContext, null);
        BaseApplication.getSharedPreferences().edit().clear().commit();
        EMChatManager.getInstance().logout();
        CommonMethod.startCommonActivity(mContext, LoginActivity.class);
        finish();
    }
}
