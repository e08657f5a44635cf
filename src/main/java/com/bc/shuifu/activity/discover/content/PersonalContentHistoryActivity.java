/*
 * Shows one member's posts as a paged list under a pull-down header with nickname, portrait, badge
 * and background picture. Start-up reads the intent, resolves the profile from the IM contact
 * cache or the logged-in member, builds the header and adapter, then loads page 1.
 * Pull-to-refresh, load-more and the public refresh() all go through getFriendContent, which fills
 * the shared list the adapter draws. On one's own page a placeholder post at list index 0 opens a
 * photo picker, while other items open a detail screen whose OK result removes them. The static
 * instance lets other screens call refresh().
 */
package com.bc.shuifu.activity.discover.content;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.album.AlbumActivity;
import com.bc.shuifu.adapter.ContentHistoryAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PhotoUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.contentLayout.ContentListView;
import com.bc.shuifu.widget.contentLayout.RotateLayout;
import com.bc.shuifu.widget.popupWindow.ChangeBgPopupWindow;
import com.bc.shuifu.widget.popupWindow.TakePhotoPopupWindow;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalContentHistoryActivity extends BaseActivity implements View.OnClickListener,
        ContentListView.OnLoadMoreListener, ContentListView.OnRefreshListener, AdapterView.OnItemClickListener {
    //个人动态记录页（主页）

    private ContentListView clvContent;
    private RotateLayout rlContent;

    /**
     * Static handle to the live screen so other activities can call refresh(); set in onCreate and
     * cleared in onDestroy only while it still points here.
     */
    public static PersonalContentHistoryActivity instance = null;
    private String tempImagePath = "";
    private int width = 0, topHeight = 0;

    /**
     * pageNo is 1-based; onLoadMore raises it before the request and onFailed lowers it again for
     * later pages, so a failed page is asked for again next time.
     */
    private int pageNo = 1, pageSize = 10;
    /**
     * The same list object is handed to the adapter, so it must be changed in place (clear, add,
     * remove) and followed by notifyDataSetChanged, never replaced.
     */
    private List<Content> list = new ArrayList<Content>();
    private ContentHistoryAdapter mAdapter;

    /**
     * memberId falls back to -99 when the intent has none; isMainAdmin holds 1 or 0 and picks the
     * header badge.
     */
    private int memberId = -99, isMainAdmin = 0;
    private String memberPortrait, memberNickName, imUserName, title, topPic;
    /**
     * True only when no IM contact matches and memberId equals the logged-in member; it decides
     * whether the placeholder post is added.
     */
    private boolean isMe = false;
    private Member member;
    private File file, photoFile;

    /**
     * List index of the last tapped item, already shifted past the header, so the DELETE_CONTENT
     * result knows which entry to drop.
     */
    private int deletePosition = 0;
    private static final int DELETE_CONTENT = 1024;

    /**
     * Set before opening the background changer and consumed in onResume, so member info is
     * fetched once on return.
     */
    private boolean refresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was reclaimed, a saved image path that still exists on disk is
        // returned to the caller as image_path with RESULT_OK; finish() only schedules closing, so
        // the setup below still runs.
        if (savedInstanceState != null) {
            tempImagePath = savedInstanceState.getString("ImageFilePath");
            File mFile = new File(tempImagePath);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra("image_path", tempImagePath);
                setResult(RESULT_OK, rsl);
                finish();
            }
        }
        setContentView(R.layout.activity_content_history);

        // Must run before initView, which reads the title, nickname, portrait, topPic and
        // isMainAdmin set here.
        initIntent();

        instance = this;
        member = getMemberObject();
        width = screenUtil.width();
        // Integer arithmetic truncates: a width of 1080 gives 44280 / 64 = 691.
        topHeight = (width * 41) / 64;

        initView();
        getFriendContent();
    }

    /**
     * With no IM contact for imUserName, the intent extras stand unless memberId is the logged-in
     * member, in which case the local member supplies nickname, portrait, badge, background and
     * the own-page title; otherwise the title stays null. With a contact, its name, portrait and
     * background are used, the title is its name, the badge is 1 whenever it has an enterprise id,
     * and isMe stays false.
     */
    private void initIntent() {
        memberId = getIntent().getIntExtra("memberId", -99);
        memberPortrait = getIntent().getExtras().getString("memberPortrait", "");
        memberNickName = getIntent().getExtras().getString("memberNickName", "");
        imUserName = getIntent().getStringExtra("imUserName");

        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(imUserName);
        Member member = getMemberObject();

        if (data == null) {
            if (memberId == member.getMemberId()) {
                isMe = true;
                if (member.getIsMainAdmin() == null)
                    isMainAdmin = 0;
                else
                    isMainAdmin = member.getIsMainAdmin();
                memberNickName = member.getNickName();
                memberPortrait = member.getPortrait();
                title = getString(R.string.title_my_content);

                topPic = member.getContentBackImg();
            } else
                isMainAdmin = 0;
        } else {
            isMainAdmin = (data.getEnterpriseId() != null) ? 1 : 0;
            memberNickName = data.getName();
            memberPortrait = data.getPortrait();
            title = memberNickName;

            topPic = data.getContentBackImg();
        }
    }

    private void initView() {
        initTopBar(title, null, true, false);

        rlContent = (RotateLayout) findViewById(R.id.rlContent);
        clvContent = (ContentListView) findViewById(R.id.clvContent);

        // The inflated header becomes the list's pull header, so it takes adapter position 0 and
        // every post sits one position lower.
        View v = initHeadView();
        clvContent.setPullHeaderView(v);
        clvContent.setRotateLayout(rlContent);
        clvContent.setOnRefreshListener(this);
        clvContent.setOnLoadMoreListener(this);
        mAdapter = new ContentHistoryAdapter(mContext, list);
        clvContent.setAdapter(mAdapter);
        clvContent.setOnItemClickListener(this);

        tvTitle.setOnClickListener(this);
    }

    private View initHeadView() {
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_content_top, null);
        TextView tvNickName = (TextView) v.findViewById(R.id.tvNickName);
        ImageView ivPortrait = (ImageView) v.findViewById(R.id.ivPortrait);
        ImageView ivMainTop = (ImageView) v.findViewById(R.id.ivMainTop);
        ImageView ivType = (ImageView) v.findViewById(R.id.ivType);

        tvNickName.setText(StringUtil.isEmpty(memberNickName) ? "" : memberNickName);
        PortraitLoad.RoundImage(topPic, ivMainTop, mContext, 0);
        PortraitLoad.RoundImage(memberPortrait, ivPortrait, mContext, 0);
        // isMainAdmin 1 shows ic_shop, any other value ic_designer.
        ivType.setImageResource(isMainAdmin == 1 ? R.drawable.ic_shop : R.drawable.ic_designer);

        ivMainTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner of the page may change its background.
                if (memberId == member.getMemberId())
                    showChangeBgPop();
            }
        });
        return v;
    }

    private void showChangeBgPop() {

        ChangeBgPopupWindow popupWindow = new ChangeBgPopupWindow(mContext, new ChangeBgPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult() {
                // Flag first so onResume refetches the member after ChangeBgActivity returns and
                // the new background appears in the header.
                refresh = true;
                CommonMethod.startCommonActivity(mContext, ChangeBgActivity.class);
            }
        });
        popupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            refreshMemberInfo();
            refresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Compared first so a newer instance of this screen that replaced the static field is not
        // cleared.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Fetches the logged-in member, stores the parsed object as JSON under TAG_MEMBER (the key
     * SpannableDiggs reads) and reloads only the header background from the returned
     * contentBackImg; a failed call leaves the header as it was.
     */
    private void refreshMemberInfo() {

        MemberController.getInstance().getMemberSimpleInfo(mContext, member.getMemberId(),
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        L.e(Json);
                        if (JsonUtil.parseStateCode(Json)) {
                            member = new Member();
                            member = JsonUtil.parseDataObject(Json, Member.class);
                            SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER",
                                    new Gson().toJson(member));

                            // The header view is found again through the list, since initHeadView
                            // keeps no field for it.
                            ImageView ivMainTop = (ImageView) clvContent.getPullHeaderView().findViewById(R.id.ivMainTop);
                            PortraitLoad.RoundImage(member.getContentBackImg(), ivMainTop, mContext, 0);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitle:
                clvContent.setSelection(0);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case DELETE_CONTENT:
                if (resultCode == RESULT_OK) {
                    // deletePosition was set in onItemClick just before the detail screen opened
                    // and indexes this same list.
                    list.remove(deletePosition);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Request code 10000 with OK: the image at BaseApplication.SD_SAVEDIR/ImagePath is
            // handed to PhotoUtil.goToCrop.
            case 10000:
                if (resultCode == RESULT_OK) {
                    file = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    PhotoUtil.goToCrop(file.getAbsolutePath(), this);
                }
                break;
            // Request code 30000 with OK: the returned path extra is wrapped in a one-element list
            // and passed to WriteContentActivity as path.
            case 30000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        // This local list shadows the field, so the posts the adapter shows are
                        // untouched.
                        List<String> list = new ArrayList<String>();
                        list.add(path);
                        Intent intent = new Intent(mContext, WriteContentActivity.class);
                        intent.putExtra("path", (Serializable) list);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ImageFilePath", "" + tempImagePath);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    //刷新加载
    @Override
    public void onRefresh(ContentListView refreshView) {
        // Pull-to-refresh restarts from page 1; getFriendContent clears the list when the answer
        // arrives.
        pageNo = 1;
        getFriendContent();
    }

    /**
     * Same effect as onRefresh, reached through instance after a post is published from another
     * screen.
     */
    public void refresh() {
        pageNo = 1;
        getFriendContent();
    }

    @Override
    public void onLoadMore(ContentListView refreshView) {
        pageNo++;
        getFriendContent();
    }

    /**
     * Requests one page of memberId's posts. On success the adapter's timeList is cleared, and on
     * page 1 the list is emptied and, on one's own page, a placeholder is put at index 0. Data is
     * appended when the state code is good and a page is parsed. A good state code with no page on
     * page 1 detaches the adapter and stops early; a bad state code still refreshes the view with
     * what the list holds. Each path calls onCompleteRefresh.
     */
    private void getFriendContent() {

        ContentController.getInstance().listMyContents(mContext, memberId, pageNo, pageSize,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        mAdapter.timeList.clear();
                        if (pageNo == 1) {
                            list.clear();
                            if (isMe) {
                                // 个人主页，加入发表按钮视图
                                Content content = new Content();
                                content.setCreatedDay(Integer.parseInt(TimeUtil.getCurrentTime("yyyyMMdd")));
                                content.setMainImg("res://com.bc.shuifu/2130837817");
                                content.setContentType((short) 1);
                                list.add(0, content);
                            }
                        }
                        if (JsonUtil.parseStateCode(Json)) {
                            DataPage<Content> data = JsonUtil.parseDataPage(Json, Content.class);
                            if (data != null) {
                                // Re-attach the adapter on page 1, since an earlier empty or
                                // failed first page may have set it to null.
                                if (pageNo == 1)
                                    clvContent.setAdapter(mAdapter);
                                list.addAll(data.getData());
                            } else if (pageNo == 1) {
                                // No page on page 1: nothing is shown, not even the placeholder
                                // just added, and notifyDataSetChanged is skipped.
                                clvContent.setAdapter(null);
                                clvContent.onCompleteRefresh();
                                return;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        clvContent.onCompleteRefresh();
                    }

                    @Override
                    public void onFailed() {
                        clvContent.onCompleteRefresh();
                        // A failed first page empties the view; a failed later page steps pageNo
                        // back so the next load-more asks for the same page.
                        if (pageNo == 1)
                            clvContent.setAdapter(null);
                        else
                            pageNo--;
                    }
                }
        );
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        // Position 0 is the pull header, so it is ignored and item positions map to list index
        // position - 1.
        if (position == 0)
            return;
        deletePosition = position - 1;
        Content content = list.get(position - 1);

        if (content != null) {
            if (!StringUtil.isEmpty(content.getMainImg()) && content.getMainImg().contains("res://com.bc.shuifu")) {
                // 弹出拍照窗体
                showPhotoPop();
            } else {
                Intent intent = new Intent(mContext, ContentDetailActivity.class);
                intent.putExtra("contentId", content.getContentId());
                // Opened for result so an OK return under DELETE_CONTENT removes the item at
                // deletePosition.
                startActivityForResult(intent, DELETE_CONTENT);
            }
        }
    }

    private void showPhotoPop() {
        TakePhotoPopupWindow takePhotoPopupWindow = new TakePhotoPopupWindow(mContext, new TakePhotoPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean tag) {
                // tag true takes a photo into photoFile, only when PhotoUtil.sdCardState() reports
                // a usable card; false opens AlbumActivity instead.
                if (tag) {
                    if (PhotoUtil.sdCardState()) {
                        PhotoUtil.getPhoto(photoFile, PersonalContentHistoryActivity.this);
                    }
                } else {
                    CommonMethod.startCommonActivity(mContext, AlbumActivity.class);
                }
            }
        });
        takePhotoPopupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }
}
