/*
 * Starts the camera, gallery and crop screens and handles their results; the camera and crop write
 * to a file named by the shared BaseApplication.ImagePath, which newImageFile replaces each time,
 * so fromCrop must run before any other call that makes a new image file.
 */
package com.bc.shuifu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bc.shuifu.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、相册选图与裁剪。结果回到调用界面的 onActivityResult：拍照 10000，相册 20000，裁剪 30000。
 * 拍照和裁剪的图片写在 BaseApplication.SD_SAVEDIR + BaseApplication.ImagePath。
 */
public class PhotoUtil {

	/** 拍照的请求码 */
	public static final int PHOTO = 10000;
	/** 相册的请求码 */
	public static final int ALBUM = 20000;
	/** 裁剪的请求码 */
	public static final int CROP = 30000;

	/** 裁剪输出的边长（像素） */
	private static final int CROP_SIZE = 300;
	/** 压缩后图片的最大边长（像素） */
	private static final int MAX_SIDE = 1280;

	/**
	 * 能否保存图片：外部存储可用，或应用的保存目录可写
	 */
	public static boolean sdCardState() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		// Without mounted external storage, saving still works when the app's save directory can
		// be written.
		return BaseApplication.SD_SAVEDIR != null && new File(BaseApplication.SD_SAVEDIR).canWrite();
	}

	/**
	 * 新的图片文件名（按时间）
	 */
	public static String setFileName() {
		// Millisecond precision keeps names from repeating for files made within the same second.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
	}

	private static File newImageFile() {
		// Replacing the shared path means the file of an earlier request is no longer found by
		// fromCrop.
		BaseApplication.ImagePath = setFileName();
		File dir = new File(BaseApplication.SD_SAVEDIR);
		// The directory is created if missing; if it cannot be created, writing the file fails
		// later.
		dir.mkdirs();
		return new File(dir, BaseApplication.ImagePath);
	}

	/**
	 * 打开相机拍照，照片写到 SD_SAVEDIR + ImagePath（ImagePath 在此换成新文件名）
	 *
	 * @param file 调用者当前的图片文件，拍照结果不写在这里
	 */
	public static void getPhoto(File file, Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo to this file rather than returning a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newImageFile()));
		activity.startActivityForResult(intent, PHOTO);
	}

	/**
	 * 打开相册选一张图片
	 */
	public static void getPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, ALBUM);
	}

	/**
	 * 相册选中的图片交给裁剪
	 */
	public static void fromAlbum(Activity activity, Intent data) {
		String path = getPath(activity, data.getData());
		// If no path can be found for the picked image, no crop starts.
		if (path != null) {
			goToCrop(path, activity);
		}
	}

	/**
	 * 把 path 的图片裁成正方形，结果写到 SD_SAVEDIR + ImagePath（ImagePath 在此换成新文件名）
	 */
	public static void goToCrop(String path, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		// Equal aspect values and equal output sizes ask for a 300 by 300 square.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		// With return-data false the crop screen writes to EXTRA_OUTPUT instead of returning a
		// bitmap in the Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newImageFile()));
		activity.startActivityForResult(intent, CROP);
	}

	/**
	 * 裁剪结果：返回裁剪后的文件（返回的是位图时先存成文件），并显示在 imageView（可为 null）中，round 为 true 时显示为圆角
	 *
	 * @param file 没有裁剪结果时原样返回
	 */
	public static File fromCrop(Intent data, File file, ImageView imageView, boolean round) {
		File result = null;
		// Some crop screens still return a bitmap in "data"; it is saved to a new file and that
		// file becomes the result.
		Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
		if (bitmap != null) {
			File target = newImageFile();
			if (save(bitmap, target)) {
				result = target;
			}
		} else if (BaseApplication.ImagePath != null) {
			File target = new File(BaseApplication.SD_SAVEDIR, BaseApplication.ImagePath);
			// An empty file means the crop screen wrote nothing, so the caller's old file is kept.
			if (target.exists() && target.length() > 0) {
				result = target;
			}
		}
		if (result == null) {
			return file;
		}
		if (imageView != null) {
			PortraitLoad.RoundLocalImage("file://" + result.getAbsolutePath(), imageView, imageView.getContext(),
					round ? CROP_SIZE / 2 : 0);
		}
		return result;
	}

	/**
	 * 相册选中的图片按 width × height 缩小后显示在 imageView 中，返回图片的路径（取不到时为 null）
	 */
	public static String CropAlbum(Activity activity, Intent data, ImageView imageView, int width, int height) {
		String path = getPath(activity, data.getData());
		if (path != null && imageView != null) {
			// The larger side bounds the downsampling, so the shown bitmap keeps the image's
			// proportions.
			Bitmap bitmap = decode(path, Math.max(width, height));
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		return path;
	}

	/**
	 * 把 path 的图片压缩（最长边不超过 1280，JPEG）写到 file（为 null 时新建），返回写成的文件；读不了图片时为 null
	 */
	public static File CompressPath(String path, File file) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = decode(path, MAX_SIDE);
		if (bitmap == null) {
			return null;
		}
		// If the target is the source file itself, a new file is used so the source is not
		// overwritten while it is the input.
		File target = file != null && !file.getAbsolutePath().equals(new File(path).getAbsolutePath())
				? file : newImageFile();
		return save(bitmap, target) ? target : null;
	}

	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// This pass reads only the width and height, without loading the pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		// The sample doubles while halving again stays at or above maxSide: 4000 × 3000 with 1280
		// gives 2, since 4000 / 4 = 1000 is below 1280, so the bitmap is 2000 × 1500. The longest
		// side can stay above maxSide, and a maxSide of 0 keeps full size.
		while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	private static boolean save(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 80; compress returns false if the bitmap could not be written.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			L.e(e);
			return false;
		} finally {
			// The stream is closed on every path, and a failed close is only logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					L.e(e);
				}
			}
		}
	}

	/**
	 * 图片地址对应的文件路径；内容地址查不到文件时，把内容复制到保存目录再返回其路径
	 */
	private static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			// A file URI already holds the path.
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// The DATA column holds a path to the image file.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// A path that is null or points to no file falls through to the copy below.
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			// A failed query is logged and the copy below is tried instead.
			L.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// The copy goes to a new file, which also replaces the shared ImagePath.
			File target = newImageFile();
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int len;
			// The stream is copied in 8 KB chunks until read returns -1 at its end.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return target.getAbsolutePath();
		} catch (IOException e) {
			L.e(e);
			// A failed copy gives null, so callers do nothing with the image.
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				L.e(e);
			}
		}
	}
}
