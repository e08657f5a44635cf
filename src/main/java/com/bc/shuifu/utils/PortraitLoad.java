package com.bc.shuifu.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bc.shuifu.base.URLConfig;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 图片显示（经 Universal Image Loader）。地址没有协议头（如 http://、drawable://、file://）时视为服务端的相对路径，
 * 加上 URLConfig.baseUrl_pic_oss；res://包名/资源号 换成加载器能读的 drawable://资源号。radius 为圆角半径（像素），0 为不加圆角。
 */
public class PortraitLoad {

	private static String fullUri(String uri) {
		if (uri != null && uri.startsWith("res://")) {
			return "drawable://" + uri.substring(uri.lastIndexOf('/') + 1);
		}
		if (uri == null || uri.contains("://")) {
			return uri;
		}
		return URLConfig.baseUrl_pic_oss + (uri.startsWith("/") ? uri.substring(1) : uri);
	}

	/**
	 * With cache false, both memory and disk caching are off, so the image is fetched again each
	 * time; a radius of 0 or less uses the plain displayer.
	 */
	private static DisplayImageOptions options(int radius, boolean cache) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(cache)
				.cacheOnDisk(cache)
				.displayer(radius > 0 ? new RoundedBitmapDisplayer(radius) : new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * 显示网络图片（可带圆角）
	 */
	public static void RoundImage(String uri, ImageView imageView, Context context, int radius) {
		ImageLoader.getInstance().displayImage(fullUri(uri), imageView, options(radius, true));
	}

	/**
	 * 显示网络图片（可带圆角），每次都重新加载，不用缓存（如会重新生成的二维码）
	 */
	public static void RoundImageLoading(String uri, ImageView imageView, Context context, int radius) {
		ImageLoader.getInstance().displayImage(fullUri(uri), imageView, options(radius, false));
	}

	/**
	 * 显示本地图片（drawable://、file:// 等地址），可带圆角
	 */
	public static void RoundLocalImage(String uri, ImageView imageView, Context context, int radius) {
		ImageLoader.getInstance().displayImage(fullUri(uri), imageView, options(radius, true));
	}

	/**
	 * 在 SimpleDraweeView 中显示图片
	 */
	public static void frescoImage(String uri, SimpleDraweeView view) {
		// The SimpleDraweeView goes to the loader as a plain ImageView, without rounding and with
		// caching.
		ImageLoader.getInstance().displayImage(fullUri(uri), view, options(0, true));
	}
}
