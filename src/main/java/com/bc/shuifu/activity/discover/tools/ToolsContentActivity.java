/*
 * Displays one tool entry for the logged-in member and handles the actions on it. onCreate reads
 * the member and intent extras, binds views, then calls viewNeed. The server's response to
 * viewNeed fills the tool field and drives initData to render the text, the HTML body, the
 * comments and the counts. Until that first successful response, tool is null, which is why
 * several click listeners are attached only in initData. Like, collect, delete and comment-delete
 * each go through a ContentController call whose success callback updates the isDigged or
 * isCollected flag and the matching views. Posting a comment or a reward instead reloads
 * everything through viewNeed.
 */
package com.bc.shuifu.activity.discover.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import com.bc.shuifu.model.Tool;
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
 * 水富工具
 */
public class ToolsContentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tvTime;//时间
    private TextView tvArticleTitle;//文章标题
    private TextView tvAuthor;//作者（文字内容）
    private TextView tvCompanyName;
    private WebView wvContent;//文章
    private ListView clvComment;//评论
    private ArticleCommentAdapter mAdapter;
    /**
     * The one list instance shared with mAdapter. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the current comments after notifyDataSetChanged.
     */
    private List<Comment> comment = new ArrayList<>();

    private RelativeLayout topbar;
    /**
     * Null until viewTool succeeds, then replaced by a freshly parsed object on each reload. It
     * supplies the creator, enterprise, title and counts that the actions send and display.
     */
    private Tool tool;
    /**
     * Logged-in member from BaseActivity, read in initIntent. Its id goes with each server request
     * and is compared with creator and commenter ids to decide what may be deleted.
     */
    private Member member;
    /**
     * Read from the extras with getInt, so a missing extra yields 0. It is the id used for
     * loading, deleting, collecting and liking.
     */
    private int toolId;//工具ID
    private Enterprise enterprise;
    /**
     * Passed as the entity mode to the collect, cancel-collect, like and cancel-like requests. The
     * reward request passes the same value as a literal.
     */
    private short entityMode = 6;
    /**
     * companyName, articleTitle and author are optional overrides from the intent; initData shows
     * them instead of the server's values when they are non-empty.
     */
    private String companyName;//企业名
    private String articleTitle;//文章标题
    private String author;//作者
    private String time;//时间
    private TextView tvReward;//打赏
    /**
     * Derived from the loaded tool's flag, where 1 means liked, and otherwise changed only by a
     * successful like or cancel response. The rlZan click picks its request from this flag.
     */
    private boolean isDigged;//是否点赞
    /**
     * Same scheme for the collect state. It also decides the collect row's icon and label each
     * time the more popup is built.
     */
    private boolean isCollected;//是否收藏
    /**
     * Only forwarded to the company screen. Nothing in this class assigns it, so it stays false.
     */
    private boolean isFollow;//是否关注
    private TextView tvCommentNum;//评论数
    private TextView tvBrowseNum;//浏览数
    private TextView tvDigNum;//点赞数
    private TextView tvLookMore;//查看更多
    private RelativeLayout rlZan;//点赞
    private ImageView ivCancelZan;//点赞状态
    private TextView tvRewardInfo;//打赏信息
    private TextView tvDownloadUrl;//下载地址

    private LinearLayout llNoComment;//没有评论
    private RelativeLayout rlComment;//评论
    private LinearLayout llComment;
    private TextView tvComment;
    private EditText etComment;
    /**
     * Sent as the content type with the collect request.
     */
    private short contentType = 1;//内容类型

    /**
     * Kept so the collect and cancel-collect callbacks can restyle the popup's collect row after
     * the server answers. It is rebuilt on each tap of ivRight.
     */
    private ArticleMorePopUpWindow articleMorePopUpWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. initIntent sets member and toolId before viewNeed uses them, and
        // initView binds the views and the adapter that initData later fills.
        setContentView(R.layout.activity_require_content);
        initIntent();
        enterprise = getEnterpriseObject();
        initView();
        viewNeed();
        // The loading dialog is created after the request is issued, and it is dismissed by the
        // response callbacks.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /***
     * 查看工具
     */
    private void viewNeed() {
        // Loads the tool for toolId on behalf of the member. On a success state code, the parsed
        // Tool replaces the field and initData redraws the screen; otherwise the server's message
        // is shown. It also serves as the reload after a comment or reward succeeds.
        ContentController.getInstance().viewTool(mContext, toolId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    tool = new Tool();
                    tool = JsonUtil.parseDataObject(Json, Tool.class);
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
     * Runs after each successful viewTool response, so it rebuilds all shown state from the tool:
     * listeners are reassigned, the like flag and icon are recomputed, and the comment list is
     * refilled.
     */
    private void initData() {
        // Intent values win over server values. With an intent title of "A" and a server title of
        // "B", "A" is shown; an empty intent title falls back to "B".
        tvArticleTitle.setText(StringUtil.isEmpty(articleTitle) ? tool.getArticleTitle() :
                articleTitle);
        // The numeric timestamp is turned into a string by concatenating it with an empty string
        // before formatting.
        tvTime.setText(TimeUtil.getStrDate(tool.getCreatedTimestamp() + ""));
        tvAuthor.setText(StringUtil.isEmpty(author) ? tool.getCreatorName() : author);
        tvCompanyName.setText(StringUtil.isEmpty(companyName) ? tool.getEnterpriseShortName() : companyName);
        // These listeners are set here rather than in initView because their handlers read tool,
        // which is non-null only from this point on.
        tvCompanyName.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        rlZan.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        tvLookMore.setOnClickListener(this);
        isDigged = tool.getIsDigged() == 1;//是否点赞
        isCollected = tool.getIsCollected() == 1;//是否收藏
        if (isDigged) {
            ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x1);
        } else {
            ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x);
        }
        // The HTML body from the server is rendered with JavaScript enabled, caching off, and zoom
        // allowed without on-screen zoom controls.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvContent.getSettings().setSupportZoom(true);
        wvContent.getSettings().setLoadsImagesAutomatically(true);
        wvContent.getSettings().setCacheMode(wvContent.getSettings().LOAD_NO_CACHE);
        wvContent.requestFocusFromTouch();
        wvContent.getSettings().setBuiltInZoomControls(false);
        wvContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // A null base URL makes the document load as about:blank.
        wvContent.loadDataWithBaseURL(null, tool.getArticleContent(), "text/html", "utf-8", null);
        // Clearing and then calling addAll keeps the adapter's list instance. A null comment list
        // from the server leaves the list empty.
        comment.clear();
        if (tool.getComments() != null)
            comment.addAll(tool.getComments());
        ListViewScroll.setListViewHeightBasedOnChildren(clvComment);
        mAdapter.notifyDataSetChanged();
        controlShow();
        // Each count is placed into its own format string from resources; the reward line takes
        // two arguments, the number of rewards and the total amount.
        tvCommentNum.setText(String.format(getString(R.string.format_read_num), tool.getCommentNum()));
        tvBrowseNum.setText(String.format(getString(R.string.format_browse_num), tool.getBrowseNum()));
        tvDigNum.setText(String.format(getString(R.string.format_dig_num), tool.getDiggNum()));
        tvRewardInfo.setText(String.format(getString(R.string.format_reward3), tool.getRewardNum(), tool.getRewardAmount()));
        // The download row is only ever made visible here and never hidden again. Until a link
        // arrives, it keeps the layout's initial state.
        if (!StringUtil.isEmpty(tool.getDownloadLink())) {
            tvDownloadUrl.setText(String.format(getString(R.string.format_url), tool.getDownloadLink()));
            tvDownloadUrl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Decides visibility from the server's comment list, not the local copy. A null or empty list
     * shows the placeholder instead of the list. The look-more row appears only above 10 comments:
     * 11 shows it, 10 hides it.
     */
    private void controlShow() {
        if (tool.getComments() == null || tool.getComments().size() == 0) {
            llNoComment.setVisibility(View.VISIBLE);
            clvComment.setVisibility(View.GONE);
        } else {
            llNoComment.setVisibility(View.GONE);
            clvComment.setVisibility(View.VISIBLE);
        }
        if (tool.getComments() == null || tool.getComments().size() <= 10) {
            tvLookMore.setVisibility(View.GONE);
        } else {
            tvLookMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the member first so it is set even without an intent. The title and company name use
     * getStringExtra, while toolId, author and time go through getExtras().
     */
    private void initIntent() {
        member = getMemberObject();
        if (getIntent() != null) {
            companyName = getIntent().getStringExtra("companyName");
            articleTitle = getIntent().getStringExtra("articleTitle");
            toolId = getIntent().getExtras().getInt("toolId");
            author = getIntent().getExtras().getString("author");
            time = getIntent().getExtras().getString("time");
        }
    }

    /**
     * Binds views and wires the listeners that do not need the tool. ivRight and tvTitle are
     * inherited from BaseActivity.
     */
    private void initView() {
        initTopBar(getString(R.string.tool_details), null, true, true);

        ivRight.setImageResource(R.drawable.ic_more);
        rlComment = findViewById(R.id.rlComment);
        tvLookMore = findViewById(R.id.tvLookMore);
        rlZan = findViewById(R.id.rlZan);
        ivCancelZan = findViewById(R.id.ivCancelZan);
        tvAuthor = findViewById(R.id.tvAuthor);
        tvRewardInfo = findViewById(R.id.tvRewardInfo);
        wvContent = findViewById(R.id.wvContent);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvTime = findViewById(R.id.tvTime);
        tvArticleTitle = findViewById(R.id.tvArticleTitle);
        tvDownloadUrl = findViewById(R.id.tvDownloadUrl);
        clvComment = findViewById(R.id.clvComment);
        // The adapter is given the comment field itself, so later in-place edits reach it after
        // notifyDataSetChanged.
        mAdapter = new ArticleCommentAdapter(mContext, comment);
        clvComment.setAdapter(mAdapter);
        clvComment.setOnItemClickListener(this);

        topbar = findViewById(R.id.top_bar);
        tvReward = findViewById(R.id.tvReward);
        tvCommentNum = findViewById(R.id.tvCommentNum);
        tvBrowseNum = findViewById(R.id.tvBrowseNum);
        tvDigNum = findViewById(R.id.tvDigNum);
        tvReward.setOnClickListener(this);
        tvLookMore.setOnClickListener(this);

        llNoComment = findViewById(R.id.llNoComment);
        // The empty-comments placeholder starts hidden until controlShow decides.
        llNoComment.setVisibility(View.GONE);
        llComment = findViewById(R.id.llComment);
        tvComment = findViewById(R.id.tvComment);
        etComment = findViewById(R.id.etComment);
        llComment.setOnClickListener(this);

        // Touching vCancel hides the comment input bar. Returning false leaves the touch
        // unconsumed, so normal handling of the event continues.
        findViewById(R.id.vCancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llComment.setVisibility(View.GONE);
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. A click on any id without a case does nothing.
        switch (v.getId()) {
            case R.id.tvCompanyName:
                // Reachable only after loading, because this listener is attached in initData.
                Intent intent = new Intent(mContext, FirmDetailsActivity.class);
                intent.putExtra("enterpriseId", tool.getEnterpriseId());
                startActivity(intent);
                break;
            case R.id.tvReward://打赏
                // tvReward is wired in initView, before any response arrives, so tool may still be
                // null here.
                if (tool != null) {
                    showReward();
                }
                break;
            case R.id.rlZan://点赞
                // The current flag picks the request. The flag changes only when that request
                // succeeds, so a failed request leaves the icon and count as they were.
                if (isDigged) {
                    cancelDigg();
                } else {
                    diggContent();
                }
                break;
            case R.id.rlComment://点评
                // A null position means a comment on the tool itself rather than a reply.
                showReply(null, true);
                break;
            case R.id.ivRight:
                // The popup is rebuilt on each tap, and its callback branches on the tag of the
                // chosen row.
                articleMorePopUpWindow = new ArticleMorePopUpWindow(mContext, new ArticleMorePopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(int tag) {
                        if (tag == ArticleMorePopUpWindow.SEND_TO_F) {//发送
                            Intent intent = new Intent(mContext, SendArticleToPersonActivity.class);
                            intent.putExtra("kindOfDetailId", tool.getToolId());
                            intent.putExtra("entityMode", 6);
                            intent.putExtra("title", tool.getArticleTitle());
                            intent.putExtra("mainPic", tool.getArticleImg());
                            startActivity(intent);

                        }
                        if (tag == ArticleMorePopUpWindow.SHARE_TO_F) {//分享
                            Intent intent2 = new Intent(mContext, ShareContentActivity.class);
                            intent2.putExtra("articleMode", EntityType.MODE_TOOL);
                            // The conditional mixes an int and a String, so the extra is stored as
                            // a Serializable: an Integer when toolId is positive, otherwise an
                            // empty string.
                            intent2.putExtra("articleId", toolId > 0 ? toolId : "");
                            intent2.putExtra("articleTitle", tool.getArticleTitle() != null ? tool.getArticleTitle() : "");
                            intent2.putExtra("articlePic", tool.getArticleImg() != null ? tool.getArticleImg() : "");
                            startActivity(intent2);
                        }
                        if (tag == ArticleMorePopUpWindow.COLLECT) {//收藏
                            // The request is chosen from isCollected, which only the matching
                            // success callback flips.
                            if (isCollected) {
                                cancelCollectArticle();
                            } else {
                                collectContent();
                            }
                        }
                        if (tag == ArticleMorePopUpWindow.SEE_FIRM) {//查看企业
                            Intent intent2 = new Intent(mContext, FirmDetailsActivity.class);
                            intent2.putExtra("enterpriseId", tool.getEnterpriseId());
                            intent2.putExtra("isFollow", isFollow);
                            startActivity(intent2);
                        }
                        if (tag == ArticleMorePopUpWindow.REPORT) {//举报
                            Intent intent2 = new Intent(mContext, ReportActivity.class);
                            intent2.putExtra("mode", EntityType.MODE_TOOL);
                            intent2.putExtra("entityId", tool.getToolId());
                            intent2.putExtra("name", tool.getArticleTitle());
                            startActivity(intent2);
                        }
                        if (tag == ArticleMorePopUpWindow.DELETE) {//删除
                            // Deletion asks for confirmation first; only a true result calls
                            // deleteTools.
                            CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext,
                                    getString(R.string.delete_article),
                                    new CustomPopUpWindow.ClickResultListener() {
                                        @Override
                                        public void ClickResult(boolean tag) {
                                            if (tag) {
                                                deleteTools();
                                            }
                                        }
                                    });
                            customPopUpWindow.showAtLocation(tvArticleTitle, Gravity.NO_GRAVITY, 0, 0);
                        }

                    }
                });
                // The collect row offers the opposite of the current state: an already collected
                // tool shows the uncollect icon and label.
                if (isCollected) {
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                } else {
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                }
                // The delete row is shown only when the loaded creator id equals the member's id;
                // otherwise it keeps the popup's default visibility.
                if (tool.getCreatorId() == member.getMemberId()) {
                    articleMorePopUpWindow.llDelete.setVisibility(View.VISIBLE);
                }
                // The see-company row and its divider are hidden, so the SEE_FIRM branch above is
                // not offered from this screen.
                articleMorePopUpWindow.llSeeFirm.setVisibility(View.GONE);
                articleMorePopUpWindow.vSeeFirm.setVisibility(View.GONE);

                articleMorePopUpWindow.showAsDropDown(topbar);
                break;
        }

    }

    /***
     * 删除工具
     */
    private void deleteTools() {
        // Deletes the tool on the server. On a success state code the screen closes; otherwise the
        // callback shows nothing.
        ContentController.getInstance().deleteTool(mContext, member.getMemberId(), toolId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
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

    /**
     * 取消收藏
     */
    private void cancelCollectArticle() {
        // On success, the popup's collect row flips back to the collect action and isCollected is
        // cleared. A failed state code shows the server's message.
        ContentController.getInstance().cancelCollectArticle(mContext, member.getMemberId(), entityMode, toolId, new RequestResultListener() {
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
     * 收藏文章
     */
    private void collectContent() {
        // Sends the tool's image and title, the creator's name, portrait and id, and contentType;
        // the remaining optional fields are null. Success mirrors cancelCollectArticle in reverse.
        ContentController.getInstance().collectContent(mContext, member.getMemberId(), member.getPortrait(), entityMode, toolId,
                contentType, tool.getArticleImg(), tool.getArticleTitle(), null, null,
                null, tool.getCreatorName(), tool.getCreatorPortrait(), tool.getCreatorId(),
                null, null, null, null, null, new RequestResultListener() {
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

    /**
     * 点赞
     */
    private void diggContent() {
        // Passes the intent's articleTitle rather than the tool's title, so it is null when the
        // intent carried no title.
        ContentController.getInstance().diggContent(mContext, member.getMemberId(), member.getPortrait(), entityMode, toolId, tool.getCreatorId(),
                articleTitle, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            isDigged = true;
                            ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x1);
                            // The loaded count less the viewer's own loaded like is the count without
                            // this viewer: a loaded 5 already liked shows 5 after liking and 4 after cancelling.
                            tvDigNum.setText(String.format(getString(R.string.format_dig_num), tool.getDiggNum() - tool.getIsDigged() + 1));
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
     * 取消点赞
     */
    private void cancelDigg() {
        ContentController.getInstance().cancelDigg(mContext, member.getMemberId(), entityMode, toolId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    isDigged = false;
                    ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x);
                    // Counts are computed from the loaded tool, not from the shown text, so
                    // repeated toggling does not drift. A loaded 5 not yet liked by the viewer
                    // shows 6 after liking and 5 again after cancelling.
                    tvDigNum.setText(String.format(getString(R.string.format_dig_num), tool.getDiggNum() - tool.getIsDigged()));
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
        // No header is added to clvComment here, so position indexes the comment list directly.
        // The member's own comments offer deletion; other comments open a reply.
        if (comment.get(position).getCommenterId() == member.getMemberId()) {
            showDelete(position);
        } else {
            showReplyComment(position);
        }
    }

    /**
     * 删除自己评论
     */
    private void showDelete(final int position) {
        // Only a confirmed result deletes. Exceptions from hiding the keyboard or starting the
        // request are logged rather than propagated.
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(mContext, new BottomPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean tag) {
                if (tag) {
                    try {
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

    private void deleteSelfComment(final int position) {
        // The comment is removed locally instead of reloading the tool. The removal uses the index
        // captured when the comment was tapped.
        Comment selectedComment = comment.get(position);
        ContentController.getInstance().deleteComment(mContext, member.getMemberId(), selectedComment.getCommentId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    comment.remove(position);
                    mAdapter.notifyDataSetChanged();
                    ListViewScroll.setListViewHeightBasedOnChildren(clvComment);
                    // Deleting the last comment switches from the list to the empty placeholder.
                    if (comment.isEmpty()) {
                        llNoComment.setVisibility(View.VISIBLE);
                        clvComment.setVisibility(View.GONE);
                    }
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
     * 弹出评论
     */
    public void showReplyComment(final Integer commentPosition) {
        // Always asks for the keyboard, since isReply is passed as true.
        showReply(commentPosition, true);
    }

    /**
     * @param commentPosition
     * @param isReply         是否弹出键盘
     */
    private void showReply(final Integer commentPosition, final Boolean isReply) {
        // With isReply true, the edit box gets focus and the keyboard is requested before the hint
        // is set.
        if (isReply) {
            onFocusChange();
        }
        if (commentPosition == null) {
            etComment.setHint(getString(R.string.format_reply2));
        } else {
            // The local name shadows the field, hence this.comment. The hint carries the
            // commenter's IM display name; it stays empty for the member's own comment or when no
            // IM info is found.
            Comment comment = this.comment.get(commentPosition);
            String imUserName = comment.getCommenterImUserName();
            String hint = "";
            if (!imUserName.equals(member.getImUserName())) {
                FriendAndGroupBean info = BaseApplication.getInstance().getImInfo(imUserName);
                if (info != null) {
                    hint = info.getName();
                }
            }
            etComment.setHint(String.format(getString(R.string.format_reply), hint));
        }

        llComment.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener, so the send button posts against the most
        // recently chosen target.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = StringUtil.getTextViewString(etComment);
                // Empty input only shows a prompt; nothing is sent.
                if (StringUtil.isEmpty(comment)) {
                    BaseApplication.showPormpt(getString(R.string.toast_comment));
                } else {
                    postComment(comment, commentPosition);
                }
            }
        });
    }

    /**
     * 提交回复
     *
     * @param comment 评论内容
     */
    private void postComment(String comment, Integer commentPosition) {
        //被评论的文章相关
        String beCommentedTitle = tool.getArticleTitle();
        // For a top-level comment, the reply fields are null and the replied content is empty. For
        // a reply, they are copied from the comment at commentPosition: replying to position 2
        // sends that comment's commenter id, comment id and text.
        Integer beRepliederId;
        Integer beRepliedCommentId;
        String beRepliedCommentContent;

        // Sent as the commented title type alongside the tool's title and creator id.
        short beCommentedTitleType = 1;

        if (commentPosition == null) {
            beRepliederId = null;
            beRepliedCommentId = null;
            beRepliedCommentContent = "";
        } else {
            List<Comment> list = this.comment;
            beRepliederId = list.get(commentPosition).getCommenterId();
            beRepliedCommentId = list.get(commentPosition).getCommentId();
            beRepliedCommentContent = list.get(commentPosition).getCommentContent();
        }
        ContentController.getInstance().addComment(mContext, member.getMemberId(), member.getPortrait(), comment, EntityType.MODE_TOOL, tool.getToolId(),
                beCommentedTitleType, beCommentedTitle, tool.getCreatorId(), beRepliederId, beRepliedCommentId, beRepliedCommentContent,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        // On success, the input is cleared and hidden and the whole tool is
                        // reloaded, so the new comment and updated counts come from the server
                        // rather than being added locally.
                        if (JsonUtil.parseStateCode(Json)) {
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
     * 对输入框设置焦点，弹出键盘。
     */
    private void onFocusChange() {
        // The box is enabled and made focusable before requestFocus, since a disabled or
        // unfocusable view cannot take focus.
        etComment.setEnabled(true);
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        // The 100 ms delay lets the focus request settle first. showSoftInput only opens the
        // keyboard, so a keyboard that is already showing stays open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etComment, 0);
            }
        }, 100);
    }

    /**
     * Only a positive amount from the reward popup moves on to the password step; zero or less
     * ends the flow here.
     */
    public void showReward() {
        RewardPopupWindow rewardPopupWindow = new RewardPopupWindow(mContext,
                1,
                new RewardPopupWindow.ClickResultListener() {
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
     * An empty password sends nothing. The amount goes out as a string, so 20 becomes "20", and
     * the literal 6 matches entityMode. Success reloads the tool so the reward totals refresh; a
     * failed state code shows the server's message.
     */
    private void showPayPop(final int water, final String msg) {
        PayPasswordPopUpWindow popUpWindow = new PayPasswordPopUpWindow(mContext, water, new PayPasswordPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(String accountPwd) {
                hideInput();
                if (!StringUtil.isEmpty(accountPwd)) {
                    //被打赏的文章相关
                    String entityTitle = tool.getArticleTitle();
                    ContentController.getInstance().rewardContent(mContext, member.getMemberId(), member.getPortrait(), (short) 6,
                            tool.getToolId(), entityTitle, msg, water + "", accountPwd, tool.getCreatorId(), new RequestResultListener() {
                                @Override
                                public void onSuccess(String Json) {
                                    if (JsonUtil.parseStateCode(Json)) {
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
        // The password popup, like the reward and delete popups, is anchored at tvTitle with no
        // gravity and zero offsets.
        popUpWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }


}
