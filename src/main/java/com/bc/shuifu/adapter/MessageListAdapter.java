/*
 * Binds Message entries to a list of interaction rows showing the other member's portrait, name
 * and time, a middle area and a preview of the content interacted with. The middle area depends on
 * the title: the comment string shows the interaction text, and the reward string shows a
 * formatted reward amount. The preview depends on the content type: 2 loads the content as an
 * image, 1 shows it as text, and missing content or type hides both.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.MessageListHolder;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Message;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {

	private List<Message> list = new ArrayList<Message>();
	
	private EntityType entityType;

	private Context context;

	private LayoutInflater layoutInflater;

	public MessageListAdapter(Context context, List<Message> list) {
		this.context = context;
		this.list = list;
		layoutInflater = BaseApplication.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// Requires a non-null list; size() is called without a null check.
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
		MessageListHolder holder;
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.item_message, null);
			holder = new MessageListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageListHolder) convertView.getTag();
		}
		
		Message message = list.get(position);

		// Each of these views is tagged with the current position on every bind, since a recycled
		// view may carry an older row's position.
		holder.getIvPortrait().setTag(position);
		holder.getIvHeart().setTag(position);
		holder.getIvTrends().setTag(position);
		holder.getTvTime().setTag(position);
		holder.getTvCenterTip().setTag(position);
		holder.getTvCenterWater().setTag(position);
		holder.getTvMemberName().setTag(position);

		if (!StringUtil.isEmpty(message.getInteractPortrait())) {
				PortraitLoad.RoundImage(message.getInteractPortrait(), holder.getIvPortrait(), context, 0);
		} else {
			holder.getIvPortrait().setImageDrawable(null);
		}
		if (!StringUtil.isEmpty(message.getInteractRemarkName())) {
			holder.getTvMemberName().setText(message.getInteractRemarkName());
		} else {
			holder.getTvMemberName().setText("");
		}
		if(message.getInteractTimestamp() != null){
			// The timestamp is turned into a string by concatenation before TimeUtil.getStrTime
			// formats it.
			holder.getTvTime().setText(TimeUtil.getStrTime("" + message.getInteractTimestamp()));
		}
		String messageTitle = message.getMessageTitle();
		// The title must be non-null and match the localized resource text exactly to select a
		// layout.
		if (messageTitle.equals(context.getString(R.string.message_comment))) {
				holder.getIvHeart().setVisibility(View.GONE);
				holder.getTvCenterTip().setVisibility(View.VISIBLE);
				holder.getTvCenterWater().setVisibility(View.GONE);
			if (!StringUtil.isEmpty(message.getInteractContent())) {
				holder.getTvCenterTip().setText(message.getInteractContent());
			}
		}else if(messageTitle.equals(context.getString(R.string.message_reward))){
				holder.getIvHeart().setVisibility(View.GONE);
				holder.getTvCenterTip().setVisibility(View.GONE);
				holder.getTvCenterWater().setVisibility(View.VISIBLE);
				if(message.getRewardAmount() != null){
					// The reward amount is the single argument to the format_reward_account format
					// string.
					holder.getTvCenterWater().setText(String.format(context.getString(R.string.format_reward_account), message.getRewardAmount()));
				}
			}
			// This preview step runs for every message, whatever its title.
			if (!StringUtil.isEmpty(message.getBeInteractedContent()) && message.getBeInteractedContentType() != null) {
				if (message.getBeInteractedContentType() != null){
					// Type 2 treats the content as an image address and loads it rounded into
					// ivTrends, hiding the text preview.
					if(message.getBeInteractedContentType().shortValue() == 2){
						holder.getIvTrends().setVisibility(View.VISIBLE);
						holder.getTvTextContent().setVisibility(View.GONE);
						PortraitLoad.RoundImage(message.getBeInteractedContent(), holder.getIvTrends(), context, 0);
					} else if(message.getBeInteractedContentType().shortValue() != 2){
						if(message.getBeInteractedContentType().shortValue() == 1){
							holder.getIvTrends().setVisibility(View.GONE);
							holder.getTvTextContent().setVisibility(View.VISIBLE);
							holder.getTvTextContent().setText(message.getBeInteractedContent());
						}
					}
				}
			}else {
				holder.getIvTrends().setVisibility(View.GONE); 
				holder.getTvTextContent().setVisibility(View.GONE);
			}
		return convertView;
	}
}
