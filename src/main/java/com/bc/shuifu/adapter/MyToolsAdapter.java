/*
 * Binds a list of Tool items to item_my_need rows with a NeedHolder reused via the view tag. Each
 * row shows the cover image, the title, and the comment, browse and digg counts, in the same
 * layout as the need list.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.NeedHolder;
import com.bc.shuifu.model.Tool;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好用的适配器
 */
public class MyToolsAdapter extends BaseAdapter {

	/**
	 * The constructor points this at the caller's list.
	 */
	private List<Tool> list = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private Context context;

	public MyToolsAdapter(Context context, List<Tool> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, not tool identifiers.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NeedHolder needHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_my_need, null);
			needHolder = new NeedHolder(convertView);
			// Stored so later recycled calls can read the holder back from the tag.
			convertView.setTag(needHolder);
		} else {
			needHolder = (NeedHolder) convertView.getTag();
		}
		Tool tool = list.get(position);
		// An empty image clears the drawable and an empty title sets "", so no stale content is
		// left from a recycled row.
		if (!StringUtil.isEmpty(tool.getArticleImg()))
			PortraitLoad.RoundImage(tool.getArticleImg(), needHolder.getIvArticleImg(), context, 0);
		else
			needHolder.getIvArticleImg().setImageDrawable(null);
		if (!StringUtil.isEmpty(tool.getArticleTitle()))
			needHolder.getTvArticleTitle().setText(tool.getArticleTitle());
		else
			needHolder.getTvArticleTitle().setText("");
		// Counts are turned into strings first; a diggNum of 0 is shown through the format as "0".
		needHolder.getTvCommentNum().setText(String.format(context.getResources().getString(R.string.comment_Num), tool.getCommentNum() + ""));
		needHolder.getTvBrowseNum().setText(String.format(context.getResources().getString(R.string.browse_Num), tool.getBrowseNum() + ""));
		needHolder.getTvDiggNum().setText(String.format(context.getResources().getString(R.string.digg_Num), tool.getDiggNum() + ""));
		return convertView;
	}

}
