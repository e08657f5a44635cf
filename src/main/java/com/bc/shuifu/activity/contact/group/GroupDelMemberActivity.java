/*
 * Lets the member tick people in a group and remove them from it. The group's members arrive as a
 * serialized list in the intent. initIntent drops the logged-in member, sorts the rest and reads
 * groupId, and only then does initView hand the list to the adapter. The adapter reports each tick
 * through saveMemberIds, which keeps idList and the count on the confirm button in step, while the
 * search box filters by nickname. Confirming joins idList into a pipe-separated string and posts
 * it with groupId to removeGroupMember.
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
import com.bc.shuifu.adapter.GroupDelMemberAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.GroupMember;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.GroupMemberComparatorUtils;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses the activity_new_group layout, so the search box, side bar, letter label and empty label
 * are the same view ids as in the friend picker.
 */
public class GroupDelMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SideBar.OnTouchingLetterChangedListener, View.OnClickListener {
    private ClearEditText cetKeyWords;// 关键字
    private CharacterParser characterParser;// a-z解析
    private TextView tvFirstChar;// 显示字符Toast
    private SideBar sideBar;// 侧边栏
    private ListView lvContact;// 联系人列表view
    private GroupDelMemberAdapter mAdapter;// 联系人 adapter
    private TextView tvNoFriends;
    public static GroupDelMemberActivity instance = null;
    private Member member;// 当前登录会员信息
    private List<GroupMember> list = new ArrayList<GroupMember>();// 本地好友集合
    /**
     * Ids ticked for removal, in tick order; the list starts empty.
     */
    private List<Integer> idList = new ArrayList<Integer>();// 选中好友id
    private int groupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        // initIntent must run before initView, because the adapter is built from the list that
        // initIntent filters and sorts.
        initIntent();
        instance = this;
        initView();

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
            member = getMemberObject();
            list = (List<GroupMember>) getIntent().getSerializableExtra("list");

            // Members other than the logged-in one are collected first and then copied back into
            // the same list object, so the logged-in member is not offered for removal.
            List<GroupMember> newList = new ArrayList<GroupMember>();
            for (GroupMember m : list) {
                if (m.getMemberId() != member.getMemberId()) {
                    newList.add(m);
                }
            }
            list.clear();
            list.addAll(newList);

            // The sorted result is the list that the adapter and filterData both use.
            list = GroupMemberComparatorUtils.comparator(mContext, list);
            // groupId is read last, and it is the group that the removal request names.
            groupId = getIntent().getIntExtra("groupId", 0);
        }
    }

    /**
     * 通讯adapter选中点击接口
     */
    public void saveMemberIds(int memberId, boolean tag) {
        if (tag) {
            idList.add(memberId);
        } else {
            // The position is found by hand because remove(int) removes by index. For [4, 8] and
            // memberId 8, the loop stops at 1 and removal leaves [4]. Only the first match is
            // removed, and an unlisted id changes nothing.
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
     * 根据输入框中的值来过滤数据并更新ListView 进行快速查询操作
     * 
     * @param filterStr
     *            关键字
     */
    private void filterData(String filterStr) {
        List<GroupMember> filterDateList = new ArrayList<GroupMember>();
        // An empty keyword restores the whole member list.
        if (StringUtil.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (GroupMember sortModel : list) {
                String name = sortModel.getNickName();
                // A member matches when the keyword occurs in the nickname or starts the string
                // characterParser.getSelling returns for it; both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        filterDateList = GroupMemberComparatorUtils.comparator(mContext,filterDateList);
        // 根据a-z进行排序
        mAdapter.setList(filterDateList);// 重新赋值
        mAdapter.notifyDataSetChanged();
        tvNoFriends.setVisibility((filterDateList != null && filterDateList.size() > 0) ? View.GONE
                : View.VISIBLE);
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // tvRight exists only after initTopBar, so the listener set here and later saveMemberIds
        // calls depend on this call running first.
        initTopBar(getString(R.string.title_choose_friend), getString(R.string.pop_sure), true, false);
        tvRight.setOnClickListener(this);
        characterParser = CharacterParser.getInstance();// a-z解析

        cetKeyWords = (ClearEditText) findViewById(R.id.cetKeyWords);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
        tvNoFriends = (TextView) findViewById(R.id.tvNoFriends);
        lvContact = (ListView) findViewById(R.id.lvContact);
        sideBar.setTextView(tvFirstChar);
        sideBar.setOnTouchingLetterChangedListener(this);
        mAdapter = new GroupDelMemberAdapter(this, list);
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
        // A value of -1 means no member falls under the touched letter, so the list is not moved.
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
                // Ids 4 and 8 become "4|8|"; with nothing ticked, the request is still sent with
                // an empty string.
                String ids = "";
                for (Integer g : idList) {
                    ids += g + "|";
                }

                commitDelMember(ids);// 踢出群

                break;

        }
    }

    /**
     * 踢出群成员
     */
    private void commitDelMember(String ids) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        GroupController.getInstance().removeGroupMember(mContext, groupId, ids, new RequestResultListener() {

            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    Intent intent = new Intent();
                    // RESULT_OK is set only when the response's state code passes; otherwise the
                    // response's message is shown and the screen stays open.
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
