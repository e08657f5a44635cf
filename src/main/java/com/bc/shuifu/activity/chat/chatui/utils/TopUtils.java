/*
 * Stores pinned conversation ids as a JSON string array under "TAG_TOP". getTopList reads it, the
 * caller edits the list, and saveTopList writes the whole list back.
 */
package com.bc.shuifu.activity.chat.chatui.utils;

import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 置顶工具类
 */
public class TopUtils {

	public static List<String> getTopList() {
		List<String> list = new ArrayList<String>();
		list.addAll(GsonUtil.getList(
				SharedUtils.getInstance().getTagSp("TAG_TOP"), String.class));
		return list;
	}

	public static void saveTopList(List<String> list) {
		Gson gson = new Gson();
		String json = gson.toJson(list);
		SharedUtils.getInstance().saveJsonByTag("TAG_TOP", json);
	}

	/**
	 * 改变置顶状态
	 * 
	 * @param list
	 * @param userId
	 * @return
	 */
	public static List<String> changeTopList(List<String> list, String userId) {
		int i = 0;
		// Drops the first entry equal to userId and breaks at once, so the loop never iterates the
		// changed list; the passed list itself is edited and returned.
		for (String id : list) {
			if (id.equals(userId)) {
				list.remove(i);
				break;
			}
			i++;
		}
		return list;
	}
}
