/*
 * Shows, in a grid, the friends the current member does not let see them, loaded from the server
 * and followed by two button cells. Tapping the add cell or the remove cell opens the matching
 * picker for a result, and a RESULT_OK from either reloads the list. Tapping any other cell opens
 * that friend's details. The adapter is built on the same list object, so the list is changed in
 * place and then the adapter is notified.
 */
package com.bc.shuifu.activity.personal.setting;

import android.app.Activity;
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

public class ForbiddenActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Request codes told apart in onActivityResult; both lead to the same reload.
	 */
	private static final int ADD_MEMBER = 1;
	private static final int DEL_MEMBER  = 2;
	
	private MyGridView gvForbidden;
	private MemberNotLookAdapter mAdapter;
	private List<MemberNotLook> list;
	private Member member;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forbidden);
		list = new ArrayList<MemberNotLook>();
		member = getMemberObject();
		initView();
		initData();
		// The loading dialog shown here is dismissed by either callback of the request that
		// initData started.
		dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_loading));
		dialog.show();
	}

	private void initData() {
		MemberController.getInstance().listFriendsForNotLetHimSeeMe(mContext, member.getMemberId(), new RequestResultListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String Json) {
				dialog.dismiss();
				// Clearing first drops the two button cells appended by the previous setData, so a
				// reload does not duplicate them; on a failure state code the list stays empty but
				// setData still adds the buttons.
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
				// On failure only the dialog is dismissed; setData is not called, so the grid
				// keeps its previous contents.
				dialog.dismiss();
			}
		});
	}
	
	private void setData() {
		// The title count is taken before the two button cells are appended, so it counts only the
		// loaded entries.
		initTopBar(String.format(getString(R.string.setting_forbidden),list.size()), null, true, false);
		// 末尾追加加号和减号按钮
		MemberNotLook btnAdd = new MemberNotLook();
		// The ids -100 and -200 mark the add and remove cells; onItemClick switches on these same
		// values to tell them apart from real entries.
		btnAdd.setTaMemberId(-100);
		list.add(btnAdd);
		MemberNotLook btnDel = new MemberNotLook();
		btnDel.setTaMemberId(-200);
		list.add(btnDel);
		mAdapter.notifyDataSetChanged();
	}

	private void initView() {
		gvForbidden = (MyGridView) findViewById(R.id.gvForbidden);
		mAdapter = new MemberNotLookAdapter(this,list);
		gvForbidden.setAdapter(mAdapter);
		gvForbidden.setOnItemClickListener(this);
		initTopBar(String.format(getString(R.string.setting_forbidden),list.size()), null, true, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MemberNotLook memberNotLook = list.get(position);
		switch (memberNotLook.getTaMemberId()) {
		case -100:
			// 添加成员
			Intent intent = new Intent(mContext, ForbiddenAddMemberActivity.class);
			intent.putExtra("name", memberNotLook.getTaRemarkName());
			startActivityForResult(intent, ADD_MEMBER);
			break;
		case -200:
			// 删除成员
			Intent intent2 = new Intent(mContext, ForbiddenDelMemberActivity.class);
			// Entries whose member id is above zero are copied into a new list, which is sent
			// serialized under the key forbidden for the remove screen to read.
			List<MemberNotLook> temp = new ArrayList<MemberNotLook>();
			for (MemberNotLook m : list) {
				if (m.getMemberId() > 0) {
					temp.add(m);
				}
			}
			intent2.putExtra("forbidden", (Serializable) temp);
			startActivityForResult(intent2, DEL_MEMBER);
			break;
		default:
			// 查看好友资料
			Intent intent1 = new Intent(mContext, FriendDetailsActivity.class);
			intent1.putExtra("friendId", memberNotLook.getTaMemberId());
			intent1.putExtra("isFriend", true);
			startActivity(intent1);
			break;
		}
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a RESULT_OK reply reloads; a cancelled picker leaves the grid as it was.
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case ADD_MEMBER:
					initData();
					break;
				case DEL_MEMBER:
					initData();
					break;
				default:
					break;
				}
			}
		}
}
