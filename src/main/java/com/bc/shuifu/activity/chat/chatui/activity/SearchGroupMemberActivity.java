/*
 * Group member picker with live filtering. onCreate reads the group id and stored member, builds
 * the list and search box, then requests the group. Members from a successful response fill the
 * shared list behind the adapter. Each keystroke filters that list by nickname, and a tap returns
 * the chosen member's nickname to the caller as a RESULT_OK result.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.adapter.SearchGroupMemberAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Group;
import com.bc.shuifu.model.GroupMember;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.group.GroupController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 搜索群成员
 */
public class SearchGroupMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Every member loaded for the group; filled once by the request in getData.
     */
    private List<GroupMember> list = new ArrayList<>();
    // 当前列表中显示的成员（搜索结果）
    private List<GroupMember> showList = list;
    /**
     * Constructed over list in initView; search later hands it each filtered list.
     */
    private SearchGroupMemberAdapter mAdapter;
    private int groupId;
    private Member member;
    private ClearEditText cetKeyWords;
    private ListView lvGroupMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntent supplies groupId and member to getData, and initView must
        // create mAdapter before the request's success callback calls it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_member);
        initIntent();
        initView();
        getData();
    }

    private void initIntent() {
        // A missing extra leaves groupId at 0.
        groupId = getIntent().getIntExtra("groupId", 0);
        member = getMemberObject();
    }

    /**
     * 请求群组信息并加载群成员
     */
    private void getData() {
        // Replaces the dialog from BaseActivity with a new one, which is dismissed on both success
        // and failure.
        dialog = BaseApplication.customDialog(mContext,
                getString(R.string.progress_loading));
        dialog.show();
        GroupController.getInstance().getGroup(mContext, groupId, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Members are added only when the state code reports success and the group has a
                // member list; the adapter already holds list, so notifying refreshes it.
                if (JsonUtil.parseStateCode(Json)) {
                    Group group = JsonUtil.parseDataObject(Json, Group.class);
                    if (group.getGroupMembers() != null) {
                        list.addAll(group.getGroupMembers());
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    private void initView() {
        // The bar shows the title text with no right text, a visible back icon and a hidden right
        // icon.
        initTopBar(getString(R.string.title_notice), null, true, false);
        lvGroupMember = (ListView) findViewById(R.id.lvGroupMember);

        mAdapter = new SearchGroupMemberAdapter(mContext, list);
        lvGroupMember.setAdapter(mAdapter);
        lvGroupMember.setOnItemClickListener(this);

        cetKeyWords = (ClearEditText) findViewById(R.id.cetKeyWords);
        cetKeyWords.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void search(CharSequence s) {
        String search = s.toString();
        List<GroupMember> temp = new ArrayList<>();
        // An empty query shows the full list object itself. Otherwise, members are kept whose
        // nickname contains the query as a case-sensitive substring: with nicknames Anna, Ann and
        // Bob, the query "Ann" keeps Anna and Ann.
        if (StringUtil.isEmpty(search)) {
            temp = list;
        } else {
            for (GroupMember groupMember : list) {
                if (groupMember.getNickName().contains(search)) {
                    temp.add(groupMember);
                }
            }
        }
        // showList is set to the same list handed to the adapter, so click positions index the
        // rows on screen.
        showList = temp;
        mAdapter.setList(temp);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from showList rather than list, because after filtering a position refers to the
        // filtered rows.
        GroupMember groupMember = showList.get(position);
        Intent intent = new Intent();
        intent.putExtra("nickName", groupMember.getNickName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
