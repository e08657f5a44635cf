/*
 * Lets the user pick friends and create a new group from them. It reads the signed-in member from
 * shared preferences and sends the user to login if that fails. Otherwise it loads the friend
 * list, sorts it and shows it in a list that can be filtered by keyword and jumped by sidebar
 * letter. Checked friends are collected in newList, and the title button shows their count. With
 * at least two friends chosen, it creates the group, opens its chat and closes the add-group
 * screen along with itself.
 */
package com.bc.shuifu.activity.contact.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.NewGroupAdapter;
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

public class NewGroupActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, View.OnClickListener {

    private ClearEditText cetKeyWords;
    private SideBar sideBar;
    private TextView tvFirstChar;
    private ListView lvContact;

    private Member member;
    private CharacterParser characterParser;

    /**
     * Sent unchanged as the paging arguments of listFriends.
     */
    private int pageNo = 1;
    private int pageSize = -99;
    private NewGroupAdapter mAdapter;
    /**
     * list holds the friends backing the adapter, and newList holds the friends checked so far.
     */
    private List<Member> list = new ArrayList<>();
    private List<Member> newList = new ArrayList<>();
    /**
     * Only used for the title's initial count.
     */
    private int index = 0;//选中的好友人数

    /**
     * Reused across calls and emptied before each id string is built.
     */
    StringBuilder stringBuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        // initView runs first so mAdapter exists before any later step uses it.
        initView();
        initMember();
        // initMember has already started login and finished this screen. Returning here keeps
        // getContact from using a null member.
        if (member == null) {
            return;
        }
        getContact();

        mAdapter.setOnClickListner(new NewGroupAdapter.OnClickListner() {
            @Override
            public void check(boolean isChecked, Member item) {
                //选好人数
                if (isChecked) {
                    // Added without checking whether the friend is already present.
                    newList.add(item);
                } else {
                    if (newList.size() > 0) {
                        // Removes entries whose memberId matches the unchecked friend.
                        for (int i = 0; i < newList.size(); i++) {
                            if (newList.get(i).getMemberId() == item.getMemberId()) {
                                newList.remove(i);
                            }
                        }
                    }
                }
                // The title button shows the current number of chosen friends after each change.
                tvRight.setText(String.format(getString(R.string.format_sure), newList.size()));
            }
        });
        cetKeyWords.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvRight.setOnClickListener(this);
    }

    public void initMember() {
        try {
            // A stored value that fails to parse is treated the same as a missing one.
            member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        } catch (Exception e) {
            member = null;
        }
        if (member == null) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }


    private void filterData(String filterStr) {
        List<Member> filterDateList = new ArrayList<Member>();
        // An empty query shows the full list. Otherwise it keeps friends whose remark name
        // contains the query, or whose characterParser.getSelling form starts with it.
        if (StringUtil.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (Member sortModel : list) {
                String name = sortModel.getRemarkName();
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Filtered results are sorted again. A null result from the comparator leaves the adapter
        // as it was.
        filterDateList = MemberComparatorUtils.comparator(mContext,filterDateList);
        if (filterDateList != null)
            mAdapter.updateListView(filterDateList);
    }

    public void getContact() {
        FriendController.getInstance().listFriends(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    list.clear();
                    // Reads the data of the first page reply. A failing state code shows the
                    // server's message, and a network failure is ignored.
                    list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
                    list = MemberComparatorUtils.comparator(mContext,list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void initView() {
        initTopBar(getString(R.string.title_choose_friend), String.format(getString(R.string.format_sure), index), true, false);

        characterParser = CharacterParser.getInstance();
        cetKeyWords = (ClearEditText) findViewById(R.id.cetKeyWords);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
        lvContact = (ListView) findViewById(R.id.lvContact);

        sideBar.setTextView(tvFirstChar);
        sideBar.setOnTouchingLetterChangedListener(this);

        mAdapter = new NewGroupAdapter(this, list);
        lvContact.setAdapter(mAdapter);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Jumps to the first friend under the touched letter. A result of -1 means no friend falls
        // under it, so the list stays put.
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            lvContact.setSelection(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                // At least two friends must be chosen.
                if (newList.size() >= 2) {
                    addToGroup();
                } else {
                    BaseApplication.showPormpt(getString(R.string.toast_choose_contact2));
                }
                break;
        }
    }

    private void addToGroup() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
        stringBuilder.setLength(0);
        // Joins the chosen ids with "|" and no trailing separator. For example, ids 5, 8 and 12
        // give "5|8|12".
        for (int i = 0; i < newList.size(); i++) {
            if (i == newList.size() - 1) {
                stringBuilder.append(String.valueOf(newList.get(i).getMemberId()));
            } else {
                stringBuilder.append(String.valueOf(newList.get(i).getMemberId() + "|"));
            }
        }

        GroupController.getInstance().addGroup(this, member.getMemberId(), stringBuilder.toString(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    // Refreshes the stored friend and group lists, then opens the chat of the
                    // returned group. The add-group screen is closed if it is open, and then this
                    // screen finishes.
                    ListFriendAndGroupUtil.ListFriendAndGroup(mContext);
                    Group group = JsonUtil.parseDataObject(Json, Group.class);
                    chatWithGroup(group.getImGroupId(), group.getGroupName());
                    if (AddGroupActivity.instance != null) {
                        AddGroupActivity.instance.finish();
                    }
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
