/*
 * Runs the discover tab: each row opens its own screen, and two badges are kept up to date.
 * showUpdateContent shows a portrait and a red dot on the friend-content row, and showMessage
 * shows a number on the top-right text. Tapping the friend row or the top-right icon hides its
 * badge and calls MainActivity.instance.delDiscoveryRed with 0 or 1, so the main screen's badge is
 * cleared at the same time. Both public methods are meant to be called from outside through the
 * static instance.
 */
package com.bc.shuifu.activity.maintabs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.discover.activity.ActiveActivity;
import com.bc.shuifu.activity.discover.content.FriendContentActivity;
import com.bc.shuifu.activity.discover.message.MessageListActivity;
import com.bc.shuifu.activity.discover.provider.ProvideActivity;
import com.bc.shuifu.activity.discover.require.RequireActivity;
import com.bc.shuifu.activity.discover.study.StudyActivity;
import com.bc.shuifu.activity.discover.tools.ToolsActivity;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.zxing.CaptureActivity;

/**
 * 发现列表
 * 
 */
public class DiscoverActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle set in onCreate so outside code can call showUpdateContent and showMessage.
	 */
	public static DiscoverActivity instance = null;

	// 顶部
	private TextView tvRight;

	// 内容
	private LinearLayout llUtils, llActivity, llStudy, llProvide, llRequire,
			llFriend, llScan;
	private ImageView ivPortrait, ivType, ivRedDot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover);
		instance = this;
		initView();
		setEnableGesture(false);
	}
	
	/**
	 * Shows the new-content badge unless memberId belongs to the logged-in member, so a member's
	 * own posts raise no badge.
	 */
	public void showUpdateContent(String memberId, String portrait) {
		if(!StringUtil.isEmpty(memberId)) {
			try {
				// A memberId that does not parse as an int is logged, and the badge is still
				// shown.
				int id = Integer.parseInt(memberId);
				if(id == getMemberObject().getMemberId()) {
					return;
				}
			} catch (Exception e) {
				L.e(e);
			}
		}
		
		// An empty portrait leaves whatever image is already in the view, but the portrait and the
		// dot are still made visible.
		if(!StringUtil.isEmpty(portrait)) {
			PortraitLoad.RoundImage(portrait, ivPortrait, mContext, 0);
		}
		ivPortrait.setVisibility(View.VISIBLE);
		ivRedDot.setVisibility(View.VISIBLE);
	}
	
	public void showMessage(int num) {
		tvRight.setVisibility(View.VISIBLE);
		// The count is turned into a String first, because TextView.setText(int) would read the
		// number as a string resource id.
		tvRight.setText(num + "");
	}

	private void initView() {
		ImageView ivRight = (ImageView) findViewById(R.id.ivRight);
		ivRight.setOnClickListener(this);
		tvRight = (TextView) findViewById(R.id.tvRight);
		llUtils = (LinearLayout) findViewById(R.id.llUtils);
		llActivity = (LinearLayout) findViewById(R.id.llActivity);
		llStudy = (LinearLayout) findViewById(R.id.llStudy);
		llProvide = (LinearLayout) findViewById(R.id.llProvide);
		llRequire = (LinearLayout) findViewById(R.id.llRequire);
		llFriend = (LinearLayout) findViewById(R.id.llFriend);
		llScan = (LinearLayout) findViewById(R.id.llScan);
		ivType = (ImageView) findViewById(R.id.iv_Type);
		ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
		ivRedDot = (ImageView) findViewById(R.id.ivRedDot);
		llFriend.setOnClickListener(this);
		llRequire.setOnClickListener(this);
		llProvide.setOnClickListener(this);
		llStudy.setOnClickListener(this);
		llUtils.setOnClickListener(this);
		llActivity.setOnClickListener(this);
		llScan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llScan:
			CommonMethod.startCommonActivity(mContext, CaptureActivity.class);
			break;
		case R.id.llFriend:
			// Index 0 clears the main screen's badge for the friend-content row; the message icon
			// below uses index 1.
			MainActivity.instance.delDiscoveryRed(0);
			ivPortrait.setVisibility(View.GONE);
			ivRedDot.setVisibility(View.GONE);
			CommonMethod.startCommonActivity(mContext,
					FriendContentActivity.class);
			break;
		case R.id.llRequire:
			CommonMethod.startCommonActivity(mContext,
					RequireActivity.class);
			break;
		case R.id.llProvide:
			CommonMethod.startCommonActivity(mContext,
					ProvideActivity.class);
			break;
		case R.id.llStudy:
			CommonMethod.startCommonActivity(mContext,
					StudyActivity.class);
			break;
		case R.id.llActivity:
			CommonMethod
					.startCommonActivity(mContext, ActiveActivity.class);
			break;
		case R.id.llUtils:
			CommonMethod.startCommonActivity(mContext,
					ToolsActivity.class);
			break;
		case R.id.ivRight:
			// The count text is cleared and hidden before the message list opens, so the badge is
			// gone when the user comes back.
			tvRight.setText(null);
			tvRight.setVisibility(View.GONE);
			MainActivity.instance.delDiscoveryRed(1);
			CommonMethod.startCommonActivity(mContext,
					MessageListActivity.class);
			break;

		default:
			break;
		}
	}

}
