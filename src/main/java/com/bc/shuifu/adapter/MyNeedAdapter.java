/*
 * Binds a list of Need items to item_my_need rows, reusing each row's NeedHolder from the view
 * tag. Each row shows the cover image, the title, and the comment, browse and digg counts; it
 * shows no creator name or price.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.NeedHolder;
import com.bc.shuifu.model.Need;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的需求的适配器
 */
public class MyNeedAdapter extends BaseAdapter {

	/**
	 * The constructor points this at the caller's list.
	 */
	private List<Need> list = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private Context context;

	public MyNeedAdapter(Context context, List<Need> list) {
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
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NeedHolder needHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_my_need, null);
			needHolder = new NeedHolder(convertView);
			// The holder stays in the tag so later getView calls with this view read it back.
			convertView.setTag(needHolder);
		} else {
			needHolder = (NeedHolder) convertView.getTag();
		}
		// An empty image or title clears the view, so a recycled row never shows the previous
		// need's content.
		Need need = list.get(position);
		if (!StringUtil.isEmpty(need.getArticleImg()))
			PortraitLoad.RoundImage(need.getArticleImg(), needHolder.getIvArticleImg(), context, 0);
		else
			needHolder.getIvArticleImg().setImageDrawable(null);
		if (!StringUtil.isEmpty(need.getArticleTitle()))
			needHolder.getTvArticleTitle().setText(need.getArticleTitle());
		else
			needHolder.getTvArticleTitle().setText("");
		// The counts become strings before formatting; for example, a browseNum of 40 goes in as
		// "40".
		needHolder.getTvCommentNum().setText(String.format(context.getResources().getString(R.string.comment_Num), need.getCommentNum() + ""));
		needHolder.getTvBrowseNum().setText(String.format(context.getResources().getString(R.string.browse_Num), need.getBrowseNum() + ""));
		needHolder.getTvDiggNum().setText(String.format(context.getResources().getString(R.string.digg_Num), need.getDiggNum() + ""));
		return convertView;
	}

}
