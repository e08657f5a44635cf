/*
 * Searches the user's contacts and stored chat conversations for a typed keyword and shows up to
 * three hits of each kind. onCreate loads contacts from cached JSON, or from the server when the
 * cache is empty, and takes a snapshot of every conversation that has messages. The search button
 * starts two background tasks over those lists. Each task posts its result to the main-thread
 * handler as message code 1 or 2, and the handler fills the adapter lists, toggles the section and
 * "more" rows, and closes the progress dialog once both tasks report finished. Tapping a hit opens
 * a chat, a list of matched messages, or a wider search screen.
 */
package com.bc.shuifu.activity.maintabs.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithGroupActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ChatWithSingleActivity;
import com.bc.shuifu.activity.contact.friend.FriendInfoActivity;
import com.bc.shuifu.activity.contact.group.GroupInfoActivity;
import com.bc.shuifu.activity.maintabs.MainActivity;
import com.bc.shuifu.adapter.SearchChatAdapter;
import com.bc.shuifu.adapter.SearchContactAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.MyListView;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Registered as the click listener for the search button and both "more" rows, and as the item
 * listener for both result lists; each callback tells its sources apart by view id.
 */
public class SearchAllActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ClearEditText etSearch;
    private TextView tvSearch;
    private LinearLayout llMoreChat;
    private MyListView mlvChat;
    private LinearLayout llMoreContact;
    private MyListView mlvContact;
    private SearchChatAdapter searchChatAdapter;
    private SearchContactAdapter searchContactAdapter;
    /**
     * Source list for SearchContact, which reads it on a background thread while a search runs.
     */
    private List<Member> list = new ArrayList<>();// 所有联系人
    private List<Member> foundMembers = new ArrayList<>();// 搜索到的联系人
    /**
     * Filled once in onCreate, so conversations that start after the screen opens are not
     * searched.
     */
    private List<EMConversation> conversationList = new ArrayList<>();// 所有对话
    private List<EMConversation> foundConversations = new ArrayList<>();// 搜索到的对话
    private LinearLayout llContact;
    private LinearLayout llChat;
    /**
     * Each flag is set by its task's onPostExecute and reset in startSearchInfo; the handler
     * closes the dialog only when both are true.
     */
    private boolean isContactFinished = false;
    private boolean isConversationFinished = false;
    /**
     * Shared with SearchChatAdapter and index-aligned with foundConversations. Entry i holds the
     * matched text messages of conversation i, so both lists must be filled and cleared together.
     */
    private List<List<EMMessage>> messageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all2);
        initView();
        initData();
    }

    private void initData() {
        initContact();
        initConversation();
    }

    private void initConversation() {
        conversationList.addAll(loadConversationsWithRecentChat());
    }


    /**
     * 获取会话列表
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<EMConversation> temp = new ArrayList<>();

        // Hashtable synchronizes its own methods on itself, so holding this lock stops other
        // threads from changing the table while its values are walked.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Only conversations with at least one message are kept, which SearchConversations
                // relies on when it reads each conversation's last message.
                if (conversation.getAllMessages().size() != 0) {
                    temp.add(conversation);
                }
            }
            return temp;
        }
    }

    private void initContact() {

        //从缓存里面去联系人的json字符串
        String contacts = SharedUtils.getInstance().getTagSp("TAG_CONTACT");
        // With an empty cache, list stays empty until the network callback fills it, so a search
        // started before the reply arrives finds no contacts.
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
        FriendController.getInstance().listFriends(mContext, MainActivity.instance.member.getMemberId(), 1, -99, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                // Clearing first makes a reply replace any contacts already loaded rather than add
                // to them; onFailed leaves list as it was.
                list.clear();
                if (JsonUtil.parseStateCode(Json)) {
                    // The JSON is cached only when its state code passes, so initContact reads it
                    // on the next visit instead of calling the server.
                    SharedUtils.getInstance().saveJsonByTag("TAG_CONTACT", Json);
                    list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void initView() {
        etSearch = (ClearEditText) findViewById(R.id.etSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(this);
        llMoreChat = (LinearLayout) findViewById(R.id.llMoreChat);
        llMoreChat.setOnClickListener(this);
        mlvChat = (MyListView) findViewById(R.id.mlvChat);
        // The adapter holds the same list objects that the handler and tasks fill, so
        // notifyDataSetChanged is enough to redraw; assigning new lists to these fields would
        // leave the adapter showing the old ones.
        searchChatAdapter = new SearchChatAdapter(mContext, 1, foundConversations,messageList);
        mlvChat.setAdapter(searchChatAdapter);
        mlvChat.setOnItemClickListener(this);
        llMoreContact = (LinearLayout) findViewById(R.id.llMoreContact);
        llMoreContact.setOnClickListener(this);
        mlvContact = (MyListView) findViewById(R.id.mlvContact);
        searchContactAdapter = new SearchContactAdapter(mContext, foundMembers);
        mlvContact.setAdapter(searchContactAdapter);
        mlvContact.setOnItemClickListener(this);

        // Both sections and their "more" rows stay hidden until the handler has results to show.
        llMoreChat.setVisibility(View.GONE);
        llMoreContact.setVisibility(View.GONE);
        llContact = (LinearLayout) findViewById(R.id.llContact);
        llContact.setVisibility(View.GONE);
        llChat = (LinearLayout) findViewById(R.id.llChat);
        llChat.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                searchAll();
                break;
            case R.id.llMoreContact:
                // Both "more" rows send the field's current text, not the keyword of the last
                // search, so editing the field after searching changes what the next screen looks
                // for.
                String keyword = StringUtil.getEditTextString(etSearch);
                if (StringUtil.isEmpty(keyword)) {
                    BaseApplication.showPormpt(getString(R.string.toast_searh));
                } else {
                    Intent intent = new Intent(mContext, MoreContactActivity.class);
                    intent.putExtra("search", keyword);
                    startActivity(intent);
                }
                break;
            case R.id.llMoreChat:
                String search = StringUtil.getEditTextString(etSearch);
                if (StringUtil.isEmpty(search)) {
                    BaseApplication.showPormpt(getString(R.string.toast_searh));
                } else {
                    Intent intent = new Intent(mContext, MoreChatActivity.class);
                    intent.putExtra("search", search);
                    startActivity(intent);
                }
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

    private void startSearchInfo(String search) {
        // The dialog is closed by the handler only after both tasks have posted.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_search));
        dialog.show();
        // Old results are cleared and redrawn empty first, so the lists do not keep hits from the
        // previous keyword while the tasks run.
        foundMembers.clear();
        foundConversations.clear();
        messageList.clear();
        searchContactAdapter.notifyDataSetChanged();
        searchChatAdapter.notifyDataSetChanged();
        isContactFinished = false;
        isConversationFinished = false;
        // Both tasks get the same keyword. On API 11 and later, AsyncTask.execute uses the shared
        // serial executor, so the conversation search starts only after the contact search ends.
        new SearchContact().execute(search);
        new SearchConversations().execute(search);
    }

    /**
     * Created on the main thread, so messages are handled there. Each onPostExecute sends its
     * message and then sets its flag, and the message runs only after onPostExecute returns, so
     * the check below already sees the sender's own flag as true. For example, if contacts finish
     * first, that message sees isConversationFinished false and keeps the dialog open; the
     * conversation message then sees both flags true and closes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isContactFinished && isConversationFinished) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    // A null obj comes from sendEmptyMessage when nothing matched; the list was
                    // already cleared in startSearchInfo, so only the visibility changes.
                    if (msg.obj != null) {
                        foundMembers.clear();
                        foundMembers.addAll((List<Member>) msg.obj);
                        searchContactAdapter.notifyDataSetChanged();
                    }
                    // The task stops at three hits, so exactly three means more may exist. For
                    // example, five matching contacts stop the loop at 3 and show the row, while
                    // two matches hide it.
                    llMoreContact.setVisibility(foundMembers.size() == 3 ? View.VISIBLE : View.GONE);
                    llContact.setVisibility(foundMembers == null || foundMembers.size() <= 0 ? View.GONE : View.VISIBLE);
                    break;
                case 2:
                    if (msg.obj != null) {
                        foundConversations.clear();
                        foundConversations.addAll((List<EMConversation>) msg.obj);
                        searchChatAdapter.notifyDataSetChanged();
                    }
                    // Same rule as for contacts: the row shows only when the task reached its cap
                    // of three conversations.
                    llMoreChat.setVisibility(foundConversations.size() == 3 ? View.VISIBLE : View.GONE);
                    llChat.setVisibility(foundConversations == null || foundConversations.size() <= 0 ? View.GONE : View.VISIBLE);
                    break;
            }
        }
    };

    private class SearchContact extends AsyncTask<String, Void, List<Member>> {

        @Override
        protected List<Member> doInBackground(String... params) {
            List<Member> temp = new ArrayList<>();
            String search = params[0];
            // Matches are case-sensitive substring tests on the nickname or on the name from the
            // app's IM info cache. The loop stops at the third hit, so the order of list decides
            // which three appear.
            for (Member member : list) {
                FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(member.getImUserName());
                if (member.getNickName().contains(search) || (data != null && data.getName().contains(search))) {
                    temp.add(member);
                }
                if (temp.size() == 3) {
                    break;
                }
            }
            return temp;
        }

        @Override
        protected void onPostExecute(List<Member> list) {
            super.onPostExecute(list);
            // An empty result still sends code 1 so the handler hides the contact section.
            if (list != null && list.size() > 0) {
                Message message = new Message();
                message.what = 1;
                message.obj = list;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(1);
            }
            isContactFinished = true;
        }
    }

    private class SearchConversations extends AsyncTask<String, Void, List<EMConversation>> {

        /**
         * Built in the background and copied into messageList only in onPostExecute, on the main
         * thread, so the list shared with the adapter is not changed off the UI thread.
         */
        private List<List<EMMessage>> foundMessages = new ArrayList<>();

        @Override
        protected List<EMConversation> doInBackground(String... params) {
            List<EMConversation> temp = new ArrayList<>();
            String search = params[0];
            foundMessages.clear();
            for (EMConversation conversation : conversationList) {
                // Asks the database for up to getAllMsgCount messages starting from the last
                // message's id, then appends the last message so that it is scanned as well.
                List<EMMessage> msgs = conversation.loadMoreMsgFromDB(conversation.getLastMessage().getMsgId(), conversation.getAllMsgCount());
                msgs.add(conversation.getLastMessage());
                List<EMMessage> tempMessage = new ArrayList<>();
                for (EMMessage msg : msgs) {
                    // Only TXT messages are compared; messages of any other type never match.
                    if (msg.getType() == EMMessage.Type.TXT) {
                        TextMessageBody txtBody = (TextMessageBody) msg.getBody();
                        String txtBodyMessage = txtBody.getMessage();
                        if (txtBodyMessage.contains(search)) {
                            L.e(txtBodyMessage);
                            tempMessage.add(msg);
                        }
                    }
                }
                if (tempMessage.size()>0){
                    temp.add(conversation);
                    // Added only when the conversation is added, which keeps the index of
                    // foundMessages equal to the index in temp.
                    foundMessages.add(tempMessage);
                }
                // Capped at three conversations, like the contact search; which three appear
                // depends on the Hashtable's iteration order captured in conversationList.
                if (temp.size() == 3) {
                    break;
                }
            }
            return temp;
        }

        @Override
        protected void onPostExecute(List<EMConversation> list) {
            super.onPostExecute(list);
            // The matched messages are put in place before code 2 is sent, so they are ready when
            // the handler fills foundConversations and redraws.
            messageList.clear();
            messageList.addAll(foundMessages);
            L.e(list.size());
            // An empty result still sends code 2 so the handler hides the chat section.
            if (list != null && list.size() > 0) {
                Message message = new Message();
                message.what = 2;
                message.obj = list;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(2);
            }
            isConversationFinished = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.mlvContact:
                // position indexes foundMembers, foundConversations and messageList, which are filled in
                // step by the handler and the tasks.
                Member member = foundMembers.get(position);
                chatWithFriend(member.getImUserName(), member.getRemarkName());
                break;
            case R.id.mlvChat:
                EMConversation conversation = foundConversations.get(position);
                String name = conversation.getUserName();
                // nick starts as the IM user name and is replaced by the cached IM info name when
                // one exists.
                String nick = conversation.getUserName();
                // With more than one matching message, ChatDetailsActivity receives the
                // conversation id and the current field text so it can list the matches; a single
                // match opens the chat itself.
                if (messageList.get(position).size() > 1) {
                    Intent intent = new Intent(mContext, ChatDetailsActivity.class);
                    intent.putExtra("conversation", conversation.getUserName());
                    intent.putExtra("search", StringUtil.getEditTextString(etSearch));
                    startActivity(intent);
                } else {
                    FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(conversation.getUserName());
                    if (data != null) {
                        nick = data.getName();
                    }
                    if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                        // Any open chat or info screens are finished first, so the new chat does
                        // not sit on top of an older one.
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
                        // The single matched message goes in the pageSize extra; chatType is 2 for
                        // this group screen and 1 for the single chat below.
                        intent.putExtra("pageSize", messageList.get(position).get(0));
                        intent.putExtra("chatType", 2);
                        startActivity(intent);
                    } else {
                        // Defaults to false when the last message has no isTemporaryChat attribute.
                        // Temporary chats go through chatWithTemp, and only when IM info exists;
                        // otherwise the tap does nothing.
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
                            // Only reached for non-temporary single chats; receiveImUserName is
                            // the conversation's user name and defaultName is the resolved nick.
                            Intent intent = new Intent(mContext, ChatWithSingleActivity.class);
                            intent.putExtra("receiveImUserName", name);
                            intent.putExtra("defaultName", nick);
                            intent.putExtra("defaultMsgType", 0);
                            intent.putExtra("defaultMsg", "");
                            intent.putExtra("pageSize", messageList.get(position).get(0));
                            intent.putExtra("chatType", 1);
                            startActivity(intent);
                        } else {
                            if (data != null) {
                                chatWithTemp(name, nick, data.getGfid());
                            }
                        }
                    }
                }
                break;
        }
    }
}
