/*
 * Shows an article that has already passed review, read-only. onCreate reads the extras and binds
 * the views, then requests the article from EnterpriseController. The success callback stores the
 * article in pushArticle, and setData fills the cover image, title, date, company name and HTML
 * body. The load runs once per creation, not on every resume. The company-name click listener is
 * attached only in setData, so the tap works only after the article has loaded.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.os.Bundle;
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
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;

public class PassArticleActivity extends BaseActivity implements View.OnClickListener {
    private WebView wvContent;
    private TextView tvArticleTitle, tvCompanyName, tvTime;
    private String companyName,articleTitle;
    private int articleId;
    private LinearLayout llBottom;
    private PushArticle pushArticle;
    private Member member;
    private ImageView ivArticleImg;
    /**
     * Read from the intent; the company click on this screen sends only the enterprise id.
     */
    private boolean isFollow;


    private RelativeLayout rlPass, rlRefuse;
    private CustomPopUpWindow custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_examine_article);
        initIntent();
        initView();
        viewPushArticle();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void viewPushArticle() {
        EnterpriseController.getInstance().viewPushArticle(mContext, articleId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    // setData reads pushArticle, so it has to run after this assignment.
                    pushArticle = JsonUtil.parseDataObject(Json, PushArticle.class);
                    setData();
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

    private void setData() {
        L.e(pushArticle.getIsArticleImgDisplay()) ;
        // A display flag of 1 loads the article image through PortraitLoad; any other value hides
        // the image view.
        if(pushArticle.getIsArticleImgDisplay() ==1 ){
            L.e(111) ;
            PortraitLoad.RoundImage(pushArticle.getArticleImg(),ivArticleImg,mContext,0);
        }else {
            ivArticleImg.setVisibility(View.GONE);
        }
        // The title comes from the intent extra, while the company name is taken from the fetched
        // article's short name.
        tvArticleTitle.setText(articleTitle);
        // getStrDate formats the timestamp here, where the review screen uses getStrTime for the
        // same field.
        tvTime.setText(TimeUtil.getStrDate(pushArticle.getCreatedTimestamp() + ""));
        tvCompanyName.setOnClickListener(this);
        tvCompanyName.setText(pushArticle.getEnterpriseShortName());

        // WebView settings are applied just before the HTML is loaded, because this screen
        // configures the view only once data exists.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvContent.getSettings().setSupportZoom(true);//支持缩放功能:
        wvContent.getSettings().setLoadsImagesAutomatically(true); //自动加载图片
        wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvContent.requestFocusFromTouch();
        //是否显示缩放按钮，默认false
        wvContent.getSettings().setBuiltInZoomControls(true);
        wvContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        wvContent.loadDataWithBaseURL(null, pushArticle.getArticleContent(), "text/html", "utf-8", null);
    }

    private void initIntent() {
        member = getMemberObject();
        if (null != getIntent()) {
            // companyName is read, but the top bar on this screen uses the fixed passed-article
            // title instead.
            companyName = getIntent().getStringExtra("companyName");
            articleTitle=getIntent().getStringExtra("articleTitle");
            articleId = getIntent().getExtras().getInt("articleId");
            isFollow = getIntent().getBooleanExtra("isFollow", false);
        }
    }

    private void initView() {
        initTopBar(getString(R.string.tab_pass_article), null, true, false);
        wvContent = (WebView) findViewById(R.id.wvContent);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        rlPass = (RelativeLayout) findViewById(R.id.rlPass);
        rlRefuse = (RelativeLayout) findViewById(R.id.rlRefuse);
        ivArticleImg = (ImageView) findViewById(R.id.ivArticleImg);

        // The pass and refuse rows are looked up but get no listeners, and the bottom bar is
        // hidden, so this screen offers no review action.
        llBottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCompanyName:
                // Company details open with only the enterprise id of the loaded article.
                Intent intent = new Intent(mContext, FirmDetailsActivity.class);
                intent.putExtra("enterpriseId", pushArticle.getEnterpriseId());
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
