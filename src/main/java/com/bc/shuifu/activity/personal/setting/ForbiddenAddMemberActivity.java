/*
 * Lets the member pick friends to add to the not-let-see list. Friends are fetched from the server
 * with the keyword field as a filter, sorted by the comparator utility, and shown in a list with a
 * letter side bar. Typing filters locally by nickname substring or by the start of the name's
 * spelling from CharacterParser. The public saveMemberIds keeps idList and the confirm label's
 * count in step. The confirm button joins the chosen ids with "|" and posts them, returning
 * RESULT_OK on success.
 */
package com.bc.shuifu.activity.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.ForbiddenAddMemberAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.MemberLComparatorUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

public class ForbiddenAddMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, View.OnClickListener{
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static ForbiddenAddMemberActivity instance = null;

	private ClearEditText cetKeyWords;
	private TextView tvFirstChar,tvNoFriends;
	private ListView lvContact;
	private SideBar sideBar;

	private List<Member> list = new ArrayList<Member>();
	/**
	 * Selected friend ids in the order they were picked; the confirm label shows its size.
	 */
	private List<Integer> idList = new ArrayList<Integer>();
	private List<Integer> memberIds = new ArrayList<Integer>();
	private ForbiddenAddMemberAdapter mAdapter;
	private CharacterParser characterParser;
	private Member member;
	private String name;
	private int groupId=0,friendId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		initTopBar(getString(R.string.title_choose_friend), getString(R.string.pop_sure), true, false);
		// initTopBar runs first because initIntent and saveMemberIds write to tvRight.
		tvRight.setOnClickListener(this);
		initIntent();
		instance = this;
		// initView must run before initData: the keyword field and adapter it creates are used by
		// the request and its callback.
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	private void initIntent() {
		member = getMemberObject();
		if (getIntent() != null) {
			friendId = getIntent().getIntExtra("friendId", 0);
			// Shows the starting count, zero, in the confirm label.
			tvRight.setText(String.format(getString(R.string.format_sure), idList.size()));
		}
	}
	/**
	 * 保存选中的好友Id
	 * @param memberId
	 * @param tag
	 */
	public void saveMemberIds(int memberId,boolean tag) {
		// true appends the id even if it is already present; false removes its first occurrence.
		// The index is computed because remove(int) removes by position: for [5, 8, 5], removing 5
		// stops at position 0 and leaves [8, 5].
		if (tag) {
			idList.add(memberId);
		} else {
			int position = 0;
			if (idList.contains(memberId)) {
				for (Integer i : idList) {
					if (i == memberId) {
						break;
					}
					position++;
				}
				idList.remove(position);
			}
		}
		tvRight.setText(String.format(getString(R.string.format_sure), idList.size()));
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		// The keyword is read from the field at call time, and results are appended to list rather
		// than replacing it.
		MemberController.getInstance().listFriendsExceptNotLetSeeIds(mContext, member.getMemberId(),StringUtil.getTextViewString(cetKeyWords), new RequestResultListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if (JsonUtil.parseStateCode(Json)) {
					List<Member> data = JsonUtil.parseDataList(Json, Member.class);
					if (data != null) {
						list.addAll(data);
					}
					// The sorted result replaces the field, which filterData later reads as its
					// source.
					list = MemberLComparatorUtils.comparator(mContext, list);
					mAdapter.notifyDataSetChanged();
				} else {
					JsonUtil.ShowFieldMessage(Json);
				}
			}
			@Override
			public void onFailed() {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Member> filterDateList = new ArrayList<Member>();
		// An empty filter shows every loaded friend. Otherwise a friend matches if the nickname
		// contains the text or its spelling from CharacterParser starts with it, e.g. "zh" matches
		// a name whose spelling begins "zh".
		if (StringUtil.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (Member sortModel : list) {
				String name = sortModel.getNickName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		filterDateList = MemberLComparatorUtils.comparator(mContext, filterDateList);
		mAdapter.setList(filterDateList);
		mAdapter.notifyDataSetChanged();
		// The empty-state text appears only when nothing matches.
		tvNoFriends.setVisibility(filterDateList != null && filterDateList.size() > 0 ? View.GONE : View.VISIBLE);
	}
	private void initView() {
		characterParser = CharacterParser.getInstance();
		cetKeyWords = (ClearEditText) findViewById(R.id.cetKeyWords);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
		tvNoFriends = (TextView) findViewById(R.id.tvNoFriends);
		lvContact = (ListView) findViewById(R.id.lvContact);
		sideBar.setTextView(tvFirstChar);
		sideBar.setOnTouchingLetterChangedListener(this);
		mAdapter = new ForbiddenAddMemberAdapter(this, list, memberIds);
		lvContact.setAdapter(mAdapter);
		cetKeyWords.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = mAdapter.getPositionForSection(s.charAt(0));
		// -1 means no entry starts with that letter, so the list is left where it is.
		if (position != -1) {
			lvContact.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			// Each id is followed by "|", so picks 3 then 7 give "3|7|"; an empty selection gives
			// an empty string, which is still sent.
			String ids = "";
			for (Integer g : idList) {
				ids += g +"|";
			}
			commitAddMember(ids);
			break;
		default:
			break;
		}
	}
	/**
	 * 提交不让其查看的成员
	 * @param ids
	 */
	private void commitAddMember(String ids) {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		MemberController.getInstance().addBatchMemberNotLetHimSee(mContext, member.getMemberId(), ids, new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if (JsonUtil.parseStateCode(Json)) {
					Intent intent = new Intent();
					// RESULT_OK tells the opening grid screen to reload its list.
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					JsonUtil.ShowFieldMessage(Json);
				}
			}
			
			@Override
			public void onFailed() {
				// On failure only the dialog is dismissed; the screen and its selection stay as
				// they were.
				dialog.dismiss();
			}
		});
	}
	
}
