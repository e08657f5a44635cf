/*
 * Shows the current user's do-not-disturb list in a grid and routes taps to adding, removing or
 * viewing members. onCreate builds the view and adapter first, then initData fetches the list.
 * setData then appends two placeholder cells, one with taMemberId -100 for add and one with -200
 * for remove, before refreshing the grid. onItemClick dispatches on that taMemberId, and the add
 * and remove screens report back through onActivityResult, where RESULT_OK reloads the whole list.
 */
package com.bc.shuifu.activity.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.contact.friend.FriendDetailsActivity;
import com.bc.shuifu.adapter.MemberNotLookAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.model.MemberNotLook;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：设置免打扰名单
 */
public class IgnoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MyGridView gvForbidden;//GridView

    private Member member;//当前用户
    /**
     * The same list object is given to the adapter in initView; after setData it holds the fetched
     * entries followed by the two placeholder cells.
     */
    private List<MemberNotLook> list = new ArrayList<MemberNotLook>();//免打扰名单
    //适配器
    private MemberNotLookAdapter mAdapter;
    //请求码
    private static final int ADD_MEMBER = 1;//添加成员
    /**
     * Request codes let onActivityResult tell which child screen finished; both lead to the same
     * reload.
     */
    private static final int DEL_MEMBER = 2;//删除成员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forbidden);

        member = getMemberObject();

        initView();
        initData();

        // initData only starts an asynchronous request, so the dialog shown here is dismissed
        // later by that request's callbacks.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
        dialog.show();
    }

    private void initData() {
        //查询免打扰名单
        MemberController.getInstance().listFriendsForNotLookHim(mContext, member.getMemberId(), new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                // Clearing before parsing means a reload after add or remove replaces the old
                // entries and placeholders instead of appending to them. On a failed state code
                // the list stays empty, but setData still adds the two buttons.
                list.clear();
                if (JsonUtil.parseStateCode(Json)) {
                    List<MemberNotLook> data = JsonUtil.parseDataList(Json, MemberNotLook.class);
                    if (data != null) {
                        list.addAll(data);
                    }
                }

                setData();
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    private void setData() {
        // The title count is formatted before the placeholders are added, so it counts only
        // fetched entries: three fetched members give 3, not 5.
        initTopBar(String.format(getString(R.string.setting_ignore), list.size()), null, true, false);
        //添加成员按钮
        MemberNotLook btnAdd = new MemberNotLook();
        btnAdd.setTaMemberId(-100);
        list.add(btnAdd);
        //删除成员按钮
        MemberNotLook btnDel = new MemberNotLook();
        btnDel.setTaMemberId(-200);
        list.add(btnDel);
        //更新列表
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化
     */
    private void initView() {
        initTopBar(String.format(getString(R.string.setting_ignore), list.size()), null, true, false);
        gvForbidden = (MyGridView) findViewById(R.id.gvForbidden);
        mAdapter = new MemberNotLookAdapter(this, list);
        gvForbidden.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        gvForbidden.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is used directly as an index into list, the object the adapter was
        // built with.
        final MemberNotLook memberNotLook = list.get(position);
        switch (memberNotLook.getTaMemberId()) {
            // -100 marks the add placeholder created in setData, so the name and id extras below
            // are read from that placeholder entry.
            case -100:
                Intent intent = new Intent(mContext, IgnoreAddMemberActivity.class);
                intent.putExtra("name", memberNotLook.getTaRemarkName());
                intent.putExtra("groupId", memberNotLook.getId());
                startActivityForResult(intent, ADD_MEMBER);
                break;
            case -200:
                // Only entries whose memberId is above zero are collected before the list is
                // handed to the remove screen.
                List<MemberNotLook> temp = new ArrayList<MemberNotLook>();
                for (MemberNotLook m : list) {
                    if (m.getMemberId() > 0)
                        temp.add(m);
                }
                Intent delIntent = new Intent(mContext, IgnoreDelMemberActivity.class);
                // ArrayList is Serializable; the cast selects the putExtra overload, and
                // IgnoreDelMemberActivity reads it back under the key forbidden.
                delIntent.putExtra("forbidden", (Serializable) temp);
                startActivityForResult(delIntent, DEL_MEMBER);
                break;
            default:
                // Any other value is taken as a member id and opened in the friend details screen.
                Intent friendIntent = new Intent(mContext, FriendDetailsActivity.class);
                friendIntent.putExtra("friendId", memberNotLook.getTaMemberId());
                friendIntent.putExtra("isFriend", true);
                startActivity(friendIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child screens set RESULT_OK only after their server call succeeds, so a cancelled or
        // failed visit leaves the grid as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_MEMBER://添加成员
                    initData();
                    break;
                case DEL_MEMBER://删除成员
                    initData();
                    break;
                default:
                    break;
            }
        }
    }
}
