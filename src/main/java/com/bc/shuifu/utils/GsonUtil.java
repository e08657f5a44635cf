/*
 * Converts JSON text to objects with one shared Gson instance.
 */
package com.bc.shuifu.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与对象互转
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * JSON 对象转为 clazz 的实例
	 */
	public static <T> T getObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * JSON 数组转为 clazz 的列表（没有内容时为空列表）
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getList(String json, Class<T> clazz) {
		// The parameterized token keeps the element type, so each entry is built as clazz.
		List<T> list = (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		// Gson yields null for empty input, which becomes an empty list so callers need not check
		// for null.
		return list == null ? new java.util.ArrayList<T>() : list;
	}
}
