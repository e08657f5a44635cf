/*
 * Binds Product articles to item_product_list rows, recycling views through a ProductListHolder
 * stored in each view's tag. Each bind loads the image, sets the title and enterprise short name,
 * and formats the creation timestamp with TimeUtil.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.ProductListHolder;
import com.bc.shuifu.model.Product;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表适配器
 * */
public class ProductListAdapter extends BaseAdapter {
	
	private List<Product> pro = new ArrayList<Product>();
	private Context context;
	private LayoutInflater layoutInflater;
	
	public ProductListAdapter(Context context,List<Product> pro){
		
		this.context = context;
		// Keeps the caller's list reference, which must be non-null, because getCount reads its
		// size directly.
		this.pro = pro;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {  
		return pro.size();
	}

	@Override
	public Object getItem(int position) {
		return pro.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProductListHolder holder;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_product_list, null);
			holder = new ProductListHolder(convertView);
			convertView.setTag(holder);
		}else{
			// A recycled view reuses its holder, which is why the fields below are cleared when
			// the product has no value.
			holder = (ProductListHolder)convertView.getTag();
		}
		
		Product product = pro.get(position);
		
		// Each child is tagged with its row position, so a later reader of the view can map it
		// back to its Product.
		holder.getIvImage().setTag(position);
		holder.getTvProductTitle().setTag(position);
		holder.getTvShortName().setTag(position);
		holder.getTvTime().setTag(position);
		
		// Image, title and short name are set when non-empty and cleared otherwise.
		if (!StringUtil.isEmpty(product.getArticleImg())) {
			PortraitLoad.RoundImage(product.getArticleImg(), holder.getIvImage(), context, 0);
		}else{
			holder.getIvImage().setImageDrawable(null);
		}
		
		if(!StringUtil.isEmpty(product.getArticleTitle())){
			holder.getTvProductTitle().setText(product.getArticleTitle());
		}else{
			holder.getTvProductTitle().setText("");
		}
		
		if(!StringUtil.isEmpty(product.getEnterpriseShortName())){
			holder.getTvShortName().setText(product.getEnterpriseShortName());
		}else{
			holder.getTvShortName().setText("");
		}
		
		if(!StringUtil.isEmpty(product.getCreatedTimestamp()+"")){
			// The timestamp is turned into a string first, because TimeUtil.getStrTime takes text.
			holder.getTvTime().setText(TimeUtil.getStrTime(product.getCreatedTimestamp()+""));
		}
		return convertView;
	}

}
