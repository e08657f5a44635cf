/*
 * Lets the member pick friends from a sorted, searchable list, then either starts a new group chat
 * with them or adds them to an existing group. The launching intent decides the mode. A groupId of
 * 0 means a new group, and the pipe-separated ids extra then preselects those friends; otherwise
 * ids is only handed to the adapter with the friend list. The adapter reports each tick or untick
 * through saveMemberIds, which keeps idList and the count on the top bar's confirm button in step.
 * Tapping that button joins idList into a pipe-separated string and sends it to addToGroup or
 * commitAddMember.
 */
package com.bc.shuifu.activity.contact.group;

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
import com.bc.shuifu.adapter.GroupAddMemberAdapter;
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

/**
 * 显示好友列表 选择好友发起群聊或添加群成员
 */
public class GroupAddMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SideBar.OnTouchingLetterChangedListener, View.OnClickListener {
    private ClearEditText cetKeyWords;// 关键字
    private CharacterParser characterParser;// a-z解析
    private TextView tvFirstChar;// 显示字符Toast
    private SideBar sideBar;// 侧边栏
    private ListView lvContact;// 联系人列表view
    private GroupAddMemberAdapter mAdapter;// 联系人 adapter
    private TextView tvNoFriends;
    public static GroupAddMemberActivity instance = null;
    private Member member;// 当前登录会员信息
    private List<Member> list = new ArrayList<Member>();// 本地好友集合
    /**
     * Ids the member has currently ticked, in tick order; this is what the confirm button sends.
     */
    private List<Integer> idList = new ArrayList<Integer>();// 选中好友id
    /**
     * Ids parsed from the intent's ids extra; they are preselected when creating a group, and
     * otherwise only given to the adapter.
     */
    private List<Integer> memberIds = new ArrayList<Integer>();
    /**
     * Stays 0 when no groupId extra was passed, which selects the new-group path in onClick.
     */
    private int groupId = 0;
    private int friendId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);

        initTopBar(getString(R.string.title_choose_friend),
                getString(R.string.pop_sure), true, false);
        // initTopBar has set tvRight by this point, and initIntent writes to it, so this order
        // must stay.
        tvRight.setOnClickListener(this);
        initIntent();
        instance = this;
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 获取传来的数据
     */
    private void initIntent() {
        if (getIntent() != null) {
            friendId = getIntent().getIntExtra("friendId", 0);
            groupId = getIntent().getIntExtra("groupId", 0);
            String ids =getIntent().getStringExtra("ids");
            if(!StringUtil.isEmpty(ids)){
                // The regex escapes the pipe because a bare | would split between every character.
                // Trailing empty strings are dropped, so "3|5|" yields 3 and 5. A piece that is
                // not a number makes Integer.parseInt throw NumberFormatException.
                String[] idString = ids.split("\\|");
                for(String s : idString){
                    memberIds.add(Integer.parseInt(s));
                }
            }

        }
        // Only a new group starts with the passed ids already ticked and counted; when adding to
        // an existing group the selection starts empty.
        if (groupId == 0) {
            idList.addAll(memberIds);
            tvRight.setText(String.format(getString(R.string.format_sure),
                    idList == null ? 0 : idList.size()));
        }
    }

    /**
     * 通讯adapter点击接口
     */
    public void saveMemberIds(int memberId, boolean tag) {
        if (tag) {
            idList.add(memberId);
        } else {
            int position = 0;
            // The index is searched by hand because idList.remove(int) removes by position, not by
            // value. For [7, 3, 9] and memberId 3, the loop stops at 1 and removal leaves [7, 9].
            // Only the first matching entry is removed, and an id that is not in the list leaves
            // it unchanged.
            if (idList.contains(memberId)) {
                for (Integer i : idList) {
                    // The Integer i is unboxed here, so ids are compared by value.
                    if (i == memberId) {
                        break;
                    }
                    position++;
                }
                idList.remove(position);
            }
        }

        tvRight.setText(String.format(getString(R.string.format_sure),
                idList.size()));
    }

    /**
     * 获取本地通讯录信息
     */
    private void initData() {
        dialog = BaseApplication.customDialog(mContext,
                getString(R.string.progress_loading));
        dialog.show();
        // 获取当前会员信息
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp(
                "TAG_MEMBER"), Member.class);

        // Friends are requested from page 1 with the size value -99, and each successful response
        // replaces the whole list.
        FriendController.getInstance().listFriends(mContext, member.getMemberId(),
                1, -99, new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            list.clear();// 清空好先集合
                            list.addAll(JsonUtil.parseDataPage(Json, Member.class)
                                    .getData());// 重新赋值
                            // The sorted result becomes the list field that filterData searches
                            // from then on.
                            list = MemberComparatorUtils.comparator(mContext,list);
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
     * 根据输入框中的值来过滤数据并更新ListView 进行快速查询操作
     * 
     * @param filterStr
     *            关键字
     */
    private void filterData(String filterStr) {
        List<Member> filterDateList = new ArrayList<Member>();
        // An empty keyword shows the whole friend list again.
        if (StringUtil.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (Member sortModel : list) {
                String name = sortModel.getRemarkName();
                // A friend matches if the keyword occurs anywhere in the remark name, or if the
                // string characterParser.getSelling builds from that name starts with the keyword.
                // Both tests are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        filterDateList = MemberComparatorUtils.comparator(mContext,filterDateList);
        // 根据a-z进行排序
        mAdapter.setList(filterDateList);// 重新赋值
        mAdapter.notifyDataSetChanged();

        // The no-friends label is shown exactly when the filtered result is empty.
        tvNoFriends.setVisibility((filterDateList != null && filterDateList.size() > 0) ? View.GONE
                : View.VISIBLE);
    }

    /**
     * 界面初始化
     */
    private void initView() {
        characterParser = CharacterParser.getInstance();// a-z解析

        cetKeyWords = (ClearEditText) findViewById(R.id.cetKeyWords);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
        tvNoFriends = (TextView) findViewById(R.id.tvNoFriends);
        lvContact = (ListView) findViewById(R.id.lvContact);
        sideBar.setTextView(tvFirstChar);
        sideBar.setOnTouchingLetterChangedListener(this);
        // The adapter is built after initIntent, so it receives the memberIds already parsed from
        // the intent.
        mAdapter = new GroupAddMemberAdapter(this, list, memberIds);
        lvContact.setAdapter(mAdapter);

        // 根据被输入关键字进行搜索的过程中，对Listview中进行过滤操作。
        cetKeyWords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当在搜索框中改变值时，对Listview中的数据进行过滤
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*
     * (non-Javadoc) 触摸侧边栏事件
     * 
     * @see
     * com.bc.shuifu.widget.sortListView.SideBar.OnTouchingLetterChangedListener
     * #onTouchingLetterChanged(java.lang.String)
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = mAdapter.getPositionForSection(s.charAt(0));
        // getPositionForSection returns -1 when no row falls under the touched letter, and the
        // list then stays where it is.
        if (position != -1) {
            lvContact.setSelection(position);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

    }

    /*
     * (non-Javadoc) TopBar 事件
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:// 选择好友成功
                // Each id is followed by a pipe, so ids 7 and 9 give "7|9|", the same format
                // initIntent parses; no selection gives an empty string.
                String ids = "";
                for (Integer g : idList) {
                    ids += g + "|";
                }
                // A groupId of 0 creates a new group from the selection; any other value adds the
                // selection to that group.
                if (groupId == 0) {
                    addToGroup(ids);
                } else {
                    commitAddMember(ids);// 直接添加至群
                }

                break;

        }
    }

    /**
     * 发起群聊
     */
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
                            // 发起群聊成功 更新列表
                            ListFriendAndGroupUtil.ListFriendAndGroup(mContext);
                            Group group = JsonUtil.parseDataObject(Json,
                                    Group.class);
                            chatWithGroup(group.getImGroupId(),
                                    group.getGroupName());
                            // The picker closes after the chat is started, so going back does not
                            // return to it.
                            finish();
                        } else {
                            // A failing state code shows the message from the response and keeps
                            // the screen open with its selection.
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
     * 添加群成员
     */
    private void commitAddMember(String ids) {
        dialog = BaseApplication.customDialog(mContext,
                getString(R.string.progress_loading));
        dialog.show();
        GroupController.getInstance().addMembers(mContext, groupId, ids,
                member.getMemberId(), new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            Intent intent = new Intent();
                            // RESULT_OK with an empty intent is set only after the state code
                            // passes; failures leave the result unset and the screen open.
                            setResult(Activity.RESULT_OK, intent);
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
}
