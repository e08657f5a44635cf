/*
 * Offers the choice between a normal and a random red envelope and opens WalletSendMoneyActivity
 * with redType 1 or 2, finishing itself so that going back skips this screen. The top bar's right
 * button opens a popup that leads to one of two other wallet screens.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.widget.popupWindow.MyRedPaperWindow;

public class SendPaperActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvSimplePaper, tvRandomPaper,tvRight, tvTitle;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_paper);
		initView();
	}

	private void initView() {
		tvSimplePaper = (TextView) findViewById(R.id.tvSimplePaper);
		tvRandomPaper = (TextView) findViewById(R.id.tvRandomPaper);
		tvRight = (TextView) findViewById(R.id.tvRight);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvRight.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvSimplePaper.setOnClickListener(this);
		tvRandomPaper.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.tvRight:
				// A true tag opens WalletGetRedPaperActivity and false opens
				// WalletSendRedPaperActivity; this activity stays open in both cases.
				MyRedPaperWindow redPaperWindow = new MyRedPaperWindow(mContext, new MyRedPaperWindow.ClickResultListener() {
					@Override
					public void ClickResult(boolean tag) {
						if (tag) {
							CommonMethod.startCommonActivity(mContext,
									WalletGetRedPaperActivity.class);
						} else {
							CommonMethod.startCommonActivity(mContext,
									WalletSendRedPaperActivity.class);
						}
					}
				});
				redPaperWindow.showAtLocation(tvTitle,Gravity.NO_GRAVITY ,0,0);
				break;
			case R.id.tvRandomPaper:
				Intent random=new Intent(this, WalletSendMoneyActivity.class);
				// Cast to short to match the short redType extra that SendGroupRedPaperActivity
				// reads with getShort; 2 marks random and 1 normal.
				random.putExtra("redType", (short)2);
				startActivity(random);
				finish();
				break;
			case R.id.tvSimplePaper:
				Intent normal=new Intent(this, WalletSendMoneyActivity.class);
				normal.putExtra("redType", (short)1);
				startActivity(normal);
				finish();
				break;
		}
	}
}
