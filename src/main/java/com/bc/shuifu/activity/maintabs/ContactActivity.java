/*
 * Shows the member's friend list with a block of fixed title rows above it, and handles taps on
 * both. getContact fetches friends for MainActivity's member, stores the raw JSON under
 * TAG_CONTACT and passes the friends through MemberComparatorUtils.comparator. setTitleToList then
 * pushes three or four placeholder members with negative ids onto the front, so the fixed rows and
 * the real friends share one list and one adapter. The field start carries the number of title
 * rows to the adapter and to onItemClick, which treats positions below it as fixed entries.
 */
package com.bc.shuifu.activity.maintabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.firm.EnterpriseFriendsActivity;
import com.bc.shuifu.activity.contact.firm.FirmListActivity;
import com.bc.shuifu.activity.contact.friend.AddContactActivity;
import com.bc.shuifu.activity.contact.friend.NewFriendActivity;
import com.bc.shuifu.activity.contact.group.AddGroupActivity;
import com.bc.shuifu.activity.maintabs.search.SearchAllActivity;
import com.bc.shuifu.adapter.ContactAdapter;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.MemberComparatorUtils;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

	/**
	 * Static handle set in onCreate so other classes can reach this screen without a reference to
	 * it.
	 */
	public static ContactActivity instance = null;
	private int pageNo = 1;// 当前页
	private int pageSize = -99;// 显示数目
	// 未读请求
	public static int unReadNum = 0;

	private List<Member> list = new ArrayList<Member>();
	private ContactAdapter mAdapter;
	private SideBar sideBar;
	private TextView tvFirstChar;
	private ListView lvContact;
	private Member member;

	/**
	 * The adapter is built with 4 before any data arrives; setTitleToList later sets it to 4 when
	 * there is an enterprise row and to 3 when there is not.
	 */
	private int start = 4;// 列表顶部固定项的数目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		instance = this;
		member = this.getMemberObject();
		initView();
		setEnableGesture(false);
	}

	/**
	 * 刷新未读请求数目
	 */
	public void refreshRed() {
		unReadNum += 1;
		// Rebinds the rows so a row that reads unReadNum can show the new count.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取联系人
	 */
	public void getContact() {
		FriendController.getInstance().listFriends(mContext,
				MainActivity.instance.member.getMemberId(), pageNo, pageSize,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						// The list is cleared before the state code is checked, so a response that
						// fails the check leaves only the title rows.
						list.clear();
						if (JsonUtil.parseStateCode(Json)) {
							SharedUtils.getInstance().saveJsonByTag(
									"TAG_CONTACT", Json);
							list.addAll(JsonUtil.parseDataPage(Json,
									Member.class).getData());
							// The list field is replaced by the returned list, and the titles
							// below are added to that list.
							list = MemberComparatorUtils.comparator(mContext,
									list);
						}
						setTitleToList();
					}

					@Override
					public void onFailed() {
						// A failure rebuilds only the titles, and only when the list holds fewer
						// than four rows; a list already filled by an earlier success is kept.
						if (list == null || list.size() < 4) {
							list.clear();
							setTitleToList();
							
						}
					}
				});

	}

	/**
	 * Each addTitle inserts at index 0, so later calls end up higher: with an enterprise id the
	 * order is knock (-100), group (-200), shop (-300), enterprise friends (-400), then the
	 * friends; without one the friends start at position 3.
	 */
	private void setTitleToList() {
		// 企业好友
		if (member.getEnterpriseId() != null) {
			addTitle(R.string.firm_enterprise_friend,R.drawable.ic_contact_contact,
					-400);
			
			start = 4;
		} else {
			start = 3;
		}
		// The adapter is given the title count before the rows are added and redrawn.
		mAdapter.setStart(start);
		addTitle(R.string.contact_shop,R.drawable.ic_contact_firm,-300);
		addTitle(R.string.contact_group,R.drawable.ic_contact_group, -200);
		addTitle(R.string.contact_knock,R.drawable.ic_contact_knock, -100);
		mAdapter.notifyDataSetChanged();
	}

	private void addTitle(int string, int drawable, int memberId) {
		Member temp;
		temp = new Member();
		temp.setRemarkName(getString(string));
		temp.setMemberId(memberId);
		temp.setPortrait("drawable://"+drawable);
		list.add(0, temp);
	}

	private void initView() {
		initTopBar(getString(R.string.title_contact), null, false, true);
		ivRight.setImageResource(R.drawable.ic_right_add);
		ivRight.setOnClickListener(this);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
		lvContact = (ListView) findViewById(R.id.lvContact);
		sideBar.setTextView(tvFirstChar);
		sideBar.setOnTouchingLetterChangedListener(this);
		// The adapter holds the same list object that addTitle and getContact fill.
		mAdapter = new ContactAdapter(mContext, list,start);
		lvContact.setAdapter(mAdapter);
		lvContact.setOnItemClickListener(this);
		LinearLayout llTop = (LinearLayout) findViewById(R.id.llTop);
		llTop.setOnClickListener(this);
		llTop.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llTop:// 搜索
			CommonMethod.startCommonActivity(mContext, SearchAllActivity.class);
			break;
		case R.id.ivRight:// 添加
			CommonMethod
					.startCommonActivity(mContext, AddContactActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Member member;
			// Positions follow the order built by setTitleToList: 0 knock, 1 group, 2 shop, 3
			// enterprise friends when present.
			switch (position) {
			case 0:// 新的好友请求，清除未读
				unReadNum = 0;
				MainActivity.instance.delRed();
				mAdapter.notifyDataSetChanged();
				CommonMethod.startCommonActivity(mContext,
						NewFriendActivity.class);
				break;

			case 1:
				CommonMethod
						.startCommonActivity(mContext, AddGroupActivity.class);
				break;

			case 2:
				Intent intent = new Intent(mContext, FirmListActivity.class);
				intent.putExtra("flag", 0);
				startActivity(intent);
				break;
			case 3:
				// With four title rows, position 3 is the enterprise row; with three, it is the
				// first friend and is opened the same way as the default branch.
				if (start == 4) {// 企业好友
					CommonMethod.startCommonActivity(mContext,
							EnterpriseFriendsActivity.class);
				} else {
					member = list.get(position);
					intent = new Intent("com.bc.shuifu.action.FRIEND");
					intent.putExtra("friendId", member.getMemberId());
					intent.putExtra("isFriend", true);
					startActivity(intent);
				}
				break;
			default:
				member = list.get(position);
				intent = new Intent("com.bc.shuifu.action.FRIEND");
				intent.putExtra("friendId", member.getMemberId());
				intent.putExtra("isFriend", true);
				startActivity(intent);
				break;
			}
		} catch (Exception e) {
			L.e(e);
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the touched letter is used; a result of -1 leaves the list
		// where it is.
		int position = mAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			lvContact.requestFocusFromTouch();
			lvContact.setSelection(position);
		}
	}

}
