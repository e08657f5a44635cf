/*
 * Caches the views of one wallet account flow row. These are two LinearLayout groups, llGet and
 * llLost, plus text views for time, article and water detail, and labels for deposit, red paper
 * and water send, get and return entries. The constructor finds all of them once from the row, and
 * each getter returns its stored reference unchanged.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;

public class WalletAccountFlowsHolder{
	private LinearLayout llGet,llLost;
	private TextView tvLostTime,tvLostWaterDetail;
	private TextView tvArticle,tvTime,tvWaterDetail,tvWaterSend,tvWaterGet,tvReturnWater,tvDepositFail,tvRedPaperOverDue,tvGetRedPaper,tvSendRedPaper,tvDeposit;

	public WalletAccountFlowsHolder(View view) {
		// Every lookup searches the whole row rather than llGet or llLost, so a view is found
		// wherever it sits. An id the row lacks leaves its field null.
		llGet = (LinearLayout) view.findViewById(R.id.llGet);
		llLost= (LinearLayout) view.findViewById(R.id.llLost);
		// tvLostTime and tvLostWaterDetail are separate views from tvTime and tvWaterDetail, so
		// text written to one pair does not appear in the other.
		tvLostTime=(TextView) view.findViewById(R.id.tvLostTime);
		tvLostWaterDetail=(TextView) view.findViewById(R.id.tvLostWaterDetail);
		tvArticle=(TextView) view.findViewById(R.id.tvArticle);
		tvTime=(TextView) view.findViewById(R.id.tvTime);
		tvWaterDetail=(TextView) view.findViewById(R.id.tvWaterDetail);
		tvWaterSend=(TextView) view.findViewById(R.id.tvWaterSend);
		tvWaterGet=(TextView) view.findViewById(R.id.tvWaterGet);
		tvReturnWater=(TextView) view.findViewById(R.id.tvReturnWater);
		tvDepositFail=(TextView) view.findViewById(R.id.tvDepositFail);
		tvRedPaperOverDue=(TextView) view.findViewById(R.id.tvRedPaperOverDue);
		tvGetRedPaper=(TextView) view.findViewById(R.id.tvGetRedPaper);
		tvSendRedPaper=(TextView) view.findViewById(R.id.tvSendRedPaper);
		tvDeposit=(TextView) view.findViewById(R.id.tvDeposit);
}

	public TextView getTvArticle() {
		return tvArticle;
	}

	public TextView getTvDeposit() {
		return tvDeposit;
	}

	public TextView getTvDepositFail() {
		return tvDepositFail;
	}

	public TextView getTvGetRedPaper() {
		return tvGetRedPaper;
	}

	public TextView getTvRedPaperOverDue() {
		return tvRedPaperOverDue;
	}

	public TextView getTvReturnWater() {
		return tvReturnWater;
	}

	public TextView getTvSendRedPaper() {
		return tvSendRedPaper;
	}

	public TextView getTvTime() {
		return tvTime;
	}

	public TextView getTvWaterDetail() {
		return tvWaterDetail;
	}

	public TextView getTvWaterGet() {
		return tvWaterGet;
	}

	public TextView getTvWaterSend() {
		return tvWaterSend;
	}

	public LinearLayout getLlGet() {
		return llGet;
	}

	public LinearLayout getLlLost() {
		return llLost;
	}

	public TextView getTvLostTime() {
		return tvLostTime;
	}

	public TextView getTvLostWaterDetail() {
		return tvLostWaterDetail;
	}


	

}
