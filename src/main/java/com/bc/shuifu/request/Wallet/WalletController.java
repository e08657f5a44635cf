/*
 * Sends wallet and red-envelope requests to the server. Each method joins URLConfig.BASEADDRESS
 * with an /account/ path, turns its arguments into string form fields in a HashMap, and passes the
 * URL, a tag, the map and the caller's listener to OKHttpRequest.RequestPost. Nothing is returned,
 * so any result has to come back through the listener. The only state is the shared instance from
 * getInstance, and this code puts no order on the calls.
 */
package com.bc.shuifu.request.Wallet;

import android.content.Context;

import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;

import java.util.HashMap;

public class WalletController implements WalletInterface
{
	/**
	 * Holds the single instance. It stays null until the first getInstance call.
	 */
	public static WalletController instance = null;

	/**
	 * The outer null check skips the lock once the instance exists. The inner check, made while
	 * holding the lock, stops two threads that both saw null from each building an instance.
	 */
	public static WalletController getInstance()
	{
		if (instance == null)
		{
			synchronized (WalletController.class)
			{
				if (instance == null)
				{
					instance = new WalletController();
				}
			}
		}
		return instance;
	}

	@Override
	public void getMemberAccount(Context context, int memberId, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/getMemberAccount";
		HashMap<String, String> hashMap = new HashMap<>();
		// Adding the int to an empty string gives its decimal text, so memberId 42 is sent as
		// "42". Every field in this class is sent as a string.
		hashMap.put("memberId", "" + memberId);

		// Each method in this class passes its own tag string to RequestPost along with the URL.
		OKHttpRequest.RequestPost(context, url, "WALLET_ACCOUNT", hashMap, listener);

	}

	@Override
	public void listMemberAccountFlows(Context context, int memberId, int pageNo, int pageSize, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/listMemberAccountFlows";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		// pageNo and pageSize are sent as given, with no range check here.
		hashMap.put("pageNo", "" + pageNo);
		hashMap.put("pageSize", "" + pageSize);

		OKHttpRequest.RequestPost(context, url, "WALLET_ACCOUNT_FLOWS", hashMap, listener);

	}


	@Override
	public void setAccountPwd(Context context, int memberId, String accountPwd, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/setAccountPwd";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		// Concatenation turns a null accountPwd into the text "null" instead of leaving the field
		// out. The password is sent as passed in.
		hashMap.put("accountPwd", "" + accountPwd);

		OKHttpRequest.RequestPost(context, url, "WALLET_SET_PWD", hashMap, listener);

	}


	@Override
	public void addMemberWithdrawCashApply(Context context, int memberId, int applyAmount, String alipayAccount, String ownerName, String accountPwd, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/addMemberWithdrawCashApply";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		// applyAmount is sent as plain decimal text, and this code does not check its sign or
		// size.
		hashMap.put("applyAmount", "" + applyAmount);
		hashMap.put("alipayAccount", "" + alipayAccount);
		hashMap.put("ownerName", "" + ownerName);
		hashMap.put("accountPwd", "" + accountPwd);

		OKHttpRequest.RequestPost(context, url, "WALLET_WITHDRAW_CASH", hashMap, listener);

	}

	@Override
	public void sendRedEnvelope(Context context, int memberId, int totalAmount, int totalNum, String accountPwd, String remark, short redType, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/sendRedEnvelope";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		hashMap.put("totalAmount", "" + totalAmount);
		hashMap.put("totalNum", "" + totalNum);
		hashMap.put("accountPwd", "" + accountPwd);
		hashMap.put("remark", "" + remark);
		// The short redType becomes decimal text, so (short) 1 is sent as "1".
		hashMap.put("redType", "" + redType);

		OKHttpRequest.RequestPost(context, url, "WALLET_SEND_RED_PAPER", hashMap, listener);

	}


	@Override
	public void listWithdrawCashApplies(Context context, int memberId, int pageNo, int pageSize, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/listWithdrawCashApplies";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		hashMap.put("pageNo", "" + pageNo);
		hashMap.put("pageSize", "" + pageSize);

		OKHttpRequest.RequestPost(context, url, "WALLET_DEPOSIT_APPLY", hashMap, listener);

	}

	@Override
	public void listSendRedEnvelopes(Context context, int memberId, int year, int pageNo, int pageSize, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/listSendRedEnvelopes";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		// year is sent next to the paging fields, exactly as the caller gives it.
		hashMap.put("year", "" + year);
		hashMap.put("pageNo", "" + pageNo);
		hashMap.put("pageSize", "" + pageSize);

		OKHttpRequest.RequestPost(context, url, "WALLET_SEND_PAPER", hashMap, listener);

	}

	@Override
	public void listReceivedEnvelopes(Context context, int memberId, int year, int pageNo, int pageSize, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/listReceivedEnvelopes";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		hashMap.put("year", "" + year);
		hashMap.put("pageNo", "" + pageNo);
		hashMap.put("pageSize", "" + pageSize);

		OKHttpRequest.RequestPost(context, url, "WALLET_GET_PAPER", hashMap, listener);

	}


	@Override
	public void viewRedEnvelope(Context context, int redEnvelopeId, int memberId, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/viewRedEnvelope";
		HashMap<String, String> hashMap = new HashMap<>();
		// The envelope id comes before memberId in this method's parameters, but
		// receiveRedEnvelope takes memberId first. Check the order when calling either one.
		hashMap.put("redEnvelopeId", "" + redEnvelopeId);
		hashMap.put("memberId", "" + memberId);

		OKHttpRequest.RequestPost(context, url, "WALLET_DETAILS", hashMap, listener);

	}

	@Override
	public void noteRedEnvelope(Context context, int memberId, int smallRedEnvelopeId, String note, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/noteRedEnvelope";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		// This call sends smallRedEnvelopeId, not the redEnvelopeId used by viewRedEnvelope and
		// receiveRedEnvelope.
		hashMap.put("smallRedEnvelopeId", "" + smallRedEnvelopeId);
		hashMap.put("note", "" + note);
		OKHttpRequest.RequestPost(context, url, "WALLET_MESSAGE", hashMap, listener);

	}

	@Override
	public void receiveRedEnvelope(Context context, int memberId, int redEnvelopeId, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/receiveRedEnvelope";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		hashMap.put("redEnvelopeId", "" + redEnvelopeId);

		OKHttpRequest.RequestPost(context, url, "WALLET_OPEN", hashMap, listener);

	}

	@Override
	public void modifyDailyPay(Context context, int memberId, Integer dailyPay, RequestResultListener listener)
	{

		String url = URLConfig.BASEADDRESS + "/account/modifyDailyPay";
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("memberId", "" + memberId);
		// dailyPay is a boxed Integer, so a null value is sent as the text "null", not left out of
		// the form.
		hashMap.put("dailyPay", "" + dailyPay);

		OKHttpRequest.RequestPost(context, url, "WALLET_PAY_LIMIT", hashMap, listener);

	}
}
