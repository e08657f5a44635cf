/*
 * Refreshes the local IM info cache: it reads the cached member, asks the server for that member's
 * friends and groups, and saves each one's JSON under its IM id so it can be looked up by IM user
 * name or group id.
 */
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
		// Same as the two-argument form with no callback.
		ListFriendAndGroup(context, null);
	}

	/**
	 * 同上，缓存好（或请求失败）后在主线程运行 done（可为 null）
	 */
	public static void ListFriendAndGroup(Context context, final Runnable done) {
		String json = SharedUtils.getInstance().getTagSp("TAG_MEMBER");
		if (StringUtil.isEmpty(json)) {
			// With no cached member the method returns at once and done is never run.
			return;
		}
		// The cached member JSON is stored under the same tag used in this lookup.
		Member member = GsonUtil.getObject(json, Member.class);
		FriendController.getInstance().listFriendAndGroup(context, member.getMemberId(), new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				// A failing result code is treated like an empty reply: nothing is cached, but
				// done still runs.
				List<FriendAndGroupBean> list = JsonUtil.parseStateCode(Json)
						? JsonUtil.parseDataList(Json, FriendAndGroupBean.class) : null;
				if (list != null) {
					Gson gson = new Gson();
					for (FriendAndGroupBean bean : list) {
						// Entries without an IM id are skipped, since it is the cache key.
						if (!StringUtil.isEmpty(bean.getImId())) {
							SharedUtils.getInstance().saveJsonByTag(bean.getImId(), gson.toJson(bean));
						}
					}
				}
				// done runs after all entries are saved, so it can read the refreshed cache.
				if (done != null) done.run();
			}

			@Override
			public void onFailed() {
				if (done != null) done.run();
			}
		});
	}
}
