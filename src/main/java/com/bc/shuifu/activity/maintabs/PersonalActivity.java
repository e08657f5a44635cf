/*
 * Renders the signed-in member's "me" tab and sends taps on its rows to other screens. onCreate
 * reads the cached member JSON stored under "TAG_MEMBER" and binds the views. reFreshMemberInfo
 * fetches fresh member data, saves it back to the same tag, copies the auth states into fields and
 * then redraws the screen through initData. The two auth rows use those copied states to choose
 * which auth screen to open, and they clear the matching red badges that showFrimRed turns on.
 */
package com.bc.shuifu.activity.maintabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.content.PersonalContentHistoryActivity;
import com.bc.shuifu.activity.personal.ApplyFirmActivity;
import com.bc.shuifu.activity.personal.ArticleExamineActivity;
import com.bc.shuifu.activity.personal.FirmInfoActivity;
import com.bc.shuifu.activity.personal.MyCollectionsActivity;
import com.bc.shuifu.activity.personal.PersonalCenterActivity;
import com.bc.shuifu.activity.personal.auth.FirmAuthCommitActivity;
import com.bc.shuifu.activity.personal.auth.FirmAuthInfoActivity;
import com.bc.shuifu.activity.personal.auth.PersonalAuthCommitLevel1Activity;
import com.bc.shuifu.activity.personal.auth.PersonalAuthInfoActivity;
import com.bc.shuifu.activity.personal.setting.SettingActivity;
import com.bc.shuifu.activity.personal.wallet.PersonalWalletActivity2;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.google.gson.Gson;

public class PersonalActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout llRegisterFirm, llAuth, llSetting, llWallet, llCollect, llState, llFirmShow, llArticle,
			llFirmAuth, llFirmInfo;
	private RelativeLayout rlPersonalInfo;
	private TextView tvNumber, tvFirmName, tvFirmAuth, tvNickName, tvFirmAuthRed, tvPersonAuthRed, tvPersonAuth;
	private Member member;
	private ImageView ivMemberType, ivPortrait;
	/**
	 * authState and authLevel keep these starting values until a successful reFreshMemberInfo
	 * overwrites them, and goToDetails reads them.
	 */
	private int authState = 0;
	private int authLevel = 0;
	/**
	 * Only a successful refresh whose member carries a non-null enterprise auth state replaces
	 * this value, and goToFirmAuth switches on it.
	 */
	private int enterpriseAuthState = 11;
	private Enterprise enterprise;
	/**
	 * Set in onCreate so code holding no reference to this screen can reach it, for example to
	 * call reFreshMemberInfo or showFrimRed.
	 */
	public static PersonalActivity instance = null;
	private static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		instance = this;
		mContext = this;
		enterprise = getEnterpriseObject();
		// reFreshMemberInfo reads member.getMemberId(), so a member must already be cached under
		// "TAG_MEMBER" before any refresh.
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
		// initView only finds views and attaches listeners; the texts, portrait and firm rows are
		// filled in only when initData runs after a refresh.
		initView();
		setEnableGesture(false);
	}

	public void reFreshMemberInfo()
	{
		// Both callbacks dismiss the dialog, so it closes whether the request succeeds or fails.
		MemberController.getInstance().getMemberSimpleInfo(mContext, member.getMemberId(), new RequestResultListener()
		{
			@Override
			public void onSuccess(String Json)
			{
				dialog.dismiss();
				// When the state code does not report success, member, the auth fields and the
				// cache all stay as they were.
				if (JsonUtil.parseStateCode(Json))
				{
					member = new Member();
					member = JsonUtil.parseDataObject(Json, Member.class);
					authLevel = member.getAuthLevel();
					authState = member.getAuthState();
					// A null enterprise auth state leaves enterpriseAuthState at its previous
					// value.
					if (null != member.getEnterpriseAuthState())
						enterpriseAuthState = member.getEnterpriseAuthState().shortValue();
					// The fresh member is written back under "TAG_MEMBER", so the next onCreate
					// starts from this data and not the older cache.
					SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER", new Gson().toJson(member));
					initData();
				}
			}

			@Override
			public void onFailed()
			{
				dialog.dismiss();
			}
		});
	}

	private void initData()
	{
		// Firm rows appear only for a member who has an enterprise id and is flagged as its main
		// admin; everyone else sees the register-firm row.
		if (null != member.getEnterpriseId() && null != member.getIsMainAdmin() && member.getIsMainAdmin().shortValue() == Member.ISMAINADMIN_MAIN)
		{
			llFirmShow.setVisibility(View.VISIBLE);
			llFirmAuth.setVisibility(View.VISIBLE);
			llRegisterFirm.setVisibility(View.GONE);
			tvFirmName.setText(StringUtil.isEmpty(member.getEnterpriseShortName()) ? getString(R.string.common_unset)
					: member.getEnterpriseShortName());
			// This branch calls shortValue() on the enterprise auth state, so that state must be
			// non-null whenever the member is a main admin of an enterprise.
			tvFirmAuth.setText(member.getEnterpriseAuthState().shortValue() == Enterprise.AUTHSTATE_AUTHED ? getString(R.string.personal_auth_do)
					: getString(R.string.personal_auth_undo));
			ivMemberType.setImageResource(R.drawable.ic_shop);
		}
		else
		{
			ivMemberType.setImageResource(R.drawable.ic_designer);
			llFirmShow.setVisibility(View.GONE);
			llFirmAuth.setVisibility(View.GONE);
			llRegisterFirm.setVisibility(View.VISIBLE);
		}
		// States of 13 and above count as authenticated, except the level-1 failure state, and
		// only the level-2 authed state gets the level-2 text; a state of 12, for example, shows
		// the unauthenticated text.
		if (member.getAuthState() >= 13
				&& member.getAuthState() != Member.AUTHSTATE_LV1_AUTHFAILED)
			if (member.getAuthState() == Member.AUTHSTATE_LV2_AUTHED)
				tvPersonAuth.setText(getString(R.string.personal_auth_doLV2));
			else
				tvPersonAuth.setText(getString(R.string.personal_auth_doLV1));
		else tvPersonAuth.setText(getString(R.string.personal_auth_undo));
		// The portrait URL is loaded into ivPortrait as a rounded image.
		PortraitLoad.RoundImage(member.getPortrait(), ivPortrait, mContext, 0);
		tvNickName.setText(StringUtil.isEmpty(member.getNickName()) ? getString(R.string.common_unset)
				: member.getNickName());
		// The id number, or the "unset" text when it is empty, is put into the personal_number
		// format string.
		tvNumber.setText(String.format(getString(R.string.personal_number), StringUtil.isEmpty(member.getIdNumber()) ? getString(R.string.common_unset)
				: member.getIdNumber()));
	}

	private void initView()
	{
		initTopBar(getString(R.string.title_me), null, false, false);
		llRegisterFirm = (LinearLayout) findViewById(R.id.llRegisterFirm);
		llAuth = (LinearLayout) findViewById(R.id.llAuth);
		tvPersonAuth = (TextView) findViewById(R.id.tvPersonAuth);
		llFirmAuth = (LinearLayout) findViewById(R.id.llFirmAuth);
		tvFirmAuth = (TextView) findViewById(R.id.tvFirmAuth);
		llSetting = (LinearLayout) findViewById(R.id.llSetting);
		llWallet = (LinearLayout) findViewById(R.id.llWallet);
		llCollect = (LinearLayout) findViewById(R.id.llCollect);
		llState = (LinearLayout) findViewById(R.id.llState);
		llFirmShow = (LinearLayout) findViewById(R.id.llFirmShow);
		llArticle = (LinearLayout) findViewById(R.id.llArticle);
		llFirmInfo = (LinearLayout) findViewById(R.id.llFirmInfo);
		tvFirmName = (TextView) findViewById(R.id.tvFirmName);
		rlPersonalInfo = (RelativeLayout) findViewById(R.id.rlPersonalInfo);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvFirmAuthRed = (TextView) findViewById(R.id.tvFirmAuthRed);
		tvPersonAuthRed = (TextView) findViewById(R.id.tvPersonAuthRed);
		ivMemberType = (ImageView) findViewById(R.id.ivMemberType);
		ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
		llAuth.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		llSetting.setOnClickListener(this);
		llRegisterFirm.setOnClickListener(this);
		llState.setOnClickListener(this);
		llWallet.setOnClickListener(this);
		rlPersonalInfo.setOnClickListener(this);
		llFirmAuth.setOnClickListener(this);
		llFirmInfo.setOnClickListener(this);
		llArticle.setOnClickListener(this);
	}

	/**
	 * An action of "2" shows the personal-auth badge and "3" shows the firm-auth badge; any other
	 * action changes nothing.
	 */
	public void showFrimRed(String action)
	{
		switch (action)
		{
		case "2":
			tvPersonAuthRed.setVisibility(View.VISIBLE);
			break;
		case "3":
			tvFirmAuthRed.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rlPersonalInfo:
			CommonMethod.startCommonActivity(mContext, PersonalCenterActivity.class);
			break;
		case R.id.llRegisterFirm:
			CommonMethod.startCommonActivity(mContext, ApplyFirmActivity.class);
			break;
		case R.id.llSetting:
			CommonMethod.startCommonActivity(mContext, SettingActivity.class);
			break;
		// The badge is cleared both in MainActivity and here before navigating, and any exception
		// thrown along the way, such as a null MainActivity.instance, is only logged so the tap
		// does not crash the screen.
		case R.id.llAuth:
			try
			{
				MainActivity.instance.delAuthRed();
				this.tvPersonAuthRed.setVisibility(View.GONE);
				goToDetails();
			}
			catch (Exception e)
			{
				L.e(e);
			}
			break;
		case R.id.llState:
			// The content-history screen receives the member's id, portrait, nickname and IM user
			// name as extras.
			Intent intent = new Intent(mContext, PersonalContentHistoryActivity.class);
			intent.putExtra("memberId", member.getMemberId());
			intent.putExtra("memberPortrait", member.getPortrait());
			intent.putExtra("memberNickName", member.getNickName());
			intent.putExtra("imUserName", member.getImUserName());
			mContext.startActivity(intent);
			break;
		case R.id.llCollect:
			CommonMethod.startCommonActivity(mContext, MyCollectionsActivity.class);
			break;
		case R.id.llWallet:
			CommonMethod.startCommonActivity(mContext, PersonalWalletActivity2.class);
			break;
		case R.id.llFirmAuth:
			try
			{
				MainActivity.instance.delAuthRed();
				this.tvFirmAuthRed.setVisibility(View.GONE);
				goToFirmAuth();
			}
			catch (Exception e)
			{
				L.e(e);
			}
			break;
		case R.id.llFirmInfo:
			CommonMethod.startCommonActivity(mContext, FirmInfoActivity.class);
			break;
		case R.id.llArticle:
			Intent in = new Intent(mContext, ArticleExamineActivity.class);
			// enterpriseId comes straight from the member and is null for a member who has no
			// enterprise.
			in.putExtra("enterpriseId", member.getEnterpriseId());
			startActivity(in);
			break;
			}
	}

	private void goToFirmAuth()
	{
		Intent intent = new Intent();
		// The target screen receives the same state value that chooses it here.
		intent.putExtra("authState", enterpriseAuthState);
		L.e(enterpriseAuthState);
		// A state of 1, 2 or 9 opens the firm-auth submit screen, and 3 opens the firm-auth info
		// screen.
		switch (enterpriseAuthState)
		{
		case 1:
			intent.setClass(mContext, FirmAuthCommitActivity.class);
			break;
		case 2:
			intent.setClass(mContext, FirmAuthCommitActivity.class);
			break;
		case 3:
			intent.setClass(mContext, FirmAuthInfoActivity.class);
			break;
		case 9:
			intent.setClass(mContext, FirmAuthCommitActivity.class);
			break;
		}
		startActivity(intent);
	}

	private void goToDetails()
	{
		Intent intent = new Intent();
		// Both authLevel and authState go to the target screen as extras.
		intent.putExtra("authLevel", authLevel);
		intent.putExtra("authState", authState);
		// States 11, 12 and 199 open the level-1 submit screen; 13, 22, 23 and 299 open the
		// personal-auth info screen.
		switch (authState)
		{
		case 11:
			intent.setClass(mContext, PersonalAuthCommitLevel1Activity.class);
			break;
		case 12:
			intent.setClass(mContext, PersonalAuthCommitLevel1Activity.class);
			break;
		case 13:
			intent.setClass(mContext, PersonalAuthInfoActivity.class);
			break;
		case 22:
			intent.setClass(mContext, PersonalAuthInfoActivity.class);
			break;
		case 23:
			intent.setClass(mContext, PersonalAuthInfoActivity.class);
			break;
		case 199:
			intent.setClass(mContext, PersonalAuthCommitLevel1Activity.class);
			break;
		case 299:
			intent.setClass(mContext, PersonalAuthInfoActivity.class);
			break;
		}
		startActivity(intent);
	}
}
