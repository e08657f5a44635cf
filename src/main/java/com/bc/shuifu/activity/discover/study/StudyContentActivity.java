/*
 * Shows one study article in a screen with a WebView body, a comment list, like and reward
 * counters, and a reply bar, and lets the user like, collect, comment on, reward, share, forward,
 * report or delete it. onCreate reads the intent extras and the logged-in member, binds the views,
 * and calls viewEssay, which loads the essay and hands it to initData to fill every view. The
 * actions that change server state go through ContentController callbacks. Comment posts and
 * rewards call viewEssay again so the list and counters are rebuilt from fresh data. Likes and
 * collects update the flags and views locally instead.
 */
package com.bc.shuifu.activity.discover.study;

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
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: onClick for the buttons and the top-right menu, and onItemClick for rows
 * of the comment list.
 */
public class StudyContentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {



    private WebView wvContent;

    private RelativeLayout rlComment,   rlZan,topbar;
    private TextView tvTime,  tvCompanyName,
             tvCommentNum,
            tvBrowseNum, tvDigNum, tvLookMore,  tvReward,
            tvArticleTitle,tvAuthor,tvComment;
    /**
     * Values from the launching intent; when not empty, initData shows them instead of the
     * matching essay fields.
     */
    private String companyName, time, articleTitle,author;
    /**
     * Shown comment rows; the same list object is handed to the adapter in initView, so it is
     * cleared and refilled in place and never reassigned.
     */
    private List<Comment> comment = new ArrayList<>();
    private ListView clvComment;
    /**
     * Built once in initView on the comment list; notified after each refill or removal.
     */
    private ArticleCommentAdapter mAdapter;
    private int essayId;
    private Essay essay;
    /**
     * Sent as the entity mode to the collect, uncollect, like and unlike requests.
     */
    private short entityMode = 4;
    private Member member;
    private Enterprise enterprise;
    /**
     * isCollected mirrors the server flag after each load and is flipped by the collect callbacks;
     * isFollow is passed on to the firm page from the menu and keeps its default false unless
     * something sets it.
     */
    private boolean isFollow,isCollected;
    private ImageView ivCancelZan;
    /**
     * True when the server reported the current member has liked the essay; chooses between
     * diggContent and cancelDigg on a tap of rlZan.
     */
    private boolean    isDigged;
    private LinearLayout llNoComment, llComment;
    private EditText etComment;
    /**
     * Sent with collectContent as the content type.
     */
    private short contentType=1;
    private TextView tvRewardInfo;
    /**
     * Rebuilt on every tap of the top-right icon and kept here so the collect callbacks can swap
     * its icon and label.
     */
    private  ArticleMorePopUpWindow articleMorePopUpWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require_content);
        // Order matters: initIntent sets member and essayId, which viewEssay reads, and initView
        // binds the views that initData fills when the response arrives.
        initIntent();
        initView();
        viewEssay();

        // The dialog is created and shown after the request starts, and the viewEssay callbacks
        // dismiss it.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Loads the essay for essayId as seen by the current member. The result is parsed into essay
     * and the whole screen is redrawn by initData. A failure state code shows the server message,
     * and a failed request only closes the dialog. It is called again after a comment is posted or
     * a reward is paid.
     */
    private void viewEssay() {
        ContentController.getInstance().viewEssay(mContext, essayId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Only a success state code leads to parsing. Otherwise the previous essay and
                // views stay as they are.
                if (JsonUtil.parseStateCode(Json)) {

                    essay = new Essay();
                    essay = JsonUtil.parseDataObject(Json, Essay.class);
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
     * Fills every view from essay and registers the click listeners that need it. Because the
     * listeners are only attached here, the like, comment and menu controls do nothing until the
     * first load succeeds. It runs again on each reload, so it resets the like icon, comment list
     * and counters from the server values.
     */
    private void initData() {

        // Intent extras win over server values. For example, an empty articleTitle extra falls
        // back to essay.getArticleTitle().
        tvArticleTitle.setText(StringUtil.isEmpty(articleTitle)?essay.getArticleTitle():articleTitle);
        // The creation timestamp is formatted from the essay, not from the time extra.
        tvTime.setText(TimeUtil.getStrDate(""+essay.getCreatedTimestamp()));
        tvAuthor.setText(StringUtil.isEmpty(author)?essay.getCreatorName():author);
        tvCompanyName.setText(StringUtil.isEmpty(companyName)?essay.getEnterpriseShortName():companyName);
        tvCompanyName.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        rlZan.setOnClickListener(this);
        rlComment.setOnClickListener(this);
        tvLookMore.setOnClickListener(this);
        // The server sends the liked and collected states as numbers, and only the value 1 counts
        // as true.
        isDigged=essay.getIsDigged()==1;
        isCollected=essay.getIsCollected()==1;
        if (isDigged){
            ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x1);
        }else {
            ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x);
        }
        // JavaScript and automatic windows are enabled so scripts inside the article HTML can run.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvContent.getSettings().setSupportZoom(true);
        wvContent.getSettings().setLoadsImagesAutomatically(true);
        WebSettings webSettings =  wvContent.getSettings();
        wvContent.getSettings();
        // LOAD_NO_CACHE makes the WebView skip its cache for resources the HTML references.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvContent.requestFocusFromTouch();
        wvContent.getSettings().setBuiltInZoomControls(false);
        wvContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // The article is HTML text rather than a URL, loaded with a null base URL as UTF-8.
        wvContent.loadDataWithBaseURL(null, essay.getArticleContent(), "text/html", "utf-8", null);

        // Clearing before adding means a reload replaces the rows instead of appending duplicates;
        // null comments leave the list empty.
        comment.clear();
        if (essay.getComments() != null) {

            comment.addAll(essay.getComments());
        }
        // The list's height is set from its children, as the list sits inside the page layout
        // rather than scrolling on its own.
        ListViewScroll.setListViewHeightBasedOnChildren(clvComment);
        mAdapter.notifyDataSetChanged();

         // Visibility is decided from essay.getComments(), not from the local list, so it matches
         // what the server sent.
         controlShow();

        tvCommentNum.setText(String.format(getString(R.string.format_read_num), essay.getCommentNum()));
        tvBrowseNum.setText(String.format(getString(R.string.format_browse_num), essay.getBrowseNum()));
        tvDigNum.setText(String.format(getString(R.string.format_dig_num), essay.getDiggNum()));
        tvRewardInfo.setText(String.format(getString(R.string.format_reward3), essay.getRewardNum(),essay.getRewardAmount()));
    }

    /**
     * Swaps between the empty-comment placeholder and the list, and shows the look-more link only
     * when the server sent more than ten comments, e.g. 11 comments show it and 10 hide it.
     */
    private void controlShow() {

        if (null != essay.getComments() && essay.getComments().size() != 0) {

            llNoComment.setVisibility(View.GONE);
            clvComment.setVisibility(View.VISIBLE);

        } else {
            llNoComment.setVisibility(View.VISIBLE);
            clvComment.setVisibility(View.GONE);
        }

        if (null != essay.getComments() && essay.getComments().size() > 10) {

            tvLookMore.setVisibility(View.VISIBLE);

        } else {
            tvLookMore.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the member and enterprise from BaseActivity, then the extras. essayId comes from the
     * extras bundle, so a missing key gives 0.
     */
    private void initIntent() {

        member = getMemberObject();
        enterprise = getEnterpriseObject();
        if (getIntent() != null) {
            companyName = getIntent().getStringExtra("companyName");
            articleTitle = getIntent().getStringExtra("articleTitle");
            essayId = getIntent().getExtras().getInt("essayId");
            author=getIntent().getExtras().getString("author");
            time=getIntent().getExtras().getString("time");

        }
    }

    /**
     * Binds views and sets up the list and its adapter. Listeners that need loaded essay data are
     * attached later in initData, apart from reward, look-more, the comment bar and the cancel
     * area.
     */
    private void initView() {
        initTopBar(getString(R.string.title_article), null, true, true);
        // The top bar's right icon opens the article menu once initData registers its listener.
        ivRight.setImageResource(R.drawable.ic_more);

        rlComment = (RelativeLayout) findViewById(R.id.rlComment);
        tvLookMore = (TextView) findViewById(R.id.tvLookMore);

        rlZan = (RelativeLayout) findViewById(R.id.rlZan);
        ivCancelZan = (ImageView) findViewById(R.id.ivCancelZan);

        tvAuthor = (TextView) findViewById(R.id.tvAuthor);

        wvContent = (WebView) findViewById(R.id.wvContent);

        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);

        tvTime = (TextView) findViewById(R.id.tvTime);
        tvRewardInfo= (TextView) findViewById(R.id.tvRewardInfo);



        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        clvComment = (ListView) findViewById(R.id.clvComment);

        mAdapter = new ArticleCommentAdapter(mContext, comment);

        clvComment.setAdapter(mAdapter);
        clvComment.setOnItemClickListener(this);
        topbar = (RelativeLayout) findViewById(R.id.top_bar);
        tvReward = (TextView) findViewById(R.id.tvReward);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
        tvBrowseNum = (TextView) findViewById(R.id.tvBrowseNum);
        tvDigNum = (TextView) findViewById(R.id.tvDigNum);

        tvReward.setOnClickListener(this);
        tvLookMore.setOnClickListener(this);
        llNoComment = (LinearLayout) findViewById(R.id.llNoComment);
        // Stays hidden until controlShow decides after the first load, so the placeholder does not
        // flash before data arrives.
        llNoComment.setVisibility(View.GONE);
        llComment = (LinearLayout) findViewById(R.id.llComment);
        tvComment = (TextView) findViewById(R.id.tvComment);
        etComment = (EditText) findViewById(R.id.etComment);

        llComment.setOnClickListener(this);
        // A touch on the vCancel area hides the reply bar.
        findViewById(R.id.vCancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                llComment.setVisibility(View.GONE);
                // Returning false does not consume the touch, so other handlers still receive it.
                return false;
            }
        });

    }

    /**
     * Dispatches on the clicked view id. tvLookMore and llComment are registered too but have no
     * case, so their clicks do nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvCompanyName:
                Intent intent = new Intent(mContext, FirmDetailsActivity.class);
                // Opens the firm page for the essay's enterprise without the isFollow extra that
                // the menu route adds.
                intent.putExtra("enterpriseId", essay.getEnterpriseId());
                startActivity(intent);

                break;

            case R.id.tvReward:
                showReward();
                break;
            // Toggles the like based on the current flag; each request's callback flips isDigged
            // and the icon.
            case R.id.rlZan:
                if (isDigged){
                    cancelDigg();
                }else {
                    diggContent();
                }

                break;
            case R.id.rlComment:
                // A null position means a comment on the essay itself rather than a reply to a
                // comment.
                showReply(null,true);

                break;
            case R.id.ivRight:
              // The menu popup reports the chosen entry as an int tag and is rebuilt on each tap
              // so it reflects the current collect state and ownership.
              articleMorePopUpWindow=new ArticleMorePopUpWindow(mContext, new ArticleMorePopUpWindow.ClickResultListener() {

                  @Override
                  public void ClickResult(int tag) {
                      if (tag == ArticleMorePopUpWindow.SEND_TO_F) {
                          Intent intent = new Intent(mContext, SendArticleToPersonActivity.class);
                          // The forward screen gets the id, the mode value 4 (the same value as
                          // entityMode), title and main picture.
                          intent.putExtra("kindOfDetailId", essay.getEssayId());
                          intent.putExtra("entityMode", 4);
                          intent.putExtra("title", essay.getArticleTitle());
                          intent.putExtra("mainPic", essay.getArticleImg());
                          startActivity(intent);

                        }
                      if (tag == ArticleMorePopUpWindow.SHARE_TO_F) {

                          Intent share = new Intent(mContext, ShareContentActivity.class);
                          share.putExtra("articleMode", EntityType.MODE_ESSAY);
                          // The id is boxed as a Serializable Integer only when positive; for
                          // essayId 0 an empty string is sent instead.
                          share.putExtra("articleId", essayId > 0 ? (Serializable) Integer.valueOf(essayId) : "");
                          share.putExtra("articleTitle", essay.getArticleTitle() != null ? essay.getArticleTitle() : "");
                          share.putExtra("articlePic", essay.getArticleImg() != null ? essay.getArticleImg() : "");
                          startActivity(share);
                      }
                      // Collect acts as a toggle on isCollected, whose callbacks also update this
                      // popup's icon and label.
                      if (tag == ArticleMorePopUpWindow.COLLECT) {
                          if(isCollected){
                              cancelCollectArticle();
                          }else{
                              collectContent();
                          }
                      }
                      if (tag == ArticleMorePopUpWindow.SEE_FIRM) {
                          Intent intent = new Intent(mContext, FirmDetailsActivity.class);
                          intent.putExtra("enterpriseId", essay.getEnterpriseId());
                          intent.putExtra("isFollow", isFollow);
                          startActivity(intent);
                      }
                      if (tag == ArticleMorePopUpWindow.REPORT) {
                          Intent intent = new Intent(mContext, ReportActivity.class);
                          intent.putExtra("mode",EntityType.MODE_ESSAY);
                          intent.putExtra("entityId",essay.getEssayId());
                          intent.putExtra("name",essay.getArticleTitle());
                          startActivity(intent);

                      }
                      // Delete asks for confirmation first, and only a true result calls
                      // deleteEssay.
                      if (tag == ArticleMorePopUpWindow.DELETE) {
                          final CustomPopUpWindow customPopUpWindow = new CustomPopUpWindow(mContext, getString(R.string.delete_article), new CustomPopUpWindow.ClickResultListener() {
                              @Override
                              public void ClickResult(boolean tag) {
                                  if (tag) {
                                      deleteEssay();
                                  }
                              }
                          });

                          customPopUpWindow.showAtLocation(tvArticleTitle, Gravity.NO_GRAVITY, 0, 0);
                      }
                  }
              });
                // When already collected, the entry offers uncollect with its matching icon and
                // label.
                if(isCollected){
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                }else{
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                }
                // The delete entry is shown only when the essay's creator is the current member.
                if (essay.getCreatorId()==member.getMemberId()){
                    articleMorePopUpWindow.llDelete.setVisibility(View.VISIBLE);
                }
                // The see-firm entry and its divider are always hidden here, so the SEE_FIRM
                // branch above is not reachable from this screen's menu.
                articleMorePopUpWindow.llSeeFirm.setVisibility(View.GONE);
                articleMorePopUpWindow.vSeeFirm.setVisibility(View.GONE);
                articleMorePopUpWindow.showAsDropDown(topbar);
                break;

        }
    }

    /**
     * Deletes the essay as the current member and closes the screen on success; a failure state
     * code does nothing visible.
     */
    private void deleteEssay() {
        ContentController.getInstance().deleteEssay(mContext, member.getMemberId(), essayId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    // After deletion there is nothing to show, so the activity finishes.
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
     * Removes the essay from the member's collection. On success it shows a prompt, and the popup
     * switches back to offering collect.
     */
    private void cancelCollectArticle() {
        ContentController.getInstance().cancelCollectArticle(mContext ,member.getMemberId(),entityMode,essayId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.firm_not_collect));
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                    // The flag is changed only after the server confirms, so the next menu tap
                    // picks the correct action.
                    isCollected=false;

                }else{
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
     * Adds the essay to the member's collection, sending the article image, title and creator
     * details, with nulls for the fields not used for an essay.
     */
    private void collectContent() {

        ContentController.getInstance().collectContent(mContext, member.getMemberId(),member.getPortrait(),entityMode,essayId,contentType,essay.getArticleImg(),essay.getArticleTitle(),
                null,null,null,essay.getCreatorName(),essay.getCreatorPortrait(),essay.getCreatorId(),null,null,null,null,null,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.firm_collect_success));
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                    // Set after success so the next menu open shows the uncollect entry.
                    isCollected=true;

                }else{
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
     * Likes the essay, sending the creator id and the articleTitle extra, which may be null if the
     * intent did not carry it.
     */
    private void diggContent() {
        ContentController.getInstance().diggContent(mContext,member.getMemberId(),member.getPortrait(),entityMode,essayId,essay.getCreatorId(),articleTitle,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    isDigged=true;

                    ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x1);
                    // The count is derived from the loaded values: the total without this member
                    // plus one. For example, if the load had diggNum 5 and isDigged 1, it shows 5
                    // - 1 + 1 = 5, and if isDigged was 0 it shows 6. Repeated toggles stay
                    // consistent until the next load.
                    tvDigNum.setText(String.format(getString(R.string.format_dig_num), essay.getDiggNum() - essay.getIsDigged() + 1));

                }else{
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
     * Removes the member's like and updates the icon and count without reloading the essay.
     */
    private void cancelDigg() {
        ContentController.getInstance().cancelDigg(mContext, member.getMemberId(),entityMode,essayId,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    isDigged=false;
                    ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x);
                    // The count is the loaded total without this member. For example, diggNum 5
                    // with isDigged 1 shows 4, and with isDigged 0 it shows 5.
                    tvDigNum.setText(String.format(getString(R.string.format_dig_num), essay.getDiggNum() - essay.getIsDigged()));

                }else{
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
     * A tap on the member's own comment offers deletion; any other comment opens the reply bar
     * aimed at it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (comment.get(position).getCommenterId() == member.getMemberId()) {
            showDelete(position);
        } else {
            showReplyComment(position);
        }
    }


    /**
     * Shows a bottom confirmation, and only a true result hides the keyboard and deletes the
     * comment at that position. Exceptions from those calls are logged rather than thrown.
     */
    private void showDelete(final int position) {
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

    /**
     * Deletes the comment at position on the server. On success the row is removed locally without
     * a full reload, so the counters keep their loaded values.
     */
    private void deleteSelfComment(final int position) {
         Comment selectedComment = comment.get(position);
        ContentController.getInstance().deleteComment(mContext, member.getMemberId(), selectedComment.getCommentId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {

                if (JsonUtil.parseStateCode(Json)) {
                    // Removal by index uses the position captured when the row was tapped.
                    comment.remove(position);
                    mAdapter.notifyDataSetChanged();
                }else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Opens the reply bar aimed at the comment at the given position.
     */
    public void showReplyComment(Integer commentPosition) {

        showReply(commentPosition,true);
    }
    /**
     * Prepares the reply bar for either a top-level comment (null position) or a reply. It sets
     * the hint text, shows the bar, and rebinds the send button so it posts with this target.
     */
    private void showReply(final Integer commentPosition, Boolean tag) {
        // When tag is true the input is focused and the keyboard is brought up.
        if (tag){
            onFocusChange();
        }

        // Null position: the plain comment hint is shown.
        if (commentPosition == null) {
            etComment.setHint(getString(R.string.format_reply2));
        } else {
                Comment comment = this.comment.get(commentPosition);
                String im = comment.getCommenterImUserName();
                String hint = "";
                // A reply to the member's own comment uses an empty name. Otherwise the name comes
                // from the IM contact info, and it stays empty when no contact is found.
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
        // Setting a new listener replaces the one from any earlier showReply call, so the send
        // button always uses the latest target.
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a prompt and sends nothing.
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
     * Builds the add-comment request: a top-level comment sends null reply ids and empty reply
     * content, while a reply sends the target comment's commenter id, comment id and text.
     */
    private void postComment(String comment, final Integer commentPosition) {
        String beCommentedTitle = essay.getArticleTitle();
        short beCommentedTitleType = 1;
        Integer beRepliederId;
        Integer beRepliedCommentId;
        String beRepliedCommentContent;
        if (commentPosition == null) {
            beRepliederId = null;
            beRepliedCommentId = null;
            beRepliedCommentContent = "";
        } else {
            // The position indexes the current comment list, so it must still point at the comment
            // chosen in showReply.
            List<Comment> list = this.comment;
            beRepliederId = list.get(commentPosition).getCommenterId();
            beRepliedCommentId = list.get(commentPosition).getCommentId();
            beRepliedCommentContent = list.get(commentPosition).getCommentContent();
        }

            // The comment goes to the essay by id with its title, title type 1 and the creator id,
            // so the request carries its target and the author.
            ContentController.getInstance().addComment(mContext, member.getMemberId(), member.getPortrait(), comment, EntityType.MODE_ESSAY, essay.getEssayId(), beCommentedTitleType, beCommentedTitle, essay.getCreatorId(),
                    beRepliederId, beRepliedCommentId, beRepliedCommentContent, new RequestResultListener() {
                @Override
                public void onSuccess(String Json) {
                    if (JsonUtil.parseStateCode(Json)) {
                        etComment.setText(null);
                        llComment.setVisibility(View.GONE);
                        hideInput();
                        // On success the input is cleared, the bar and keyboard hidden, and the
                        // essay reloaded so the new comment and counts appear.
                        viewEssay();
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
     * Makes the comment box editable and focused, then raises the keyboard.
     */
    private void onFocusChange() {
        etComment.setEnabled(true);
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        // The keyboard toggle is delayed 100 ms so it runs after the focus request.
        // toggleSoftInput flips the keyboard's state, so it opens when hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) etComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }
    /**
     * Opens the reward chooser. The argument 1 is passed as is, and only a positive amount moves
     * on to the password step.
     */
    public void showReward() {

        RewardPopupWindow rewardPopupWindow = new RewardPopupWindow(mContext, 1, new RewardPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(int water, String msg) {
                // A zero or negative amount ends the flow without asking for a password.
                if (water > 0) {
                    showPayPop(water, msg);
                }
            }
        });
        rewardPopupWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Asks for the payment password for the chosen amount, then sends the reward. The amount goes
     * as a string, e.g. 20 becomes "20", with the message and the creator id.
     */
    private void showPayPop(final int water, final String msg) {

        PayPasswordPopUpWindow popUpWindow = new PayPasswordPopUpWindow(mContext, water, new PayPasswordPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(String accountPwd) {
                hideInput();
                // An empty password sends nothing.
                if (!StringUtil.isEmpty(accountPwd)) {
                    String entityTitle=essay.getArticleTitle();
                    // The mode is passed as the literal 4, the same value as entityMode.
                    ContentController.getInstance().rewardContent(mContext, member.getMemberId(), member.getPortrait(), (short) 4, essay.getEssayId(), entityTitle, msg, water + "", accountPwd, essay.getCreatorId(), new RequestResultListener() {
                        @Override
                        public void onSuccess(String Json) {

                            if (JsonUtil.parseStateCode(Json)) {
                                // A successful reward reloads the essay so the reward count and
                                // amount are refreshed.
                                viewEssay();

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
}
