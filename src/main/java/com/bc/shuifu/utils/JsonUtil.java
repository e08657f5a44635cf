/*
 * Reads the server's reply envelope with one Gson parser: root and data pull out the top object
 * and its data member, and every public method catches its own errors and returns false, null or
 * an error code instead of throwing.
 */
package com.bc.shuifu.utils;

import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.DataPage;
import com.bc.shuifu.model.Error;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 解析服务端的返回：{"resultCode": 状态码, "message": 提示, "data": 数据}。resultCode 为 Error.SUCCESS_CODE 时成功。
 * 返回的文本不是这种格式时按失败处理（false / null）。
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * Text that is not JSON, or JSON that is not an object, gives null.
	 */
	private static JsonObject root(String json) {
		try {
			JsonElement element = JsonParser.parseString(json);
			return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static JsonElement data(String json) {
		JsonObject root = root(json);
		// A missing data member and a JSON null data are both reported as null.
		if (root == null || !root.has("data") || root.get("data").isJsonNull()) {
			return null;
		}
		return root.get("data");
	}

	/**
	 * 是否成功
	 */
	public static boolean parseStateCode(String json) {
		JsonObject root = root(json);
		try {
			// A resultCode that is not a number makes getAsInt throw, which is caught and read as
			// failure.
			return root != null && root.has("resultCode") && root.get("resultCode").getAsInt() == Error.SUCCESS_CODE;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 状态码；无法解析时为 Error.ERROR_EXCEPTION_CODE
	 */
	public static int ShowField(String json) {
		JsonObject root = root(json);
		try {
			// A null root or a missing resultCode throws here and falls back to
			// ERROR_EXCEPTION_CODE.
			return root.get("resultCode").getAsInt();
		} catch (Exception e) {
			return Error.ERROR_EXCEPTION_CODE;
		}
	}

	/**
	 * 提示文字；没有时为 null
	 */
	public static String ShowMessage(String json) {
		JsonObject root = root(json);
		try {
			// A missing message throws on the null element, and a JSON null message throws on
			// getAsString; both give null.
			return root.get("message").getAsString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 以提示框显示服务端返回的提示文字
	 */
	public static void ShowFieldMessage(String json) {
		String message = ShowMessage(json);
		// Nothing is shown when the reply has no message.
		if (!StringUtil.isEmpty(message)) {
			BaseApplication.showPormpt(message);
		}
	}

	/**
	 * data 转为 clazz 的实例
	 */
	public static <T> T parseDataObject(String json, Class<T> clazz) {
		try {
			// With no data, Gson is given a null element and returns null.
			return gson.fromJson(data(json), clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * data 为分页 {"data": [...], "totalCount": n}
	 */
	@SuppressWarnings("unchecked")
	public static <T> DataPage<T> parseDataPage(String json, Class<T> clazz) {
		try {
			// The parameterized token makes the page's items be built as clazz.
			return (DataPage<T>) gson.fromJson(data(json),
					TypeToken.getParameterized(DataPage.class, clazz).getType());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * data 为数组
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> parseDataList(String json, Class<T> clazz) {
		try {
			return (List<T>) gson.fromJson(data(json), TypeToken.getParameterized(List.class, clazz).getType());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * data 为字符串
	 */
	public static String parseDataString(String json) {
		try {
			JsonElement data = data(json);
			// A data value that is an object or array cannot be read as a string, and the thrown
			// error gives null.
			return data == null ? null : data.getAsString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取 data 对象中的一个值，type：1-字符串，2-整数，3-小数，其他-原样的 JSON 文本
	 */
	public static Object parseDataOne(String json, String key, int type) {
		try {
			// With no data this throws a null-pointer error and a non-object data throws too; both
			// are caught and give null.
			JsonElement value = data(json).getAsJsonObject().get(key);
			if (value == null || value.isJsonNull()) {
				return null;
			}
			switch (type) {
				case 1:
					return value.getAsString();
				case 2:
					// getAsInt also parses a string value: {"count":"7"} with type 2 gives 7,
					// while "7.5" throws and gives null.
					return value.getAsInt();
				case 3:
					return value.getAsDouble();
				default:
					// Any other type returns the value's JSON text, with quotes kept for strings.
					return value.toString();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
