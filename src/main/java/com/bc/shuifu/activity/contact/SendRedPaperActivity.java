/*
 * Lets the signed-in member pick one friend from a searchable list with a letter side bar, and
 * returns that friend to the caller as an activity result. onCreate builds the views, restores the
 * member and fetches friends only when one was restored. Each search refilters the list into the
 * adapter and records the shown rows in newList, which onItemClick indexes by row position. The
 * chosen friend's nick name and member id go back under RESULT_OK before the screen finishes.
 */
package com.bc.shuifu.activity.contact;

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
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.SendContactAdapter;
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

//发送红包界面
public class SendRedPaperActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener, View.OnClickListener, AdapterView.OnItemClickListener {


    private int pageNo = 1;
    private int pageSize = -99;


    private ListView lvContact;
    private ClearEditText cetKeyWordsSendCard;
    private TextView tvFirstChar;

    private SideBar sideBar;
    private SendContactAdapter mAdapter;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;


    private Member member;
    private List<Member> list = new ArrayList<>();

    /**
     * Starts as the very same object as list; filterData later points it at whatever it last gave
     * the adapter, so tapped positions match displayed rows.
     */
    private List<Member> newList = list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red_paper);
        initView();
        initMember();
        // Without a restored member the fetch is skipped, but the search listener below is still
        // attached, so filtering then works on an empty list.
        if (member != null) {
            getContact();
        }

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
    }

    /**
     * Any exception while parsing the stored member is treated the same as no stored member.
     * Either case sends the user to LoginActivity and finishes this screen.
     */
    public void initMember() {
        try {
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

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 输入的内容
     */
    private void filterData(String filterStr) {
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
        if (filterDateList != null) {
            // Keeps newList in step with the adapter's rows, so onItemClick reads the member the
            // user actually tapped.
            newList = filterDateList;
            mAdapter.updateListView(filterDateList);
        }
    }

    //Get 好友列表
    public void getContact() {
        FriendController.getInstance().listFriends(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                if (JsonUtil.parseStateCode(Json)) {
                    list.clear();
                    list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
                    // Unlike filtered results, a successful fetch reassigns only list and not
                    // newList.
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


        sideBar.setTextView(tvFirstChar);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(this);
        mAdapter = new SendContactAdapter(this, list);
        // 将数据加到ListView中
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
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is taken as an index into newList, which must hold the same rows, in the
        // same order, as the adapter.
        Member member = newList.get(position);

        Intent friend = new Intent();
        friend.putExtra("NickName", member.getNickName());
        friend.putExtra("receiverId", member.getMemberId());

        // The caller receives the friend under the "NickName" and "receiverId" extras, and this
        // screen closes right after.
        setResult(Activity.RESULT_OK, friend);
        finish();
    }
}
