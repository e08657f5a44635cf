/*
 * Shows one pushed article for review and lets the reviewer pass or refuse it. onCreate reads the
 * extras and the current member, wires the views and shows a loading dialog. Every onResume then
 * asks EnterpriseController for the article by id and member id, and the success callback fills
 * the time, read count, like count and HTML body. The pushArticle field set there is read later by
 * onClick for the enterprise id and by checkPushArticle for the article id, so those paths depend
 * on a finished load. Passing sends state 2; refusing, after a confirm popup, sends state 3.
 * Either one then opens ArticleExamineActivity on the matching tab.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.FirmDetailsActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.popupWindow.CustomAuthPopUpWindow;

/**
 * 查看外配文章详情
 */
public class OtherArticleActivity extends BaseActivity implements View.OnClickListener {
    private WebView wvContent;
    private TextView tvArticleTitle, tvCompanyName, tvTime, tvZanNum, tvReadNum, tvReport, tvArticleRead;
    private String companyName,articleTitle;
    private int articleId;
    private LinearLayout llBottom;
    private PushArticle pushArticle;
    private Member member;
    /**
     * Sent unchanged as the member type on every review call; nothing in this class changes it
     * from 1.
     */
    private short memberType =1;
    private ImageView ivCancelZan;
    /**
     * Read from the intent and forwarded to FirmDetailsActivity when the company name is tapped.
     */
    private boolean isFollow;


    private RelativeLayout rlPass, rlRefuse;
    /**
     * Review result chosen in onClick: 2 for pass, 3 for refuse.
     */
    private short state;
    /**
     * Sent as the remark with checkPushArticle; no code here assigns it, so the empty string is
     * what goes out.
     */
    private String remark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_article_content);
        // Extras must be read before initView, which uses companyName for the top bar and
        // articleTitle for the title view.
        initIntent();
        initView();
        // The dialog is shown once here and dismissed by the first load callback; later reloads
        // from onResume run without showing it again.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the read and like counts after returning from
        // another screen.
        viewPushArticle();
    }

    /**
     * Fetches the article by articleId for the current member. On a success state code it stores
     * the parsed PushArticle and fills the views; otherwise it shows the server message through
     * JsonUtil. Both outcomes dismiss the dialog.
     */
    private void viewPushArticle() {
        EnterpriseController.getInstance().viewPushArticle(mContext, articleId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    pushArticle = JsonUtil.parseDataObject(Json, PushArticle.class);
                    // Numbers are concatenated with an empty string because TextView.setText with
                    // a bare int would be read as a string resource id.
                    tvTime.setText(TimeUtil.getStrTime(pushArticle.getCreatedTimestamp() + ""));
                    tvReadNum.setText(pushArticle.getBrowseNum() + "");
                    tvZanNum.setText(pushArticle.getDiggNum() + "");
                    // A null base URL loads the HTML string as given, with text/html and utf-8
                    // telling the WebView how to read it.
                    wvContent.loadDataWithBaseURL(null, pushArticle.getArticleContent(), "text/html", "utf-8", null);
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
     * Takes the member from the base activity and the article data from the extras; getInt returns
     * 0 when articleId is missing.
     */
    private void initIntent() {
        member = getMemberObject();
        if (null != getIntent()) {
            companyName = getIntent().getStringExtra("companyName");
            articleTitle=getIntent().getStringExtra("articleTitle");
            articleId = getIntent().getExtras().getInt("articleId");
            isFollow = getIntent().getBooleanExtra("isFollow", false);
        }
    }

    private void initView() {
        initTopBar(companyName, null, true, true);
        ivRight.setImageResource(R.drawable.ic_more);
        tvReport = (TextView) findViewById(R.id.tvReport);
        tvZanNum = (TextView) findViewById(R.id.tvZanNum);
        ivCancelZan = (ImageView) findViewById(R.id.ivCancelZan);
        tvReadNum = (TextView) findViewById(R.id.tvReadNum);
        tvArticleRead = (TextView) findViewById(R.id.tvArticleRead);
        wvContent = (WebView) findViewById(R.id.wvContent);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        rlPass = (RelativeLayout) findViewById(R.id.rlPass);
        rlRefuse = (RelativeLayout) findViewById(R.id.rlRefuse);

        rlRefuse.setOnClickListener(this);
        rlPass.setOnClickListener(this);

        tvArticleTitle.setText(articleTitle);
        // The bottom bar is hidden on this screen, while the pass and refuse rows below still get
        // click listeners.
        llBottom.setVisibility(View.GONE);
        ivCancelZan.setOnClickListener(this);
        tvCompanyName.setOnClickListener(this);
        tvReport.setOnClickListener(this);

        // These settings apply to the article HTML loaded later; LOAD_NO_CACHE makes the WebView
        // skip its cache for resources that content references.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvContent.getSettings().setSupportZoom(true);//支持缩放功能:
        wvContent.getSettings().setLoadsImagesAutomatically(true); //自动加载图片
        wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvContent.requestFocusFromTouch();
        //是否显示缩放按钮，默认false
        wvContent.getSettings().setBuiltInZoomControls(true);
        wvContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the company details with the enterprise id from the loaded article and the
            // follow flag from the intent.
            case R.id.tvCompanyName:
                Intent intent = new Intent(mContext, FirmDetailsActivity.class);
                intent.putExtra("enterpriseId", pushArticle.getEnterpriseId());
                intent.putExtra("isFollow", isFollow);
                startActivity(intent);
                break;
            case R.id.rlRefuse:
                // Refusing asks for confirmation first; only a true result from the popup sends
                // state 3 and opens the examine list at position 2.
                CustomAuthPopUpWindow custom = new CustomAuthPopUpWindow(mContext, getString(R.string.title_refuse_confirm), new CustomAuthPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean tag) {
                        if(tag){
                            state = 3;
                            // The review request is sent and the examine screen is started at
                            // once, without waiting for the response.
                            checkPushArticle(state);
                            Intent intent = new Intent(OtherArticleActivity.this,ArticleExamineActivity.class);
                            intent.putExtra("position",2);
                            intent.putExtra("enterpriseId", pushArticle.getEnterpriseId());
                            startActivity(intent);
                        }
                    }
                });
                custom.showAtLocation(tvCompanyName, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.rlPass:
                // Passing has no confirmation step: state 2 is sent and the examine list opens at
                // position 1.
                state = 2;
                checkPushArticle(state);
                Intent intent2 = new Intent(this,ArticleExamineActivity.class);
                intent2.putExtra("position",1);
                intent2.putExtra("enterpriseId", pushArticle.getEnterpriseId());
                startActivity(intent2);
                break;
            default:
                break;
        }

    }
    /**
     * Posts the review decision with the loaded article's id, the member's id and nickname,
     * memberType and remark. A failed state code shows the server message, and both callbacks
     * dismiss the shared dialog.
     */
    private void checkPushArticle(short state) {
        EnterpriseController.getInstance().checkPushArticle(mContext,
                pushArticle.getArticleId(),
                member.getMemberId(),
                member.getNickName(),
                memberType,
                state,
                remark,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (!JsonUtil.parseStateCode(Json)) {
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
