/*
 * Renders activities as item_active rows through an ActiveHolder reused via the view tag. getView
 * loads the main picture and creator portrait, fills in the title, time range, location and
 * creator name, and then styles a state badge by the activity state.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.ActiveHolder;
import com.bc.shuifu.model.Activity;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows carry no delete control, unlike MySendActiveAdapter.
 */
public class MyJoinActiveAdapter extends BaseAdapter {

	/**
	 * Replaced by the caller's list in the constructor.
	 */
	private List<Activity> list = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private Context context;

	public MyJoinActiveAdapter(Context context, List<Activity> list) {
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
		// The id is the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiveHolder activeHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_active, null);
			activeHolder = new ActiveHolder(convertView);
			// Storing the holder lets recycled views skip looking up views again; the cast below
			// assumes every convertView was built here.
			convertView.setTag(activeHolder);
		} else {
			activeHolder = (ActiveHolder) convertView.getTag();
		}
		// The two images are cleared when empty, but the title, time, location and creator name
		// are set only when present, so otherwise the view keeps the text it already held.
		Activity activity = list.get(position);
		//活动实体图
		if (!StringUtil.isEmpty(activity.getMainPic()))
			PortraitLoad.RoundImage(activity.getMainPic(), activeHolder.getIvMainPic(), context, 0);
		else
			activeHolder.getIvMainPic().setImageDrawable(null);
		//活动发起人头像
		if (!StringUtil.isEmpty(activity.getCreatorPortrait()))
			PortraitLoad.RoundImage(activity.getCreatorPortrait(), activeHolder.getIvCreatorPortrait(), context, 0);
		else
			activeHolder.getIvCreatorPortrait().setImageDrawable(null);
		//活动标题
		if (!StringUtil.isEmpty(activity.getActivityTitle()))
			activeHolder.getTvActivityTitle().setText(activity.getActivityTitle());
		//开始时间
		if (!StringUtil.isEmpty(activity.getBeginTime() + "") && !StringUtil.isEmpty(activity.getEndTime() + "")) {
			// active_time takes two arguments in order: the begin time, then the end time. The end
			// time is formatted with "HH:mm" and the begin time with an empty pattern.
			activeHolder.getTvTime().setText(String.format(context.getResources().getString(R.string.active_time),
					TimeUtil.getStrTime2(activity.getBeginTime() + "", ""),TimeUtil.getStrTime2(activity.getEndTime() + "", "HH:mm")));
		}
		//活动地点
		if (!StringUtil.isEmpty(activity.getLocation()))
			activeHolder.getTvLocation().setText(String.format(context.getResources().getString(R.string.active_address), activity.getLocation()));
		//发起人姓名
		if (!StringUtil.isEmpty(activity.getCreatorName()))
			activeHolder.getTvCreatorName().setText(activity.getCreatorName());
		//活动的状态
		switch (activity.getState()) {
			// State 1 gets a blue badge; states 2 and 9 share the gray-on-white look; any other
			// state leaves the badge as it was.
			case 1://新建
				activeHolder.getTvState().setText(context.getResources().getString(R.string.active_state_new));
				activeHolder.getTvState().setTextColor(context.getResources().getColor(R.color.find_common_blue));
				activeHolder.getTvState().setBackgroundResource(R.drawable.shape_common_blue);
				break;
			case 2://已结束
				activeHolder.getTvState().setText(context.getResources().getString(R.string.active_state_over));
				activeHolder.getTvState().setTextColor(context.getResources().getColor(R.color.common_text_gray_color));
				activeHolder.getTvState().setBackgroundResource(R.drawable.shape_gray_solid_white);
				break;
			case 9://已删除
				activeHolder.getTvState().setText(context.getResources().getString(R.string.active_state_delete));
				activeHolder.getTvState().setTextColor(context.getResources().getColor(R.color.common_text_gray_color));
				activeHolder.getTvState().setBackgroundResource(R.drawable.shape_gray_solid_white);
				break;
		}
		// The same view is returned whether it was inflated or recycled.
		return convertView;
	}

}
