/*
 * Searches the user's friends by nickname, lists up to three matches, and opens a chat with a
 * tapped one. Friends come from the JSON cached under TAG_CONTACT. When that cache is empty they
 * come from a network request, whose success handler fills list and rewrites the cache. Each
 * search clears foundMembers, scans list in a background task, and posts the result through
 * handler, which refills foundMembers and refreshes the adapter.
 */
package com.bc.shuifu.activity.maintabs.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.adapter.SearchContactAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class MoreContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lvMore;

	private ClearEditText etSearch;

	private SearchContactAdapter mAdapter;

	/**
	 * All friends parsed from the cache or from the response. The background search reads from
	 * this list.
	 */
	private List<Member> list = new ArrayList<>();

	/**
	 * What the adapter shows. Only the handler and startSearchInfo change it.
	 */
	private List<Member> foundMembers = new ArrayList<>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					foundMembers.clear();
					foundMembers.addAll((List<Member>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_list);
		initView();
		// initContact runs before initData, but when it has to fetch friends the reply arrives
		// later. The first search then scans whatever list holds at that moment, possibly nothing.
		initContact();
		initData();
	}

	private void initView() {
		etSearch = (ClearEditText) findViewById(R.id.etSearch);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvSearch.setOnClickListener(this);
		lvMore = (ListView) findViewById(R.id.lvMore);
		mAdapter = new SearchContactAdapter(mContext, foundMembers);
		lvMore.setAdapter(mAdapter);
		lvMore.setOnItemClickListener(this);
	}

	private void initData() {
		String search = getIntent().getStringExtra("search");
		etSearch.setText(search);
		startSearchInfo(search);
	}

	private void initContact() {
		String contacts = SharedUtils.getInstance().getTagSp("TAG_CONTACT");
		if (StringUtil.isEmpty(contacts)) {
			getContact();
		} else {
			list.addAll(JsonUtil.parseDataPage(contacts, Member.class).getData());
			if (list == null) {
				list = new ArrayList<>();
				getContact();
			}
		}
	}

	public void getContact() {
		// The success callback clears list first, so a response with a failing state code leaves
		// it empty. Only a successful response is parsed into list and saved as the new cache. A
		// failed request leaves list unchanged.
		FriendController.getInstance().listFriends(mContext, MainActivity.instance.member.getMemberId(), 1, -99, new RequestResultListener() {

			@Override
			public void onSuccess(String Json) {
				list.clear();
				if (JsonUtil.parseStateCode(Json)) {
					SharedUtils.getInstance().saveJsonByTag("TAG_CONTACT", Json);
					list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
				}
			}

			@Override
			public void onFailed() {

			}
		});
	}

	private void startSearchInfo(String search) {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_search));
		dialog.show();
		foundMembers.clear();
		mAdapter.notifyDataSetChanged();
		new SearchContact().execute(search);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSearch:
			searchAll();
			break;
		}
	}

	private void searchAll() {
		String search = StringUtil.getEditTextString(etSearch);
		if (StringUtil.isEmpty(search)) {
			BaseApplication.showPormpt(getString(R.string.toast_searh));
		} else {
			startSearchInfo(search);
		}
	}

	private class SearchContact extends AsyncTask<String, Void, List<Member>> {

		@Override
		protected List<Member> doInBackground(String... params) {
			List<Member> temp = new ArrayList<>();
			String search = params[0];
			for (Member member : list) {
				// Case-sensitive substring test on the nickname, so an empty search matches every
				// member.
				if (member.getNickName().contains(search)) {
					temp.add(member);
				}
				// Stops after the third match. For example, with five matching friends, only the
				// first three in list order are returned.
				if (temp.size() == 3) {
					break;
				}
			}
			return temp;
		}

		@Override
		protected void onPostExecute(List<Member> list) {
			super.onPostExecute(list);
			if (list != null && list.size() > 0) {
				Message message = new Message();
				message.what = 1;
				message.obj = list;
				handler.sendMessage(message);
			} else {
				// An empty result still sends what 1, so the dialog closes and foundMembers stays
				// cleared.
				handler.sendEmptyMessage(1);
			}

		}

	}

	private TextView tvSearch;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Member member = foundMembers.get(position);
		// The chat uses the member's IM user name and remark name.
		chatWithFriend(member.getImUserName(), member.getRemarkName());
	}
}
