package com.bc.shuifu.utils;

import android.content.Context;

import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.google.gson.Gson;

import java.util.List;

/**
 * 刷新好友和群的 IM 信息缓存（BaseApplication.getImInfo 按 IM 用户名 / IM 群 ID 读取）
 */
public class ListFriendAndGroupUtil {

	/**
	 * 取当前会员的好友和群，逐个以 imId 为键缓存其 JSON
	 */
	public static void ListFriendAndGroup(Context context) {
		String json = SharedUtils.getInstance().getTagSp("TAG_MEMBER");
		if (StringUtil.isEmpty(json)) {
			return;
		}
		Member member = GsonUtil.getObject(json, Member.class);
		FriendController.getInstance().listFriendAndGroup(context, member.getMemberId(), new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				if (!JsonUtil.parseStateCode(Json)) {
					return;
				}
				List<FriendAndGroupBean> list = JsonUtil.parseDataList(Json, FriendAndGroupBean.class);
				if (list == null) {
					return;
				}
				Gson gson = new Gson();
				for (FriendAndGroupBean bean : list) {
					if (!StringUtil.isEmpty(bean.getImId())) {
						SharedUtils.getInstance().saveJsonByTag(bean.getImId(), gson.toJson(bean));
					}
				}
			}

			@Override
			public void onFailed() {
			}
		});
	}
}
