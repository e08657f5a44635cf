/*
 * Reads every phone number from the device contacts and builds a JSON array of name and phone
 * entries, each tagged with the given member id, for upload.
 */
package com.bc.shuifu.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 读取手机通讯录
 */
public class GetContactUtils {

	/**
	 * 读取通讯录，转成上传用的 JSON 数组：[{"memberId":..,"contactName":"..","contactPhone":".."}]，
	 * 号码去掉空格、横线和 +86 前缀
	 */
	public String getContact(Context context, int memberId) {
		JsonArray array = new JsonArray();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		if (cursor == null) {
			// With no result from the contacts provider the method returns "[]".
			return array.toString();
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String phone = cursor.getString(1);
				if (StringUtil.isEmpty(phone)) {
					// Contacts with no number are skipped, so the array can be shorter than the
					// cursor.
					continue;
				}
				// For example "+86 123-4567" becomes "+861234567" here and then "1234567" after
				// the prefix is cut.
				phone = phone.replaceAll("[\\s-]", "");
				if (phone.startsWith("+86")) {
					phone = phone.substring(3);
				}
				JsonObject contact = new JsonObject();
				contact.addProperty("memberId", memberId);
				// A contact with no name is listed under its own number.
				contact.addProperty("contactName", StringUtil.isEmpty(name) ? phone : name);
				contact.addProperty("contactPhone", phone);
				array.add(contact);
			}
		} finally {
			cursor.close();
		}
		return array.toString();
	}
}
