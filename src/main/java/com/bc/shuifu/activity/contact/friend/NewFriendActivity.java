/*
 * Lists the current user's new-friend records page by page, ten at a time, with pull-to-refresh
 * and load-more. The user is read from shared preferences; if parsing fails, the login screen
 * opens and this one finishes. Refresh resets pageNo to 1 and load-more increments it. Both go
 * through getNewFriends, whose success handler replaces the list on page 1 and appends on later
 * pages. Tapping a row opens the other party's details, and chatWithTemp starts a chat from a
 * row's view tag.
 */
package com.bc.shuifu.activity.contact.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.adapter.NewFriendsAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Friend;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.widget.CustomListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener, CustomListView.OnRefreshListener, CustomListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Static handle to the created screen, through which addCMDFriend can be called.
     */
    public static NewFriendActivity instance = null;

    private CustomListView clvNewFriend;

    private List<Friend> list = new ArrayList<Friend>();

    private NewFriendsAdapter mAdapter;

    /**
     * One-based page index; onRefresh resets it and onLoadMore advances it before each request.
     */
    private int pageNo = 1;

    private int pageSize = 10;

    /**
     * Read from the stored "TAG_MEMBER" JSON; its id selects whose records are listed and decides
     * the other party in onItemClick.
     */
    public Member member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        instance = this;

        initMember();
        if (member == null) {
            // Finishing, so a new-friend message must not reach this screen through instance.
            instance = null;
            return;
        }
        initView();


        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();

        getNewFriends();
    }


    /**
     * Restarts paging from page one, the same as a pull-to-refresh.
     */
    public void addCMDFriend() {
        onRefresh();
    }

    /**
     * A parse failure opens the login screen and finishes this one; member then stays null and
     * onCreate stops before building the view.
     */
    private void initMember() {
        try {
            member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        } catch (Exception e) {
            CommonMethod.startCommonActivity(mContext, LoginActivity.class);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one on every resume, including the first resume right after onCreate, so
        // changes made on other screens show on return.
        onRefresh();
    }

    private void getNewFriends() {

        FriendController.getInstance().listNewFriends(mContext, member.getMemberId(), pageNo, pageSize, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                // Both indicators are stopped first because the same handler serves refresh and
                // load-more.
                dialog.dismiss();
                clvNewFriend.onRefreshComplete();
                clvNewFriend.onLoadMoreComplete();


                if (JsonUtil.parseStateCode(Json)) {
                    DataPage<Friend> dataPage = JsonUtil.parseDataPage(Json, Friend.class);
                    if (dataPage != null) {
                        // An empty page ends load-more without touching the rows already shown.
                        if (dataPage.getData() == null || dataPage.getData().size() == 0) {
                            clvNewFriend.onNoLoadMore();
                        } else {
                            // Page 1 replaces the list; later pages append to it.
                            if (pageNo == 1) {
                                list.clear();
                            }
                            list.addAll(dataPage.getData());

                            mAdapter.notifyDataSetChanged();
                            // Stops load-more once everything is shown, e.g. a total of 23 fills
                            // 10, then 20, then 23 rows on page 3.
                            if (dataPage.getTotalCount() == mAdapter.getCount())
                                clvNewFriend.onNoLoadMore();
                        }
                    } else {
                        clvNewFriend.onNoLoadMore();
                    }
                } else {
                    clvNewFriend.onNoLoadMore();
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
                clvNewFriend.onRefreshComplete();
                clvNewFriend.onLoadMoreComplete();
                // A failed request also disables load-more until the next refresh.
                clvNewFriend.onNoLoadMore();
            }
        });
    }

    private void initView() {
        initTopBar(getString(R.string.title_knock), getString(R.string.title_add_contact), true, false);
        tvRight.setOnClickListener(this);

        clvNewFriend = (CustomListView) findViewById(R.id.clvNewFriend);

        mAdapter = new NewFriendsAdapter(mContext, list);
        clvNewFriend.setAdapter(mAdapter);
        clvNewFriend.setOnRefreshListener(this);
        clvNewFriend.setOnLoadListener(this);
        clvNewFriend.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRight:
                CommonMethod.startCommonActivity(mContext, AddContactActivity.class);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        pageNo++;
        getNewFriends();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getNewFriends();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List view positions run one ahead of the adapter's, so position 1 is the first record.
        Friend friend = (Friend) mAdapter.getItem(position - 1);
        int friendId;
        // Each record stores both sides, and the other party is whichever id is not the current
        // user's, e.g. for user 7 both a record 7→12 and a record 12→7 open 12.
        if (friend.getMemberId() == member.getMemberId())
            friendId = friend.getFriendId();
        else
            friendId = friend.getMemberId();

        Intent intent = new Intent(mContext, FriendDetailsActivity.class);
        intent.putExtra("friendId", friendId);
        // Relation 0 or 1 counts as already friends for the details screen.
        if (friend.getRelation().shortValue() == 0 || friend.getRelation().shortValue() == 1)
            intent.putExtra("isFriend", true);
        else
            intent.putExtra("isFriend", false);
        startActivity(intent);
    }

    /**
     * Row views carry their list index as the tag; the built bean and the raw friend JSON are
     * saved under the IM user name and under that name plus "temp", around the three-argument
     * chatWithTemp that opens the chat with duifangId.
     */
    public void chatWithTemp(View view) {
        Friend friend = list.get((Integer) view.getTag());
        FriendAndGroupBean data = new FriendAndGroupBean();

        data.setImId(friend.getImUserName());
        // The enterprise id is copied only when present, so the bean keeps its own default
        // otherwise.
        if (friend.getEnterpriseId() != null)
            data.setEnterpriseId(friend.getEnterpriseId());
        data.setGfid(friend.getMemberId());
        data.setIsHaveMe((short) 0);
        data.setPortrait(friend.getMemberPortrait());
        data.setName(friend.getFriendNickName());

        SharedUtils.getInstance().saveJsonByTag(friend.getImUserName(), new Gson().toJson(data));//记录最新聊天对象的信息
        chatWithTemp(friend.getImUserName(), friend.getFriendNickName(), friend.getDuifangId().intValue());
        SharedUtils.getInstance().saveJsonByTag(friend.getImUserName() + "temp", new Gson().toJson(friend));
    }

}
