/*
 * Keeps a deposit record row's title, time, result and reason text views, looked up once from the
 * row in the constructor and returned unchanged by the getters. Any missing id leaves its field
 * null.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;

public class WalletDepositRecordHolder {
	private TextView tvDepositTitle, tvTime,tvResult,tvReason;

	public WalletDepositRecordHolder(View v){
		tvDepositTitle=(TextView)v.findViewById(R.id.tvDepositTitle);
		tvTime=(TextView)v.findViewById(R.id.tvTime);
		tvResult=(TextView)v.findViewById(R.id.tvResult);
		tvReason=(TextView)v.findViewById(R.id.tvReason);
	}

	public TextView getTvDepositTitle() {
		return tvDepositTitle;
	}

	public TextView getTvReason() {
		return tvReason;
	}

	public TextView getTvResult() {
		return tvResult;
	}

	public TextView getTvTime() {
		return tvTime;
	}
}
