/*
 * Sizes a ListView inside a scrolling parent so that it shows every row without scrolling on its
 * own.
 */
package com.bc.shuifu.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在滚动视图中的 ListView 的高度处理
 */
public class ListViewScroll {

	/**
	 * 把 ListView 的高度设为全部条目的高度之和，使其在 ScrollView 中完整显示
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Before layout the width is 0, so rows are measured with no width limit; afterwards they
		// may be at most the list's width.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is built and measured once, so the cost grows with the adapter's count.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			// Without layout params there is nothing to set, so the height is left as it is.
			return;
		}
		// Dividers sit between rows only: three 50-pixel rows with 2-pixel dividers give 150 + 2 ×
		// 2 = 154, and Math.max stops an empty adapter from giving a negative count.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
