/*
 * Shows the home list of chat conversations, with four fixed entries on top that open other
 * screens. onCreate builds the top bar and the list. refresh rebuilds the shared conversationList:
 * loadConversationsWithRecentChat takes every non-temporary conversation with messages from the
 * chat SDK and sorts them, then addEMConversation puts the fixed entries before them. A tap routes
 * to a fixed screen or opens a group, temporary or friend chat. A long press offers to delete a
 * real conversation, and a pull-down refresh reloads the list after half a second.
 */
package com.bc.shuifu.activity.maintabs;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.adapter.ChatAllHistoryAdapter;
import com.bc.shuifu.activity.contact.firm.FollowFirmListActivity;
import com.bc.shuifu.activity.contact.friend.AddContactActivity;
import com.bc.shuifu.activity.contact.group.NewGroupActivity;
import com.bc.shuifu.activity.maintabs.hot.HotArticleActivity;
import com.bc.shuifu.activity.maintabs.search.SearchAllActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.utils.ChatHistoryComparator;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.bc.shuifu.widget.popupWindow.MainAddPopUpWindow;
import com.bc.shuifu.zxing.CaptureActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 首页聊天记录显示界面
 * 
 */
public class ChatHistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	// 显示全部聊天记录
	private ListView listView;
	private ChatAllHistoryAdapter adapter;
	private InputMethodManager inputMethodManager;
	/**
	 * Backs the adapter and is refilled in place by refresh, so the adapter always holds this same
	 * list object.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	public RelativeLayout errorItem;
	public RelativeLayout topbar;
	private Context mContext = null;
	private boolean hidden = true;
	private ImageButton clearSearch;

	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy only while it
	 * still points to this activity.
	 */
	public static ChatHistoryActivity instance = null;
	public TextView errorText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		instance = this;
		mContext = this;
		initTopBar(getString(R.string.title_chat), null, false, true);
		ivRight.setImageResource(R.drawable.ic_right_add);
		ivRight.setOnClickListener(this);
		// When the saved state carries the conflict flag written by onSaveInstanceState, the rest
		// of setup is skipped, so no list, adapter or list listeners are created.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		LinearLayout llTop=(LinearLayout)findViewById(R.id.llTop);
		llTop.setOnClickListener(this);
		llTop.setVisibility(View.VISIBLE);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
		topbar=(RelativeLayout) findViewById(R.id.top_bar);
		errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		
		//显示全部聊天记录
		conversationList.addAll(loadConversationsWithRecentChat());
		// Called after the loaded conversations are added because each fixed entry is inserted at
		// index 0, which puts all four ahead of them.
		addEMConversation();
		listView = (ListView) findViewById(R.id.list);
		adapter = new ChatAllHistoryAdapter(mContext, 1, conversationList);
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
				// The fixed entries (addEMConversation) skip the clear prompt. Returning true
				// consumes the long press in every case.
				if (!name.equals(getString(R.string.title_file)) && !name.equals(getString(R.string.title_temp)) && !name.equals(getString(R.string.title_focus)) && !name.equals(getString(R.string.title_hot))) {
					CustomPopUpWindow popUpWindow=new CustomPopUpWindow(mContext, getString(R.string.contact_clear), new CustomPopUpWindow.ClickResultListener() {
						@Override
						public void ClickResult(boolean tag) {
							if (tag) {
								// Removes the conversation from the chat SDK by its user name and
								// group flag, then rebuilds the list so the row disappears.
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

		refreshMessage();
		
		final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlChat);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
		android.R.color.holo_green_light, android.R.color.holo_orange_light,
		android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		@Override
			public void onRefresh() {
			// The reload runs after 500 ms and then stops the spinner, so the pull indicator stays
			// visible for at least that long.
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
	 * 添加固定字样的item
	 */
	private void addEMConversation() {
		// Because addTitle inserts at the front, the final order is the reverse of these calls:
		// hot, focus, temp, then file. With three loaded conversations the list holds seven rows,
		// and positions 0 to 3 are the fixed ones.
		addTitle(getString(R.string.title_file));
		addTitle(getString(R.string.title_temp));
		addTitle(getString(R.string.title_focus));
		addTitle(getString(R.string.title_hot));
	}
	
	/**
	 * 添加title item
	 */
	private void addTitle(String string) {
		// A placeholder conversation whose user name is the title text; onItemClick and the
		// long-press handler recognise fixed entries by comparing that name with the same string
		// resources.
		EMConversation conversation =new EMConversation(string, false);
		conversationList.add(0, conversation);
	}

	/**
	 * 重新加载会话列表
	 */
	public void refresh() {
		// Clearing and refilling keeps the adapter's list object, and the fixed entries are
		// re-added on each reload so they stay at the top.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		addEMConversation();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (conversationList.size() == 0) {

		}
		listView.invalidateViews();
	}
	
	/**
	 * 获取有聊天记录的ChatAllHistory
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉消息数为0的conversation
		final List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Hashtable methods lock on the table itself, so holding that lock keeps the SDK from
		// changing it through those methods while its values are iterated.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Keeps only conversations with at least one message and a last message not
				// flagged isTemporaryChat, where a missing flag counts as false; flagged ones are
				// listed by ChatTempHistoryActivity instead.
				if (conversation.getAllMessages().size() != 0
						&&conversation.getLastMessage()!=null
						&&!conversation.getLastMessage().getBooleanAttribute("isTemporaryChat", false)) {
					// The last message's time is paired with each conversation as its sort key.
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(),conversation));
				}
			}
		}
		// A failing sort is only printed; loading continues and the list keeps whatever order it
		// has.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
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
		// Collections.sort is stable, so the second sort decides the final order, and entries it
		// treats as equal keep the order from the first.
		Collections.sort(conversationList, new ChatHistoryComparator.CompareTime());
		Collections.sort(conversationList,new ChatHistoryComparator.CompareTop());
	}

	/**
	 * Public entry point used by the long press and the pull-down refresh; it only delegates to
	 * refresh.
	 */
	public void refreshMessage() {
		refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag is saved only when MainActivity reports a conflict; onCreate reads it back to
		// skip building the list.
		if (MainActivity.instance != null
				&& MainActivity.instance.isConflict) {
			// 记录冲突
			outState.putBoolean("isConflict", true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	/***
	 * 点击屏幕其他地方输入法消失
	 */
	private void hideSoftKeyboard() {
		// The keyboard is hidden only when the window's soft input mode isn't already the hidden
		// state and some view holds focus, since the window token comes from that focused view.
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
		// The search row opens the all-search screen; the add icon on the right opens a popup
		// anchored below the top bar.
		case R.id.llTop:
			CommonMethod.startCommonActivity(mContext,SearchAllActivity.class);
			break;
		case R.id.ivRight:
			// START_GROUP, ADD_FRIEND, SCAN and ADVICE each open a screen. Any other tag does nothing.
			MainAddPopUpWindow window=new MainAddPopUpWindow(mContext, new MainAddPopUpWindow.ClickResultListener() {
				
				@Override
				public void ClickResult(int tag) {
					//新建网聊群
					if(tag==MainAddPopUpWindow.START_GROUP){
						CommonMethod.startCommonActivity(mContext,NewGroupActivity.class);
					}
					//添加好友
					if(tag==MainAddPopUpWindow.ADD_FRIEND){
						CommonMethod.startCommonActivity(mContext,AddContactActivity.class);
					}
					//扫码
					if(tag==MainAddPopUpWindow.SCAN){
						CommonMethod.startCommonActivity(mContext,CaptureActivity.class);
					}
					//意见反馈
					if(tag==MainAddPopUpWindow.ADVICE){
						CommonMethod.startCommonActivity(mContext,AdviceActivity.class);
					}
				}
			});
			window.showAsDropDown(topbar);
			break;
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
		// Checks run in order: the user's own account shows a toast, the four fixed titles open
		// their screens, and anything else is treated as a real conversation.
		if (username.equals(BaseApplication.getInstance().getUserName())) {
			Toast.makeText(mContext, cantChatWithYourself, Toast.LENGTH_SHORT).show();
		} else if(username.equals(getString(R.string.title_hot))){
			CommonMethod.startCommonActivity(mContext, HotArticleActivity.class);
		}else if(username.equals(getString(R.string.title_temp))){
			CommonMethod.startCommonActivity(mContext, ChatTempHistoryActivity.class);
		}else if(username.equals(getString(R.string.title_file))){
			CommonMethod.startCommonActivity(mContext, FileHelperActivity.class);
		}else if(username.equals(getString(R.string.title_focus))){
			Intent intent=new Intent(mContext,FollowFirmListActivity.class);
			startActivity(intent);
		}else{
			FriendAndGroupBean data=BaseApplication.getInstance().getImInfo(username);
			String name;
			// The display name comes from the cached IM info for this user; without it, the last
			// message's "defaultName" attribute is used, falling back to the user name itself.
			if (data==null) {
				name=lastMessage.getStringAttribute("defaultName", username);
			}else {
				name=data.getName();
			}

			if(conversation.isGroup()){
				chatWithGroup(username, name);
			}else{
				// For one-to-one chats, the last message's isTemporaryChat flag picks between a
				// temporary chat and a normal friend chat.
				boolean istemp = lastMessage.getBooleanAttribute("isTemporaryChat",false);
				if (istemp) {
					// 是临时聊天才会走这个方法
					int tempId;
					String nick;
					// A received last message carries the sender's member id and name as
					// attributes, with defaults 0 and "". After a sent message they are read from
					// the Friend record stored under username + "temp".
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
