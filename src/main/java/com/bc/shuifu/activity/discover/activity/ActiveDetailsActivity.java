/*
 * Shows one activity in detail. It reads activityId from the intent, fetches the record through
 * ContentController.viewActivity for the current member, then fills the header rows and three tabs
 * for info, pictures and registrants. initView binds the views only after a record is held in the
 * activity field, and the click handlers dereference that field, so nothing is clickable until a
 * load succeeds. The floating button submits an application for the current member. The top-right
 * menu offers send, share, collect or uncollect, report, delete for the creator, and a view of the
 * sender. The isCollected flag decides both which collect call runs and which icon and label the
 * menu shows, and the two callbacks flip it after a successful server response.
 */
package com.bc.shuifu.activity.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.LocationActivity;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.firm.FirmDetailsActivity;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.activity.discover.SendArticleToPersonActivity;
import com.bc.shuifu.activity.discover.content.ShareContentActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Activity;
import com.bc.shuifu.model.ActivityApply;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.popupWindow.ArticleMorePopUpWindow;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActiveDetailsActivity extends BaseActivity implements View.OnClickListener{

    private CoordinatorLayout maincontent;
    private ViewPager viewpager;
    private TabLayout tabs;
    private LinearLayout llActivePlace;
    private TextView tvActivePlace;
    private LinearLayout llActiveTime;
    private TextView tvActiveTime;
    private LinearLayout llActiveFirm;
    private TextView tvFirmName;
    private ImageView ivLogo;
    private LinearLayout llActiveOwner;
    private TextView tvName;
    private ImageView ivPortrait;
    private TextView tvActiveName;
    private RelativeLayout topbar;

    /**
     * These values are passed unchanged into the collect and uncollect requests; contentType is
     * used only by collectContent.
     */
    private short entityMode = 5;
    private short contentType = 1;
    private int activityId;
    private Member member;

    private ArticleMorePopUpWindow articleMorePopUpWindow;
    private Activity activity;
    private boolean isFollow;
    /**
     * True when the server reported getIsCollected() == 1, and flipped afterwards only by
     * successful collect and uncollect responses.
     */
    private boolean isCollected;
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_details);

        setEnableGesture(false);

        // initData and every request below call member.getMemberId(), so this must return a member
        // before they run.
        member = getMemberObject();

        initIntent();
        initData();
    }


    /**
     * The loading dialog is always dismissed, but initView runs only on a response. On a network
     * failure the top bar is never set up.
     */
    private void initData() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        ContentController.getInstance().viewActivity(mContext, activityId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    activity = JsonUtil.parseDataObject(Json, Activity.class);
                    initView();
                }else {
                    JsonUtil.ShowFieldMessage(Json);
                    initView();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    private void initIntent() {
        try {
            // A missing id defaults to 0, which is then sent to the server as is.
            activityId = getIntent().getIntExtra("activityId", 0);
            isFollow = getIntent().getBooleanExtra("isFollow", false);
        } catch (Exception e) {
            finish();
        }
    }

    private void initView() {

        // The top bar is built before the null check, so the screen keeps its title and back
        // button even when no record was loaded.
        initTopBar(getString(R.string.title_active), null, true, true);
        ivRight.setImageResource(R.drawable.ic_more);
        if (activity != null) {
            maincontent = (CoordinatorLayout) findViewById(R.id.main_content);
            viewpager = (ViewPager) findViewById(R.id.viewpager);
            tabs = (TabLayout) findViewById(R.id.tabs);
            llActivePlace = (LinearLayout) findViewById(R.id.llActivePlace);
            tvActivePlace = (TextView) findViewById(R.id.tvActivePlace);
            llActiveTime = (LinearLayout) findViewById(R.id.llActiveTime);
            tvActiveTime = (TextView) findViewById(R.id.tvActiveTime);
            llActiveFirm = (LinearLayout) findViewById(R.id.llActiveFirm);
            tvFirmName = (TextView) findViewById(R.id.tvFirmName);
            ivLogo = (ImageView) findViewById(R.id.ivLogo);
            llActiveOwner = (LinearLayout) findViewById(R.id.llActiveOwner);
            tvName = (TextView) findViewById(R.id.tvName);
            ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
            tvActiveName = (TextView) findViewById(R.id.tvActiveName);
            topbar = (RelativeLayout) findViewById(R.id.top_bar);
            fab = (FloatingActionButton) findViewById(R.id.fab);
            // Only the value 1 counts as collected; any other value is treated as not collected.
            isCollected = activity.getIsCollected() == 1 ? true : false;

            fab.setOnClickListener(this);
            ivRight.setOnClickListener(this);
            llActiveFirm.setOnClickListener(this);
            llActiveOwner.setOnClickListener(this);
            llActivePlace.setOnClickListener(this);
            llActiveTime.setOnClickListener(this);
            initTabs();
            setView();
        }
    }

    private void setView() {
        // Text rows are set only when their value is non-empty, so an empty value leaves the
        // layout's default text. The images are loaded unconditionally.
        if (!StringUtil.isEmpty(activity.getActivityTitle()))
            tvActiveName.setText(activity.getActivityTitle());
        PortraitLoad.RoundImage(activity.getCreatorPortrait(), ivPortrait, mContext, 0);
        if (!StringUtil.isEmpty(activity.getCreatorName()))
            tvName.setText(activity.getCreatorName());
        PortraitLoad.RoundImage(activity.getLogoPic(), ivLogo, mContext, 0);
        if (!StringUtil.isEmpty(activity.getEnterpriseShortName()))
            tvFirmName.setText(activity.getEnterpriseShortName());
        else {
            // With no enterprise short name the firm row is hidden, which also removes its click
            // target.
            llActiveFirm.setVisibility(View.GONE);
        }
        tvActiveTime.setText(TimeUtil.getTimeArea(activity.getBeginTime() + "", activity.getEndTime() + ""));
        if (!StringUtil.isEmpty(activity.getLocation()))
            tvActivePlace.setText(activity.getLocation());
    }

    private void initTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.active_info));
        titles.add(getString(R.string.active_pic));
        List<ActivityApply> applys = activity.getActivityApplies();
        // The third tab title is formatted with the registrant count. Example: 4 applies give the
        // count 4, and a null list gives 0.
        titles.add(String.format(getString(R.string.active_registered), applys == null ? 0 : applys.size()));

        // Titles, tabs and fragments are all built in the same order (info, pictures,
        // registrants), so index i refers to the same page in each list.
        tabs.addTab(tabs.newTab().setText(titles.get(0)));
        tabs.addTab(tabs.newTab().setText(titles.get(1)));
        tabs.addTab(tabs.newTab().setText(titles.get(2)));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ActiveInfoFragment.newInstance(activity.getArticleContent()));
        fragments.add(ActivePicFragment.newInstance(activity.getPictures()));
        fragments.add(ActiveRegisterFragment.newInstance(activity.getActivityApplies()));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);

        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);
        tabs.setTabsFromPagerAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llActiveOwner:
                Intent intent = new Intent(mContext, FriendDetailsActivity.class);
                intent.putExtra("friendId", activity.getCreatorId());
                startActivity(intent);
                break;
            case R.id.llActiveFirm:
                // An activity without an enterprise id makes the firm row a no-op.
                if (activity.getEnterpriseId() != null) {
                    Intent intent2 = new Intent(mContext, FirmDetailsActivity.class);
                    intent2.putExtra("enterpriseId", activity.getEnterpriseId());
                    startActivity(intent2);
                }
                break;
            case R.id.llActivePlace:
                // Both coordinates are required to open the map. If either is missing, a prompt is
                // shown and the switch exits before any intent is built.
                if (activity.getLatitude() == null || activity.getLongitude() == null) {
                    BaseApplication.showPormpt(getString(R.string.content_place_error));
                    break;
                }
                Intent intent1 = new Intent(mContext, LocationActivity.class);
                intent1.putExtra("lat", activity.getLatitude());
                intent1.putExtra("lng", activity.getLongitude());
                intent1.putExtra("address", activity.getLocation());
                startActivity(intent1);
                break;
            case R.id.fab:
                dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_apply));
                dialog.show();
                // Applies as the current member, sending their nickname, portrait and mobile
                // phone. A failed state code shows the server's message.
                ContentController.getInstance().addActivityApply(mContext, activityId, member.getMemberId(), member.getNickName(), member.getPortrait(), member.getMobilePhone(), new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.toast_apply_success));
                        } else {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ivRight:
                articleMorePopUpWindow = new ArticleMorePopUpWindow(mContext, new ArticleMorePopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(int tag) {
                        if (tag == ArticleMorePopUpWindow.SEND_TO_F) {
                            Intent intent = new Intent(mContext, SendArticleToPersonActivity.class);
                            intent.putExtra("kindOfDetailId",activity.getActivityId());
                            intent.putExtra("entityMode",5);
                            intent.putExtra("title",activity.getActivityTitle());
                            intent.putExtra("mainPic",activity.getMainPic());
                            startActivity(intent);
                        }
                        if (tag == ArticleMorePopUpWindow.SHARE_TO_F) {
                            Intent share = new Intent(mContext, ShareContentActivity.class);
                            share.putExtra("articleMode",EntityType.MODE_ACTIVITY);
                            // The Serializable cast gives both branches of the ternary a common
                            // type that putExtra accepts. Example: id 42 is sent as an Integer,
                            // and id 0 or less is sent as an empty string.
                            share.putExtra("articleId", activityId > 0 ? (Serializable) Integer.valueOf(activityId) : "");
                            share.putExtra("articleTitle", activity.getActivityTitle() != null ? activity.getActivityTitle() : "");
                            share.putExtra("articlePic", activity.getMainPic() != null ? activity.getMainPic() : "");
                            startActivity(share);
                        }
                        if (tag == ArticleMorePopUpWindow.COLLECT) {
                            // The collect menu item toggles: it uncollects when the item is
                            // already collected and collects otherwise.
                            if (isCollected) {
                                cancelCollectArticle();
                            } else {
                                collectContent();
                            }
                        }
                        if (tag == ArticleMorePopUpWindow.REPORT) {
                            Intent intent1 = new Intent(mContext, ReportActivity.class);
                            intent1.putExtra("mode", EntityType.MODE_ACTIVITY);
                            intent1.putExtra("entityId", activity.getActivityId());
                            intent1.putExtra("name", activity.getActivityTitle());
                            startActivity(intent1);
                        }
                        if (tag == ArticleMorePopUpWindow.DELETE) {
                            CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext,  getString(R.string.delete_article), new CustomPopUpWindow.ClickResultListener() {
                                @Override
                                public void ClickResult(boolean tag) {
                                    if (tag) {
                                        deleteActivity();
                                    }
                                }
                            });
                            // The confirmation popup uses the title view only as its anchor
                            // window, at offset 0,0. deleteActivity runs only when the user
                            // confirms.
                            customPopUpWindow.showAtLocation(tvActiveName, 0, 0, 0);
                        }
                        if (tag ==ArticleMorePopUpWindow.SEE_SEND){

                            Intent intent1 = new Intent(mContext, FriendDetailsActivity.class);
                            intent1.putExtra("friendId",activity.getCreatorId());
                            // The profile screen receives the flag 1 under "activity" together
                            // with the enterprise id, alongside the creator's id.
                            intent1.putExtra("activity",1);
                            intent1.putExtra("enterpriseId",activity.getEnterpriseId());
                            startActivity(intent1);
                        }

                    }
                });
                // The popup row names the action a tap will perform, so a collected item shows the
                // "not collect" icon and label.
                if (isCollected) {
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                } else {
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                }
                // The delete row becomes visible only when the creator id matches the current
                // member id.
                if (activity.getCreatorId() == member.getMemberId())
                    articleMorePopUpWindow.llDelete.setVisibility(View.VISIBLE);
                // The see-firm row is hidden while its divider stays visible. The send-man row is
                // shown while its divider is hidden.
                articleMorePopUpWindow.llSeeFirm.setVisibility(View.GONE);
                articleMorePopUpWindow.vSeeFirm.setVisibility(View.VISIBLE);
                articleMorePopUpWindow.llSendMan.setVisibility(View.VISIBLE);
                articleMorePopUpWindow.vSendMan.setVisibility(View.GONE);
                articleMorePopUpWindow.showAsDropDown(topbar, 0, 0);
                break;
        }
    }

    /**
     * Closes the screen only when the server reports success. A failed state code leaves the
     * screen open with no message.
     */
    private void deleteActivity(){
        ContentController.getInstance().deleteActivity(mContext, member.getMemberId(), activityId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)){
                    finish();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Removes the member's collection entry for this activity. On success the popup switches back
     * to the collect icon and label, and isCollected becomes false so the next tap collects again.
     */
    private void cancelCollectArticle() {
        ContentController.getInstance().cancelCollectArticle(mContext, member.getMemberId(), entityMode, activityId, new RequestResultListener() {

            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.firm_not_collect));
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                    isCollected = false;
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

    /**
     * Saves the activity to the member's collection with its main picture, title and creator
     * details, and leaves the remaining fields null. On success the popup shows the uncollect
     * state and isCollected becomes true.
     */
    private void collectContent() {
        ContentController.getInstance().collectContent(mContext, member.getMemberId(), member.getPortrait(),
                entityMode, activityId, contentType, activity.getMainPic(), activity.getActivityTitle(), null, null, null,
                activity.getCreatorName(), activity.getCreatorPortrait(), activity.getCreatorId(), null, null, null, null, null, new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.firm_collect_success));
                            articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                            articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                            isCollected = true;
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
}
