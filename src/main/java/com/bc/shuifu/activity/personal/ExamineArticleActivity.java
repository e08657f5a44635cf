/*
 * Loads one pushed article for review, using the articleId extra, and shows its title, date,
 * optional image and HTML body. The member can approve or reject it. Rejecting first asks for
 * confirmation in a popup, approving does not, and both send the state with memberType 1 and an
 * empty remark. After a successful check it switches ArticleExamineActivity to the matching tab
 * and refreshes any open approved, rejected and pending lists through their static instance
 * fields. Then it closes.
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
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.PushArticle;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.enterprise.EnterpriseController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.TimeUtil;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;

public class ExamineArticleActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView wvContent;
	private TextView tvCompanyName;
	private TextView tvTime;
	private TextView tvArticleTitle;
	private String articleTitle;
	private int articleId;
	private PushArticle pushArticle;
	private ImageView ivArticleImg;
	private LinearLayout llBottom;
	private RelativeLayout rlRefuse,rlPass;
	private String time;
	/**
	 * Holds the last state sent; checkPushArticle receives it as a parameter that shadows this
	 * field.
	 */
	private short state;
	private CustomPopUpWindow custom;
	/**
	 * Sent unchanged with every review request, as is the empty remark.
	 */
	private short memberType=1;
	private String remark="";
	private Member member;
	private String companyName;
	private boolean isFollow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examine_article);
		initIntent();
		initView();
		viewPushArticle();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 访问接口
	 */
	private void viewPushArticle() {
		// Uses the member read in initIntent, so initIntent must run first, as onCreate orders it.
		EnterpriseController.getInstance().viewPushArticle(mContext, articleId, member.getMemberId(), new RequestResultListener() {
			
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if(JsonUtil.parseStateCode(Json)){
					pushArticle = JsonUtil.parseDataObject(Json, PushArticle.class);
					setData();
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
	private void setData() {
		// The review and company clicks are wired only here, after the article is loaded, because
		// onClick and checkPushArticle read pushArticle.
		rlRefuse.setOnClickListener(this);
		rlPass.setOnClickListener(this);
		// The title comes from the intent extra, not from the loaded article.
		tvArticleTitle.setText(articleTitle);
		// The timestamp is passed to TimeUtil as a string.
		tvTime.setText(TimeUtil.getStrDate(pushArticle.getCreatedTimestamp()+""));
		L.e(pushArticle.getIsArticleImgDisplay());
		// The image is shown only when the flag is 1; any other value hides the view.
		if(pushArticle.getIsArticleImgDisplay()==1){
			L.e(111);
			PortraitLoad.RoundImage(pushArticle.getArticleImg(),ivArticleImg,mContext,0);
		}else{
			ivArticleImg.setVisibility(View.GONE);
		}
		tvCompanyName.setOnClickListener(this);
		tvCompanyName.setText(pushArticle.getEnterpriseShortName());	

		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wvContent.getSettings().setSupportZoom(true);
		wvContent.getSettings().setLoadsImagesAutomatically(true);
		// LOAD_NO_CACHE makes the WebView load resources from the network each time instead of
		// from its cache.
		wvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvContent.requestFocusFromTouch();
		wvContent.getSettings().setBuiltInZoomControls(true);
		wvContent.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		//显示网页内容
		wvContent.loadDataWithBaseURL(null,pushArticle.getArticleContent(),"text/html", "utf-8", null);
	}
	private void initIntent() {
		member = getMemberObject();
		if(getIntent() != null){
			articleTitle = getIntent().getStringExtra("articleTitle");
			// articleTitle is null if that extra is absent; articleId is read from the extras
			// bundle.
			articleId=getIntent().getExtras().getInt("articleId");
		}
	}
	private void initView() {
		initTopBar(getString(R.string.tab_need_examine_article), null, true, false);
		wvContent = (WebView) findViewById(R.id.wvContent);
		tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		rlPass = (RelativeLayout) findViewById(R.id.rlPass);
		rlRefuse = (RelativeLayout) findViewById(R.id.rlRefuse);
		ivArticleImg = (ImageView) findViewById(R.id.ivArticleImg);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvCompanyName:
				Intent intent = new Intent(mContext,FirmDetailsActivity.class);
				intent.putExtra("enterpriseId", pushArticle.getEnterpriseId());
				startActivity(intent);
				break;
			case R.id.rlRefuse:
				custom = new CustomPopUpWindow(mContext, getString(R.string.title_refuse_confirm), new CustomPopUpWindow.ClickResultListener() {
					
					@Override
					public void ClickResult(boolean flag) {
						// The reject request is sent only when the popup reports a confirm.
						if(flag){
							state = PushArticle.STATE_UNAPPROVED;
							checkPushArticle(state);
						}
					}
				});
				custom.showAtLocation(tvCompanyName, Gravity.NO_GRAVITY, 0, 0);
				
				break;
			case R.id.rlPass:
				// Approval is sent at once, with no confirmation popup.
				state=PushArticle.STATE_APPROVED;
				checkPushArticle(state);
				break;
		}
	}
	/**
	 * 文章审核成功与拒绝
	 */
	private void checkPushArticle(final short state) {
		EnterpriseController.getInstance().checkPushArticle(
						mContext,
						pushArticle.getArticleId(),
						member.getMemberId(),
						member.getNickName(),
						memberType,
						state,
						remark, new RequestResultListener(){
							@Override
							public void onSuccess(String Json) {
								dialog.dismiss();
								if(JsonUtil.parseStateCode(Json)){
									// Approval moves ArticleExamineActivity to tab 1 and refreshes
									// the approved list if it is open; rejection uses tab 2 and
									// the rejected list.
									if(state==PushArticle.STATE_APPROVED){
										ArticleExamineActivity.instance.setItem(1);
										if(PassArticleListActivity.instance!=null){
											PassArticleListActivity.instance.onRefresh();
										}
	
									}else if(state==PushArticle.STATE_UNAPPROVED){
										ArticleExamineActivity.instance.setItem(2);
										if(RejectArticleListActivity.instance!=null){
											RejectArticleListActivity.instance.onRefresh();
										}
									}
									// The pending list is refreshed for either outcome before this
									// screen closes.
									if(ExamineArticleListActivity.instance != null){
										ExamineArticleListActivity.instance.onRefresh();
									}
									finish();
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
}
