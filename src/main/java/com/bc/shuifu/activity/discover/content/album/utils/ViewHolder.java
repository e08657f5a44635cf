/*
 * Inflates a list row once, tags the row with its holder, and caches views looked up by id so
 * recycled rows skip repeated findViewById calls; the setters return the holder for chaining.
 */
package com.bc.shuifu.activity.discover.content.album.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 通用列表项持有者：缓存一行中查找过的控件，供 CommonAdapter 复用。
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating against parent without attaching gives the row the parent's layout parameters;
        // the tag lets get recover this holder later.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 取得可复用的持有者：convertView 为空时新建一行。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Assumes any convertView passed in was made here, since its tag is cast straight to
        // ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    /**
     * @return 这一行的根控件
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 按 id 取控件，查找过的控件会被缓存。
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 给 ImageView 设置图片资源。
     */
    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 给 ImageView 设置手机本地图片（文件路径）的缩略图。
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageView view = getView(viewId);
        // The layout width serves as both sides; MATCH_PARENT and WRAP_CONTENT are negative and
        // missing params give 0, so CropImage then falls back to its screen-based size.
        int size = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
        ThumbnailCropUtil.CropImage(mConvertView.getContext(), path, size, size, view);
        return this;
    }
}
