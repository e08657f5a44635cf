/*
 * Shows the signed-in member's friends, sorted by MemberComparatorUtils, with a search box, a
 * letter side bar and an entry to pick a group instead. Tapping a friend sends that friend an
 * article described by intent extras. onCreate reads the extras, builds the views and loads the
 * member. Only if a member was found does it fetch all friends in one request. Typing filters the
 * loaded friends by remark name or its converted spelling and re-sorts the matches for the
 * adapter. The group entry forwards the same extras to SendArticleToGroupActivity.
 */
package com.bc.shuifu.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.SendContactAdapter;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.MemberComparatorUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class SendArticleToPersonActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static handle set to the latest instance in onCreate.
	 */
	public static SendArticleToPersonActivity instance = null;
	private int pageNo = 1;
	private int pageSize = -99;
	private Member member;
	private ListView lvContact;
	private List<Member> list = new ArrayList<Member>();
	private SendContactAdapter mAdapter;
	private ClearEditText cetKeyWordsSendCard;
	private LinearLayout llSelectGroup;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 右边锚部分
	 */
	private SideBar sideBar;
	private TextView tvFirstChar;
	private int kindOfDetailId;
	private int entityMode;
	private String title;// 标题
	private String mainPic;// 图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_card);
		instance = this;
		initIntent();
		initView();
		// initIntent and initView run first; the fetch needs member, so it is skipped when
		// initMember could not load one.
		initMember();
		if (member != null) {
			getContact();
		}

		// 根据输入框输入值的改变来过滤搜索
		cetKeyWordsSendCard.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// tvRight and llSelectGroup both route to onClick; only llSelectGroup has a case there.
		tvRight.setOnClickListener(this);
		llSelectGroup.setOnClickListener(this);
	}

	// 获取接收到的分享的内容
	private void initIntent() {
		if (getIntent() != null) {
			kindOfDetailId = getIntent().getIntExtra("kindOfDetailId", 0);
			entityMode = getIntent().getIntExtra("entityMode", 0);
			title = getIntent().getStringExtra("title");
			mainPic = getIntent().getStringExtra("mainPic");
		}
	}

	public void initMember() {
		try {
			member = getMemberObject();
		} catch (Exception e) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<Member> filterDateList = new ArrayList<Member>();

		if (StringUtil.isEmpty(filterStr)) {
			// An empty filter shows every loaded friend by passing the list field itself, not a
			// filtered copy.
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (Member sortModel : list) {
				String name = sortModel.getRemarkName();
				// A friend matches when the remark name contains the text or its spelling from
				// characterParser starts with it; both String checks are case-sensitive.
				if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		filterDateList = MemberComparatorUtils.comparator(mContext, filterDateList);
		// The sorted result reaches the adapter only when the comparator returns a list.
		if (filterDateList != null) {
			mAdapter.updateListView(filterDateList);
		}
	}

	public void getContact() {
		FriendController.getInstance().listFriends(mContext, member.getMemberId(), pageNo, pageSize,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						if (JsonUtil.parseStateCode(Json)) {
							// The whole friend list arrives in one response, so it replaces the
							// rows instead of being appended.
							list.clear();
							list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
							list = MemberComparatorUtils.comparator(mContext, list);
							mAdapter.notifyDataSetChanged();
						} else {
							// A non-success state code shows the server's message and leaves the
							// current rows as they were.
							JsonUtil.ShowFieldMessage(Json);
						}
					}

					@Override
					public void onFailed() {
					}
				});
	}

	private void initView() {
		initTopBar(getString(R.string.title_choose_contact), null, true, false);
		ivBack.setImageResource(R.drawable.ic_msg_delete);
		characterParser = CharacterParser.getInstance();

		// 可编辑的搜索框
		cetKeyWordsSendCard = (ClearEditText) findViewById(R.id.cetKeyWordsSendCard);

		// 右边的字母栏
		sideBar = (SideBar) findViewById(R.id.sideBar);
		tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);

		lvContact = (ListView) findViewById(R.id.lvContact);

		llSelectGroup = (LinearLayout) findViewById(R.id.llSelectGroup);

		sideBar.setTextView(tvFirstChar);
		sideBar.setOnTouchingLetterChangedListener(this);

		mAdapter = new SendContactAdapter(this, list);
		lvContact.setAdapter(mAdapter);
		lvContact.setOnItemClickListener(this);
	}

	/**
	 * 右部锚点字母点击监听
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = mAdapter.getPositionForSection(s.charAt(0));
		// A value of -1 means the adapter found no section for the touched letter, so the list
		// jumps to the top instead.
		if (position != -1) {
			lvContact.requestFocusFromTouch();
			lvContact.setSelection(position);
		} else {
			lvContact.requestFocusFromTouch();
			lvContact.setSelection(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llSelectGroup:
			// Forwards the four article extras under the same keys that
			// SendArticleToGroupActivity.initIntent reads.
			Intent intent = new Intent(mContext, SendArticleToGroupActivity.class);
			intent.putExtra("kindOfDetailId", kindOfDetailId);
			intent.putExtra("entityMode", entityMode);
			intent.putExtra("title", title);
			intent.putExtra("mainPic", mainPic);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the member from the adapter's list, not the list field, because filterData hands
		// filtered lists to the adapter. No header offset applies to this plain ListView.
		Member member = mAdapter.getList().get(position);
		sendArticle(member.getImUserName(), member.getRemarkName(), kindOfDetailId, entityMode, title, mainPic, 1);
	}

}
