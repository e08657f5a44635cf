/*
 * Declares the wallet and red-envelope operations that WalletController carries out as form posts.
 * Every method takes an Android Context and a RequestResultListener and returns nothing, so
 * results reach callers only through the listener.
 */
package com.bc.shuifu.request.Wallet;

import android.content.Context;

import com.bc.shuifu.request.RequestResultListener;

public interface WalletInterface
{
	void getMemberAccount(Context context, int memberId,
	                      RequestResultListener listener);

	void listMemberAccountFlows(Context context, int memberId,
	                            int pageNo, int pageSize,
	                            RequestResultListener listener);


	void setAccountPwd(Context context, int memberId, String accountPwd,
	                   RequestResultListener listener);

	/**
	 * applyAmount is an int, and the withdrawal needs the account password along with the payout
	 * account and owner name.
	 */
	void addMemberWithdrawCashApply(Context context, int memberId, int applyAmount, String alipayAccount, String ownerName, String accountPwd,
	                                RequestResultListener listener);

	/**
	 * redType is a short, and accountPwd and remark are strings that the implementation sends as
	 * text.
	 */
	void sendRedEnvelope(Context context, int memberId, int totalAmount, int totalNum, String accountPwd, String remark, short redType,
	                     RequestResultListener listener);

	void listWithdrawCashApplies(Context context, int memberId, int pageNo, int pageSize,
	                             RequestResultListener listener);

	void listSendRedEnvelopes(Context context, int memberId, int year, int pageNo, int pageSize,
	                          RequestResultListener listener);

	void listReceivedEnvelopes(Context context, int memberId, int year, int pageNo, int pageSize,
	                           RequestResultListener listener);

	/**
	 * The red envelope id is the first int and memberId the second, the reverse of
	 * receiveRedEnvelope.
	 */
	void viewRedEnvelope(Context context, int redEnvelopeId, int memberId,
	                     RequestResultListener listener);

	void noteRedEnvelope(Context context, int memberId, int smallRedEnvelopeId,
	                     String note, RequestResultListener listener);

	void receiveRedEnvelope(Context context, int memberId, int redEnvelopeId,
	                        RequestResultListener listener);

	/**
	 * Unlike the other amounts here, dailyPay is a boxed Integer, so callers may pass null.
	 */
	void modifyDailyPay(Context context, int memberId, Integer dailyPay,
	                    RequestResultListener listener);
}
