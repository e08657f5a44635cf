/*
 * Shows a single feed post, fetched by the id passed in the intent, and lets the signed-in member
 * like or unlike it, reward it, comment on it, reply to comments, delete their own comments and
 * delete the post if they wrote it. onCreate reads the id, binds the views, then asks
 * ContentController for the post; setView fills the screen from the returned Content, and later
 * handlers change that object and the views in place. The field content stays null until that
 * request succeeds, so click handlers either guard for null or are reachable only through views
 * that setView wires up. After loading, commentList is both the adapter's backing list and the
 * post's comment list, so adding or removing through it updates the list view.
 */
package com.bc.shuifu.activity.discover.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.LocationActivity;
import com.bc.shuifu.activity.contact.firm.ArticleContentActivity;
import com.bc.shuifu.activity.contact.firm.ProductContentActivity;
import com.bc.shuifu.activity.discover.activity.ActiveDetailsActivity;
import com.bc.shuifu.activity.discover.require.RequireContentActivity;
import com.bc.shuifu.activity.discover.study.StudyContentActivity;
import com.bc.shuifu.activity.discover.tools.ToolsContentActivity;
import com.bc.shuifu.adapter.CommentAdapter;
import com.bc.shuifu.adapter.ContentPicAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Comment;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.model.Digg;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.MyGridView;
import com.bc.shuifu.widget.MyListView;
import com.bc.shuifu.widget.popupWindow.BottomPopupWindow;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.bc.shuifu.widget.popupWindow.DigPopupWindow;
import com.bc.shuifu.widget.popupWindow.PayPasswordPopUpWindow;
import com.bc.shuifu.widget.popupWindow.RewardPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the comment list itself and on the author name, portrait and embedded-article
 * card, which initView registers with this activity.
 */
public class ContentDetailActivity extends BaseActivity implements OnItemClickListener, OnClickListener {

    /**
     * Turns the post's like list into the text shown in tvDigName; setView and both like handlers
     * call it again after each change.
     */
    private SpannableDiggs spannableDiggs;
    private CommentAdapter commentAdapter;
    /**
     * Built before the adapter and never replaced, so CommentAdapter always reads this instance.
     * Loaded, posted, rewarded and deleted comments all go through it.
     */
    private List<Comment> commentList = new ArrayList<>();
    /**
     * Holds the like/reward/comment popup that is currently open, so the next open can dismiss it
     * first.
     */
    private DigPopupWindow digPopupWindow = null;
    private Member member;
    private Content content;
    private LinearLayout llH5, llContentPay;
    private ImageView ivH5, ivType, ivPortrait, ivContentDig;
    private EditText etComment;
    private TextView tvH5, tvContent, tvComment, tvShare, tvDigName, tvPayPersonNum, tvWaterNum, tvContentName, tvContentDelete, tvContentTime, tvContentLocation;
    private MyListView mlvComment;
    private MyGridView mgvContentPic;
    private LinearLayout llComment;
    private View vLine1, vLine2;
    /**
     * Stays 0 when the launching intent has no "contentId" extra; both viewContent and
     * deleteFriendContent send this value.
     */
    private int contentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        // The id has to be read before initData runs, because initData sends it in the request.
        initIntent();
        spannableDiggs = new SpannableDiggs(this);
        // The member is needed by initData for its id, and later by every ownership check that
        // compares member ids.
        member = getMemberObject();
        initView();
        initData();
    }

    /**
     * 查看动态详情
     */
    private void initData() {
        // Asks the server for the post as seen by this member. A good state code parses the data
        // into content and builds the screen; anything else shows the server's message and leaves
        // content null.
        com.bc.shuifu.request.content.ContentController.getInstance().viewContent(this, member.getMemberId(), contentId,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        if (JsonUtil.parseStateCode(Json)) {
                            content = JsonUtil.parseDataObject(Json, Content.class);
                            setView();
                        } else {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * Fills every section of the screen from content, which must already be set, and attaches the
     * listeners that depend on it. Each section explicitly sets both visibility and listener on
     * both branches of its check, so the whole screen is set from one place.
     */
    private void setView() {
        // When the server sends no comments, commentList and content's comment list stay separate
        // until addComment links them.
        if (content.getComments() != null) {
            // commentList is the list the adapter was built on, so server comments are copied into
            // it rather than replacing it, and the content reads that same list from here on.
            commentList.addAll(content.getComments());
            content.setComments(commentList);
        }
        /** 文字内容 */
        String textContent = content.getTextContent();
        /** 图片信息 */
        List<String> contentPics = content.getContentPics();

        /** 头像加载 */
        PortraitLoad.RoundImage(content.getCreatorPortrait(), ivPortrait, mContext, 0);
        /** 姓名加载 */
        String name = content.getCreatorName();
        tvContentName.setText(StringUtil.isEmpty(name) ? "" : name);
        /** 类型判断加载 */
        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(content.getImUserName());
        if (data == null) {
            if (content.getImUserName().equals(member.getImUserName())) {
                ivType.setImageResource(member.getEnterpriseId() != null ? R.drawable.ic_shop : R.drawable.ic_designer);
            }
        } else {
            ivType.setImageResource((data != null && data.getEnterpriseId() != null) ? R.drawable.ic_shop : R.drawable.ic_designer);
        }
        /** 动态地址展示 */
        final String address = content.getPublishPosition();
        // Latitude and longitude are captured in final locals so the click listener below can read
        // them after setView returns.
        final Double lat = content.getLatitude();
        final Double lng = content.getLongitude();
        if (StringUtil.isEmpty(address)) {
            tvContentLocation.setVisibility(View.GONE);
            tvContentLocation.setOnClickListener(null);
        } else {
            tvContentLocation.setVisibility(View.VISIBLE);
            tvContentLocation.setText(address);
            tvContentLocation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A post with an address but missing either coordinate shows the address text,
                    // but tapping it does nothing.
                    if (lat != null && lng != null) {
                        Intent intent = new Intent(mContext, LocationActivity.class);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("address", address);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        /** 时间判断加载 */
        long time = content.getCreatedTimestamp();

        tvContentTime.setVisibility(View.VISIBLE);
        tvContentTime.setText(TimeUtil.getDescriptionTimeFromTimestamp(time));

        // Only the post's author gets the delete action. For anyone else the view is made
        // INVISIBLE rather than GONE, so it keeps its space in the row.
        if (content.getCreatorId() == member.getMemberId()) {
            tvContentDelete.setVisibility(View.VISIBLE);
            tvContentDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs only after the confirm popup reports true. A false result
                    // closes the popup with no request.
                    CustomPopUpWindow popUpWindow = new CustomPopUpWindow(mContext, mContext.getString(R.string.content_delete), new CustomPopUpWindow.ClickResultListener() {
                        @Override
                        public void ClickResult(boolean tag) {
                            if (tag) {
                                deleteContent();
                            }
                        }
                    });
                    popUpWindow.showAtLocation(tvContentDelete, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        } else  {
            tvContentDelete.setVisibility(View.INVISIBLE);
            tvContentDelete.setOnClickListener(null);
        }
        /** 赞点击事件 */
        ivContentDig.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDigView(ivContentDig);
            }
        });
        /** 打赏金额判断加载 */
        if (content.getRewardAmount() <= 0 && content.getRewardNum() <= 0) {
            llContentPay.setVisibility(View.GONE);
            tvWaterNum.setVisibility(View.GONE);
            tvPayPersonNum.setVisibility(View.GONE);
            vLine1.setVisibility(View.GONE);
            tvWaterNum.setOnClickListener(null);
        } else {
            llContentPay.setVisibility(View.VISIBLE);
            tvWaterNum.setVisibility(View.VISIBLE);
            tvPayPersonNum.setVisibility(View.VISIBLE);
            vLine1.setVisibility(View.VISIBLE);

            // The amount and the count are inserted into localized format strings, so their
            // wording and placement come from resources.
            tvWaterNum.setText(String.format(getString(R.string.format_reward_account), content.getRewardAmount()));
            tvPayPersonNum.setText(String.format(getString(R.string.format_reward_num), content.getRewardNum()));

            tvWaterNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        /** 点赞列表判断 */
        List<Digg> diggs = content.getDiggs();
        // The like line and its divider line are shown together and hidden together. The like
        // handlers in showDigView keep the same pairing.
        if (diggs != null && diggs.size() > 0) {
            tvDigName.setVisibility(View.VISIBLE);
            vLine2.setVisibility(View.VISIBLE);
            spannableDiggs.digNames(tvDigName, content.getDiggs());
        } else {
            tvDigName.setVisibility(View.GONE);
            vLine2.setVisibility(View.GONE);
        }
        /** 评论列表判断 */
        if (content.getComments() != null && content.getComments().size() > 0)
            mlvComment.setVisibility(View.VISIBLE);
        else
            mlvComment.setVisibility(View.GONE);
        /** 文字内容 */
        if (!StringUtil.isEmpty(textContent)) {
            // Any exception while setting the text is logged, and the text view keeps its earlier
            // visibility.
            try {
                tvContent.setText(textContent);
                tvContent.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                L.e(e);
            }
        } else {
            tvContent.setVisibility(View.GONE);
        }

        /** 判断加载内容类型 */
        switch (content.getContentType()) {
            case 1:
                /* 图文 */
                llH5.setVisibility(View.GONE);
                if (contentPics != null && contentPics.size() > 0) {
                    // A new picture adapter is made for each load of the post's picture URLs; an
                    // empty or null list clears the adapter and hides the grid.
                    ContentPicAdapter picAdapter = new ContentPicAdapter(mContext, contentPics);
                    mgvContentPic.setAdapter(picAdapter);
                    mgvContentPic.setVisibility(View.VISIBLE);
                } else {
                    mgvContentPic.setVisibility(View.GONE);
                    mgvContentPic.setAdapter(null);
                }
                break;
            case 2:
                /* 文章 */
                llH5.setVisibility(View.VISIBLE);
                ivH5.setVisibility(View.VISIBLE);
                tvH5.setVisibility(View.VISIBLE);
                mgvContentPic.setVisibility(View.GONE);
                tvShare.setVisibility(View.VISIBLE);
                // An empty article picture or title leaves that part of the card as it was in the
                // layout.
                if (!StringUtil.isEmpty(content.getArticlePic()))
                    PortraitLoad.RoundImage(content.getArticlePic(), ivH5, mContext, 0);
                if (!StringUtil.isEmpty(content.getArticleTitle()))
                    tvH5.setText(content.getArticleTitle());
                break;
            default:
                break;
        }

    }

    /**
     * Opens the popup next to the like icon. Its callback type picks the action: 0 starts the
     * reward flow, 1 toggles the like, 2 opens the comment bar for a reply to the post itself.
     */
    private void showDigView(final ImageView ivContentDig) {
        // A popup that is still open is dismissed before a new one is created, so only one is ever
        // tracked.
        if (digPopupWindow != null) {
            digPopupWindow.dismiss();
            digPopupWindow = null;
        }
        int[] mLocation = new int[2];
        ivContentDig.getLocationOnScreen(mLocation);
        // The like state is captured once, when the popup opens. Type 1 sends a like when it was 0
        // and a cancel otherwise, even if the state has changed since.
        final short isDigged = content.getIsDigged();
        digPopupWindow = new DigPopupWindow(mContext, isDigged, new DigPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(int type) {
                switch (type) {
                    case 0:
                        showReward();
                        break;
                    case 1:
                        if (isDigged == 0) {
                            ContentController.getInstance().diggContent(mContext, member.getMemberId(), member.getPortrait(), EntityType.MODE_CONTENT, content.getContentId(), content.getCreatorId(), content.getArticleTitle(), new RequestResultListener() {
                                @Override
                                public void onSuccess(String Json) {
                                    if (JsonUtil.parseStateCode(Json)) {
                                        // After the server confirms the like, a local Digg is
                                        // built from the member and the post and appended, so the
                                        // like line updates without reloading the post.
                                        Digg digg = new Digg();
                                        digg.setDiggerId(member.getMemberId());
                                        digg.setDiggerImUserName(member.getImUserName());
                                        digg.setDiggerPortrait(member.getPortrait());
                                        digg.setEntityId(content.getContentId());
                                        digg.setEntityMode(content.getContentType());
                                        digg.setEntityOwnerId(content.getCreatorId());
                                        digg.setEntityTitle(content.getArticleTitle());

                                        List<Digg> diggs = content.getDiggs();
                                        // A post with no likes yet gets a new list here, and
                                        // setDiggs below attaches that list to content.
                                        if (diggs == null) {
                                            diggs = new ArrayList<>();
                                        }

                                        diggs.add(digg);
                                        content.setDiggs(diggs);
                                        spannableDiggs.digNames(tvDigName, content.getDiggs());

                                        tvDigName.setVisibility(View.VISIBLE);
                                        vLine2.setVisibility(View.VISIBLE);

                                        // Flips the stored flag from the captured value: 0 becomes
                                        // 1 and 1 becomes 0. The next popup then offers the
                                        // opposite action.
                                        content.setIsDigged((short) Math.abs(isDigged - 1));
                                    } else {
                                        JsonUtil.ShowFieldMessage(Json);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                        } else {
                            ContentController.getInstance().cancelDigg(mContext, member.getMemberId(), EntityType.MODE_CONTENT, content.getContentId(), new RequestResultListener() {
                                @Override
                                public void onSuccess(String Json) {
                                    if (JsonUtil.parseStateCode(Json)) {
                                        // Keeps every like except those whose digger id matches
                                        // the member. With likes from members 5, 9 and 5 and
                                        // member 5 signed in, only the like from 9 is left.
                                        List<Digg> diggList = new ArrayList<>();
                                        List<Digg> oldList = content.getDiggs();
                                        for (Digg digg : oldList) {
                                            if (digg.getDiggerId() != member.getMemberId()) {
                                                diggList.add(digg);
                                            }
                                        }
                                        // The filtered likes are copied back into the same list
                                        // object rather than swapping in diggList, so any other
                                        // holder of that list sees the change.
                                        oldList.clear();
                                        oldList.addAll(diggList);
                                        content.setDiggs(oldList);
                                        // An empty result hides both the like line and its
                                        // divider, the same way setView does when a post has no
                                        // likes.
                                        if (oldList.size() == 0) {
                                            tvDigName.setVisibility(View.GONE);
                                            vLine2.setVisibility(View.GONE);
                                        } else {
                                            tvDigName.setVisibility(View.VISIBLE);
                                            vLine2.setVisibility(View.VISIBLE);
                                        }

                                        spannableDiggs.digNames(tvDigName, content.getDiggs());
                                        content.setIsDigged((short) Math.abs(isDigged - 1));
                                    } else {
                                        JsonUtil.ShowFieldMessage(Json);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                        }
                        break;
                    case 2:
                        showReplyComment(null);
                        break;
                }
            }
        });
        // The popup sits 100 px in from the left. Its top is moved up by half the height
        // difference so that it is centred on the icon: with the icon at y=800 and 40 px tall and
        // the popup 120 px tall, the top is 800 - (120 - 40) / 2 = 760.
        digPopupWindow.showAtLocation(ivContentDig, Gravity.LEFT, 100, mLocation[1] - (digPopupWindow.getHeight() - ivContentDig.getHeight()) / 2);

    }

    /**
     * Asks for a reward amount and message. Only an amount greater than zero goes on to the
     * payment-password step; zero or less ends the flow with no request.
     */
    public void showReward() {
        RewardPopupWindow rewardPopupWindow = new RewardPopupWindow(mContext, 1, new RewardPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(int water, String msg) {
                if (water > 0) {
                    showPayPop(water, msg);
                }
            }
        });
        // Anchored to tvTitle with no gravity offset, so the popup's own layout decides where it
        // appears on screen.
        rewardPopupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 打赏支付框
     */
    private void showPayPop(final int water, final String msg) {
        PayPasswordPopUpWindow popUpWindow = new PayPasswordPopUpWindow(mContext, water, new PayPasswordPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(String accountPwd) {
                // The keyboard is hidden as soon as the password popup reports back, whether or
                // not a password was entered.
                hideInput();
                // An empty password stops here and no reward request is sent.
                if (!StringUtil.isEmpty(accountPwd)) {
                    String entityTitle = "";
                    String textContent = content.getTextContent();
                    List<String> picList = content.getContentPics();
                    // The title is the first 20 characters of the text, or all of it if shorter:
                    // 35 characters give characters 0 to 19, and 12 characters give all 12. A post
                    // with no text but with pictures uses the localized attach-picture label
                    // instead. A post with neither sends an empty title.
                    if (!StringUtil.isEmpty(textContent)) {
                        int length = textContent.length();
                        if (length < 20) {
                            entityTitle = textContent.substring(0, length);
                        } else {
                            entityTitle = textContent.substring(0, 20);
                        }
                    } else if (StringUtil.isEmpty(textContent) && picList != null && picList.size() > 0) {
                        entityTitle = getString(R.string.attach_picture);
                    }
                    // The amount is sent as a decimal string, along with the typed password and
                    // the post author's id as the recipient.
                    ContentController.getInstance().rewardContent(mContext, member.getMemberId(), member.getPortrait(), (short) 1, content.getContentId(), entityTitle, msg, "" + water, accountPwd, content.getCreatorId(), new RequestResultListener() {
                        @Override
                        public void onSuccess(String Json) {
                            if (JsonUtil.parseStateCode(Json)) {
                                // A successful reward returns a Comment, which is added to the
                                // comment list like any posted comment.
                                Comment comment = JsonUtil.parseDataObject(Json, Comment.class);
                                addComment(comment);
                            } else {
                                JsonUtil.ShowFieldMessage(Json);
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }
        });
        popUpWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 删除动态
     */
    private void deleteContent() {
        ContentController.getInstance().deleteFriendContent(mContext, member.getMemberId(), contentId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.common_delete_success));
                    Intent intent = new Intent();
                    // The result carries no extras, so the caller gets only RESULT_OK.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                BaseApplication.showPormpt(mContext.getString(R.string.common_delete_fail));
            }
        });
    }

    /**
     * 内容ID
     */
    private void initIntent() {
        contentId = getIntent().getIntExtra("contentId", 0);
    }

    /**
     * Binds the views and sets up the comment list. It must run before initData, because setView
     * uses every field bound here.
     */
    private void initView() {
        initTopBar(getString(R.string.title_details), null, true, false);

        mlvComment = (MyListView) findViewById(R.id.mlvComment);
        // The adapter is given the shared commentList, which is still empty here and is filled
        // later by setView and addComment.
        commentAdapter = new CommentAdapter(mContext, commentList);
        mlvComment.setAdapter(commentAdapter);
        mlvComment.setOnItemClickListener(this);

        vLine2 = findViewById(R.id.vLine2);
        tvDigName = (TextView) findViewById(R.id.tvDigName);

        vLine1 = findViewById(R.id.vLine1);
        llContentPay = (LinearLayout) findViewById(R.id.llContentPay);
        tvPayPersonNum = (TextView) findViewById(R.id.tvPayPersonNum);
        tvWaterNum = (TextView) findViewById(R.id.tvWaterNum);

        tvContentName = (TextView) findViewById(R.id.tvContentName);
        tvContentName.setOnClickListener(this);
        mgvContentPic = (MyGridView) findViewById(R.id.mgvContentPic);
        ivType = (ImageView) findViewById(R.id.ivType);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        ivPortrait.setOnClickListener(this);
        ivContentDig = (ImageView) findViewById(R.id.ivContentDig);
        tvContentDelete = (TextView) findViewById(R.id.tvContentDelete);
        tvContentTime = (TextView) findViewById(R.id.tvContentTime);
        tvContentLocation = (TextView) findViewById(R.id.tvContentLocation);
        tvContent = (TextView) findViewById(R.id.tvContent);

        llComment = (LinearLayout) findViewById(R.id.llComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        etComment = (EditText) findViewById(R.id.etComment);
        // Touching the cancel area hides the comment bar. Returning false leaves the touch
        // unconsumed, so the event still continues past this listener.
        findViewById(R.id.vCancel).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llComment.setVisibility(View.GONE);
                return false;
            }
        });

        llH5 = (LinearLayout) findViewById(R.id.llH5);
        ivH5 = (ImageView) findViewById(R.id.ivH5);
        tvH5 = (TextView) findViewById(R.id.tvH5);
        tvShare = (TextView) findViewById(R.id.tvShare);
        llH5.setOnClickListener(this);

        // Shows the comment bar with the post-level hint but skips focusing it, so the keyboard
        // does not open when the screen first appears.
        showReply(null, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        switch (parent.getId()) {
            case R.id.mlvComment:
                if (content.getComments().get(position).getCommenterId() == member.getMemberId()) {
                    hideInput();
                    showBottomDelete(position);
                } else {
                    showReplyComment(position);
                }
                break;
        }
    }

    /**
     * 回复评论
     *
     * @param position
     */
    public void showReplyComment(Integer position) {
        showReply(position, true);
    }

    /**
     * Sets the hint and the send button for either a post comment or a reply. The tag decides
     * whether to focus the field and open the keyboard.
     */
    private void showReply(final Integer commentPosition, Boolean tag) {
        if (tag) {
            onFocusChange();
        }
        if (commentPosition == null) {
            etComment.setHint(getString(R.string.format_reply2));
        } else {
            Comment comment = content.getComments().get(commentPosition);
            String im = comment.getCommenterImUserName();
            String hint = "";
            // Replying to one's own comment leaves the name in the hint empty. For others, the
            // name comes from cached IM info and is also empty when there is no cached entry.
            if (im.equals(member.getImUserName())) {
                hint = "";
            } else {
                FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(im);
                if (data != null)
                    hint = data.getName();
            }
            etComment.setHint(String.format(getString(R.string.format_reply), hint));
        }
        llComment.setVisibility(View.VISIBLE);
        // The send listener is replaced on every call, so it always uses the position from the
        // latest reply target. Empty input shows a prompt instead of posting.
        tvComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = StringUtil.getTextViewString(etComment);
                if (StringUtil.isEmpty(comment)) {
                    BaseApplication.showPormpt(getString(R.string.toast_comment));
                } else {
                    postComment(comment, commentPosition);
                }
            }
        });
    }

    /**
     * 发表评论
     *
     * @param comment
     * @param commentPosition
     */
    private void postComment(String comment, Integer commentPosition) {
        // Does nothing before the post has loaded.
        if (content == null) {
            return;
        }
        String beCommentedTitle = "";
        // The commented title is type 1 for text, using up to its first 20 characters, or type 2
        // for a text-less post with pictures, using the first picture URL. A post with neither
        // sends an empty type-1 title.
        short beCommentedTitleType = 1;
        String textContent = content.getTextContent();
        List<String> picList = content.getContentPics();
        if (!StringUtil.isEmpty(textContent)) {
            int length = textContent.length();
            if (length < 20) {
                beCommentedTitle = textContent.substring(0, length);
            } else {
                beCommentedTitle = textContent.substring(0, 20);
            }
            beCommentedTitleType = 1;
        } else if (StringUtil.isEmpty(textContent) && picList != null && picList.size() > 0) {
            beCommentedTitle = picList.get(0);
            beCommentedTitleType = 2;
        }

        Integer beRepliederId;
        Integer beRepliedCommentId;
        String beRepliedCommentContent;

        // A comment on the post itself sends null reply ids and empty reply text. A reply copies
        // the commenter id, comment id and text of the comment at that position.
        if (commentPosition == null) {
            beRepliederId = null;
            beRepliedCommentId = null;
            beRepliedCommentContent = "";
        } else {
            List<Comment> list = content.getComments();
            beRepliederId = list.get(commentPosition).getCommenterId();
            beRepliedCommentId = list.get(commentPosition).getCommentId();
            beRepliedCommentContent = list.get(commentPosition).getCommentContent();
        }

        ContentController.getInstance().addComment(mContext, member.getMemberId(), member.getPortrait(), comment, EntityType.MODE_CONTENT, content.getContentId(), beCommentedTitleType, beCommentedTitle, content.getCreatorId(), beRepliederId, beRepliedCommentId, beRepliedCommentContent, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                // Only after the server accepts the comment is the input cleared, the bar hidden,
                // the keyboard dismissed and the returned Comment appended.
                if (JsonUtil.parseStateCode(Json)) {
                    etComment.setText(null);
                    llComment.setVisibility(View.GONE);
                    hideInput();
                    Comment data = JsonUtil.parseDataObject(Json, Comment.class);
                    addComment(data);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 添加评论方法
     *
     * @param comment
     */
    private void addComment(Comment comment) {
        // Appends to the shared list and re-links it to content, so a post that had no comments
        // now points at the adapter's list, then shows the list view.
        commentList.add(comment);
        content.setComments(commentList);
        commentAdapter.notifyDataSetChanged();
        mlvComment.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the comment field editable and focused, then opens the keyboard.
     */
    private void onFocusChange() {
        etComment.setEnabled(true);
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        Handler handler = new Handler();
        // The keyboard toggle waits 100 ms after the focus request before running.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // This toggles the soft keyboard rather than only showing it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * 删除指定的comment
     *
     * @param position
     */
    private void showBottomDelete(final int position) {
        // Confirms before deleting the comment at the tapped position. Any exception from the
        // delete call is logged, not passed on.
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(mContext, new BottomPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean tag) {
                if (tag) {
                    try {
                        deleteSelfComment(position);
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
            }
        });
        bottomPopupWindow.showAtLocation(mlvComment, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 删除自己的评论
     *
     * @param position
     */
    private void deleteSelfComment(final int position) {
        // The comment id is taken when the request starts. On success, the entry at the same
        // position is removed from commentList, which is the list content and the adapter share
        // once loaded.
        Comment comment = content.getComments().get(position);
        ContentController.getInstance().deleteComment(mContext, member.getMemberId(), comment.getCommentId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                // The list view is not hidden when the last comment is removed; only the adapter
                // is refreshed.
                if (JsonUtil.parseStateCode(Json)) {
                    commentList.remove(position);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Before loading, taps on the name, portrait or card do nothing.
        if (content == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvContentName:
            case R.id.ivPortrait:
                GoToContent();
                break;
            case R.id.llH5:
                Intent intent = new Intent();
                // The article mode picks the detail screen and the name of the extra that carries
                // the article id: 2 opens requirements (needId), 3 products (productId), 4 study
                // (essayId), 5 activities (activityId), 6 tools (toolId) and 10 articles
                // (articleId). Any other mode opens nothing.
                switch (content.getArticleMode()) {
                    case 2:
                        //需求
                        intent.setClass(mContext, RequireContentActivity.class);
                        intent.putExtra("needId",content.getArticleId());
                        mContext.startActivity(intent);
                        break;
                    case 3:
                        //产品
                        intent.setClass(mContext, ProductContentActivity.class);
                        intent.putExtra("productId",content.getArticleId());
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        //学习
                        intent.setClass(mContext, StudyContentActivity.class);
                        intent.putExtra("essayId",content.getArticleId());
                        mContext.startActivity(intent);
                        break;
                    case 5:
                        //活动
                        intent.setClass(mContext, ActiveDetailsActivity.class);
                        intent.putExtra("activityId",content.getArticleId());
                        mContext.startActivity(intent);
                        break;
                    case 6:
                        //工具
                        intent.setClass(mContext, ToolsContentActivity.class);
                        intent.putExtra("toolId",content.getArticleId());
                        mContext.startActivity(intent);
                        break;
                    case 10:
                        //文章
                        intent.setClass(mContext, ArticleContentActivity.class);
                        intent.putExtra("articleId",content.getArticleId());
                        mContext.startActivity(intent);
                        break;
                }
                break;
        }
    }

    /**
     * Opens the author's post history. If the author is the signed-in member, the personal history
     * screen is used, otherwise the other-member screen, and in both cases the author's id,
     * portrait, name and IM user name are passed along.
     */
    private void GoToContent() {
        /** 跳转用户动态 */
        Intent intent = new Intent(mContext, content.getCreatorId() == member.getMemberId() ? PersonalContentHistoryActivity.class : OtherContentHistoryActivity.class);
        intent.putExtra("memberId", content.getCreatorId());
        intent.putExtra("memberPortrait", content.getCreatorPortrait());
        intent.putExtra("memberNickName", content.getCreatorName());
        intent.putExtra("imUserName", content.getImUserName());
        mContext.startActivity(intent);
    }
}
