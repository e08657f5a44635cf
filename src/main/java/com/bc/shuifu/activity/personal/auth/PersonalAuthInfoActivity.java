/*
 * Shows a member's authentication result: the level label and, for a completed second level, the
 * stored photo, real name and card number. The state comes from the launching Intent and picks the
 * layout in initVisibleState, and getData then loads the application detail for that state.
 * Tapping the upgrade block first refreshes the cached member through getMemberInfo. Depending on
 * the fresh state it either redraws this screen as level two or opens
 * PersonalAuthCommitLevel2Activity with the level and state.
 */
package com.bc.shuifu.activity.personal.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberAuthDetail;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.ScreenUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.google.gson.Gson;

public class PersonalAuthInfoActivity extends BaseActivity implements View.OnClickListener
{

	private LinearLayout llUpToLV2, llLevel2;
	private TextView tvAuthLevel, tvAuthName, tvAuthCard;
	private ImageView ivAuthPic;
	
	private Member member;
	private MemberAuthDetail memberAuthDetail;
	private int authState = Member.AUTHSTATE_LV1_AUTHED, authLevel = 1;
	// 图片裁剪参数：宽、高
	private String cropPath = "@%dw_%dh_1e_1c";
	
	/**
	 * Thumbnail side in dp; onCreate converts it to pixels and setData puts it into both
	 * placeholders of cropPath.
	 */
	private int width = 150;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_info);
		
		initIntent();
		// Must run before getData, because setData formats this pixel value into the image URL.
		width = ScreenUtil.dip2px(mContext, width);
		
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
		initView();
		initVisibleState();
		getData();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * Unlike on the commit screen, this fetch runs in every state, and a failing state code shows
	 * the server's field message.
	 */
	private void getData(){
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		MemberController
		.getInstance()
		.viewMemberAuthApply(
				mContext,
				member.getMemberId(),
				authState,
				new RequestResultListener() {
					@Override public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							memberAuthDetail = JsonUtil.parseDataObject(Json, MemberAuthDetail.class);
							setData();
						} else {
							JsonUtil.ShowFieldMessage(Json);
						}
					}
					@Override public void onFailed() {
						dialog.dismiss();
					}
				});
	}
	
	private void setData(){
		if(!StringUtil.isEmpty(memberAuthDetail.getJobPic())){
			// The same pixel width fills both slots of the suffix: if dip2px returned 300, the URL
			// ends with "@300w_300h_1e_1c".
			PortraitLoad.RoundImage(memberAuthDetail.getJobPic()+String.format(cropPath, width,width), ivAuthPic,mContext, 0);
		}
		if(!StringUtil.isEmpty(memberAuthDetail.getCardNumber())){
			tvAuthCard.setText(String.format(getString(R.string.auth_card), memberAuthDetail.getCardNumber()));
		}
		if(!StringUtil.isEmpty(memberAuthDetail.getTrueName())){
			tvAuthName.setText(String.format(getString(R.string.auth_name), memberAuthDetail.getTrueName()));
		}
	}
	
	//认证初始化，23 为二级认证已完成
	private void initVisibleState(){
		// Only the completed level-two state gets the right-hand top-bar button that leads to the
		// main screen.
		if(authState == Member.AUTHSTATE_LV2_AUTHED){
			tvAuthLevel.setText(getString(R.string.auth_lv2));
			llLevel2.setVisibility(View.VISIBLE);
			llUpToLV2.setVisibility(View.GONE);
			initTopBar(getString(R.string.title_auth), getString(R.string.common_main), true, false);
			tvRight.setOnClickListener(this);
		}else{
			tvAuthLevel.setText(getString(R.string.auth_lv1));
			llLevel2.setVisibility(View.GONE);
			llUpToLV2.setVisibility(View.VISIBLE);
			initTopBar(getString(R.string.title_auth), null, true, false);
		}
	}
	
	private void initIntent(){
		try {
			// Missing extras default to level 1 and AUTHSTATE_LV1_UNAUTH; any exception finishes
			// the activity.
			if(getIntent() != null){
				authLevel = getIntent().getIntExtra("authLevel", 1);
				authState = getIntent().getIntExtra("authState", Member.AUTHSTATE_LV1_UNAUTH);
			}else if(member != null){
				authLevel = member.getAuthLevel();
				authState = member.getAuthState();
			}
		} catch (Exception e) {
			finish();
		}
	}
	
	private void initView(){
		llUpToLV2 = (LinearLayout)findViewById(R.id.llUpToLV2);
		llLevel2 = (LinearLayout)findViewById(R.id.llLevel2);
		
		tvAuthCard = (TextView)findViewById(R.id.tvAuthCard);
		tvAuthName = (TextView)findViewById(R.id.tvAuthName);
		ivAuthPic = (ImageView)findViewById(R.id.ivAuthPic);
		tvAuthLevel = (TextView)findViewById(R.id.tvAuthLevel);
		
		llUpToLV2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
			
			case R.id.llUpToLV2:
				getMemberInfo();//升级操作前先更新一次member信息
				break;
				
			// Finishing after the start keeps this screen from staying under the main page.
			case R.id.tvRight://跳转到主页面
				CommonMethod.startCommonActivity(mContext, MainActivity.class);
				finish();
				break;
				
		}
	}
	//升级操作前会先更新一次member信息
	private void getMemberInfo() {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		MemberController.getInstance().getMemberSimpleInfo(mContext, member.getMemberId(),
				new RequestResultListener() {
					@Override public void onSuccess(String Json) {
						dialog.dismiss();
						// On a passing state code the fresh member replaces the TAG_MEMBER cache
						// that both auth screens read, along with the current state and level;
						// otherwise the earlier values decide the branch below.
						if (JsonUtil.parseStateCode(Json)) {
							member = JsonUtil.parseDataObject(Json, Member.class);
							SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
							authState = member.getAuthState();
							authLevel = member.getAuthLevel();
						}
						// A state that is now fully level two is redrawn and reloaded here; any
						// other state opens the commit screen, which takes its starting state from
						// these extras.
						if(authState == Member.AUTHSTATE_LV2_AUTHED){
							initVisibleState();
							getData();
						}else{
							Intent intent = new Intent(mContext,PersonalAuthCommitLevel2Activity.class);
							intent.putExtra("authLevel", authLevel);
							intent.putExtra("authState", authState);
							startActivity(intent);
						}
					}
					@Override public void onFailed() {
						dialog.dismiss();
						// If the refresh fails, the commit screen still opens with the state and
						// level this screen already had.
						Intent intent = new Intent(mContext,PersonalAuthCommitLevel2Activity.class);
						intent.putExtra("authLevel", authLevel);
						intent.putExtra("authState", authState);
						startActivity(intent);
					}
				});
	}
}
