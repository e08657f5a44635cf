/*
 * Shows the details of one red envelope for the current member. These are the sender's portrait
 * and name, the remark, and the amount of the first small envelope. If that first small envelope
 * has a note, the receiver's portrait, name, receive time and note are also shown. initIntent must
 * run before initData because the request needs the member and envelopeId. The leave-message
 * button opens a comment bar; submitting it posts the note with noteRedEnvelope and then reloads
 * the details through initData, which calls setData again.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberReceiveRedEnvelope;
import com.bc.shuifu.model.MemberRedEnvelope;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.Wallet.WalletController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.List;

public class RedPaperMsgDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private Member member;
	private LinearLayout llReceiver, llWater, llComment;
	private EditText etComment;
	private ImageView ivPortrait, ivSmallPortrait;
	private TextView tvGetRedPaper, tvIntoWallet, tvLeaveMsg, tvRedName,
			tvWaterNum, tvSmallRedName, tvTime, tvMsgContent, tvRemark,
			tvWaterToSend, tvWaterBigNum, tvComment;
	private int envelopeId;
	private MemberRedEnvelope mEnvelope;
	/**
	 * Small envelopes from the last load. The code always reads index 0, so it assumes at least
	 * one entry.
	 */
	private List<MemberReceiveRedEnvelope> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_paper_get_normal);

		initIntent();
		initView();
		initData();
	}

	private void initData() {
		WalletController.getInstance().viewRedEnvelope(mContext, envelopeId,
				member.getMemberId(), new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						mEnvelope = JsonUtil.parseDataObject(Json,
								MemberRedEnvelope.class);
						// Only a successful reply updates the screen. A failed request leaves the
						// views as initView set them.
						list = mEnvelope.getSmallRedEnvelopes();
						setData(list);
					}

					@Override
					public void onFailed() {
					}
				});
	}

	private void setData(List<MemberReceiveRedEnvelope> list) {
		PortraitLoad.RoundImage(mEnvelope.getSenderPortrait(), ivPortrait,
				mContext, 90);
		tvRedName.setText(new StringBuilder(mEnvelope.getSenderName()).append(
				"的红包"));
		PortraitLoad.RoundImage(list.get(0).getReceiverPortrait(),
				ivSmallPortrait, mContext, 90);
		// A remark that arrives as the literal text "null" is replaced by the default red envelope
		// greeting.
		if (mEnvelope.getRemark().equals("null"))
			tvRemark.setText(getString(R.string.chat_default_red));
		else
			tvRemark.setText(mEnvelope.getRemark());
		tvWaterBigNum.setText("" + list.get(0).getSingleAmount());

		// A non-empty note hides the leave-message button and shows the receiver block, so a
		// message can be left only while no note exists.
		if (!StringUtil.isEmpty(list.get(0).getNote())) {
			tvLeaveMsg.setVisibility(View.GONE);
			llReceiver.setVisibility(View.VISIBLE);

			PortraitLoad.RoundImage(list.get(0).getReceiverPortrait(),
					ivSmallPortrait, mContext, 90);
			tvSmallRedName.setText(list.get(0).getReceiverName());
			tvTime.setText(TimeUtil.getStrTime("" + list.get(0).getReceiveTime()));
			tvMsgContent.setText("" + list.get(0).getNote());
			tvWaterNum.setText(new StringBuilder().append(""
					+ list.get(0).getSingleAmount()).append(
					getString(R.string.personal_water)));

		}

	}

	private void initIntent() {

		// Both values come from BaseActivity and the intent extras, and both are needed by
		// initData.
		member = getMemberObject();
		envelopeId = getIntent().getExtras().getInt("envelopeId");
	}

	private void initView() {
		initTopBar(getString(R.string.wallet_shuifu_red_paper), null, true,
				false);
		tvWaterToSend = (TextView) findViewById(R.id.tvWaterToSend);
		tvGetRedPaper = (TextView) findViewById(R.id.tvGetRedPaper);
		tvIntoWallet = (TextView) findViewById(R.id.tvIntoWallet);

		llWater = (LinearLayout) findViewById(R.id.llWater);
		tvWaterBigNum = (TextView) findViewById(R.id.tvWaterBigNum);

		tvRemark = (TextView) findViewById(R.id.tvRemark);
		tvRedName = (TextView) findViewById(R.id.tvRedName);

		ivPortrait = (ImageView) findViewById(R.id.ivPortrait);

		tvLeaveMsg = (TextView) findViewById(R.id.tvLeaveMsg);

		llReceiver = (LinearLayout) findViewById(R.id.llReceiver);
		tvWaterNum = (TextView) findViewById(R.id.tvWaterNum);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvMsgContent = (TextView) findViewById(R.id.tvMsgContent);
		tvSmallRedName = (TextView) findViewById(R.id.tvSmallRedName);
		ivSmallPortrait = (ImageView) findViewById(R.id.ivSmallPortrait);

		llComment = (LinearLayout) findViewById(R.id.llComment);
		tvComment = (TextView) findViewById(R.id.tvComment);
		etComment = (EditText) findViewById(R.id.etComment);

		llComment.setOnClickListener(this);
		tvWaterToSend.setOnClickListener(this);
		tvGetRedPaper.setOnClickListener(this);
		tvIntoWallet.setOnClickListener(this);
		tvLeaveMsg.setOnClickListener(this);
		// Touching the cancel area hides the comment bar. Returning false lets the touch carry on
		// to other handlers.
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
		switch (v.getId()) {
		case R.id.tvIntoWallet:
			CommonMethod.startCommonActivity(this, PersonalWalletActivity2.class);
			break;
		case R.id.tvLeaveMsg:
			showReply(null, true);
			break;
		case R.id.tvGetRedPaper:
			CommonMethod.startCommonActivity(mContext,
					WalletGetRedPaperActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * A true tag focuses the input and raises the keyboard first. The bar's click listener is then
	 * swapped for one that checks the text, showing a prompt when it is empty and otherwise
	 * sending it through Review.
	 */
	private void showReply(final Integer commentPosition, Boolean tag) {
		if (tag)
			onFocusChange();
		llComment.setVisibility(View.VISIBLE);
		llComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String review = StringUtil.getTextViewString(etComment);
				if (StringUtil.isEmpty(review)) {
					BaseApplication
							.showPormpt(getString(R.string.toast_review));
				} else {
					Review(review);
				}

			}
		});
	}

	/**
	 * The note is attached to the first small envelope's id. On success the input is cleared, the
	 * bar and keyboard are hidden, the new text is shown at once, and initData reloads the server
	 * copy.
	 */
	private void Review(final String review) {
		WalletController.getInstance().noteRedEnvelope(mContext,
				member.getMemberId(), list.get(0).getSmallRedEnvelopeId(),
				review, new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							etComment.setText(null);
							llComment.setVisibility(View.GONE);
							hideInput();
							tvLeaveMsg.setVisibility(View.GONE);
							tvMsgContent.setText(review);
							initData();
						} else {
							JsonUtil.ShowFieldMessage(Json);
						}
					}

					@Override
					public void onFailed() {
					}
				});
	}

	// 评论框获取焦点并弹出软键盘
	private void onFocusChange() {
		etComment.setEnabled(true);
		etComment.setFocusable(true);
		etComment.setFocusableInTouchMode(true);
		etComment.requestFocus();
		// The keyboard toggle is posted 100 ms after requestFocus on a Handler bound to the
		// current thread's looper. toggleSoftInput flips the keyboard's visibility rather than
		// always showing it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) etComment
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

}
