/*
 * Searches the text of all stored chat conversations for a string and lists each conversation that
 * has a match, together with its matching messages. The conversations that hold messages are
 * collected once in onCreate. Each search clears the results and runs a background task over that
 * snapshot. The task fills messageList first, then handler fills foundConversations and refreshes
 * the adapter, which reads both lists. Tapping a conversation with one match opens that chat
 * directly, while one with more matches opens ChatDetailsActivity to list them.
 */
package com.bc.shuifu.activity.maintabs.search;

import android.content.Intent;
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
import com.bc.shuifu.adapter.SearchChatAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MoreChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView lvMore;

	private ClearEditText etSearch;

	private TextView tvSearch;

	private SearchChatAdapter searchChatAdapter;

	/**
	 * Snapshot of the conversations with at least one message, taken once in initConversation.
	 * Later searches scan only these.
	 */
	private List<EMConversation> conversationList = new ArrayList<>();

	/**
	 * foundConversations and messageList are parallel: index i of both refers to the same
	 * conversation.
	 */
	private List<EMConversation> foundConversations = new ArrayList<EMConversation>();

	private List<List<EMMessage>> messageList = new ArrayList<List<EMMessage>>();

	/**
	 * Runs on the main thread, and what 2 is its only case. An empty result arrives with no obj,
	 * so foundConversations stays as startSearchInfo cleared it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 2:
				if (msg.obj != null) {
					foundConversations.clear();
					foundConversations.addAll((List<EMConversation>) msg.obj);
					searchChatAdapter.notifyDataSetChanged();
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
		initData();
	}

	private void initView() {
		etSearch = (ClearEditText) findViewById(R.id.etSearch);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvSearch.setOnClickListener(this);
		lvMore = (ListView) findViewById(R.id.lvMore);
		searchChatAdapter = new SearchChatAdapter(mContext, 1, foundConversations, messageList);
		lvMore.setAdapter(searchChatAdapter);
		lvMore.setOnItemClickListener(this);
	}

	private void initData() {
		initConversation();
		String search = getIntent().getStringExtra("search");
		etSearch.setText(search);
		// The search from the intent runs without the empty check that searchAll applies.
		startSearchInfo(search);
	}

	private void startSearchInfo(String search) {
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_search));
		dialog.show();
		// Both parallel lists are cleared and the adapter refreshed before the task starts, so old
		// results are not shown during the search.
		foundConversations.clear();
		messageList.clear();
		searchChatAdapter.notifyDataSetChanged();
		new SearchConversations().execute(search);
	}

	private void initConversation() {
		conversationList.addAll(loadConversationsWithRecentChat());
	}

	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> temp = new ArrayList<>();
		// 过滤掉messages size为0的conversation
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					temp.add(conversation);
				}
			}
			return temp;
		}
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
		// An empty box shows a prompt instead of searching and leaves the previous results in
		// place.
		if (StringUtil.isEmpty(search)) {
			BaseApplication.showPormpt(getString(R.string.toast_searh));
		} else {
			startSearchInfo(search);
		}
	}

	private class SearchConversations extends AsyncTask<String, Void, List<EMConversation>> {

		/**
		 * Belongs to one task. Each entry is the list of matches for the conversation at the same
		 * index in the returned list.
		 */
		private List<List<EMMessage>> foundMessages = new ArrayList<List<EMMessage>>();

		@Override
		protected List<EMConversation> doInBackground(String... params) {
			List<EMConversation> temp = new ArrayList<>();
			String search = params[0];
			foundMessages.clear();
			for (EMConversation conversation : conversationList) {
				// Loads up to getAllMsgCount stored messages before the last message's id, then
				// appends the last message itself.
				List<EMMessage> msgs = conversation.loadMoreMsgFromDB(conversation.getLastMessage().getMsgId(), conversation.getAllMsgCount());
				msgs.add(conversation.getLastMessage());
				List<EMMessage> tempMessage = new ArrayList<>();
				for (EMMessage msg : msgs) {
					if (msg.getType() == EMMessage.Type.TXT) {
						final TextMessageBody txtBody = (TextMessageBody) msg.getBody();
						String txtBodyMessage = txtBody.getMessage();
						if (txtBodyMessage.contains(search)) {
							tempMessage.add(msg);
						}
					}
				}
				// A conversation is kept only if it has at least one match, and its matches are
				// added in the same step so the two lists stay aligned. For example, conversations
				// A with 2 matches, B with 0 and C with 1 give [A, C] and [[2 msgs], [1 msg]].
				if (tempMessage.size() > 0) {
					temp.add(conversation);
					foundMessages.add(tempMessage);
				}
			}
			return temp;
		}

		@Override
		protected void onPostExecute(List<EMConversation> list) {
			super.onPostExecute(list);
			// messageList is replaced here, before the handler runs, so when the handler adds the
			// conversations and notifies the adapter, both lists have the same length.
			messageList.clear();
			messageList.addAll(foundMessages);
			L.e(list.size());
			if (list != null && list.size() > 0) {
				Message message = new Message();
				message.what = 2;
				message.obj = list;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(2);
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = foundConversations.get(position);
		String name = conversation.getUserName();
		String nick = conversation.getUserName();
		// One match opens the chat itself. More matches, for example 3, open ChatDetailsActivity
		// with the conversation id and the current text of the search box.
		if (messageList.get(position).size() <= 1) {
			FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(conversation.getUserName());
			if (data != null) {
				nick = data.getName();
			}
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
				chatWithGroup(conversation.getUserName(), nick);
			} else {
				// A non-group chat is a friend chat unless the last message has isTemporaryChat
				// set. A temporary chat needs the cached data for its gfid, so without that data
				// the tap does nothing.
				boolean isTemp = conversation.getLastMessage().getBooleanAttribute("isTemporaryChat", false);
				if (!isTemp) {
					chatWithFriend(name, nick);
				} else if (data != null) {
					chatWithTemp(name, nick, data.getGfid());
				}
			}
		} else {
			Intent intent = new Intent(mContext, ChatDetailsActivity.class);
			intent.putExtra("conversation", conversation.getUserName());
			intent.putExtra("search", StringUtil.getEditTextString(etSearch));
			startActivity(intent);
		}
	}
}
