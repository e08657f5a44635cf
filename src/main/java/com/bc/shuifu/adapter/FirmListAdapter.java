/*
 * Shows a list of Enterprise objects as rows with a round logo, a short name and an introduction.
 * getView inflates item_firm_list only when no view is offered for reuse. It caches the three
 * child views in a Holder kept as the view's tag. Every bind overwrites all three fields, so a
 * reused row carries nothing over from the enterprise it showed before.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FirmListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Replaced by the constructor's list, which must be non-null because getCount reads its size
	 * directly.
	 */
	private List<Enterprise> enterprises = new ArrayList<>();

	public FirmListAdapter(Context context, List<Enterprise> enterprises) {
		this.context = context;
		this.enterprises = enterprises;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return enterprises.size();
	}

	@Override
	public Object getItem(int position) {
		return enterprises.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names a row slot rather than an enterprise.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_firm_list, null);
			holder = new Holder();
			holder.ivFirmPortrait = (ImageView) convertView.findViewById(R.id.ivFirmPortrait);
			holder.tvFirmName = (TextView) convertView.findViewById(R.id.tvFirmName);
			holder.tvIntroduce = (TextView) convertView.findViewById(R.id.tvIntroduce);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Visibility is reset on every bind, so a reused row always shows its introduction line
		// whatever state it was left in.
		holder.tvIntroduce.setVisibility(View.VISIBLE);
		// An empty or missing logo clears the image, so a recycled row does not keep another
		// firm's picture.
		if (!StringUtil.isEmpty(enterprises.get(position).getLogoPic()))
			PortraitLoad.RoundImage(enterprises.get(position).getLogoPic(), holder.ivFirmPortrait, context, 0);
		else
			holder.ivFirmPortrait.setImageDrawable(null);
		Enterprise enterprise = enterprises.get(position);
		if (!StringUtil.isEmpty(enterprise.getShortName()))
			holder.tvFirmName.setText(enterprise.getShortName());
		else
			holder.tvFirmName.setText("");
		// A missing introduction shows the firm_no_introduce text, while a missing name is simply
		// cleared.
		if (!StringUtil.isEmpty(enterprise.getIntroduce())) {
			holder.tvIntroduce.setText(enterprise.getIntroduce());
		} else {
			holder.tvIntroduce.setText(context.getString(R.string.firm_no_introduce));
		}
		return convertView;
	}

	/**
	 * Holds one row's child views, found once when the row is inflated and reused on each later
	 * bind of that view.
	 */
	public class Holder {
		public ImageView ivFirmPortrait;
		public TextView tvFirmName;
		TextView tvIntroduce;
	}

}
