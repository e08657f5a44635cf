/*
 * Lists the conversations whose last message is flagged as a temporary chat; ChatHistoryActivity
 * opens this screen from its fixed temp entry. It mirrors that screen: onCreate builds the list,
 * refresh refills the shared conversationList from loadConversationsWithRecentChat, and onResume
 * reloads it each time the screen comes back. A tap opens the chat, a long press offers deletion,
 * and a pull-down reloads after half a second.
 */
package com.bc.shuifu.activity.maintabs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.adapter.ChatTempHistoryAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.utils.ChatHistoryComparator;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 从首页进入的临时聊天记录列表
 * 
 */
public class ChatTempHistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	// 显示临时聊天记录
	private ListView listView;
	private ChatTempHistoryAdapter adapter;
	private InputMethodManager inputMethodManager;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	public RelativeLayout errorItem;
	public RelativeLayout topbar;
	private Context mContext = null;
	private boolean hidden = true;
	private ImageButton clearSearch;

	/**
	 * Static handle to this screen, assigned in onCreate.
	 */
	public static ChatTempHistoryActivity instance = null;
	public TextView errorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		instance = this;
		mContext = this;
		// When the saved state carries the conflict flag, setup stops here and leaves listView and
		// adapter null. refresh checks both because onResume still calls it.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
		topbar=(RelativeLayout) findViewById(R.id.top_bar);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		
		conversationList.addAll(loadConversationsWithRecentChat());
		// The title shows the count loaded at creation, for example the temp title followed by
		// "(3)" for three temporary chats. It is set only here, so later reloads leave it as is.
		initTopBar(getString(R.string.title_temp)+"("+conversationList.size()+")", null, true, false);
		//显示临时聊天记录
		listView = (ListView) findViewById(R.id.list);
		adapter = new ChatTempHistoryAdapter(mContext, 1, conversationList);
		// 设置adapter
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the list still handle the touch for scrolling and clicks
				// after the keyboard is hidden.
				return false;
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final EMConversation conversation = adapter.getItem(position);
				final String name=conversation.getUserName();
				if (!name.equals(getString(R.string.title_hot)) && !name.equals(getString(R.string.title_hot)) && !name.equals(getString(R.string.title_hot))) {
					CustomPopUpWindow popUpWindow=new CustomPopUpWindow(mContext, getString(R.string.contact_clear), new CustomPopUpWindow.ClickResultListener() {
						@Override
						public void ClickResult(boolean tag) {
							if (tag) {
								// Confirming removes the conversation from the chat SDK and
								// reloads the list; returning true below consumes the long press
								// either way.
								EMChatManager.getInstance().deleteConversation(name, conversation.getIsGroup());
								refreshMessage();
							}
						}
					});
					popUpWindow.showAtLocation(listView, Gravity.NO_GRAVITY, 0, 0);
				}
				return true;
			}
		});

		// The list is reloaded here in onCreate and again in onResume when the screen first
		// appears.
		refreshMessage();
		
		final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlChat);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
		android.R.color.holo_green_light, android.R.color.holo_orange_light,
		android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		@Override
			public void onRefresh() {
			// The reload runs after 500 ms and then stops the spinner.
			new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					// 加载数据
						refreshMessage();
					// 加载完数据设置为不刷新状态，将下拉进度收起来
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 500);
			}
		});
	}

	/**
	 * 重新加载会话列表
	 */
	public void refresh() {
		// Refills in place so the adapter keeps its list; unlike the home list, no fixed entries
		// are added here.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (conversationList.size() == 0) {

		}
		if (listView != null)
			listView.invalidateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up conversations that changed or were deleted while
		// another screen was in front.
		refresh();
	}
	
	/**
	 * 获取有聊天记录的ChatAllHistory
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉消息数为0的conversation
		final List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Holding the table's own lock keeps the SDK from changing it through Hashtable methods
		// during the loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// The reverse of the home list's filter: only conversations with messages whose
				// last message has isTemporaryChat set to true; an unset flag leaves a
				// conversation out.
				if (conversation.getAllMessages().size() != 0
						&&conversation.getLastMessage()!=null
						&&conversation.getLastMessage().getBooleanAttribute("isTemporaryChat", false)) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(),conversation));
				}
			}
		}
		// A failing sort is logged with L.e, and the pairs are still returned in whatever order
		// they have.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			L.e(e);
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		// Collections.sort is stable, so the second sort decides the final order, and ties keep
		// the order from the first.
		Collections.sort(conversationList, new ChatHistoryComparator.CompareTime());
		Collections.sort(conversationList,new ChatHistoryComparator.CompareTop());
	}

	public void refreshMessage() {
		refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag is saved only when MainActivity reports a conflict; onCreate reads it back and
		// stops setup early.
		if (MainActivity.instance != null
				&& MainActivity.instance.isConflict) {
			// 记录冲突
			outState.putBoolean("isConflict", true);
		}
	}

	/***
	 * 点击屏幕其他地方输入法消失
	 */
	private void hideSoftKeyboard() {
		// Hides the keyboard only when the soft input mode isn't already hidden and a focused view
		// can supply the window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * onclick
	 */
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		}
	}

	/**
	 * IM记录点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = adapter.getItem(position);
		EMMessage lastMessage = conversation.getLastMessage();
		String cantChatWithYourself = getResources().getString(R.string.Cant_chat_with_yourself);
		String username = conversation.getUserName();
		// A tap on the user's own conversation is only logged; nothing opens.
		if (username.equals(BaseApplication.getInstance().getUserName())) {
			L.e("111");
		}else{
			FriendAndGroupBean data=BaseApplication.getInstance().getImInfo(username);
			String name;
			// Uses the cached IM info name, or else the last message's "defaultName" attribute,
			// falling back to the user name.
			if (data==null) {
				name=lastMessage.getStringAttribute("defaultName", username);
			}else {
				name=data.getName();
			}
			
			if(conversation.isGroup()){
				chatWithGroup(username, name);
			}else{
				// For one-to-one chats, the last message's flag picks a temporary chat over a
				// normal friend chat.
				boolean istemp = lastMessage.getBooleanAttribute("isTemporaryChat",false);
				if (istemp) {
					// 是临时聊天才会走这个方法
					int tempId =0;
					String nick = "";
					// A received last message supplies the peer id and nick; after a sent one they
					// come from the Friend record saved under username + "temp" (none: ignored).
					if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
						tempId = lastMessage.getIntAttribute("senderMemberId", 0);
						nick = lastMessage.getStringAttribute("senderName","");
					} else {
						Friend friend=GsonUtil.getObject(SharedUtils.getInstance().getTagSp(username+"temp"), Friend.class);
						try {
							tempId = friend.getDuifangId();
							nick =friend.getDuifangRemarkName();
						} catch (Exception e) {
							return;
						}
					}
					chatWithTemp(username, nick, tempId);
				}else{
					chatWithFriend(username, name);
				}
			}
		}
	}
}
