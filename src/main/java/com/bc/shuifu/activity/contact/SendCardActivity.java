/*
 * Shows the signed-in member's friends, plus the member themself, as a searchable list with a
 * letter side bar, and acts on a tapped friend using a card member passed in the intent. onCreate
 * builds the views and an adapter over the list field, restores the member and the "card" extra,
 * then fetches friends. The search box refilters that list into the adapter, and the side bar
 * scrolls to the first row of a letter. Tapping a row hands the friend and the card, as JSON, to
 * chatWithFriend, while the group row forwards the card to SelectGroupActivity.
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
import com.bc.shuifu.activity.contact.group.SelectGroupActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.SendContactAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.FriendAndGroupBean;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//发送名片界面
public class SendCardActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private int pageNo = 1;
    private int pageSize = -99;

    private ListView lvContact;
    private ClearEditText cetKeyWordsSendCard;
    private TextView tvFirstChar;
    private LinearLayout llSelectGroup;

    private SideBar sideBar;
    private SendContactAdapter mAdapter;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    private Member member;
    private Member friendMember;
    /**
     * Full fetched contact list; filterData reads this field on every keystroke, so it always
     * filters the latest fetched data.
     */
    private List<Member> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card);
        initView();
        initMember();
        // initMember may already have started LoginActivity and called finish; returning here
        // skips getContact, which dereferences member, and leaves the search box and buttons
        // without listeners.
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
        // tvRight is inherited from BaseActivity; onClick below acts only on llSelectGroup.
        tvRight.setOnClickListener(this);
        llSelectGroup.setOnClickListener(this);
    }

    /**
     * Reads the stored member and the "card" extra in one try block, so an exception from either
     * sends the user to LoginActivity and finishes this screen. A missing "card" extra leaves
     * friendMember null rather than failing.
     */
    public void initMember() {
        try {
            member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
            friendMember  = (Member)getIntent().getSerializableExtra("card");
        } catch (Exception e) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 输入的内容
     */
    private void filterData(String filterStr) {
        // An empty query reuses the full list object itself. Any other query keeps members whose
        // remark name contains the text, or whose converted spelling from characterParser starts
        // with it. For example, "Li" keeps "Lily" through contains. Both tests are case-sensitive,
        // and every member must have a non-null remark name here.
        List<Member> filterDateList = new ArrayList<Member>();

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
        // 对原始数据处理
        filterDateList = MemberComparatorUtils.comparator(mContext, filterDateList);
        // A null result from the comparator leaves the adapter showing its previous rows.
        if (filterDateList != null) {
            mAdapter.updateListView(filterDateList);
        }
    }

    //Get 好友列表
    public void getContact() {
        // On a success state code, the list contents are replaced by the page data, and the member
        // is appended. The list is then sorted and the adapter refreshed. A failure state code
        // shows the server's message, and a failed request changes nothing.
        FriendController.getInstance().listFriends(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    list.clear();
                    list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
                    // 自己也是好友
                    member.setRemarkName(member.getNickName());
                    member.setRemarkNamePinyin(member.getNickNamePinyin());
                    list.add(member);
                    // The field is reassigned to the sorted result, so later filterData calls work
                    // from this sorted list.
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

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(this);
        // The adapter is created before any fetch, so it starts empty until getContact succeeds.
        mAdapter = new SendContactAdapter(this, list);
        // 将数据加到ListView中
        lvContact.setAdapter(mAdapter);
        lvContact.setOnItemClickListener(this);

    }

    /**
     * Scrolls to the first row whose section matches the touched letter's first character. When no
     * row has it, getPositionForSection gives -1 and the list goes to row 0. For example, touching
     * "B" with no B names shows the top.
     */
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
                Intent intent = new Intent(mContext, SelectGroupActivity.class);
                // The same card member received by this screen is passed on unchanged.
                intent.putExtra("card",friendMember);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取被点击的好友信息，发送名片消息
        Member member = (Member) parent.getItemAtPosition(position);

        String username = member.getImUserName();
        //没有IM信息，则显示用户名
        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(username);
        // Uses the cached IM display name when BaseApplication has IM info for this user name;
        // otherwise the raw user name stands in.
        String name = (data == null) ? username : data.getName();
        chatWithFriend(username,name,1,new Gson().toJson(friendMember));

    }
}
