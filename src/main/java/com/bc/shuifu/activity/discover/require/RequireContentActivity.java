/*
 * Shows the detail page of one need (a demand article) and lets the logged-in member react to it.
 * onCreate reads the need id and the member, binds the views, then asks ContentController for the
 * need; initData fills the header, the HTML body and the comment list from that reply. Likes,
 * collects, comments, rewards, reports, shares and deletion each send one ContentController
 * request and update local flags or reload the whole need. The comment list is shared by reference
 * with the adapter, and the fields isDigged and isCollected mirror the server state between
 * requests.
 */
package com.bc.shuifu.activity.discover.require;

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
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.contact.firm.FirmDetailsActivity;
import com.bc.shuifu.activity.discover.SendArticleToPersonActivity;
import com.bc.shuifu.activity.discover.content.ShareContentActivity;
import com.bc.shuifu.adapter.ArticleCommentAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Comment;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.Need;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.ListViewScroll;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.popupWindow.ArticleMorePopUpWindow;
import com.bc.shuifu.widget.popupWindow.BottomPopupWindow;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.bc.shuifu.widget.popupWindow.PayPasswordPopUpWindow;
import com.bc.shuifu.widget.popupWindow.RewardPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求文章内容页
 */
public class RequireContentActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    /**
     * The logged-in member, loaded once in initIntent; its id is sent with every request and
     * decides ownership checks.
     */
    private Member member;

    /**
     * Values passed in by the caller through the Intent; when non-empty, the title, author and
     * company name win over the server values in initData.
     */
    private String companyName, articleTitle, author, time;
    /**
     * Id of the need to show; it is read from the Intent extras and used by the view, delete,
     * collect and like requests.
     */
    private int needId;
    private TextView tvAuthor, tvTime, tvArticleTitle, tvCompanyName, tvLookMore, tvReward, tvDigNum;
    private TextView tvComment, tvBrowseNum, tvRewardInfo, tvCommentNum;
    private RelativeLayout topbar, rlComment, rlZan;
    private LinearLayout llNoComment, llComment;
    private ImageView ivCancelZan;
    private WebView wvContent;
    private EditText etComment;
    private ListView clvComment;

    /**
     * Local copies of the follow, collect and like state; isDigged and isCollected are set from
     * the server reply in initData and flipped only after a successful toggle request.
     */
    private boolean isFollow, isCollected, isDigged;
    private ArticleMorePopUpWindow articleMorePopUpWindow;

    private ArticleCommentAdapter mAdapter;
    /**
     * This same list instance is handed to mAdapter in initView, so it must be cleared and
     * refilled in place rather than replaced, or the adapter would keep showing the old list.
     */
    private List<Comment> comment = new ArrayList<Comment>();

    /**
     * Sent as the content type of a collect request.
     */
    private short contentType = 1;
    private Enterprise enterprise;
    /**
     * Entity mode sent with the collect, cancel-collect, like and cancel-like requests.
     */
    private short entityMode = 2;

    /**
     * Last need parsed from the server; it is null until the first viewNeed succeeds, and handlers
     * that read it are wired only after that point.
     */
    private Need need;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initIntent must supply needId and member before viewNeed runs, and
        // initView must bind the views and adapter that initData later fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require_content);
        initIntent();
        initView();
        viewNeed();//查看需求
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void viewNeed() {
        // Shows the shared loading dialog; the success and failure callbacks both dismiss it, so
        // it never stays on screen after a reply.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        ContentController.getInstance().viewNeed(mContext, needId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // On a success state code the reply's data object becomes the new need and the
                // whole page is rebuilt; otherwise the server's message is shown and the page is
                // left as it was.
                if (JsonUtil.parseStateCode(Json)) {//请求成功
                    need = new Need();
                    need = JsonUtil.parseDataObject(Json, Need.class);
                    initData();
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
     * Fills every view from the current need; it runs after each successful viewNeed, including
     * the reloads after a comment, a reward or a comment deletion.
     */
    private void initData() {
        initTopBar(getString(R.string.title_article), null, true, true);
        ivRight.setImageResource(R.drawable.ic_more);
        // A title, author or company name passed by the caller is used when present; the server
        // value is the fallback.
        tvArticleTitle.setText(StringUtil.isEmpty(articleTitle) ? need.getArticleTitle() : articleTitle);
        tvTime.setText(TimeUtil.getStrDate(need.getCreatedTimestamp() + ""));
        tvAuthor.setText(StringUtil.isEmpty(author) ? need.getCreatorName() : author);
        tvCompanyName.setText(StringUtil.isEmpty(companyName) ? need.getEnterpriseShortName() : companyName);
        // These click listeners are attached only once data exists, so tapping the company name,
        // the more icon, like or comment before loading does nothing.
        tvCompanyName.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        rlZan.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        tvLookMore.setOnClickListener(this);
        // The server reports flags as 1 for set; any other value counts as not set.
        isDigged = need.getIsDigged() == 1 ? true : false;
        isCollected = need.getIsCollected() == 1 ? true : false;
        if (isDigged) {
            ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x);
        } else {
            ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x);
        }
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvContent.getSettings().setSupportZoom(true);
        wvContent.getSettings().setLoadsImagesAutomatically(true);
        wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvContent.requestFocusFromTouch();
        wvContent.getSettings().setBuiltInZoomControls(false);
        wvContent.getSettings().setDefaultZoom(ZoomDensity.FAR);
        // Renders the article body as an HTML string with no base URL, so the page has no origin
        // to resolve relative links against.
        wvContent.loadDataWithBaseURL(null, need.getArticleContent(), "text/html", "utf-8", null);
        // The list is emptied even when the reply has no comments, so stale comments from an
        // earlier load never remain.
        comment.clear();
        if (null != need.getComments()) {
            comment.addAll(need.getComments());
        }
        ListViewScroll.setListViewHeightBasedOnChildren(clvComment);
        mAdapter.notifyDataSetChanged();
        // Updates the visibility of the comment list and its placeholders from the fresh need.
        controlShow();
        tvCommentNum.setText(String.format(getString(R.string.format_read_num), need.getCommentNum()));
        tvBrowseNum.setText(String.format(getString(R.string.format_browse_num), need.getBrowseNum()));
        tvDigNum.setText(String.format(getString(R.string.format_dig_num), need.getDiggNum()));
        tvRewardInfo.setText(String.format(getString(R.string.format_reward3), need.getRewardNum(), need.getRewardAmount()));
    }


    /**
     * Shows the empty-comments placeholder when the comment list is null or empty and the list
     * view otherwise. The "look more" link appears only above ten comments: 11 comments show it,
     * while 10 leave it hidden.
     */
    private void controlShow() {
        if (need.getComments() == null || need.getComments().size() == 0) {
            llNoComment.setVisibility(View.VISIBLE);
            clvComment.setVisibility(View.GONE);
        } else {
            llNoComment.setVisibility(View.GONE);
            clvComment.setVisibility(View.VISIBLE);
        }
        if (need.getComments() != null && need.getComments().size() > 10) {
            tvLookMore.setVisibility(View.VISIBLE);
        } else {
            tvLookMore.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the logged-in member and enterprise, then the caller's extras. needId defaults to 0
     * when the extra is missing, and isFollow defaults to false.
     */
    private void initIntent() {
        member = getMemberObject();
        enterprise = getEnterpriseObject();
        if (getIntent() != null) {
            companyName = getIntent().getStringExtra("companyName");
            articleTitle = getIntent().getStringExtra("articleTitle");
            needId = getIntent().getExtras().getInt("needId");
            author = getIntent().getExtras().getString("author");
            time = getIntent().getExtras().getString("time");
            isFollow = getIntent().getBooleanExtra("isFollow", false);
        }
    }

    private void initView() {
        rlComment = (RelativeLayout) findViewById(R.id.rlComment);
        tvLookMore = (TextView) findViewById(R.id.tvLookMore);
        rlZan = (RelativeLayout) findViewById(R.id.rlZan);
        ivCancelZan = (ImageView) findViewById(R.id.ivCancelZan);
        tvAuthor = (TextView) findViewById(R.id.tvAuthor);
        wvContent = (WebView) findViewById(R.id.wvContent);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        clvComment = (ListView) findViewById(R.id.clvComment);
        // The adapter wraps the comment field itself, so later clear, addAll and remove calls on
        // that list reach the adapter after notifyDataSetChanged.
        mAdapter = new ArticleCommentAdapter(mContext, comment);
        clvComment.setAdapter(mAdapter);
        clvComment.setOnItemClickListener(this);

        topbar = (RelativeLayout) findViewById(R.id.top_bar);
        tvReward = (TextView) findViewById(R.id.tvReward);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
        tvBrowseNum = (TextView) findViewById(R.id.tvBrowseNum);
        tvDigNum = (TextView) findViewById(R.id.tvDigNum);
        tvRewardInfo = (TextView) findViewById(R.id.tvRewardInfo);
        tvReward.setOnClickListener(this);
        tvLookMore.setOnClickListener(this);
        llNoComment = (LinearLayout) findViewById(R.id.llNoComment);
        // The no-comment placeholder starts hidden until controlShow decides its state after the
        // first load.
        llNoComment.setVisibility(View.GONE);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        etComment = (EditText) findViewById(R.id.etComment);
        llComment.setOnClickListener(this);
        // Touching the dimmed area behind the comment bar hides the bar; returning false leaves
        // the touch unconsumed so other handlers still receive it.
        findViewById(R.id.vCancel).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llComment.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Routes clicks from the company name, reward, like, comment and more views; views without a
     * case here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCompanyName:
                Intent intent = new Intent(mContext, FirmDetailsActivity.class);
                intent.putExtra("enterpriseId", need.getEnterpriseId());
                startActivity(intent);
                break;
            case R.id.tvReward:
                showReward();
                break;
            case R.id.rlZan:
                // Likes are a toggle: the local isDigged flag chooses between the cancel request
                // and the like request.
                if (isDigged) {
                    cancelDigg();
                } else {
                    diggContent();//点赞
                }
                break;
            case R.id.rlComment:
                // A null position means a top-level comment on the need rather than a reply to a
                // comment.
                showReply(null, true);
                break;
            case R.id.ivRight:
                // A new popup is built on each tap, and the field keeps the latest one so that
                // collect callbacks can update its icon and label.
                articleMorePopUpWindow = new ArticleMorePopUpWindow(mContext, new ArticleMorePopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(int tag) {
                        if (tag == ArticleMorePopUpWindow.SEND_TO_F) {//分发
                            Intent intent = new Intent(mContext, SendArticleToPersonActivity.class);
                            intent.putExtra("kindOfDetailId", need.getNeedId());
                            intent.putExtra("entityMode", 2);
                            intent.putExtra("title", need.getArticleTitle());
                            intent.putExtra("mainPic", need.getArticleImg());
                            startActivity(intent);
                        }
                        if (tag == ArticleMorePopUpWindow.SHARE_TO_F) {//分享
                            Intent intent = new Intent(mContext, ShareContentActivity.class);
                            intent.putExtra("articleMode", EntityType.MODE_NEED);
                            // The ternary mixes an int and a String, so the extra is stored as a
                            // Serializable holding either the Integer id or an empty string when
                            // needId is not positive.
                            intent.putExtra("articleId", needId > 0 ? needId : "");
                            intent.putExtra("articleTitle", need.getArticleTitle() != null ? need.getArticleTitle() : "");
                            intent.putExtra("articlePic", need.getArticleImg() != null ? need.getArticleImg() : "");
                            startActivity(intent);
                        }
                        if (tag == ArticleMorePopUpWindow.COLLECT) {//收藏或取消收藏
                            if (isCollected) {//取消收藏
                                cancelCollectArticle();
                            } else {//收藏
                                collectContent();//收藏需求
                            }
                        }
                        if (tag == ArticleMorePopUpWindow.REPORT) {//举报该文章
                            Intent intent = new Intent(mContext, ReportActivity.class);
                            intent.putExtra("mode", EntityType.MODE_NEED);
                            intent.putExtra("entityId", need.getNeedId());//需求id
                            intent.putExtra("name", need.getArticleTitle());
                            startActivity(intent);
                        }
                        if (tag == ArticleMorePopUpWindow.DELETE) {//删除文章
                            // Deletion needs a second confirmation; only a true result from the
                            // confirm popup sends the delete request.
                            CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext, getString(R.string.delete_article), new CustomPopUpWindow.ClickResultListener() {
                                @Override
                                public void ClickResult(boolean tag) {
                                    if (tag) {//确认
                                        deleteNeed();
                                    }
                                }
                            });
                            customPopUpWindow.showAtLocation(tvArticleTitle, Gravity.NO_GRAVITY, 0, 0);
                        }
                    }
                });
                // The collect entry shows the action that a tap would perform next: "not collect"
                // when already collected, "collect" otherwise.
                if (isCollected) {
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                } else {
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                }
                // The delete entry is made visible only when the need's creator id equals the
                // member's id, that is, for the author.
                if (need.getCreatorId() == member.getMemberId()) {
                    articleMorePopUpWindow.llDelete.setVisibility(View.VISIBLE);
                }
                articleMorePopUpWindow.llSeeFirm.setVisibility(View.GONE);
                articleMorePopUpWindow.vSeeFirm.setVisibility(View.GONE);
                articleMorePopUpWindow.showAsDropDown(topbar);
                break;
        }
    }

    /**
     * Opens the reward picker; a chosen amount above zero moves on to the payment password popup,
     * while zero or less ends the flow.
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
        rewardPopupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 显示支付界面
     */
    private void showPayPop(final int water, final String msg) {
        // After the password popup closes, the keyboard is hidden; an empty password sends
        // nothing, and a non-empty one sends the reward with entity mode 2 to the need's creator.
        PayPasswordPopUpWindow popUpWindow = new PayPasswordPopUpWindow(mContext, water, new PayPasswordPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(String accountPwd) {
                hideInput();
                if (!StringUtil.isEmpty(accountPwd)) {
                    String entityTitle = need.getArticleTitle();
                    ContentController.getInstance().rewardContent(mContext, member.getMemberId(), member.getPortrait(), (short) 2, need.getNeedId(), entityTitle, msg, water + "", accountPwd, need.getCreatorId(), new RequestResultListener() {
                        @Override
                        public void onSuccess(String Json) {
                            if (JsonUtil.parseStateCode(Json)) {
                                // Reloads the need so that the reward count and amount shown in
                                // initData reflect the new reward.
                                viewNeed();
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

    //回复评论
    public void showReplyComment(Integer commentPosition) {
        showReply(commentPosition, true);
    }

    /**
     * 评论按钮
     */
    private void showReply(final Integer commentPosition, Boolean tag) {
        // When tag is true, the input gets focus and the soft keyboard is opened before the hint
        // is set.
        if (tag) {
            onFocusChange();
        }
        if (commentPosition == null) {
            etComment.setHint(getString(R.string.format_reply2));
        } else {
            // For a reply, the hint names the commenter found through the IM user name. It stays
            // empty when the comment is the member's own or when no IM info is found for that
            // name.
            Comment comment = this.comment.get(commentPosition);
            String im = comment.getCommenterImUserName();
            String hint = "";
            if (im.equals(member.getImUserName())) {
                hint = "";
            } else {
                FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(im);
                if (data != null) {
                    hint = data.getName();
                }
            }
            etComment.setHint(String.format(getString(R.string.format_reply), hint));
        }
        llComment.setVisibility(View.VISIBLE);
        // The send listener is replaced on every call, so it always captures the most recent
        // commentPosition; an empty input only shows a prompt.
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
     */
    private void postComment(String comment, Integer commentPosition) {
        String beCommentedTitle = need.getArticleTitle();
        String beRepliedCommentContent;
        Integer beRepliederId;
        Integer beRepliedCommentId;
        short beCommentedTitleType = 1;
        List<Comment> list = this.comment;
        if (commentPosition == null) {
            beRepliederId = null;
            beRepliedCommentId = null;
            beRepliedCommentContent = "";
        } else {
            beRepliederId = list.get(commentPosition).getCommenterId();
            beRepliedCommentId = list.get(commentPosition).getCommentId();
            beRepliedCommentContent = list.get(commentPosition).getCommentContent();
        }
        ContentController.getInstance().addComment(mContext, member.getMemberId(), member.getPortrait(), comment, EntityType.MODE_NEED, need.getNeedId(), beCommentedTitleType, beCommentedTitle, need.getCreatorId(), beRepliederId, beRepliedCommentId, beRepliedCommentContent, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    // On success the input is cleared, the bar and keyboard are hidden, and the
                    // need is reloaded so the new comment appears from server data.
                    etComment.setText(null);
                    llComment.setVisibility(View.GONE);
                    hideInput();
                    viewNeed();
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
     * Makes the comment input focusable and focused, then toggles the soft keyboard 100 ms later
     * on the main thread so focus has settled before the keyboard opens.
     */
    private void onFocusChange() {
        etComment.setEnabled(true);
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                InputMethodManager inputMethodManager = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * Deletes the need by needId and closes the page on a success code; a failure code leaves the
     * page open and shows nothing.
     */
    private void deleteNeed() {
        ContentController.getInstance().deleteNeed(mContext, member.getMemberId(), needId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                // Dismisses the shared dialog last created by viewNeed; this request does not show
                // one itself.
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    finish();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    //取消收藏需求
    private void cancelCollectArticle() {
        // Cancels the collect; on success it prompts, resets the popup entry to "collect" and
        // clears isCollected so the next tap collects again.
        ContentController.getInstance().cancelCollectArticle(mContext, member.getMemberId(), entityMode, needId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.firm_not_collect));
                    // articleMorePopUpWindow is set here because this request can only start from
                    // a COLLECT tap in that popup.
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

    //收藏文章
    private void collectContent() {
        // Collects the need, sending its id, image, title and creator details with the member's
        // portrait. On success the popup entry flips to "not collect" and isCollected becomes
        // true.
        ContentController.getInstance().collectContent(mContext, member.getMemberId(), member.getPortrait(), entityMode, need.getNeedId(), contentType, need.getArticleImg(), need.getArticleTitle(), null, null, null, need.getCreatorName(), need.getCreatorPortrait(), need.getCreatorId(), null, null, null, null, null,
                new RequestResultListener() {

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

    //点赞
    private void diggContent() {
        // Sends a like for needId to the creator; on success the like icon and count are updated
        // locally without reloading the need.
        ContentController.getInstance().diggContent(mContext, member.getMemberId(), member.getPortrait(), entityMode, needId, need.getCreatorId(), articleTitle, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    isDigged = true;
                    ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x);
                    // The count is derived from the load-time snapshot: diggNum minus the loaded
                    // like flag plus one. With diggNum 5 and isDigged 1 at load this shows 5; with
                    // diggNum 5 and isDigged 0 it shows 6. Repeated toggles therefore stay
                    // consistent.
                    tvDigNum.setText(String.format(getString(R.string.format_dig_num), need.getDiggNum() - need.getIsDigged() + 1));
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

    //取消点赞
    private void cancelDigg() {
        // Removes the member's like; on success the icon returns to unliked and isDigged is
        // cleared.
        ContentController.getInstance().cancelDigg(mContext, member.getMemberId(), entityMode, needId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    isDigged = false;
                    ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x);
                    // Using the same snapshot, the count is diggNum minus the loaded flag: 5 and 1
                    // give 4, while 5 and 0 give 5.
                    tvDigNum.setText(String.format(getString(R.string.format_dig_num), need.getDiggNum() - need.getIsDigged()));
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
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Tapping one's own comment offers deletion; tapping anyone else's opens a reply to it.
        if (comment.get(position).getCommenterId() == member.getMemberId()) {
            showDelete(position);
        } else {
            showReplyComment(position);
        }
    }

    /**
     * Opens a bottom confirm popup; on confirm it hides the keyboard and deletes the comment, and
     * any exception in that path is logged instead of being thrown.
     */
    private void showDelete(final int position) {
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(mContext, new BottomPopupWindow.ClickResultListener() {

            @Override
            public void ClickResult(boolean tag) {
                if (tag) {
                    try {
                        //删除自己的评论
                        hideInput();
                        deleteSelfComment(position);
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
            }
        });
        bottomPopupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }

    //删除我发表的评论
    private void deleteSelfComment(final int position) {
        // The comment is taken from the shared list by adapter position, so position must still
        // match the list at the moment of the tap.
        Comment comment1 = comment.get(position);
        ContentController.getInstance().deleteComment(mContext, member.getMemberId(), comment1.getCommentId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    // Removes the comment locally for an immediate update, then reloads the need
                    // so the list, counts and placeholders come from the server.
                    comment.remove(position);
                    mAdapter.notifyDataSetChanged();
                    viewNeed();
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
