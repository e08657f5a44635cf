/*
 * Lets the member pick entries to remove from the not-let-see list. The entries come from the
 * intent as a serialized list under forbidden, are sorted by the comparator utility, and are shown
 * with a letter side bar. Typing filters them locally by remark name substring or spelling prefix.
 * saveMemberIds keeps the chosen ids and the confirm count, and the confirm button sends them
 * joined with "|" to the delete request, finishing with RESULT_OK on success. No fetch happens
 * here; the list is whatever the caller sent.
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
import com.bc.shuifu.adapter.ForbiddenDelMemberAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberNotLook;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.ForbiddenMemberComparatorUtils;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

public class ForbiddenDelMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, View.OnClickListener{
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static ForbiddenDelMemberActivity instance = null;

	private ClearEditText cetKeyWords;
	private TextView tvFirstChar,tvNoFriends;
	private ListView lvContact;
	private SideBar sideBar;

	private List<MemberNotLook> list = new ArrayList<MemberNotLook>();
	private List<Integer> idList = new ArrayList<Integer>();
	private ForbiddenDelMemberAdapter mAdapter;
	private CharacterParser characterParser;
	private Member member;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		// initIntent must run before initView because the adapter is built on the list it loads
		// and sorts. The top bar and tvRight are set up in initView, so saveMemberIds needs
		// initView to have run.
		initIntent();
		instance = this;
		initView();
	}
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	@SuppressWarnings("unchecked")
	private void initIntent() {
		if (getIntent() != null) {
			member = getMemberObject();
			// Replaces the empty list field with the entries the caller sent.
			list= (List<MemberNotLook>) getIntent().getExtras().getSerializable("forbidden");
		}
		// 根据a-z进行排序
		list = ForbiddenMemberComparatorUtils.comparator(mContext, list);
	}
	/**
	 * 保存选中的好友Id
	 * @param memberId
	 * @param tag
	 */
	public void saveMemberIds(int memberId,boolean tag) {
		// true appends the id even if already present; false removes the first occurrence by its
		// index, e.g. [4, 9, 4] minus 4 gives [9, 4].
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
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<MemberNotLook> filterDateList = new ArrayList<MemberNotLook>();
		if (StringUtil.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (MemberNotLook sortModel : list) {
				// Matching here uses the remark name, not the nickname, both for the substring
				// test and for the spelling prefix.
				String name = sortModel.getTaRemarkName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		filterDateList = ForbiddenMemberComparatorUtils.comparator(mContext, filterDateList);
		mAdapter.setList(filterDateList);
		mAdapter.notifyDataSetChanged();
		// The empty-state text appears only when no entry matches.
		tvNoFriends.setVisibility(filterDateList != null && filterDateList.size() > 0 ? View.GONE : View.VISIBLE);
	}
	private void initView() {
		initTopBar(getString(R.string.title_choose_friend), getString(R.string.pop_sure), true, false);
		tvRight.setOnClickListener(this);
		characterParser = CharacterParser.getInstance();
		cetKeyWords = (ClearEditText) findViewById(R.id.cetKeyWords);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
		tvNoFriends = (TextView) findViewById(R.id.tvNoFriends);
		lvContact = (ListView) findViewById(R.id.lvContact);
		sideBar.setTextView(tvFirstChar);
		sideBar.setOnTouchingLetterChangedListener(this);
		mAdapter = new ForbiddenDelMemberAdapter(this, list);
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
		// -1 means no entry starts with that letter, so the list does not scroll.
		if (position != -1) {
			lvContact.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			// Each id is followed by "|", so picks 2 then 6 give "2|6|"; with nothing picked an
			// empty string is sent.
			String ids = "";
			for (Integer g : idList) {
				ids += g +"|";
			}
			commitDelMember(ids);
			break;
		default:
			break;
		}
	}
	/**
	 * 提交要移除的成员
	 * @param ids
	 */
	private void commitDelMember(String ids) {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
		// Logs the joined id string before the request is made.
		L.e(ids);
		MemberController.getInstance().deleteMemberNotLetHimSee(mContext, member.getMemberId(), ids, new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				if (JsonUtil.parseStateCode(Json)) {
					Intent intent = new Intent();
					// RESULT_OK tells the opening grid screen to reload its list from the server.
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					JsonUtil.ShowFieldMessage(Json);
				}
			}
			
			@Override
			public void onFailed() {
				// On failure only the dialog is dismissed; the screen stays open with its
				// selection intact.
				dialog.dismiss();
			}
		});
	}
}
