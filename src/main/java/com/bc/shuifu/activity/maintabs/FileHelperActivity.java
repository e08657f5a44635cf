/*
 * Lists the files the member has received from the server, and lets them upload, open and forward
 * files. A file picked with request 1024 is checked for existence and a 10 MB limit, uploaded, and
 * the list is fetched again. Tapping a row opens a local copy from BaseApplication.SD_SAVEDIR, or
 * downloads it first. A long press opens ContextMenu for delete or forward; forwarding asks for a
 * recipient with request 1025 and then sends an Easemob file message. The fields forwardFile,
 * userName and chatType keep the forward target while a download runs, and the inherited dialog
 * field is replaced by each new loading, upload or download dialog.
 */
package com.bc.shuifu.activity.maintabs;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.chat.chatui.activity.ContextMenu;
import com.bc.shuifu.activity.contact.CommonSelectPersonActivity;
import com.bc.shuifu.adapter.FileHelperAdapter;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.model.FileHelper;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.JsonUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileHelperActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private Member member;
	private TextView tvUpload;
	private ListView clvFile; // 文件列表
	private List<FileHelper> list = new ArrayList<FileHelper>();
	private FileHelperAdapter mAdapter;

	/**
	 * Sent to ContextMenu as both the request code and the "type" extra, and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_CONTEXT_MENU = 10266;
	/**
	 * Set when a forward is chosen, and read when the recipient comes back with request 1025.
	 */
	private FileHelper forwardFile = null; // 文件长按转发

	// 转发
	private String userName;
	/**
	 * Recipient chat type from the selector, defaulting to 1; 2 makes the message a group chat.
	 */
	private int chatType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_helper);
		initView();
		member = this.getMemberObject();
		dialog = BaseApplication.customDialog(mContext,
				getString(R.string.progress_loading));
		dialog.show();
		initData();
	}

	private void initData() {
		MemberController.getInstance().listReceiveFiles(mContext,
				member.getMemberId(), new RequestResultListener() {
					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							list.clear();
							list.addAll(JsonUtil
									.parseDataList(Json, FileHelper.class));
							mAdapter.notifyDataSetChanged();
							// Scrolls to the last entry so the newest file is in view.
							clvFile.setSelection(list.size()-1);
						} else {
							JsonUtil.ShowFieldMessage(Json);
						}
					}

					@Override
					public void onFailed() {
						dialog.dismiss();
					}
				});
	}

	private void initView() {
		initTopBar(getString(R.string.title_file_helper), null, true, false);
		tvUpload = (TextView) findViewById(R.id.tvUpload);
		tvUpload.setOnClickListener(this);
		clvFile = (ListView) findViewById(R.id.clvFile);
		mAdapter = new FileHelperAdapter(mContext, list);
		clvFile.setAdapter(mAdapter);
		clvFile.setOnItemClickListener(this);
		clvFile.setOnItemLongClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvUpload:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*"); // 任意类型，任意后缀
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, 1024);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1024: // 文件
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					sendFile(uri);
				}
			}
			break;
		case REQUEST_CODE_CONTEXT_MENU:
			if (data != null) {
				switch (resultCode) {
				case ContextMenu.RESULT_CODE_DELETE:// 删除消息
					// Removes the row at the position that onItemLongClick passed to ContextMenu
					// and that came back in the result.
					list.remove(data.getIntExtra("position", -1));
					mAdapter.notifyDataSetChanged();
					break;
				case ContextMenu.RESULT_CODE_FORWARD:// 转发消息
					forwardFile = list.get(data.getIntExtra("position", -1));
					Intent intent = new Intent(mContext,
							CommonSelectPersonActivity.class);
					startActivityForResult(intent, 1025);

					break;
				default:
					break;
				}
			}
			break;

		case 1025:
			if (data != null && resultCode == RESULT_OK) {
				userName = data.getStringExtra("imUserName");
				// The recipient is saved in fields because the download callback in download reads
				// them later, not these locals.
				chatType = data.getIntExtra("chatType", 1);
				if (forwardFile != null) {
					File file = new File(BaseApplication.SD_SAVEDIR,
							forwardFile.getFileName());
					if (file.exists()) {
						sendFileMessage(file, userName, chatType);
					} else {// 本地不存在，先下载再发送
						// open is false, so when the download finishes the file is sent to the
						// saved recipient instead of opened.
						download(URLConfig.baseUrl_pic_oss + forwardFile.getFilePath(),BaseApplication.SD_SAVEDIR, forwardFile.getFileName(), false);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void sendFileMessage(File file, String userName, int chatType) {

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
		message.setReceipt(userName);
		NormalFileMessageBody body = new NormalFileMessageBody(file);
		message.addBody(body);

		// 2 为群聊
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}

		// The null check comes first, so the value is compared only when it exists; the flag is
		// true only for the main admin.
		message.setAttribute("senderIsEnterprise",
				member.getIsMainAdmin() != null
						&& member.getIsMainAdmin() == Member.ISMAINADMIN_MAIN ? true : false);
		message.setAttribute("senderPortrait",
				member.getPortrait());
		message.setAttribute("senderMemberId",
				member.getMemberId());
		message.setAttribute("senderName",
				member.getNickName());
		// The sender's portrait, id and name go in the message attributes, along with the
		// enterprise flag above, so the receiver can show who sent it.
		message.setAttribute("isTemporaryChat", false);

		sendMessage(message);
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 */

	public void sendMessage(EMMessage message) {
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {// 发送消息的回调

					@Override
					public void onSuccess() {

						// Only success shows a prompt; onError and onProgress do nothing.
						BaseApplication.showPormpt(getString(R.string.toast_forward));

					}

					@Override
					public void onError(int arg0, String arg1) {

					}

					@Override
					public void onProgress(int arg0, String arg1) {

					}

				});
	}

	public void sendFile(Uri uri) {
		String filePath = null;

		// Content URIs are resolved through the "_data" column, and file URIs through their path;
		// any other scheme leaves filePath null.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				cursor = getContentResolver().query(uri, projection, null,
						null, null);
				int column_index = cursor
						.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(column_index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// A null filePath makes new File throw NullPointerException, which the catch turns
			// into the "file does not exist" prompt.
			filePath = uri.getPath();
		}

		// 如果文件不存在或者大于10M，不让发送
		try {
			File file = new File(filePath);
			if (file == null || !file.exists()) {
				BaseApplication.showPormpt(getResources().getString(R.string.File_does_not_exist));
				return;
			}
			// The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly that size
			// passes, and one byte more is refused.
			if (file.length() > 10 * 1024 * 1024) {
				BaseApplication.showPormpt(getResources().getString(R.string.The_file_is_not_greater_than_10_m));
				return;
			}
		} catch (Exception e) {
			BaseApplication.showPormpt(getResources().getString(R.string.File_does_not_exist));
			return;
		}

		File file = new File(filePath);
		

		upload(file);
	}

	private void upload(File file) {
		dialog = BaseApplication.customDialog(mContext,
				getString(R.string.progress_uploading));
		dialog.show();
		MemberController.getInstance().uploadFile(mContext,
				member.getMemberId(), file, new RequestResultListener() {
					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						if (JsonUtil.parseStateCode(Json)) {
							BaseApplication.showPormpt(getString(R.string.toast_upload_success));
							// After a successful upload the list is fetched again, which also
							// scrolls it to the last entry.
							initData();
						} else {
							JsonUtil.ShowFieldMessage(Json);
						}
					}

					@Override
					public void onFailed() {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		checkDownload(position);
	}

	/**
	 * Looks for an exact file-name match among the entries of the save folder, and opens the first
	 * one found.
	 */
	private void checkDownload(int position) {
		FileHelper data = list.get(position);
		String fileName = data.getFileName();
		String parentPath = BaseApplication.SD_SAVEDIR;
		// 根据文件名，查看文件在本地是否存在
		File parentFile = new File(parentPath);
		String[] files = parentFile.list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].equals(fileName)) {
					FileUtils.openFile(new File(parentPath + File.separator
							+ files[i]), this);
					return;
				}
			}
		}
		// If the folder can be listed but has no file of this name, or if list() returns
		// null, the path is prefixed with the OSS base URL.
		download(URLConfig.baseUrl_pic_oss + data.getFilePath(), parentPath, fileName, true);
	}

	/**
	 * 下载逻辑
	 */
	private void download(String url, String filePath, String filename,
			final boolean open) {
		dialog = BaseApplication.customDialog(mContext,
				getString(R.string.progress_downloading));
		dialog.show();
		// On success the String argument is used as the path of the saved file.
		OKHttpRequest.downloadFile(url, filePath, filename,
				new RequestResultListener() {

					@Override
					public void onSuccess(String Json) {
						dialog.dismiss();
						// open is true for a row tap and false for a forward, which sends the file
						// to the userName and chatType stored earlier.
						if (open) {
							FileUtils.openFile(new File(Json),
									FileHelperActivity.this);
						} else {
							sendFileMessage(new File(Json), userName, chatType);
						}
					}

					@Override
					public void onFailed() {
						dialog.dismiss();
						BaseApplication.showPormpt(getString(R.string.toast_download_fail));
					}
				});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		startActivityForResult(new Intent(mContext, ContextMenu.class)
				.putExtra("position", position).putExtra("type",
						REQUEST_CODE_CONTEXT_MENU), REQUEST_CODE_CONTEXT_MENU);

		// Returning true consumes the long press, so onItemClick does not also fire and open or
		// download the file.
		return true;
	}

}
