/*
 * Lets the user pick friends from a searchable, letter-indexed list and then send a red envelope
 * to them. initData fetches the friend list through FriendController, sorts it with
 * MemberComparatorUtils and refreshes the adapter. The search box re-filters through filterData,
 * and the side bar jumps to the first row of a letter's section. saveMemberIds keeps two parallel
 * pick lists, idList and memberlist, and the confirm button reads them. One pick sends the
 * envelope straight to that friend; any other count first creates a group from the picked ids and
 * sends it there.
 */
package com.bc.shuifu.activity.personal.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.RedCreateNewAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.ListFriendAndGroupUtil;
import com.bc.shuifu.utils.MemberComparatorUtils;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

public class RedCreateNewActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		SideBar.OnTouchingLetterChangedListener, View.OnClickListener {
	private CharacterParser characterParser;
	private ListView lvContact;
	private SideBar sideBar;
	private TextView tvNoFriends, tvFirstChar;
	private RedCreateNewAdapter mAdapter;
	/**
	 * Current user, read from shared preferences in initData; addToGroup later uses its member id,
	 * so initData must have run first.
	 */
	private Member member;
	private List<Member> list = new ArrayList<Member>();
	/**
	 * Picked member ids, kept index-aligned with memberlist so that the same position names the
	 * same friend in both lists.
	 */
	private List<Integer> idList = new ArrayList<Integer>();
	private List<Integer> memberIds = new ArrayList<Integer>();
	private List<Member> memberlist = new ArrayList<Member>();
	private ClearEditText cetKeyWords;
	/**
	 * Envelope id and remark, copied from the intent extras by initIntent and passed unchanged to
	 * sendRed.
	 */
	private int redEnvelopeId;
	private String remark;
	/**
	 * Set in onCreate to the most recently created screen of this kind, and cleared in onDestroy
	 * while it still points at that screen.
	 */
	public static RedCreateNewActivity instance = null;
	private int groupId = 0;
	private int friendId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_group);

		initTopBar(getString(R.string.title_choose_friend),
				getString(R.string.pop_sure), true, false);
		tvRight.setOnClickListener(this);
		// Runs before initView and initData so the envelope extras are set before any send can
		// happen.
		initIntent();
		instance = this;
		initView();
		initData();
	}

	private void initIntent() {
		if (getIntent() != null) {
			redEnvelopeId = getIntent().getExtras().getInt("redEnvelopeId");
			remark = getIntent().getExtras().getString("remark");
		}
	}

	/**
	 * tag true appends the pick to both lists; false removes it from both. The confirm button's
	 * label is then updated with the new pick count.
	 */
	public void saveMemberIds(int memberId, boolean tag, String remarkName,
			Member m) {
		if (tag) {
			idList.add(memberId);
			memberlist.add(m);
		} else {
			// The loop finds the index of memberId so that the same slot can be removed from both
			// lists. Because position is an int, idList.remove takes it as an index rather than a
			// value. For example, with idList [4, 9, 12] and memberId 9, position ends at 1.
			// Removing index 1 leaves [4, 12], and memberlist loses its matching entry.
			int position = 0;
			if (idList.contains(memberId)) {
				for (Integer i : idList) {
					if (i == memberId)
						break;
					position++;
				}
				idList.remove(position);
				memberlist.remove(position);
			}
		}
		tvRight.setText(String.format(getString(R.string.format_sure),
				new Object[] { idList.size() }));
	}

	/** Whether the friend is among the picks. */
	public boolean isPicked(int memberId) {
		return idList.contains(memberId);
	}

	private void initData() {
		// A loading dialog stays up until the friend request either succeeds or fails.
		dialog = BaseApplication.customDialog(mContext,
				getString(R.string.progress_loading));
		dialog.show();
		member = GsonUtil.getObject(
				SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);

		FriendController.getInstance().listFriends(mContext,
				member.getMemberId(), 1, -99, new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							// The list is cleared and refilled rather than replaced, so its
							// contents match the server page. The sorted result is then assigned
							// back to the field.
							list.clear();
							list.addAll(JsonUtil.parseDataPage(Json,
									Member.class).getData());
							list = MemberComparatorUtils.comparator(mContext,
									list);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailed() {
						dialog.dismiss();
					}
				});
	}

	/**
	 * An empty filter shows the whole list. Otherwise a friend matches when its remark name
	 * contains the filter, or when characterParser.getSelling of that name starts with it. The
	 * result is sorted and handed to the adapter, and the empty-result label shows only when
	 * nothing matches.
	 */
	private void filterData(String filterStr) {
		List<Member> filterDateList = new ArrayList<Member>();
		if (StringUtil.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (Member sortModel : list) {
				String name = sortModel.getRemarkName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		filterDateList = MemberComparatorUtils.comparator(mContext,
				filterDateList);
		mAdapter.setList(filterDateList);
		mAdapter.notifyDataSetChanged();
		tvNoFriends
				.setVisibility(filterDateList != null
						&& filterDateList.size() > 0 ? TextView.GONE
						: TextView.VISIBLE);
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

		// The adapter gets this activity as its first argument, which gives it access to public
		// methods such as saveMemberIds and isPicked.
		mAdapter = new RedCreateNewAdapter(this, list, memberIds);
		lvContact.setAdapter(mAdapter);

		cetKeyWords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The list is filtered on every keystroke, including when the box is cleared,
				// which restores the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the touched letter is looked up. A result of -1 means no row
		// starts a section for that letter, so the list is left where it is.
		int position = mAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			lvContact.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			// Builds a bar-terminated id string. For picks 3 and 7 it becomes "3|7|", the form
			// that addToGroup sends to GroupController.
			String ids = "";
			for (Integer g : idList) {
				ids += (g + "|");
			}
			// Exactly one pick takes the direct route. Any other count goes through group
			// creation.
			if (idList.size() == 1) {
				sendtoAlone();
			} else
				addToGroup(ids);
			break;

		default:
			break;
		}
	}

	/**
	 * Chat type 1 sends to a single friend. The friend's IM user name is the target and the remark
	 * name is passed as the display name.
	 */
	private void sendtoAlone() {
		int chattype = 1;
		Member memberi = memberlist.get(0);
		String username = memberi.getRemarkName();
		String name = memberi.getImUserName();
		sendRed(remark, redEnvelopeId, chattype, name, null, username);
		finish();
	}

	private void addToGroup(String ids) {
		dialog = BaseApplication.customDialog(mContext,
				getString(R.string.progress_loading));
		dialog.show();
		GroupController.getInstance().addGroup(mContext, member.getMemberId(),
				ids, new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();

						if (JsonUtil.parseStateCode(Json)) {
							// Chat type 2 sends to the newly created group, identified by its IM
							// group id. ListFriendAndGroupUtil is called first to refresh the
							// friend and group data. A failed state code shows the server message
							// and keeps this screen open.
							int chattype = 2;
							ListFriendAndGroupUtil.ListFriendAndGroup(mContext);
							Group group = JsonUtil.parseDataObject(Json,
									Group.class);
							sendRed(remark, redEnvelopeId, chattype,
									group.getImGroupId(), null,
									group.getGroupName());
							finish();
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

	@Override
	protected void onDestroy() {
		// The field is cleared only while it still points at this screen, so destroying an older
		// screen does not erase a newer one that onCreate has since stored.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
