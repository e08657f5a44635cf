/*
 * Gives callers the cached province tree at once and refreshes it in the background: the request
 * result is saved to shared preferences and then copied into the list already returned.
 */
package com.bc.shuifu.utils;

import android.content.Context;

import com.bc.shuifu.model.Province;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据：先用本地缓存，同时向服务端取最新的数据更新缓存
 */
public class GetProvinceUtils {

	/** 缓存的标签 */
	private static final String TAG_PROVINCE = "TAG_PROVINCE";

	/**
	 * 返回缓存的省市区列表（没有缓存时为空列表），并请求最新数据：返回后写入缓存，并就地更新这个列表
	 */
	public List<Province> getList(Context context) {
		final List<Province> list = new ArrayList<Province>();
		// The cache holds the JSON written by the success callback below.
		String cache = SharedUtils.getInstance().getTagSp(TAG_PROVINCE);
		if (!StringUtil.isEmpty(cache)) {
			try {
				list.addAll(GsonUtil.getList(cache, Province.class));
			} catch (Exception e) {
				// A cache that fails to parse is logged and treated as empty.
				L.e(e);
			}
		}
		MemberController.getInstance().listLocationForTree(context, new RequestResultListener() {
			@Override
			public void onSuccess(String Json) {
				if (!JsonUtil.parseStateCode(Json)) {
					// A reply that is not a success, or has no list, leaves both the cache and the
					// list as they were.
					return;
				}
				List<Province> provinces = JsonUtil.parseDataList(Json, Province.class);
				if (provinces == null) {
					return;
				}
				SharedUtils.getInstance().saveJsonByTag(TAG_PROVINCE, new Gson().toJson(provinces));
				// The same list object the caller holds is refilled, so callers see the fresh data
				// once the reply arrives, with no new reference.
				list.clear();
				list.addAll(provinces);
			}

			@Override
			public void onFailed() {
			}
		});
		return list;
	}
}
