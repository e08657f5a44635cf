/*
 * Shows the text messages in one conversation that contain a search string, and opens the chat
 * when a match is tapped. The conversation id and the search string arrive as intent extras.
 * onCreate reads them, along with the contact's cached name, portrait and icon, before it builds
 * the adapter over list and starts a background task. The task loads the conversation's stored
 * messages, keeps the text messages that contain the search, and hands them to handler on the main
 * thread, which appends them to list and refreshes the adapter. A tap closes any open chat or info
 * screen and starts a group or single chat, passing along the tapped message.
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

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.contact.friend.FriendInfoActivity;
import com.bc.shuifu.activity.contact.group.GroupInfoActivity;
import com.bc.shuifu.adapter.ChatDetailAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.utils.L;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lvChat;

	private ChatDetailAdapter mAdapter;

	private List<EMMessage> list = new ArrayList<>();

	/**
	 * Receives, for each match, its index in the message list built in doInBackground, where the
	 * conversation's last message is appended at the end.
	 */
	private List<Integer> positionList = new ArrayList<>();

	/**
	 * Drawable resource for the contact's icon, chosen in initIntent from whether the cached info
	 * has an enterprise id.
	 */
	private int icType;

	private String name;

	private String portrait;

	private String search;

	private String conversationIm;

	private EMConversation conversation;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch list and the adapter.
	 * Only what 2 is handled. A message with no obj, sent when nothing matched, just closes the
	 * dialog and leaves list as it is.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 2:
				if (msg.obj != null) {
					list.addAll((List<EMMessage>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		// initIntent has to run before the adapter is built, because the adapter takes the
		// portrait, name and icon that initIntent sets.
		initIntent();
		initTopBar(getString(R.string.chat_record), null, true, false);
		lvChat = (ListView) findViewById(R.id.lvChat);
		mAdapter = new ChatDetailAdapter(mContext, list, portrait, name, icType);
		lvChat.setAdapter(mAdapter);
		lvChat.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		new SearchConversations().execute(search);
	}

	private void initIntent() {
		conversationIm = getIntent().getStringExtra("conversation");
		conversation = EMChatManager.getInstance().getConversation(conversationIm);
		search = getIntent().getStringExtra("search");
		// The conversation's user name is the IM id used to look up the cached contact or group
		// info. Without that info the screen finishes.
		String im = conversation.getUserName();
		FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(im);
		if (data == null) {
			finish();
		} else {
			name = data.getName();
			portrait = data.getPortrait();
			// A null enterprise id selects the designer icon and any non-null id selects the shop
			// icon. For example, an id of 12 gives R.drawable.ic_shop.
			icType = data.getEnterpriseId() == null ? R.drawable.ic_designer : R.drawable.ic_shop;
		}
	}

	private class SearchConversations extends AsyncTask<String, Void, List<EMMessage>> {

		@Override
		protected List<EMMessage> doInBackground(String... params) {
			String search = params[0];
			// Loads up to getAllMsgCount stored messages, starting before the last message's id,
			// then appends the last message so the scan also covers the latest one.
			List<EMMessage> msgs = conversation.loadMoreMsgFromDB(conversation.getLastMessage().getMsgId(), conversation.getAllMsgCount());
			msgs.add(conversation.getLastMessage());
			List<EMMessage> tempMessage = new ArrayList<>();
			// i counts every loaded message, not only text ones, so each recorded position is an
			// index into msgs.
			int i = 0;
			for (EMMessage msg : msgs) {
				if (msg.getType() == EMMessage.Type.TXT) {
					final TextMessageBody txtBody = (TextMessageBody) msg.getBody();
					String txtBodyMessage = txtBody.getMessage();
					// Matching is a case-sensitive substring test with String.contains, so an
					// empty search matches every text message.
					if (txtBodyMessage.contains(search)) {
						L.e(txtBodyMessage);
						tempMessage.add(msg);
						positionList.add(i);
					}
				}
				i++;
			}
			return tempMessage;
		}

		@Override
		protected void onPostExecute(List<EMMessage> list) {
			super.onPostExecute(list);
			// Both branches send what 2, so the handler always dismisses the dialog. Only a
			// non-empty result carries the messages.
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
		// name keeps the raw IM user name as the chat target. nick starts as the same id and is
		// replaced by the cached display name when one exists.
		String name = conversation.getUserName();
		String nick = conversation.getUserName();
		FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(conversation.getUserName());
		if (data != null) {
			nick = data.getName();
		}
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			// Any open chat or info screen is finished through its static instance before the new
			// chat starts, so the earlier screen is not left underneath it.
			if (ChatWithSingleActivity.activityInstance != null) {
				ChatWithSingleActivity.activityInstance.finish();
			}
			if (ChatWithGroupActivity.activityInstance != null) {
				ChatWithGroupActivity.activityInstance.finish();
			}
			if (FriendInfoActivity.instance != null) {
				FriendInfoActivity.instance.finish();
			}
			if (GroupInfoActivity.instance != null) {
				GroupInfoActivity.instance.finish();
			}

			Intent intent = new Intent(mContext, ChatWithGroupActivity.class);
			intent.putExtra("receiveImUserName", conversation.getUserName());
			intent.putExtra("defaultName", nick);
			intent.putExtra("defaultMsgType", 0);
			intent.putExtra("defaultMsg", "");
			// position indexes list directly because the adapter is built over list, so this is
			// the tapped matching message.
			intent.putExtra("pageSize", list.get(position));
			// chatType 2 marks a group chat here, while the single-chat branch below passes 1.
			intent.putExtra("chatType", 2);
			startActivity(intent);
		} else {
			// The last message's isTemporaryChat flag decides between a friend chat and a temporary chat. A
			// temporary chat needs cached data for its gfid, so without that data the tap does
			// nothing.
			boolean isTemp = conversation.getLastMessage().getBooleanAttribute("isTemporaryChat", false);
			if (!isTemp) {
				if (ChatWithSingleActivity.activityInstance != null) {
					ChatWithSingleActivity.activityInstance.finish();
				}
				if (ChatWithGroupActivity.activityInstance != null) {
					ChatWithGroupActivity.activityInstance.finish();
				}
				if (FriendInfoActivity.instance != null) {
					FriendInfoActivity.instance.finish();
				}
				if (GroupInfoActivity.instance != null) {
					GroupInfoActivity.instance.finish();
				}
				Intent intent = new Intent(mContext, ChatWithSingleActivity.class);
				intent.putExtra("receiveImUserName", name);
				intent.putExtra("defaultName", nick);
				intent.putExtra("defaultMsgType", 0);
				intent.putExtra("defaultMsg", "");
				intent.putExtra("pageSize", list.get(position));
				intent.putExtra("chatType", 1);
				startActivity(intent);
			} else if (data != null) {
				chatWithTemp(name, nick, data.getGfid());
			}
		}
	}
}
