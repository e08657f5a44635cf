/*
 * Lets the user pick a friend or, through the group picker, a group, and returns the chosen IM
 * name to the caller. onCreate builds the views, loads the logged-in member, fetches the friend
 * list once and adds a text watcher that filters the list by name or pinyin. Picking a friend
 * returns chatType 1, and a group chosen in CommonSelectGroupActivity is passed on with chatType
 * 2. The side bar scrolls to the first row under a touched letter.
 */
package com.bc.shuifu.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.SendContactAdapter;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.MemberComparatorUtils;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.CharacterParser;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人
 *
 */
public class CommonSelectPersonActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, View.OnClickListener ,
    AdapterView.OnItemClickListener{
    private ListView lvContact;

    private SendContactAdapter mAdapter;
    private int pageNo = 1;
    /**
     * Passed unchanged to listFriends; getContact sends a single request and never changes pageNo.
     */
    private int pageSize = -99;

    /**
     * Holds the sorted friend list plus the current member. Filtering builds new lists from it and
     * never edits it.
     */
    private List<Member> list = new ArrayList<Member>();
    private Member member;
    private Member friendMember;
    private SideBar sideBar;
    private TextView tvFirstChar;
    private ClearEditText cetKeyWordsSendCard;
    //汉字转换成拼音的类
    private CharacterParser characterParser;

    private LinearLayout llSelectGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card);
        initView();
        initMember();
        // initMember leaves member null when reading fails, so setup stops here without requesting
        // contacts or adding listeners.
        if (member == null) {
            return;
        }
        getContact();
        cetKeyWordsSendCard.addTextChangedListener(new TextWatcher() {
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
        llSelectGroup.setOnClickListener(this);

    }

    public void initMember() {
        try {
            member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
            friendMember = (Member) getIntent().getSerializableExtra("card");
        } catch (Exception e) {
            // Any exception while reading the stored member or the "card" extra sends the user to
            // the login screen and closes this one.
            Intent i = new Intent(mContext, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<Member> filterDateList = new ArrayList<Member>();

        if (StringUtil.isEmpty(filterStr)) {
            // Empty input shows the whole list again instead of a filtered copy.
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (Member sortModel : list) {
                String name = sortModel.getRemarkName();
                // A member matches when the filter appears anywhere in the remark name or starts
                // its pinyin spelling. For example, typing "zh" keeps a name whose spelling begins
                // with "zh".
                if (name.contains(filterStr)
                        || characterParser.getSelling(name).startsWith(
                        filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        filterDateList = MemberComparatorUtils.comparator(mContext, filterDateList);
        if (filterDateList != null)
            mAdapter.updateListView(filterDateList);
    }

    /**
     * 获取联系人
     */
    public void getContact() {
        FriendController.getInstance().listFriends(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {

            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    // Each successful response replaces the whole list. The current member is then
                    // added with its nick values copied into the remark fields, because sorting
                    // and filtering read the remark name and pinyin.
                    list.clear();
                    DataPage<Member> data = JsonUtil.parseDataPage(Json,
                            Member.class);
                    list.addAll(data.getData());
                    member.setRemarkName(member.getNickName());
                    member.setRemarkNamePinyin(member.getNickNamePinyin());
                    list.add(member);
                    // 根据a-z进行排序源数据
                    list = MemberComparatorUtils.comparator(mContext, list);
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
        initTopBar(getString(R.string.title_choose_friend), null, true, false);

        characterParser = CharacterParser.getInstance();

        cetKeyWordsSendCard = (ClearEditText) findViewById(R.id.cetKeyWordsSendCard);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
        lvContact = (ListView) findViewById(R.id.lvContact);
        llSelectGroup = (LinearLayout) findViewById(R.id.llSelectGroup);

        sideBar.setTextView(tvFirstChar);
        sideBar.setOnTouchingLetterChangedListener(this);
        mAdapter = new SendContactAdapter(this, list);
        lvContact.setAdapter(mAdapter);
        lvContact.setOnItemClickListener(this);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            lvContact.requestFocusFromTouch();
            lvContact.setSelection(position);
        } else {
            lvContact.requestFocusFromTouch();
            lvContact.setSelection(0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSelectGroup:
                Intent selectGroup = new Intent(mContext, CommonSelectGroupActivity.class);
                // Request code 1024 links the group picker's result to the case in
                // onActivityResult.
                startActivityForResult(selectGroup, 1024);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or missing data leaves this screen open.
        if (data == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1024:
                String userName = data.getStringExtra("imUserName");
                Intent intent = new Intent();
                intent.putExtra("imUserName", userName);
                // chatType 2 marks a group id, against 1 for a single friend in onItemClick.
                intent.putExtra("chatType", 2);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the adapter's current list, because after filtering the tapped position
        // indexes the rows on screen, not the full list.
        Member friendMember = mAdapter.getList().get(position);
        String userName = friendMember.getImUserName();
        Intent intent = new Intent();
        intent.putExtra("imUserName", userName);
        intent.putExtra("chatType", 1);
        setResult(RESULT_OK, intent);
        finish();
    }
}
