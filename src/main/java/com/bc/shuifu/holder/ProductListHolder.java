/*
 * Keeps references to a product row's title, short name, time and image views, resolved once from
 * the row in the constructor so later reads are plain field returns.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class ProductListHolder{
	private TextView tvProductTitle,tvShortName,tvTime;
	private ImageView ivImage;
	/**
	 * An id absent from the row leaves its field null.
	 */
	public ProductListHolder(View view) {
		tvProductTitle = (TextView) view.findViewById(R.id.tvProductTitle);
		tvShortName = (TextView) view.findViewById(R.id.tvShortName);
		tvTime = (TextView) view.findViewById(R.id.tvTime);
		ivImage = (ImageView) view.findViewById(R.id.ivImage);
	}
	public ImageView getIvImage() {
		return ivImage;
	}
	public TextView getTvProductTitle() {
		return tvProductTitle;
	}
	public TextView getTvShortName() {
		return tvShortName;
	}
	public TextView getTvTime() {
		return tvTime;
	}
}
