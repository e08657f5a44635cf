/*
 * Sends form posts, multipart uploads and file downloads through one shared OkHttpClient, all
 * queued with enqueue so no call blocks the caller. Form and upload methods build a Request and
 * hand it to execute, while downloadFile has its own callback that writes the body to disk. Every
 * outcome passes through succeed or fail, which post the listener call onto the main looper. A
 * null listener means the result is dropped.
 */
package com.bc.shuifu.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：表单提交、图片上传和文件下载。结果在主线程交给监听器：服务端返回 2xx 时 onSuccess(返回的文本)，
 * 连不上或返回其他状态时 onFailed()。tag 作为 OkHttp 请求的 tag。
 */
public class OKHttpRequest {

	/**
	 * Generic binary content type used for every uploaded file part.
	 */
	private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

	/** 全局共用的客户端 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.build();

	/**
	 * 表单 POST
	 */
	public static void RequestPost(Context context, String url, String tag, HashMap<String, String> params,
			RequestResultListener listener) {
		// Entries with a null key or value are skipped, so they never reach the body.
		FormBody.Builder builder = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.add(entry.getKey(), entry.getValue());
				}
			}
		}
		// A null tag leaves the request untagged; a malformed url makes Request.Builder.url throw
		// IllegalArgumentException on the caller's thread, whereas downloadFile reports it through
		// onFailed.
		execute(new Request.Builder().url(url).tag(tag).post(builder.build()).build(), listener);
	}

	/**
	 * 表单 POST（不带 tag）
	 */
	public static void RequestPost(Context context, String url, HashMap<String, String> params,
			RequestResultListener listener) {
		// Delegates with a null tag.
		RequestPost(context, url, null, params, listener);
	}

	/**
	 * 上传一个文件：表单字段加上名为 fileKey 的文件
	 */
	public static void PostOneImage(Context context, String url, String tag, HashMap<String, String> params,
			String fileKey, File file, RequestResultListener listener) {
		MultipartBody.Builder builder = multipart(params);
		// If the key or file is null or the file does not exist, the part is left out and the form
		// fields are still posted.
		addFile(builder, fileKey, file);
		execute(new Request.Builder().url(url).tag(tag).post(builder.build()).build(), listener);
	}

	/**
	 * 上传多个文件：keys 与 files 一一对应
	 */
	public static void PostImages(Context context, String url, String tag, HashMap<String, String> params,
			List<String> keys, List<File> files, RequestResultListener listener) {
		MultipartBody.Builder builder = multipart(params);
		if (keys != null && files != null) {
			// Stops at the shorter list, e.g. 3 keys with 2 files upload 2 parts and the third key
			// is ignored.
			for (int i = 0; i < keys.size() && i < files.size(); i++) {
				addFile(builder, keys.get(i), files.get(i));
			}
		}
		execute(new Request.Builder().url(url).tag(tag).post(builder.build()).build(), listener);
	}

	/**
	 * 下载文件到 destDir/fileName，成功时 onSuccess(文件的完整路径)
	 */
	public static void downloadFile(String url, final String destDir, final String fileName,
			final RequestResultListener listener) {
		Request request;
		// Builds the request up front so a malformed url reaches the listener as onFailed instead
		// of throwing to the caller.
		try {
			request = new Request.Builder().url(url).get().build();
		} catch (IllegalArgumentException e) {
			fail(listener);
			return;
		}
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(listener);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A non-2xx status or a missing body counts as failure and nothing is written.
					if (!response.isSuccessful() || response.body() == null) {
						fail(listener);
						return;
					}
					File dir = new File(destDir);
					// The result is not checked; if the directory cannot be made, FileOutputStream
					// below throws and the IOException path reports onFailed.
					dir.mkdirs();
					final File file = new File(dir, fileName);
					InputStream in = response.body().byteStream();
					// An existing file with the same name is truncated and overwritten.
					OutputStream out = new FileOutputStream(file);
					try {
						// Copies in 8 KiB chunks so the whole download never has to fit in memory.
						byte[] buf = new byte[8192];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} finally {
						// Closing in finally releases the file and body streams even when a read
						// or write fails, before the outer catch reports the failure.
						out.close();
						in.close();
					}
					// The path is reported only after the copy finishes and the streams are
					// closed.
					succeed(listener, file.getAbsolutePath());
				} catch (IOException e) {
					fail(listener);
				} finally {
					// Runs on success and on each failure path after the response arrives, so the
					// connection is always released.
					response.close();
				}
			}
		});
	}

	/**
	 * Builds a multipart/form-data body with the non-null params as text parts; files are added
	 * afterwards through addFile.
	 */
	private static MultipartBody.Builder multipart(HashMap<String, String> params) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.addFormDataPart(entry.getKey(), entry.getValue());
				}
			}
		}
		return builder;
	}

	private static void addFile(MultipartBody.Builder builder, String key, File file) {
		// Silently skips a null key, a null file or a missing file, so callers get no signal that
		// a part was dropped.
		if (key != null && file != null && file.exists()) {
			builder.addFormDataPart(key, file.getName(), RequestBody.create(FILE_TYPE, file));
		}
	}

	/**
	 * Shared completion path for form and upload requests: success needs a 2xx code and a body,
	 * and the body is read on OkHttp's worker thread before the result moves to the main thread.
	 */
	private static void execute(Request request, final RequestResultListener listener) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(listener);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (response.isSuccessful() && response.body() != null) {
						// string() reads the whole response into memory; an IOException while
						// reading goes to onFailed.
						succeed(listener, response.body().string());
					} else {
						fail(listener);
					}
				} catch (IOException e) {
					fail(listener);
				} finally {
					response.close();
				}
			}
		});
	}

	/**
	 * Posts onto the main looper's queue, so the listener runs on the UI thread even though it is
	 * called from OkHttp's worker thread.
	 */
	private static void succeed(final RequestResultListener listener, final String result) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(result);
			}
		});
	}

	/**
	 * Failure twin of succeed; the cause is not passed on, so a listener cannot tell a network
	 * error from a bad status.
	 */
	private static void fail(final RequestResultListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailed();
			}
		});
	}
}
