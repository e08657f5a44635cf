/*
 * Lets the user pick friends from a letter-indexed, searchable contact list and returns the picked
 * members to the caller. onCreate copies the earlier choices from the "choose" extra into
 * tempList, builds the views, then loads the friends of the member stored under TAG_MEMBER.
 * tempList is passed to GetWhoAdapter and changed through saveMemberIds. Typing in the search box
 * narrows the list through filterData. The right top-bar button returns tempList under "choose"
 * with RESULT_OK.
 */
package com.bc.shuifu.activity.discover.content;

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
import com.bc.shuifu.adapter.GetWhoAdapter;
import com.bc.shuifu.base.BaseApplication;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetWhoActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is not cleared by an older one being destroyed.
     */
    public static GetWhoActivity instance = null;

    private List<Member> list = new ArrayList<Member>();
    //汉字转换成拼音的类
    private CharacterParser characterParser;


    private ClearEditText cetKeyWords;
    private SideBar sideBar;
    private TextView tvFirstChar;
    private ListView lvContact;
    private TextView tvNoFriends;
    private GetWhoAdapter mAdapter;
    private Member member;
    /**
     * Current selection. It starts with the caller's choices, is the same list object given to the
     * adapter, and is what the confirm button returns.
     */
    private List<Member> tempList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_group);
        initTopBar(getString(R.string.title_choose_friend), getString(R.string.pop_sure), true, false);
        tvRight.setOnClickListener(this);
        initIntent();
        instance = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Runs before initView, so the adapter is built around a list that already holds the earlier
     * choices.
     */
    private void initIntent() {

        if(getIntent()!=null){
            List<Member> temp = (List<Member>) getIntent().getSerializableExtra("choose");
            tempList.addAll(temp);
        }

    }

    /**
     * With tag true the member is appended; with tag false the first entry with the same member id
     * is found and removed. Either way the confirm button then shows the new count.
     */
    public void saveMemberIds(Member member,boolean tag){
        if(!tag){
            int i=0;
            for(Member item:tempList){

                if(item.getMemberId()==member.getMemberId()){
                    break;
                }else {
                    i++;
                }

            }

            // i counts the entries before the match, so it is the index of that entry.
            tempList.remove(i);
        }else {
            tempList.add(member);
        }

        // For example, with two members chosen and one more added, format_sure is filled with 3.
        tvRight.setText(String.format(getString(R.string.format_sure), tempList.size()));
    }


    private void initData() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();

        // The logged-in member is rebuilt from the JSON saved under TAG_MEMBER, and its id is the
        // one whose friends are listed.
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"),Member.class);

        FriendController.getInstance().listFriends(mContext, member.getMemberId(), 1, -99, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // The list is refilled only when the state code reports success; on failure only
                // the loading dialog is closed and the list keeps its contents.
                if (JsonUtil.parseStateCode(Json)) {
                    list.clear();
                    list.addAll(JsonUtil.parseDataPage(Json, Member.class).getData());
                    // The sorted list replaces the field, and filterData later reads its full set
                    // from this field.
                    list=MemberComparatorUtils.comparator(mContext,list);
                    mAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }


    //根据输入框中的值来过滤数据并更新ListView
    private void filterData(String filterStr) {
        List<Member> filterDateList = new ArrayList<Member>();

        // An empty query shows every loaded friend.
        if (StringUtil.isEmpty(filterStr)) {
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (Member sortModel : list) {
                String name = sortModel.getRemarkName();
                // A member matches when its remark name contains the text, or when the pinyin of
                // that name from characterParser starts with it, so typing the start of a name's
                // pinyin finds Chinese names too.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        filterDateList = MemberComparatorUtils.comparator(mContext, filterDateList);

        mAdapter.setList(filterDateList);

        mAdapter.notifyDataSetChanged();

        // The "no friends" label appears only when the filtered list is empty.
        tvNoFriends.setVisibility(filterDateList != null && filterDateList.size() > 0 ? View.GONE : View.VISIBLE);

    }


    private void initView() {
//初始化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        cetKeyWords = (ClearEditText) findViewById(R.id.cetKeyWords);

        sideBar = (SideBar) findViewById(R.id.sideBar);
        tvFirstChar = (TextView) findViewById(R.id.tvFirstChar);
        tvNoFriends = (TextView) findViewById(R.id.tvNoFriends);
        lvContact = (ListView) findViewById(R.id.lvContact);
        sideBar.setTextView(tvFirstChar);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(this);

        // The adapter gets the displayed friends and the selection list together.
        mAdapter = new GetWhoAdapter(this, list, tempList);
        lvContact.setAdapter(mAdapter);

        //根据输入框输入值的改变来过滤搜索
        cetKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change, including clearing the box, which restores
                // the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    ///////////////////////////////////////////////////////////////////////////
    // 右侧字母索引栏的触摸事件
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = mAdapter.getPositionForSection(s.charAt(0));
        // A position of -1 means no entry starts with that letter, and the list is left where it
        // is.
        if (position != -1) {
            lvContact.setSelection(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tvRight:
                Intent intent=new Intent();
                // The selection list is passed whole as the "choose" extra.
                intent.putExtra("choose",(Serializable) tempList);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }


    }


}
