/*
 * Lets the member fill in a group red envelope and pay for it with the pay password. onCreate
 * reads the member, redType and groupId, shows a loading dialog, binds the views and fetches the
 * group so its member count can be shown. Text watchers keep tvWaterBigNum holding the total to
 * pay. For a random envelope (redType 2) that is the typed total, and for a normal one (redType 1)
 * it is count times single amount. Tapping give validates the inputs and opens the password popup,
 * and the entered password triggers the send request; on success the new envelope goes back to the
 * caller as the activity result.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.PayPasswordPopUpWindow;
import com.bc.shuifu.widget.popupWindow.RedPaperOkPopUpWindow;

public class SendGroupRedPaperActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate to the activity being created; being public and static, it is reachable from
	 * other classes.
	 */
	public static SendGroupRedPaperActivity instance = null;
	private TextView tvGiveMoney, tvWaterBigNum, tvChangeRed,tvBalanceNum,tvGroupNum,tvRedType;
	private EditText etSendMesG,etSingleAmount,etTotalAmount,etTotalNum;
	/**
	 * 1 selects a normal envelope whose total is count times single amount, and 2 a random one
	 * whose total is typed directly; read from the intent and flipped by tvChangeRed.
	 */
	private short redType;
	private LinearLayout llSingleSum,llMoneySum,llSelectSendMember;
	private ImageView ivRandom;
	private Member member;
	private int memberId,groupId;
	private Group group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_send_money);
		// initIntent runs first because initData needs member and groupId. initView runs before
		// initData so tvGroupNum is bound by the time the group reply arrives.
		initIntent();
		instance=this;
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		initView();
		initData();
	}
	/**
	 * Fetches the group for its member count. The loading dialog is closed on either outcome, but
	 * setData runs only when the reply's state code is successful.
	 */
	private void initData(){
		GroupController.getInstance().getGroup(mContext, groupId, member.getMemberId(), new RequestResultListener(){

			@Override
			public void onSuccess(String json) {
				dialog.dismiss();
				if(JsonUtil.parseStateCode(json)){
					group=JsonUtil.parseDataObject(json, Group.class);
					setData();
				}
				
			}

			@Override
			public void onFailed() {
				dialog.dismiss();
			}
			
		});
	}
	/**
	 * Recomputes the displayed total after the mode changes. For redType 2 it copies the typed
	 * total; for redType 1 it multiplies count by single amount, treating an empty field as 0, so
	 * count 5 and amount 20 show 100 and an empty count shows 0.
	 */
	private void updateWaterNum(){
		if(redType==2){
			tvWaterBigNum.setText(StringUtil.getTextViewString(etTotalAmount));
		} else if(redType==1){
			String totalNum = StringUtil.getTextViewString(etTotalNum);
			String totalAmounts = StringUtil.getTextViewString(etSingleAmount);
			int amount=StringUtil.isEmpty(totalAmounts)?0:Integer.parseInt(totalAmounts);
			int num=StringUtil.isEmpty(totalNum)?0:Integer.parseInt(totalNum);
			tvWaterBigNum.setText(num*amount+"");
		}
	}
	private void setData(){
		tvGroupNum.setText(String.format(getString(R.string.wallet_group_num),group.getGroupMemberNum()));	
	}
	private void initIntent(){
		if(getIntent()!=null){
			member=getMemberObject();
			memberId=member.getMemberId();
			// getShort yields 0 when redType is missing, which matches neither mode, so no watcher
			// or toggle changes the total.
			redType=getIntent().getExtras().getShort("redType");
			groupId=getIntent().getExtras().getInt("groupId");			
		}
	}
	private void initView(){
		initTopBar(getString(R.string.personal_give_money), null, true, false);		
		tvGiveMoney=(TextView)findViewById(R.id.tvGiveMoney);
		tvWaterBigNum=(TextView)findViewById(R.id.tvWaterBigNum);
		etSendMesG=(EditText)findViewById(R.id.etSendMesG);
		tvChangeRed=(TextView)findViewById(R.id.tvChangeRed);
		tvBalanceNum=(TextView)findViewById(R.id.tvBalanceNum);
		tvRedType=(TextView)findViewById(R.id.tvRedType);
		llSingleSum=(LinearLayout)findViewById(R.id.llSingleSum);
		etSingleAmount=(EditText)findViewById(R.id.etSingleAmount);
		llMoneySum=(LinearLayout)findViewById(R.id.llMoneySum);
		etTotalAmount=(EditText)findViewById(R.id.etTotalAmount);
		ivRandom=(ImageView)findViewById(R.id.ivRandom);
		tvGroupNum=(TextView)findViewById(R.id.tvGroupNum);
		llSelectSendMember=(LinearLayout)findViewById(R.id.llSelectSendMember);
		etTotalNum=(EditText)findViewById(R.id.etTotalNum);
		tvGiveMoney.setOnClickListener(this);
		tvChangeRed.setOnClickListener(this);
		etTotalAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only random mode mirrors this field into the total; in normal mode edits here
				// leave tvWaterBigNum alone.
				if(redType==2){
					tvWaterBigNum.setText(StringUtil.getTextViewString(etTotalAmount));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		etTotalNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateWaterNum();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etSingleAmount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Same product as updateWaterNum for redType 1, written inline: count 3 and single
			// amount 10 give 30; in random mode nothing changes.
			String totalNum = StringUtil.getTextViewString(etTotalNum);
			String totalAmounts = StringUtil.getTextViewString(etSingleAmount);
			int sum=0;
			int amount=0;
			int num=0;
			if(redType==1){
				if(!StringUtil.isEmpty(totalAmounts)){
					amount=Integer.parseInt(totalAmounts);
				}
				if(!StringUtil.isEmpty(totalNum)){
					num=Integer.parseInt(totalNum);
				}
				sum=num*amount;
				tvWaterBigNum.setText(sum+"");
			}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});	
	}
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tvChangeRed:
			// Swaps which amount row is shown, updates both labels, flips redType and recomputes
			// the total from the new mode's fields, so no total from the other mode is kept.
			if (redType==2) {
				llMoneySum.setVisibility(View.GONE);
				llSingleSum.setVisibility(View.VISIBLE);
				tvRedType.setText(getString(R.string.wallet_normal_red));
				tvChangeRed.setText(getString(R.string.wallet_change_to_random_red));
				redType=1;
				updateWaterNum();
			}
			else if(redType==1){
				llSingleSum.setVisibility(View.GONE);
				llMoneySum.setVisibility(View.VISIBLE);	
				tvRedType.setText(getString(R.string.wallet_random_red));
				tvChangeRed.setText(getString(R.string.wallet_change_to_normal_red));
				redType=2;
				updateWaterNum();
		}
			break;
		case R.id.tvGiveMoney:
			int waterNum=0;
			// A blank or non-numeric total leaves waterNum at 0, and that 0 is still passed on to
			// check and the popup.
			try{waterNum = Integer.parseInt(StringUtil.getTextViewString(tvWaterBigNum));}catch(Exception e){}
			check(waterNum);
			
			break;
		default:
			break;
		}
	}
	/**
	 * Validates in order: count present, count within 1 to 100 (so 0 or 101 gives the range
	 * prompt), then the current mode's amount field present. Only then does the password popup
	 * open showing waterNum; its callback hides the keyboard and sends.
	 */
	private void check(int waterNum){
		final String totalNum = StringUtil.getTextViewString(etTotalNum);
		final String totalAmount = StringUtil.getTextViewString(etTotalAmount);
		final String totalAmounts = StringUtil.getTextViewString(etSingleAmount);
		if (StringUtil.isEmpty(totalNum)) {
			BaseApplication.showPormpt(getString(R.string.wallet_totalNum));
		} else if (Integer.parseInt(totalNum.trim()) < 1
				|| Integer.parseInt(totalNum.trim()) > 100) {
			BaseApplication.showPormpt(getString(R.string.wallet_totalNum_range));
		} else if (StringUtil.isEmpty(redType == 2 ? totalAmount : totalAmounts)) {
			BaseApplication.showPormpt(getString(R.string.wallet_totalAmount));
		}
		else {
			PayPasswordPopUpWindow payPasswordPopUpWindow = new PayPasswordPopUpWindow(mContext, waterNum,
					new PayPasswordPopUpWindow.ClickResultListener() {					
						@Override
						public void ClickResult(String accountPwd) {
							hideInput();
							sendRedEnvelope(accountPwd);							
						}

					});
			// The popup needs the soft keyboard for the password and resizes with it.
			payPasswordPopUpWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			payPasswordPopUpWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			payPasswordPopUpWindow.showAtLocation(tvTitle, Gravity.BOTTOM, 0, 0);
		}		
	}
	/**
	 * Sends the displayed total, the count, the password, the message and redType for memberId. On
	 * a successful state code a confirmation popup appears, whose click parses the envelope from
	 * the same reply and returns remark, redEnvelopeId and the envelope with RESULT_OK before
	 * finishing; otherwise the reply's field message is shown.
	 */
	public void sendRedEnvelope(String accountPwd){
		WalletController.getInstance().sendRedEnvelope(
				mContext,
				memberId,
				Integer.parseInt(StringUtil.getTextViewString(tvWaterBigNum)),
				Integer.parseInt(StringUtil
						.getTextViewString(etTotalNum)), accountPwd,
				StringUtil.getTextViewString(etSendMesG),
				redType, new RequestResultListener() {

					@Override
					public void onSuccess(final String json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(json)) {
							RedPaperOkPopUpWindow paperOkPopUpWindow = new RedPaperOkPopUpWindow(
									mContext,
									getString(R.string.wallet_has_bag),
									getString(R.string.personal_give_money),
									new RedPaperOkPopUpWindow.ClickResultListener() {
										@Override
										public void ClickResult(boolean tag) {
											MemberRedEnvelope envelope = JsonUtil.parseDataObject(json, MemberRedEnvelope.class);
											Intent intent = new Intent();
											intent.putExtra("remark", StringUtil.getTextViewString(etSendMesG));
					    					intent.putExtra("redEnvelopeId", envelope.getRedEnvelopeId());
					    					intent.putExtra("envelope", envelope);
					    					setResult(RESULT_OK, intent);
											finish();
										}
									});
							paperOkPopUpWindow.showAtLocation(
									tvTitle, Gravity.NO_GRAVITY,
									0, 0);
						} else {
							JsonUtil.ShowFieldMessage(json);
						}
					}

					@Override
					public void onFailed() {

					}
				});
	}

}
