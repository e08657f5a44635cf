/*
 * Binds a list of Essay items to item_my_need rows through a NeedHolder that is reused via the
 * view tag. Each row shows the cover image, the title, the comment, browse and digg counts, and a
 * price that is shown only when it is positive.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.NeedHolder;
import com.bc.shuifu.model.Essay;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的文章的适配器
 */
public class MyEssayAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the caller's list in the constructor; the adapter reads that same list on every
	 * call.
	 */
	private List<Essay> list = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private Context context;

	public MyEssayAdapter(Context context, List<Essay> list) {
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
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NeedHolder needHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_my_need, null);
			needHolder = new NeedHolder(convertView);
			convertView.setTag(needHolder);
		} else {
			needHolder = (NeedHolder) convertView.getTag();
		}
		Essay essay = list.get(position);
		// An empty image or title clears the view, so a recycled row never keeps the previous
		// essay's picture or text.
		if (!StringUtil.isEmpty(essay.getArticleImg()))
			PortraitLoad.RoundImage(essay.getArticleImg(), needHolder.getIvArticleImg(), context, 0);
		else
			needHolder.getIvArticleImg().setImageDrawable(null);
		if (!StringUtil.isEmpty(essay.getArticleTitle()))
			needHolder.getTvArticleTitle().setText(essay.getArticleTitle());
		else
			needHolder.getTvArticleTitle().setText("");
		// Each count is turned into a string before formatting, so the resource placeholder
		// receives text; a commentNum of 3 is passed as "3".
		needHolder.getTvCommentNum().setText(String.format(context.getResources().getString(R.string.comment_Num), essay.getCommentNum() + ""));
		needHolder.getTvBrowseNum().setText(String.format(context.getResources().getString(R.string.browse_Num), essay.getBrowseNum() + ""));
		needHolder.getTvDiggNum().setText(String.format(context.getResources().getString(R.string.digg_Num), essay.getDiggNum() + ""));
		// The price is shown only when above 0. Otherwise it is hidden, so a recycled view does not
		// keep its previous state.
		if(essay.getPrice()>0){
			needHolder.getTvPrice().setVisibility(View.VISIBLE);
			// Unlike the counts, the price is passed to the price format as its numeric value.
			needHolder.getTvPrice().setText(String.format(context.getResources().getString(R.string.price), essay.getPrice()));
		} else {
			needHolder.getTvPrice().setVisibility(View.GONE);
		}
		return convertView;
	}

}
