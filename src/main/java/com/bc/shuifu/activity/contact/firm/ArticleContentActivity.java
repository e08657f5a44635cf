/*
 * Shows one pushed article. It reads the article id, company name and follow flag from the intent,
 * then requests the article for the current member. When the response arrives it fills the header,
 * the counters and a WebView with the article's HTML. The loaded PushArticle and the flags
 * isDigged and isCollected are shared by the click handler and the request callbacks: a like tap
 * changes the shown count at once, and the callback keeps or undoes that change. The more-menu
 * popup handles collecting, sending, sharing, reporting and opening the company page, and every
 * click listener that reads the article is attached only after it has loaded.
 */
package com.bc.shuifu.activity.contact.firm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.ReportActivity;
import com.bc.shuifu.activity.discover.SendArticleToPersonActivity;
import com.bc.shuifu.activity.discover.content.ShareContentActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.content.ContentController;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.popupWindow.ArticleMorePopUpWindow;

import java.io.Serializable;

/**
 * 推送文章详情
 */

public class ArticleContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "articleId" extra and used as the key for the fetch, like, collect and share
     * requests; Bundle.getInt yields 0 when the extra is absent.
     */
    private int articleId;
    private short entityMode = 10;//10推送文章
    /**
     * Sent only with the collectContent request.
     */
    private short contentType = 1;

    /**
     * The popup from the latest tap on the more button; the collect callbacks restyle its collect
     * entry, which is safe because those requests are only started from this popup's own listener.
     */
    private ArticleMorePopUpWindow articleMorePopUpWindow;

    private Member member;
    private String articleTitle, companyName;
    private String time;
    /**
     * Null until viewPushArticle succeeds; setData and the onClick branches read it, and the
     * listeners that reach those branches are set in setData, so they cannot fire earlier.
     */
    private PushArticle pushArticle;
    /**
     * isDigged and isCollected start from the server's 0/1 flags in setData and change only on a
     * successful response; isFollow comes from the intent and is only forwarded to the company
     * page.
     */
    private boolean isDigged, isCollected,isFollow;

    private RelativeLayout topbar, rlBottom;
    private TextView tvCompanyName, tvTime, tvArticleTitle, tvZanNum, tvReadNum,tvArticleRead;
    private TextView tvReport;
    private ImageView ivArticleImg, ivCancelZan;

    private WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_content);
        // initIntent must run before initView because the top bar title uses companyName; the
        // loading dialog shown next is dismissed in both fetch callbacks.
        initIntent();
        initView();
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        viewPushArticle();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void viewPushArticle() {
        // Relies on member having been set by initIntent; a success state code parses the article
        // and fills the page, an error code shows the server's message, and a network failure only
        // closes the dialog and leaves the views empty.
        EnterpriseController.getInstance().viewPushArticle(mContext, articleId,member.getMemberId(),
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if(JsonUtil.parseStateCode(Json)){
                            pushArticle = JsonUtil.parseDataObject(Json,PushArticle.class);
                            setData();
                        }else {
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
     * Copies the loaded article into the views, then attaches the click listeners and configures
     * the WebView; must only run with pushArticle set.
     */
    private void setData() {

        L.e(pushArticle.getIsArticleImgDisplay());
        if(pushArticle.getIsArticleImgDisplay() == 1){//是否展示  1:展示  0:不展示
            L.e(111);
            PortraitLoad.RoundImage(pushArticle.getArticleImg(), ivArticleImg, mContext, 0);
        }else {
            ivArticleImg.setVisibility(View.GONE);
        }
        if(pushArticle.getArticleTitle() != null)
            tvArticleTitle.setText(pushArticle.getArticleTitle());
        // The timestamp is turned into a string before formatting; a null result shows as an empty
        // label instead of the text "null".
        time = TimeUtil.getStrDate("" + pushArticle.getCreatedTimestamp());
        tvTime.setText(time != null ? time : "");//发表时间
        tvCompanyName.setText(pushArticle.getEnterpriseShortName() != null ?
                pushArticle.getEnterpriseShortName() : "");
        // Both counts are written as plain digits; the like handlers parse tvZanNum back with
        // Integer.parseInt, so that label must keep holding only a number.
        tvReadNum.setText("" + pushArticle.getBrowseNum());
        tvZanNum.setText("" + pushArticle.getDiggNum());
        // Listeners are attached here, not in initView, so none of these views can trigger an
        // onClick branch that reads pushArticle before it exists.
        ivCancelZan.setOnClickListener(this);
        tvCompanyName.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        isDigged = pushArticle.getIsDigged() == 1;//当前用户是否点赞 1=true 0=false
        isCollected = pushArticle.getIsCollected() == 1;//当前用户是否收藏 1=true 0=false

        // Picks the icon that matches isDigged; the like callbacks swap between the same two
        // drawables.
        if(isDigged){
            ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x1);
        }else {
            ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x1);
        }
        tvReport.setOnClickListener(this);
        // JavaScript is enabled and caching is turned off, so each visit fetches the content's
        // resources again rather than reusing stored copies.
        wvContent.getSettings().setJavaScriptEnabled(true);

        wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvContent.getSettings().setSupportZoom(true);
        wvContent.getSettings().setLoadsImagesAutomatically(true);
        wvContent.getSettings().setCacheMode(wvContent.getSettings().LOAD_NO_CACHE);
        wvContent.requestFocusFromTouch();
        //设置支持缩放  
        wvContent.getSettings().setBuiltInZoomControls(true);
        wvContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // Renders the article's HTML string directly as UTF-8 text/html instead of loading a URL.
        wvContent.loadDataWithBaseURL(null, pushArticle.getArticleContent(), "text/html", "utf-8", null);


    }



    private void initIntent() {
        // The member is read before the intent check because every request needs its id.
        member = getMemberObject();
        if (getIntent() != null) {
            companyName = getIntent().getStringExtra("companyName");
            articleId = getIntent().getExtras().getInt("articleId");
            isFollow = getIntent().getBooleanExtra("isFollow",false);
        }
    }

    private void initView() {
        // The title comes from the intent's companyName, and the right-hand icon becomes the more
        // button that opens the popup.
        initTopBar(companyName, null, true, true);
        ivRight.setImageResource(R.drawable.ic_more);
        tvReport = (TextView) findViewById(R.id.tvReport);
        tvZanNum = (TextView) findViewById(R.id.tvZanNum);
        ivCancelZan = (ImageView) findViewById(R.id.ivCancelZan);
        ivArticleImg = (ImageView) findViewById(R.id.ivArticleImg);
        tvReadNum = (TextView) findViewById(R.id.tvReadNum);
        tvArticleRead = (TextView) findViewById(R.id.tvArticleRead);
        wvContent = (WebView) findViewById(R.id.wvContent);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        topbar = (RelativeLayout) findViewById(R.id.top_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tvCompanyName:
                Intent intent = new Intent(mContext,FirmDetailsActivity.class);
                intent.putExtra("enterpriseId",pushArticle.getEnterpriseId());
                startActivity(intent);
                break;
            case R.id.ivCancelZan:
                int  i ;
                // The button stays disabled until a like callback re-enables it, so a second tap
                // cannot send another request before isDigged changes. The count is updated at
                // once: with 5 shown and not liked, a tap shows 6 and a failed request puts it
                // back to 5.
                ivCancelZan.setEnabled(false);
                if(isDigged){//取消点赞
                    cancelDigg();
                    i = Integer.parseInt(tvZanNum.getText().toString());
                    // When the shown count is already 0 it is not lowered, so the label never goes
                    // negative.
                    if(i != 0){
                        tvZanNum.setText(""+(--i));
                    }
                }else {//点赞
                    diggContent();
                    i = Integer.parseInt(tvZanNum.getText().toString());
                    tvZanNum.setText(""+(++i));
                }
                break;
            case R.id.tvReport://举报
                Intent reportIntent = new Intent(mContext, ReportActivity.class);
                reportIntent.putExtra("mode", EntityType.MODE_PUSH_ARTICLE);//举报模式
                reportIntent.putExtra("entityId", pushArticle.getArticleId());//推荐文章Id
                reportIntent.putExtra("name", pushArticle.getArticleTitle());//推荐文章标题
                startActivity(reportIntent);
                break;
            case R.id.ivRight:
                // A new popup is built on every tap; its listener branches on the tag of the
                // chosen entry.
                articleMorePopUpWindow = new ArticleMorePopUpWindow(mContext, new ArticleMorePopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(int tag) {
                        if(tag == ArticleMorePopUpWindow.SEND_TO_F){//发送给朋友
                            Intent sendIntent = new Intent(mContext, SendArticleToPersonActivity.class);
                            sendIntent.putExtra("kindOfDetailId", pushArticle.getArticleId());
                            sendIntent.putExtra("entityMode", 10);
                            sendIntent.putExtra("title", pushArticle.getArticleTitle());
                            sendIntent.putExtra("mainPic", pushArticle.getArticleImg());
                            startActivity(sendIntent);
                        }
                        if(tag == ArticleMorePopUpWindow.SHARE_TO_F){//分享到聊天
                            Intent shareIntent = new Intent(mContext, ShareContentActivity.class);
                            shareIntent.putExtra("articleMode", EntityType.MODE_PUSH_ARTICLE);
                            // The cast gives both branches the type Serializable, so
                            // putExtra(String, Serializable) is chosen; an id of 0 or below sends
                            // an empty string instead.
                            shareIntent.putExtra("articleId", articleId > 0 ? (Serializable) Integer.valueOf(articleId) : "");
                            shareIntent.putExtra("articleTitle", pushArticle.getArticleTitle() != null ? pushArticle.getArticleTitle() : "");
                            shareIntent.putExtra("articlePic", pushArticle.getArticleImg() != null ? pushArticle.getArticleImg() : "");
                            startActivity(shareIntent);
                        }
                        if(tag == ArticleMorePopUpWindow.COLLECT){
                            // isCollected is flipped only in the success callbacks, so a failed
                            // request leaves this toggle pointing the same way on the next tap.
                            if(isCollected){//取消收藏
                                cancelCollectArticle();
                            }else {//收藏
                                collectContent();
                            }
                        }
                        if(tag ==ArticleMorePopUpWindow.SEE_FIRM ){
                            //公司主页
                            Intent firmDetailsIntent = new Intent(mContext, FirmDetailsActivity.class);
                            firmDetailsIntent.putExtra("enterpriseId", pushArticle.getEnterpriseId()); // 存入公司编号
                            firmDetailsIntent.putExtra("isFollow", isFollow);
                            startActivity(firmDetailsIntent);
                        }
                        L.e(tag);
                        if(tag == ArticleMorePopUpWindow.REPORT){
                            Intent reportIntentm = new Intent(mContext, ReportActivity.class);
                            reportIntentm.putExtra("mode", EntityType.MODE_PUSH_ARTICLE);//举报模式
                            reportIntentm.putExtra("entityId", pushArticle.getArticleId());//推荐文章Id
                            reportIntentm.putExtra("name", pushArticle.getArticleTitle());//推荐文章标题
                            startActivity(reportIntentm);
                        }
                    }
                });
                // Sets the collect entry to its undo icon and text when the article is already
                // collected, before the popup is shown.
                if(isCollected){
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                }else{
                    articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                    articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                }
                // The delete entry is hidden on this screen.
                articleMorePopUpWindow.llDelete.setVisibility(View.GONE);
                articleMorePopUpWindow.showAsDropDown(topbar);
                break;
            default:
                break;
        }
    }

    /**
     * 取消文章收藏
     */

    private void cancelCollectArticle() {
        // A success state code flips isCollected to false and resets the popup entry to its
        // collect form; an error code shows the server's message and changes nothing.
        ContentController.getInstance().cancelCollectArticle(mContext, member.getMemberId(), entityMode, articleId,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if(JsonUtil.parseStateCode(Json)){
                            BaseApplication.showPormpt(getString(R.string.firm_not_collect));
                            articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_collect);
                            articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_collect));
                            isCollected = false;
                        }else {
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
     * 收藏内容
     */
    private void collectContent() {
        // Sends the member's id and portrait, entityMode, articleId, contentType, the article's
        // image and title and the enterprise's short name, logo and id; a success state code sets
        // isCollected and switches the popup entry to its undo form.
        ContentController.getInstance().collectContent(mContext,member.getMemberId(), member.getPortrait(),entityMode,articleId,contentType,
                pushArticle.getArticleImg(),pushArticle.getArticleTitle(),null,null,null,pushArticle.getEnterpriseShortName(),
                pushArticle.getLogoPic(),pushArticle.getEnterpriseId(),null,null,null,null,null,new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if(JsonUtil.parseStateCode(Json)){
                            BaseApplication.showPormpt(getString(R.string.firm_collect_success));
                            articleMorePopUpWindow.ivCollect.setImageResource(R.drawable.ic_not_collect);
                            articleMorePopUpWindow.tvCollect.setText(getString(R.string.firm_not_collect));
                            isCollected = true;
                        }else {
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
    private void diggContent(){
        // A success state code confirms the like and shows the liked icon. An error code or a
        // network failure subtracts the 1 that onClick added, so 6 goes back to 5. Both paths
        // re-enable the button.
        ContentController.getInstance().diggContent(mContext,member.getMemberId(), member.getPortrait(),entityMode,articleId,
                pushArticle.getCreatorId(),pushArticle.getArticleTitle(), new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        ivCancelZan.setEnabled(true);
                        if(JsonUtil.parseStateCode(Json)){
                            isDigged = true;
                            ivCancelZan.setImageResource(R.drawable.ic_a_zan_3x1);
                        }else {
                            tvZanNum.setText("" + (Integer.parseInt(tvZanNum.getText().toString()) - 1));
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }
                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        ivCancelZan.setEnabled(true);
                        tvZanNum.setText("" + (Integer.parseInt(tvZanNum.getText().toString()) - 1));
                    }
                });
    }

    /**
     * 取消点赞
     */
    private void cancelDigg(){
        // Mirror of diggContent: success clears isDigged and shows the unliked icon, while an
        // error code or a network failure adds back the 1 that onClick removed, so 4 returns to 5.
        ContentController.getInstance().cancelDigg(mContext, member.getMemberId(),entityMode,articleId,new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                ivCancelZan.setEnabled(true);
                if(JsonUtil.parseStateCode(Json)){
                    isDigged = false;
                    ivCancelZan.setImageResource(R.drawable.ic_b_zan_3x1);
                }else {
                    tvZanNum.setText("" + (Integer.parseInt(tvZanNum.getText().toString()) + 1));
                    JsonUtil.ShowFieldMessage(Json);
                }
            }
            @Override
            public void onFailed() {
                dialog.dismiss();
                ivCancelZan.setEnabled(true);
                tvZanNum.setText("" + (Integer.parseInt(tvZanNum.getText().toString()) + 1));
            }
        });
    }
}
