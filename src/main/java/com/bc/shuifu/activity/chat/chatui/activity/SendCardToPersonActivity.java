/*
 * Lets the user pick a contact to send: either a friend from a searchable, letter-indexed list,
 * or, through llSelectFirm, an enterprise from SelcectFirmListActivity. onCreate builds the views
 * and reads the signed-in member. Only if that works does it load friends with getContact and hook
 * up the search box and click listeners. getContact fills list with the friends plus the member,
 * and filterData pushes a matching subset to the adapter on each keystroke. A confirmed tap
 * returns the chosen member with RESULT_OK and closes the screen.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.SendContactAdapter;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.MemberComparatorUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.CustomPopUpWindow;
import com.bc.shuifu.widget.sortListView.CharacterParser;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.bc.shuifu.widget.sortListView.SideBar;

import java.util.ArrayList;
import java.util.List;

public class SendCardToPersonActivity extends BaseActivity implements
        SideBar.OnTouchingLetterChangedListener, View.OnClickListener, AdapterView.OnItemClickListener{
    private LinearLayout llSelectFirm;
    private CharacterParser characterParser;

    private SendContactAdapter mAdapter;
    private ListView lvContact;
    private SideBar sideBar;
    private TextView tvFirstChar;
    private ClearEditText cetKeyWordsSendCard;
    private Member member;
    private int pageNo = 1;
    private int pageSize = -99;

    /**
     * The full contact list that filterData searches; getContact replaces its contents and then
     * the field itself.
     */
    private List<Member> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card_to_person);
        initView();
        // If reading the member throws, initMember sends the user to login and finishes, leaving
        // member null so the rest of setup is skipped.
        initMember();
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
                // Filters again on every change to the text.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvRight.setOnClickListener(this);
        llSelectFirm.setOnClickListener(this);
    }

    public void initMember() {
        try {
            member = getMemberObject();
        } catch (Exception e) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void filterData(String filterStr) {
        List<Member> filterDateList = new ArrayList<>();
        // Empty text shows the whole list. Otherwise a member matches when its remark name
        // contains the text, or when the string characterParser.getSelling gives for that name
        // starts with it.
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
        // The list returned by MemberComparatorUtils.comparator is what reaches the adapter; a
        // null result leaves the adapter showing what it had.
        filterDateList = MemberComparatorUtils.comparator(mContext, filterDateList);
        if (filterDateList != null) {
            mAdapter.updateListView(filterDateList);
        }
    }

    public void getContact() {
        FriendController.getInstance().listFriends(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    // Clears first so a repeated call does not duplicate friends.
                    list.clear();
                    list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
                    // The member's own entry copies nickname and nickname pinyin into the remark
                    // fields, since filterData matches on remark names; the user then appears in
                    // their own contact list.
                    member.setRemarkName(member.getNickName());
                    member.setRemarkNamePinyin(member.getNickNamePinyin());
                    list.add(member);
                    // The comparator's result replaces the field, so later searches read from the
                    // returned list.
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
        initTopBar(getString(R.string.title_choose_contact), null, true, false);
        ivBack.setImageResource(R.drawable.ic_msg_delete);
        characterParser = CharacterParser.getInstance();
        cetKeyWordsSendCard = (ClearEditText) findViewById(R.id.cetKeyWordsSendCard);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
        lvContact = (ListView) findViewById(R.id.lvContact);
        llSelectFirm = (LinearLayout) findViewById(R.id.llSelectFirm);

        //设置右侧分类的TextView
        sideBar.setTextView(tvFirstChar);
        //设置右侧[A-Z]快速索引栏触摸监听


        sideBar.setOnTouchingLetterChangedListener(this);
        // The adapter is built around the list object held at this moment.
        mAdapter = new SendContactAdapter(this,list);

        lvContact.setAdapter(mAdapter);
        lvContact.setOnItemClickListener(this);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = mAdapter.getPositionForSection(s.charAt(0));
        // -1 means no contact starts with that letter, so the list jumps to its top instead.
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
        // Only llSelectFirm has a case; clicks on tvRight, which is also wired to this method, do
        // nothing here.
        switch (v.getId()) {
            case R.id.llSelectFirm:
                // This screen closes, so the enterprise list takes its place and answers the caller.
                startActivity(new Intent(mContext, SelcectFirmListActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads from the adapter's list rather than list, so the index matches the filtered rows
        // on screen. Unlike the enterprise picker, no offset is applied.
        final  Member member = mAdapter.getList().get(position);
        CustomPopUpWindow customPopUpWindow=new CustomPopUpWindow(mContext,
                getString(R.string.confirm_send), new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean tag) {
                if (tag) {
                    Intent friend=new Intent();
                    friend.putExtra("member",member);
                    // The key and value differ from the enterprise picker's result, which sends
                    // "firm" set to 2 with an "enterprise" extra.
                    friend.putExtra("person",1);
                    setResult(RESULT_OK,friend);
                    // Qualified with the outer class because this runs inside the popup's
                    // listener.
                    SendCardToPersonActivity.this.finish();
                }
            }
        });
        customPopUpWindow.showAtLocation(tvTitle, Gravity.NO_GRAVITY,0,0);
    }
}
