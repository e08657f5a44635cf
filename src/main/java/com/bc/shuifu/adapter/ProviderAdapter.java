/*
 * Binds Product entries to item_provider rows through a ProviderHolder kept in each recycled
 * view's tag, showing the image, title, enterprise short name and creation time. Each field is
 * written only when the product has a value for it.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.ProviderHolder;
import com.bc.shuifu.model.Product;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商适配器
 * */
public class ProviderAdapter extends BaseAdapter {
	private Context context;
	private List<Product> list = new ArrayList<Product>();
	private LayoutInflater layoutInflater;

	public ProviderAdapter(Context context, List<Product> list) {
		this.context = context;
		// Keeps the caller's list reference, which must be non-null, because getCount reads its
		// size directly.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProviderHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_provider, null);
			holder = new ProviderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProviderHolder) convertView.getTag();
		}

		// The Product is looked up by position on each bind, so the list must not shrink between
		// getCount and this call.
		Product rc = list.get(position);
		if (!StringUtil.isEmpty(rc.getArticleImg())) { // 图片
			PortraitLoad.RoundImage(rc.getArticleImg(), holder.getIvArticleImg(), context, 0);
		}

		if (!StringUtil.isEmpty(rc.getArticleTitle())) {
			holder.getTvArticleTitle().setText(rc.getArticleTitle());
		}

		if (!StringUtil.isEmpty(rc.getEnterpriseShortName())) {
			holder.getTvEnterpriseName().setText(rc.getEnterpriseShortName());
		}

		// A zero timestamp writes no time. Any other value, such as a nonzero creation time, is
		// passed to TimeUtil.getStrTime as a string.
		if (rc.getCreatedTimestamp() != 0) {
			holder.getTvTime().setText(TimeUtil.getStrTime(rc.getCreatedTimestamp() + ""));
		}

		return convertView;
	}
}
