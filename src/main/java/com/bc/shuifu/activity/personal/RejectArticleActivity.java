/*
 * Shows a single rejected push article. The article id and title come from the intent, the current
 * member comes from the base activity, and the article details are fetched through the enterprise
 * controller. On a successful response, setData fills the header, loads the HTML body into a
 * WebView and makes the company name open that enterprise's detail screen. The bottom bar of the
 * shared examine-article layout is hidden, so none of its controls are offered here.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.FirmDetailsActivity;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.TimeUtil;

public class RejectArticleActivity extends BaseActivity implements View.OnClickListener{
    
    private int articleId;
    private String articleTitle;
    private String companyName;
    private Member member;
    
    private PushArticle pushArticle;
    
    private TextView tvCompanyName, tvTime, tvArticleTitle;
    private WebView wvContent;
    private LinearLayout llBottom;
    private ImageView ivArticleImg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_article);
        initIntent();
        initView();
        // The request is sent once per creation; onResume does not fetch again.
        viewPushArticle();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void viewPushArticle() {
        EnterpriseController.getInstance().viewPushArticle(mContext,articleId,member.getMemberId(), new RequestResultListener() {

            @Override
            public void onSuccess(String json) {
                dialog.dismiss();
                // Only a success state code leads to parsing; otherwise the server's field message
                // is shown and the views keep their layout defaults.
                if (JsonUtil.parseStateCode(json)) {
                    pushArticle = JsonUtil.parseDataObject(json, PushArticle.class);
                    setData();
                } else {
                    JsonUtil.ShowFieldMessage(json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }
    
    private void setData() {
        L.e(pushArticle.getIsArticleImgDisplay());
        // A display flag of exactly 1 shows the cover image; any other value sets the image view
        // to GONE, so it takes no space.
        if(pushArticle.getIsArticleImgDisplay() == 1){
            L.e(111);
            PortraitLoad.RoundImage(pushArticle.getArticleImg(), ivArticleImg, mContext, 0);
        }else{
            ivArticleImg.setVisibility(View.GONE);
        }
        // The title shown is the one passed in the intent, not a field of the fetched article.
        tvArticleTitle.setText(articleTitle);
        // The timestamp is turned into a string by concatenation before TimeUtil formats it.
        tvTime.setText(TimeUtil.getStrDate(""+pushArticle.getCreatedTimestamp()));
        // The click listener is attached only after pushArticle is set, so onClick can always read
        // the enterprise id from it.
        tvCompanyName.setOnClickListener(this);
        tvCompanyName.setText(pushArticle.getEnterpriseShortName());
        wvContent.getSettings().setJavaScriptEnabled(true);
        
        this.wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以支持缩放 
        this.wvContent.getSettings().setSupportZoom(true);
        this.wvContent.getSettings().setLoadsImagesAutomatically(true);
        
        // LOAD_NO_CACHE makes the WebView fetch resources referenced by the article HTML from the
        // network instead of its cache.
        this.wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.wvContent.requestFocusFromTouch();
        this.wvContent.getSettings().setBuiltInZoomControls(true);
        this.wvContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // The article's HTML string is loaded as the page with a null base URL, so relative links
        // inside it have no origin to resolve against.
        this.wvContent.loadDataWithBaseURL(null, pushArticle.getArticleContent(), "text/html", "utf-8", null);
    }
    
    private void initIntent() {
        member = getMemberObject();
        if(getIntent() != null){
            companyName = getIntent().getStringExtra("companyName");
            articleTitle = getIntent().getStringExtra("articleTitle");
            // getInt yields 0 when the articleId extra is absent, and that 0 is then sent as the
            // article id.
            articleId = getIntent().getExtras().getInt("articleId");
        }
    }
    
    private void initView() {
        initTopBar(getString(R.string.tab_reject_article), null, true, false);
        this.wvContent = (WebView) findViewById(R.id.wvContent);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        ivArticleImg = (ImageView) findViewById(R.id.ivArticleImg);
        // The layout is shared with the examine screen; hiding llBottom removes its bottom
        // controls here.
        llBottom.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvCompanyName:
            Intent intent = new Intent(mContext,FirmDetailsActivity.class);
            intent.putExtra("enterpriseId", pushArticle.getEnterpriseId());
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
