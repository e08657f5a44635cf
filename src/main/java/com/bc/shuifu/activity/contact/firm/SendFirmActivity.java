/*
 * Lets the signed-in member choose a friend, or themself, to send a business card to, or switch to
 * picking a group instead. onCreate builds the views, then initMember loads the member and the
 * "card" extra; with no member it goes to login and returns before any request. getContact loads
 * the friends in a single request, adds the member's own row, sorts the list and refreshes the
 * adapter. The search box narrows the rows through filterData and the side bar jumps to a letter.
 * Tapping a row opens a chat that carries the card as JSON and closes this screen, while the group
 * row opens SelectFirmToGroupActivity with the same card.
 */
package com.bc.shuifu.activity.contact.firm;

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
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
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

public class SendFirmActivity extends BaseActivity
        implements SideBar.OnTouchingLetterChangedListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ClearEditText cetKeyWordsSendCard;

    private SideBar sideBar;

    private TextView tvFirstChar;

    private ListView lvContact;

    private SendContactAdapter mAdapter;

    /**
     * Full sorted contact list; when a keyword is typed, filterData builds a new list from it and
     * leaves this one as it is.
     */
    private List<Member> list = new ArrayList<>();

    private CharacterParser characterParser;

    private LinearLayout llSelectGroup;

    private Member member;

    /**
     * getContact sends these values unchanged in one request and never moves past page 1.
     */
    private int pageNo = 1, pageSize = -99;

    private Enterprise enterprise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card);
        initView();
        initMember();
        // initMember has already started login and finished this screen; going on would call
        // getContact with a null member.
        if (member == null) {
            return;
        }
        getContact();
        // Every edit filters again from the full list, so deleting characters brings rows back.
        cetKeyWordsSendCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据输入框输入值的改变来过滤搜索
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
            enterprise = (Enterprise) getIntent().getSerializableExtra("card");
        } catch (Exception e) {
            member = null;
        }
        if (member == null) {
            // With no readable member, or if reading the card extra throws, the user is sent to
            // login instead.
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void filterData(String filterStr) {
        // Matches members whose remark name contains the text, or whose spelling from
        // characterParser begins with it; for example "Li" matches a remark name "Lily" by
        // substring.
        List<Member> filterDateList = new ArrayList<>();

        if (StringUtil.isEmpty(filterStr)) {
            // With no filter the full list itself goes to the comparator and then to the adapter.
            filterDateList = list;
        } else {
            filterDateList.clear();

            for (Member sortModel : list) {
                // Every member needs a non-null remark name here, or contains throws; getContact
                // fills the member's own row from its nick name for this reason.
                String name = sortModel.getRemarkName();

                if (name.contains(filterStr)
                        || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        filterDateList = MemberComparatorUtils.comparator(mContext, filterDateList);

        // The adapter is updated only when the comparator returns a list.
        if (filterDateList != null)
            mAdapter.updateListView(filterDateList);
    }

    public void getContact() {
        FriendController.getInstance().listFriends(mContext, member.getMemberId(), pageNo,
                pageSize, new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        if (JsonUtil.parseStateCode(Json)) {
                            // The list is cleared before the page is added, so calling this again
                            // does not duplicate rows.
                            list.clear();
                            list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
                            // The member is added as its own row, with nick name and its pinyin
                            // copied into the remark fields, because sorting and filtering read
                            // the remark name.
                            member.setRemarkName(member.getNickName());
                            member.setRemarkNamePinyin(member.getNickNamePinyin());
                            list.add(member);
                            list = MemberComparatorUtils.comparator(mContext, list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A failing state code shows the server's message; the onFailed
                            // callback below does nothing, so the list stays as it was.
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
        // Finds the first row in the touched letter's section; -1 means no row starts with that
        // letter, and the list then scrolls to the top.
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
                Intent intent = new Intent(mContext, SelectFirmToGroupActivity.class);
                intent.putExtra("card", enterprise);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the adapter's list and not from list, because after filtering the
        // position points into the filtered rows.
        Member member = mAdapter.getList().get(position);
        String username = member.getImUserName();
        FriendAndGroupBean data = BaseApplication.getInstance().getImInfo(username);

        // The chat title uses the name from the cached IM info when there is one, and otherwise
        // the IM user name.
        chatWithFriend(username, data == null ? username : data.getName(), 5, new Gson().toJson(enterprise));
        // This screen closes after the chat opens, so going back does not return to the picker.
        finish();
    }
}
