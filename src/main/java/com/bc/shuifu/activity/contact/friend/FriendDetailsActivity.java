/*
 * Shows another member's profile and lets the current member message them, send a knock (friend
 * request, optionally paid with water), start a temporary chat, open their firm, or view the
 * portrait full size. onCreate reads the intent extras and the cached own member, computes the tag
 * width and binds views. Each onResume asks the server for the other member's profile and,
 * separately, for the current member's record. When the profile arrives, setData fills the views
 * and reruns initVisible with the server's friend flags. The click handlers read the shared
 * friendMember, member, isFriend and authState fields.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.FirmDetailsActivity;
import com.bc.shuifu.activity.discover.content.slide_pic.SlidePagerActivity;
import com.bc.shuifu.activity.personal.auth.PersonalAuthCommitLevel1Activity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.CustomTagLayout;
import com.bc.shuifu.widget.UnclickGridView;
import com.bc.shuifu.widget.popupWindow.CustomAuthPopUpWindow;
import com.bc.shuifu.widget.popupWindow.DoorSillPopupWindow;
import com.bc.shuifu.widget.popupWindow.PayPasswordInputPopUpWindow;
import com.bc.shuifu.widget.popupWindow.SurePopUpWindow;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友信息详情
 */
public class FriendDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 静态成员变量
     */
    public static final String ACTION_FRIEND = "com.bc.shuifu.action.FRIEND";

    // 相册网格控件
    private UnclickGridView gvAlbum;

    // 需求标签控件
    private CustomTagLayout ctlRequire;
    // 资源标签控件
    private CustomTagLayout ctlResource;

    // 需求标签线性布局
    private LinearLayout llRequire;
    // 资源标签线性布局
    private LinearLayout llResource;
    // 所属公司线性布局
    private LinearLayout llBelongFirm;

    // 个人简介
    private TextView tvSelfInfo;
    // 地理区域描述
    private TextView tvArea;
    // 编号
    private TextView tvNumber;
    // 水符需求
    private TextView tvWaterTip;
    // 昵称描述
    private TextView tvNickName;
    // 发消息/敲门按钮
    private TextView tvCommit;
    // 关注信息
    private TextView tvFollow;
    // 先聊天按钮
    private TextView tvChatFirst;

    // 会员类型图标
    private ImageView ivMemberType;
    // 个人图像图片描述
    private ImageView ivPortrait;

    // 会员实体类
    private Member member;
    // 好友值对象
    private Member friendMember;

    // 男性标签
    private Drawable man;
    // 女性标签
    private Drawable women;

    // 是否为好友
    private boolean isFriend = false;

    // 需求标签集合
    private List<View> listRequire = new ArrayList<View>();
    // 资源标签集合
    private List<View> listResource = new ArrayList<View>();

    // 好友Id
    private int friendId;
    // 关注信息
    private String follow;
    // 是否关注
    private int isFollow;
    // 控件可用宽度
    private int width = 0;
    // 认证状态
    private int authState = 0;
    // 公司Id
    private int enterpriseId;

    /**
     * Read from the "activity" intent extra; a value of 1 shows the belonging-firm row in
     * initView.
     */
    private int activity;
    /**
     * Read from the "flag" intent extra; 1 also shows the belonging-firm row, and initVisible
     * checks it again.
     */
    private int flag;

    // 是否显示先聊天入口
    private boolean isNeedTalk = false;

    /**
     * initIntent must run before initView, because initView and initVisible read activity, flag
     * and isFriend. initWidth must run before any tag is laid out. The gender drawables are first
     * used by setData, which runs only after a network reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_details);
        initIntent();
        initWidth();
        initView();
        initDrawable();
    }

    /**
     * This runs before the profile reply arrives, so setData can make tvFollow visible again when
     * isFollow is 1.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (ACTION_FRIEND.equals(getIntent().getAction())) {
            //此时应为朋友关系
            tvFollow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fresh lists make refreshTagLayout inflate new tag views. Reused views would still be
        // children of the previous CustomTagLayout, and Android refuses to add a view that already
        // has a parent.
        listRequire = new ArrayList<>();
        listResource = new ArrayList<>();
        getMemberInfo();
        getSelfInfo();
    }

    /**
     * 获取可用标签宽度值
     */
    private void initWidth() {
        // Screen width minus 112 dp. On a 1080 px screen at density 3, 112 dp is about 336 px,
        // which leaves about 744 px for each tag row.
        width = ScreenUtil.ScreenWidth(mContext);
        width -= ScreenUtil.dip2px(mContext, 112.0F);
    }

    /**
     * 界面显示内容
     */
    private void setData() {
        // The server's friend and need-talk flags replace the intent's isFriend value. initVisible
        // is then rerun so the top bar, button text and tip follow them.
        isFriend = friendMember.getIsFriends() == 1;
        isNeedTalk = friendMember.getIsNeedTalk() == 1;
        initVisible();
        if (isFollow == 1) {
            tvFollow.setVisibility(View.VISIBLE);
            // Shows the follow label, a space, then the follow extra passed in by the caller.
            tvFollow.setText(new StringBuilder(getString(R.string.firm_friend_follow)).append(" " + follow));
        }
        if (!StringUtil.isEmpty(friendMember.getPortrait())) {
            PortraitLoad.RoundImage(friendMember.getPortrait(), ivPortrait, mContext, 0);
        }
        if (!StringUtil.isEmpty(friendMember.getRemarkName())) {
            tvNickName.setText(friendMember.getRemarkName());
        }
        // Any gender value other than GENDER_MALE gets the female icon. Both drawables already
        // have bounds set by initDrawable.
        tvNickName.setCompoundDrawables(null, null, friendMember.getGender() == Member.GENDER_MALE ? man : women, null);
        if (!StringUtil.isEmpty(friendMember.getIdNumber())) {
            tvNumber.setText(String.format(getString(R.string.personal_number), friendMember.getIdNumber()));
        }
        if (!StringUtil.isEmpty(friendMember.getDistrictFullName())) {
            tvArea.setText(friendMember.getDistrictFullName());
        }
        if (!StringUtil.isEmpty(friendMember.getIntroduce())) {
            tvSelfInfo.setText(friendMember.getIntroduce());
        }
        if (!StringUtil.isEmpty(friendMember.getNeed())) {
            refreshTagLayout(friendMember.getNeed(), ctlRequire, llRequire, listRequire, true);
        }
        if (!StringUtil.isEmpty(friendMember.getResource())) {
            refreshTagLayout(friendMember.getResource(), ctlResource, llResource, listResource, false);
        }
        // The minimum-water tip text is filled only for non-friends whose minimum doorsill is
        // above zero; otherwise the layout's default text stays.
        if (!isFriend && friendMember.getMinDoorsill() > 0) {
            tvWaterTip.setText(String.format(getString(R.string.friend_at_least), friendMember.getMinDoorsill()));
        }
        // When the profile is the viewer's own, the tip and the send/knock button are hidden.
        if (friendId == member.getMemberId()) {
            tvWaterTip.setVisibility(View.GONE);
            tvCommit.setVisibility(View.GONE);
        }
        // The type icon comes from the current member's isMainAdmin flag, not from the viewed
        // profile; a null flag gives the designer icon.
        ivMemberType.setImageResource(member.getIsMainAdmin() != null && member.getIsMainAdmin() == Member.ISMAINADMIN_MAIN ? R.drawable.ic_shop : R.drawable.ic_designer);
    }

    /**
     * 获取会员详细信息
     */
    private void getMemberInfo() {
        // The progress dialog is kept in the shared dialog field; getSelfInfo's callbacks dismiss
        // the same field.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        // friendMember stays null until this succeeds; until then onClick ignores taps on tvCommit
        // and the portrait.
        MemberController.getInstance().getOtherMember(mContext, friendId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    friendMember = JsonUtil.parseDataObject(Json, Member.class);
                    setData();
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                    // On a failed response the button and right top-bar listeners are removed.
                    // They are attached again only when a later resume succeeds and setData reruns
                    // initVisible.
                    tvCommit.setOnClickListener(null);
                    tvRight.setOnClickListener(null);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                tvCommit.setOnClickListener(null);
                tvRight.setOnClickListener(null);
            }
        });
    }

    /**
     * 获取当前会员信息
     */
    private void getSelfInfo() {
        // Runs at the same time as getMemberInfo. On success it replaces member, updates authState
        // (which knockDoor's -112 branch reads) and stores the member JSON under "TAG_MEMBER".
        MemberController.getInstance().getMemberSimpleInfo(mContext, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    member = new Member();
                    member = JsonUtil.parseDataObject(Json, Member.class);
                    authState = member.getAuthState();
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * setCompoundDrawables draws each drawable with its existing bounds, so both icons get their
     * minimum size here; without bounds they would not show.
     */
    private void initDrawable() {
        man = getResources().getDrawable(R.drawable.ic_gender_man);
        women = getResources().getDrawable(R.drawable.ic_gender_women);
        man.setBounds(0, 0, man.getMinimumWidth(), man.getMinimumHeight());
        women.setBounds(0, 0, women.getMinimumWidth(), women.getMinimumHeight());
    }

    /**
     * 根据以"|"拼接的字段 重置标签布局
     *
     * @param require  拼接标签
     * @param tl       CustomTagLayout
     * @param layout   标签容器控件
     * @param taglist  标签集合
     * @param tagColor 背景色
     */
    private void refreshTagLayout(String require, CustomTagLayout tl, LinearLayout layout, List<View> taglist, boolean tagColor) {

        if (!StringUtil.isEmpty(require)) {
            // split takes a regex, so the pipe must be escaped. For example, "A||B" gives ["A",
            // "", "B"], and trailing empty pieces are dropped.
            String[] array = require.split("\\|");
            int length = array.length;
            // Only the passed CustomTagLayout is cleared; the tags go into a new CustomTagLayout
            // built below, which replaces everything in layout.
            if (tl != null) {
                tl.removeAllViews();
            }
            View v;
            Holder holder;
            layout.removeAllViews();
            CustomTagLayout ctl = new CustomTagLayout(this);
            // A fixed width from initWidth, so the new tag layout wraps its tags within the space
            // left of the label column.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < length; i++) {

                // Reuses a view at the same index when one exists; its holder already carries the
                // background and text colour from when it was created.
                if (taglist.size() > i && (v = taglist.get(i)) != null) {
                    holder = (Holder) v.getTag();
                } else {
                    holder = new Holder();
                    v = LayoutInflater.from(this).inflate(R.layout.item_detail_tag, null);
                    holder.tvString = (TextView) v.findViewById(R.id.tvString);
                    // tagColor true gives the blue style used for needs; false gives the green
                    // style used for resources.
                    holder.tvString.setBackgroundDrawable(getResources().getDrawable(tagColor ? R.drawable.half_shape_stroke_blue : R.drawable.half_shape_stroke_green));
                    holder.tvString.setTextColor(Color.parseColor(tagColor ? "#486AA9" : "#5DB640"));
                    v.setTag(holder);
                    taglist.add(v);
                }
                // An empty piece still gets a view cached in taglist but is not added. For "A||B",
                // two tags are shown while taglist holds three views.
                if (!StringUtil.isEmpty(array[i])) {
                    holder.tvString.setText(array[i]);
                    ctl.addView(v);
                }
            }
            layout.addView(ctl, layoutParams);
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        tvWaterTip = (TextView) findViewById(R.id.tvWaterTip);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        tvFollow = (TextView) findViewById(R.id.tvFollow);

        gvAlbum = (UnclickGridView) findViewById(R.id.gvAlbum);

        llRequire = (LinearLayout) findViewById(R.id.llRequire);
        llResource = (LinearLayout) findViewById(R.id.llResource);
        tvSelfInfo = (TextView) findViewById(R.id.tvSelfInfo);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        ivMemberType = (ImageView) findViewById(R.id.ivMemberType);
        tvChatFirst = (TextView) findViewById(R.id.tvChatFirst);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);

        ivPortrait.setOnClickListener(this);
        llBelongFirm = (LinearLayout) findViewById(R.id.llBelongFirm);
        // Either entry marker equal to 1 reveals the firm row; its click opens FirmDetailsActivity
        // with the intent's enterpriseId.
        if (activity == 1 || flag == 1) {
            llBelongFirm.setVisibility(View.VISIBLE);
        }

        initVisible();
    }

    /**
     * Called once from initView with the intent's isFriend, and again from setData with the
     * server's value. tvChatFirst is only ever set visible here, never hidden.
     */
    private void initVisible() {
        initTopBar(getString(R.string.title_detail), null, true, isFriend);
        if (flag == 1) {
            tvCommit.setText(getString(isFriend ? R.string.friend_send_msg : R.string.title_knock));
        } else {
            tvCommit.setText(getString(isFriend ? R.string.friend_send_msg : R.string.title_knock));
        }
        if (!isFriend && isNeedTalk) {
            tvChatFirst.setVisibility(View.VISIBLE);
        }
        tvWaterTip.setVisibility(isFriend ? View.GONE : View.VISIBLE);
        ivRight.setImageResource(R.drawable.ic_more);
        // The "more" icon opens friend settings only for friends; for others its listener is
        // cleared.
        ivRight.setOnClickListener(isFriend ? this : null);

        tvCommit.setOnClickListener(this);
        llBelongFirm.setOnClickListener(this);
        tvChatFirst.setOnClickListener(this);
    }

    /**
     * 初始化外部传递参数
     */
    private void initIntent() {
        // Missing int extras read as 0. A null extras bundle throws here, and any exception,
        // including one from getMemberObject, closes the activity.
        try {
            if (null != getIntent()) {
                friendId = getIntent().getExtras().getInt("friendId");
                isFriend = getIntent().getExtras().getBoolean("isFriend", false);
                follow = getIntent().getStringExtra("follow");
                isFollow = getIntent().getExtras().getInt("isFollow");
                activity = getIntent().getExtras().getInt("activity");
                enterpriseId = getIntent().getExtras().getInt("enterpriseId");
                flag = getIntent().getExtras().getInt("flag");
            }
            member = getMemberObject();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivRight:
            // Opens friend settings with the friend's id from the profile and the viewer's own id
            // under "me".
            if (null != friendMember) {
                intent = new Intent(mContext, SetFriendActivity.class);
                intent.putExtra("friendId", friendMember.getMemberId());
                intent.putExtra("me",member.getMemberId());
                startActivity(intent);
            }
            break;
            case R.id.tvCommit:
                if (null == friendMember) {
                    break;
                }
                if (isFriend) {
                    chatWithFriend(friendMember.getImUserName(), friendMember.getNickName());
                } else {
                    // When the friend requires verification with a minimum above zero, the user
                    // first picks a water amount and message. Only an amount above zero leads on
                    // to the pay-password popup and then knockDoor with amount, message and
                    // cipher. Otherwise the knock is sent free, with no remark or password.
                    if (friendMember.getIsFriendVerify() == 1 && friendMember.getMinDoorsill() > 0) {
                        DoorSillPopupWindow window = new DoorSillPopupWindow(mContext, friendMember.getMinDoorsill(), new DoorSillPopupWindow.ClickResultListener() {
                            @Override
                            public void ClickResult(final int water, final String msg) {
                                if (water > 0) {
                                    PayPasswordInputPopUpWindow payPasswordInputPopUpWindow = new PayPasswordInputPopUpWindow(mContext, new PayPasswordInputPopUpWindow.ClickResultListener() {
                                        @Override
                                        public void ClickResult(String cipher) {
                                            knockDoor(water, msg, cipher);
                                        }
                                    });
                                    // Gravity 0 with zero offsets; the tvChatFirst view supplies
                                    // only the window token.
                                    payPasswordInputPopUpWindow.showAtLocation(tvChatFirst, 0, 0, 0);
                                }
                            }
                        });
                        window.showAtLocation(tvNickName, 0, 0, 0);
                    } else {
                        knockDoor(0, null, null);
                    }
                }
                break;
            case R.id.ivPortrait:
                if (null == friendMember) {
                    break;
                }
                Intent intent1 = new Intent(mContext, SlidePagerActivity.class);
                List<String> list = new ArrayList<String>();
                list.add(friendMember.getPortrait());
                // The single portrait URL is passed as a one-item ArrayList, which is
                // Serializable, so the slide viewer can open it.
                intent1.putExtra("pictures", (Serializable) list);
                startActivity(intent1);
                break;
            case R.id.llBelongFirm:
                intent = new Intent(mContext, FirmDetailsActivity.class);
                intent.putExtra("enterpriseId", enterpriseId);
                startActivity(intent);
                break;
            case R.id.tvChatFirst:
                // Builds the contact record for a temporary chat. isHaveMe 0 marks it as not yet a
                // friend of the viewer.
                FriendAndGroupBean friendAndGroupBean = new FriendAndGroupBean();
                friendAndGroupBean.setImId(friendMember.getImUserName());
                if (null != friendMember.getEnterpriseId()) {
                    friendAndGroupBean.setEnterpriseId(friendMember.getEnterpriseId());
                }
                friendAndGroupBean.setGfid(friendMember.getMemberId());
                friendAndGroupBean.setIsHaveMe((short) 0);
                friendAndGroupBean.setPortrait(friendMember.getPortrait());
                friendAndGroupBean.setName(friendMember.getNickName());
                // The bean is stored under the IM user name, and the other side as a Friend record
                // (as NewFriendActivity keeps it) under the IM user name plus "temp". A later read
                // of these keys depends on this exact naming.
                SharedUtils.getInstance().saveJsonByTag(friendMember.getImUserName(), new Gson().toJson(friendAndGroupBean));
                // The chat title uses the remark name, which may be empty when the viewer has set
                // none.
                chatWithTemp(friendMember.getImUserName(), friendMember.getRemarkName(), friendMember.getMemberId());
                Friend temp = new Friend();
                temp.setDuifangId(friendMember.getMemberId());
                temp.setDuifangRemarkName(friendMember.getRemarkName());
                SharedUtils.getInstance().saveJsonByTag(friendMember.getImUserName() + "temp", new Gson().toJson(temp));
                break;
        }
    }

    /**
     * 敲门
     *
     * @param pay    支付数量
     * @param remark 敲门问候词
     * @param cipher 支付密码
     */
    private void knockDoor(int pay, String remark, String cipher) {
        // pay is the water amount (0 for a free knock); remark and cipher are null in that case.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        // The target id is the friendId from the intent, not the id in the loaded profile.
        FriendController.getInstance().applyFriend(mContext, member.getMemberId(), friendId, remark, pay, cipher, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    //敲门成功
                    BaseApplication.showPormpt(getString(R.string.toast_knock));
                } else {
                    // -113 and -112 get a popup; any other failing code shows the server's message.
                    if (JsonUtil.ShowField(Json) == -113) {
                        SurePopUpWindow popUpWindow = new SurePopUpWindow(mContext, JsonUtil.ShowMessage(Json), "确定");
                        popUpWindow.showAtLocation(tvNickName, 0, 0, 0);
                    } else if (JsonUtil.ShowField(Json) == -112) {
                        // 认证状态为11时引导去认证
                        if (authState == Member.AUTHSTATE_LV1_UNAUTH) {
                            authjudge();
                        } else {
                            SurePopUpWindow popUpWindow = new SurePopUpWindow(mContext, JsonUtil.ShowMessage(Json), "确定");
                            popUpWindow.showAtLocation(tvNickName, 0, 0, 0);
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

    /**
     * 认证判断
     */
    private void authjudge() {
        // Confirming the popup opens level-one personal authentication; cancelling does nothing.
        CustomAuthPopUpWindow customPopUpWindow = new CustomAuthPopUpWindow(mContext, getString(R.string.auth_no_pass), new CustomAuthPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean isSuccess) {
                if (isSuccess) {
                    Intent intent = new Intent(mContext, PersonalAuthCommitLevel1Activity.class);
                    startActivity(intent);
                }
            }
        });
        customPopUpWindow.showAtLocation(tvNickName, 0, 0, 0);
    }


    /**
     * View holder stored with setTag on each inflated tag view, so a reused view's text view is
     * found without another findViewById call.
     */
    class Holder {
        TextView tvString;
    }

}
