/*
 * Shows one member's content history as a paged list under a header with that member's nickname,
 * portrait, background and type icon. initIntent decides whose history it is: IM info found by
 * imUserName supplies name, portrait and background; otherwise, when memberId equals the logged-in
 * member, the screen shows the own history. getFriendContent loads pages into list, which
 * onRefresh, refresh and onLoadMore drive through pageNo. For the own history the first entry is a
 * placeholder that opens camera or album choices, and the header background can be changed, after
 * which onResume reloads the member. Opening a real entry starts ContentDetailActivity for a
 * result, and an OK result removes that entry.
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

public class OtherContentHistoryActivity extends BaseActivity implements View.OnClickListener,
        ContentListView.OnLoadMoreListener, ContentListView.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity.
     */
    public static OtherContentHistoryActivity instance = null;

    private ContentListView clvContent;
    private RotateLayout rlContent;

    private File file;
    private File photoFile;
    private String tempImagePath = "";

    private int width = 0;
    private int topHeight = 0;

    /**
     * Page to request next. It goes back to 1 on refresh, up by one on load more, and back down by
     * one when a later page fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private List<Content> list = new ArrayList<>();
    private ContentHistoryAdapter mAdapter;
    /**
     * Whose history is shown; the "memberId" extra overrides the -99 default.
     */
    private int memberId = -99;
    /**
     * 1 selects the shop icon in the header, any other value the designer icon.
     */
    private int isMainAdmin = 0;

    /**
     * True only when no IM info was found and memberId equals the logged-in member; it adds the
     * photo placeholder to page 1.
     */
    private boolean isMe = false;

    private String memberNickName;
    private String memberPortrait;
    private String imUserName;
    private String topPic;

    private String title;
    private Member member;

    /**
     * Index in list of the entry last opened for detail; removed when that detail screen returns
     * RESULT_OK.
     */
    private int deletePosition = 0;

    /**
     * Set when the background-change screen is opened, so the next onResume reloads the member
     * once.
     */
    private boolean refresh = false;

    private static final int DELETE_CONTENT = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When state is restored and the image file at the saved path exists, the activity returns
        // that path as "image_path" with RESULT_OK and finishes.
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
        initIntent();
        instance = this;
        member = getMemberObject();

        width = screenUtil.width();
        // Integer math at 41/64 of the screen width: for a width of 1080 this gives 44280 / 64 =
        // 691.
        topHeight = width * 41 / 64;

        initView();
        getFriendContent();
    }

    /**
     * Name and portrait from the extras are kept only when IM info is missing and the member is
     * someone else; in that case title is not set here.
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
                // A null main-admin flag counts as 0.
                isMainAdmin = member.getIsMainAdmin() == null ? 0 : member.getIsMainAdmin();
                memberNickName = member.getNickName();
                memberPortrait = member.getPortrait();

                title = getString(R.string.title_my_content);
                topPic = member.getContentBackImg();
            }
        } else {
            // IM info with an enterprise id is shown as a shop, without one as a designer.
            isMainAdmin = data.getEnterpriseId() != null ? 1 : 0;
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

    /**
     * The header is built once from the fields initIntent filled, so initIntent has to run first.
     */
    private View initHeadView() {
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_content_top, null);
        TextView tvNickName = (TextView) v.findViewById(R.id.tvNickName);
        ImageView ivPortrait = (ImageView) v.findViewById(R.id.ivPortrait);
        ImageView ivMainTop = (ImageView) v.findViewById(R.id.ivMainTop);
        ImageView ivType = (ImageView) v.findViewById(R.id.ivType);

        tvNickName.setText(StringUtil.isEmpty(memberNickName) ? "" : memberNickName);

        PortraitLoad.RoundImage(topPic, ivMainTop, mContext, 0);
        PortraitLoad.RoundImage(memberPortrait, ivPortrait, mContext, 0);

        ivType.setImageResource(this.isMainAdmin == 1 ? R.drawable.ic_shop : R.drawable.ic_designer);

        ivMainTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the logged-in member's own history opens the background-change popup.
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
                // Set before the next screen starts so that returning to this one triggers
                // refreshMemberInfo in onResume.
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

    /**
     * On success the fetched member replaces the field and the TAG_MEMBER JSON, and the header
     * background is reloaded in place, not rebuilt.
     */
    private void refreshMemberInfo() {
        MemberController.getInstance().getMemberSimpleInfo(mContext, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                L.e(Json);
                if (JsonUtil.parseStateCode(Json)) {
                    member = new Member();
                    member = JsonUtil.parseDataObject(Json, Member.class);
                    SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));

                    ImageView ivMainTop = (ImageView) clvContent.getPullHeaderView().findViewById(R.id.ivMainTop);
                    PortraitLoad.RoundImage(member.getContentBackImg(), ivMainTop, mContext, 0);

                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvTitle:
                // Tapping the title scrolls the list back to the top.
                clvContent.setSelection(0);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result. The photo is read from the fixed save path, then sent to cropping.
            case 10000:
                if (resultCode == RESULT_OK) {
                    file = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
                    PhotoUtil.goToCrop(file.getAbsolutePath(), this);
                }
                break;
            case 30000:
                // A returned "path" is wrapped in a one-item list and handed to
                // WriteContentActivity.
                if (resultCode == RESULT_OK && data != null) {
                    String path = data.getStringExtra("path");
                    List<String> list = new ArrayList<>();
                    list.add(path);
                    Intent intent = new Intent(mContext, WriteContentActivity.class);
                    intent.putExtra("path", (Serializable) list);
                    startActivity(intent);
                }
                break;

            case DELETE_CONTENT:
                if (resultCode == RESULT_OK) {
                    // deletePosition was stored by onItemClick just before the detail screen
                    // opened.
                    list.remove(deletePosition);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved so onCreate can check the file after the activity is recreated.
        outState.putString("ImageFilePath", tempImagePath + "");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onRefresh(ContentListView refreshView) {
        pageNo = 1;
        // The adapter's timeList is emptied before every reload, whether page 1 or a later page.
        mAdapter.timeList.clear();
        getFriendContent();
    }

    /**
     * Same steps as onRefresh, callable from outside through instance.
     */
    public void refresh() {
        pageNo = 1;
        mAdapter.timeList.clear();
        getFriendContent();
    }

    @Override
    public void onLoadMore(ContentListView refreshView) {
        pageNo++;
        mAdapter.timeList.clear();
        getFriendContent();

    }

    private void getFriendContent() {


        ContentController.getInstance().listMyContents(mContext, memberId, pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                // The pull or load indicator is finished before the answer is checked, so it stops
                // even when the state code reports failure.
                clvContent.onCompleteRefresh();
                if (JsonUtil.parseStateCode(Json)) {

                    DataPage<Content> data = JsonUtil.parseDataPage(Json, Content.class);
                    // An empty first page removes the adapter, so the list shows no entries.
                    if (data == null && pageNo == 1) {
                        clvContent.setAdapter(null);
                    } else if (data != null) {

                        // On page 1 the old entries are dropped and the adapter is set again in
                        // case an earlier empty or failed load removed it.
                        if (pageNo == 1) {
                            list.clear();
                            clvContent.setAdapter(mAdapter);
                            if (isMe) {
                                // placeholder entry that opens the photo picker for the own history
                                Content content = new Content();
                                // The placeholder carries the current day as a yyyyMMdd integer
                                // and a resource URI as its main image; onItemClick recognises it
                                // by that URI.
                                content.setCreatedDay(Integer.parseInt(TimeUtil.getCurrentTime("yyyyMMdd")));
                                content.setMainImg("res://com.bc.shuifu/2130837816");
                                content.setContentType((short) 1);
                                // Inserted at index 0 before the page data, so it stays first in
                                // the own history.
                                list.add(0, content);
                            }
                        }
                        // Later pages are appended after what is already there.
                        list.addAll(data.getData());
                        mAdapter.notifyDataSetChanged();
                    }

                }

            }

            @Override
            public void onFailed() {
                clvContent.onCompleteRefresh();
                // A failed first page clears the list view; a failed later page undoes the
                // pageNo++ from onLoadMore, so for example a failed page 3 leaves pageNo at 2 and
                // the next load asks for page 3 again.
                if (pageNo == 1) {
                    clvContent.setAdapter(null);
                } else {
                    pageNo--;
                }
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is not treated as an entry; the rest are offset by one, so position 3 opens
        // list.get(2).
        if (position != 0) {

            deletePosition = position - 1;

            Content content = list.get(position - 1);

            if (content != null) {
                // The placeholder opens the camera or album choice; any other entry opens its
                // detail screen.
                if (!StringUtil.isEmpty(content.getMainImg()) && content.getMainImg().contains("res://com.bc.shuifu")) {
                    showPhotoPop();

                } else {
                    Intent intent = new Intent(mContext, ContentDetailActivity.class);
                    intent.putExtra("contentId", content.getContentId());
                    startActivityForResult(intent, DELETE_CONTENT);
                }

            }

        }

    }

    private void showPhotoPop() {
        TakePhotoPopupWindow takePhotoPopupWindow = new TakePhotoPopupWindow(mContext, new TakePhotoPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean tag) {
                // tag true takes a photo when PhotoUtil reports the SD card as usable; tag false
                // opens AlbumActivity.
                if (tag) {
                    if (PhotoUtil.sdCardState()) {
                        PhotoUtil.getPhoto(photoFile, OtherContentHistoryActivity.this);
                    }
                } else {
                    CommonMethod.startCommonActivity(mContext, AlbumActivity.class);
                }
            }

        });
        takePhotoPopupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }
}
