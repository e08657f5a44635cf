/*
 * Turns a list of Collect favorites into list rows. Each row view is reused through the
 * MyCollectionsHolder kept in its tag. getView fills in the creator portrait and name, picks a tip
 * label by entity mode, and then lays out the content. For chat-mode items the content type
 * chooses which content block is visible; any other mode shows the article block. Last, it sets
 * the collect time. The constructor reads the cached Member JSON from SharedUtils, so SharedUtils
 * must be ready before an adapter is built.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.MyCollectionsHolder;
import com.bc.shuifu.model.Collect;
import com.bc.shuifu.model.EntityType;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

// 我的收藏的适配器
public class MyCollectionsAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list reference, so changes to
	 * that list show after notifyDataSetChanged.
	 */
	private List<Collect> list = new ArrayList<>();// 数据集合
	private LayoutInflater layoutInflater;// 布局填充器
	private Context context;// 上下文对象

	/**
	 * Parsed in the constructor from the JSON stored under "TAG_MEMBER".
	 */
	private Member member;//会员

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 */
	public MyCollectionsAdapter(Context context, List<Collect> list) {
		this.context = context;
		this.list = list;
		// 获取布局填充器
		this.layoutInflater = BaseApplication.getLayoutInflater();
		// 获取本地存储的用户信息
		member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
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
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCollectionsHolder holder = null;
		// 优化adapter
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_collection_list, null);
			holder = new MyCollectionsHolder(convertView);
			// The holder is stored in the tag so recycled rows skip looking up views again; the
			// cast below relies on every convertView coming from this adapter's layout.
			convertView.setTag(holder);
		} else {
			holder = (MyCollectionsHolder) convertView.getTag();
		}

		// 数据
		Collect collect = list.get(position);
		// Each child view is tagged with its row position, so code that reads these tags can map a
		// tapped view back to list.get(position).
		holder.getIvImage().setTag(position);
		holder.getIvMemberP().setTag(position);
		holder.getIvPortrait().setTag(position);
		holder.getTvTime().setTag(position);
		holder.getTvContentTitle().setTag(position);
		holder.getTvMemberName().setTag(position);
		holder.getTvChat().setTag(position);
		holder.getTvTip().setTag(position);
		holder.getLlArticle().setTag(position);
		holder.getIvPlayVideo().setTag(position);
		holder.getRlImage().setTag(position);
		holder.getTvLocation().setTag(position);
		// 数据渲染
		if (!StringUtil.isEmpty(collect.getEntityCreatorPortrait()))
			PortraitLoad.RoundImage(collect.getEntityCreatorPortrait(), holder.getIvPortrait(), context, 0);
		else
			holder.getIvPortrait().setImageDrawable(null);
		if (!StringUtil.isEmpty(collect.getEntityCreator()))
			holder.getTvMemberName().setText(collect.getEntityCreator());
		else
			holder.getTvMemberName().setText("");
		// 根据不同的模块显示内容(兼容聊天)
		switch (collect.getEntityMode()) {
		// Modes 2 to 6, 9 and 10 each map to a string resource; any other mode sets no tip text
		// here.
		case 2:// 需求内容模块
			holder.getTvTip().setText(context.getString(R.string.dis_require));
			break;
		case 3:// 提供内容模板
			holder.getTvTip().setText(context.getString(R.string.dis_provide));
			break;
		case 4:// 学习内容模块
			holder.getTvTip().setText(context.getString(R.string.dis_study));
			break;
		case 5:// 活动内容模块
			holder.getTvTip().setText(context.getString(R.string.dis_activity));
			break;
		case 6:// 好用内容模板
			holder.getTvTip().setText(context.getString(R.string.dis_utils));
			break;
		case 10:// 事务所
			holder.getTvTip().setText(context.getString(R.string.personal_firm_article));
			break;
		case 9:// 聊天
			// 聊天的收藏
			holder.getTvTip().setText(context.getString(R.string.title_chat));
			break;
		}
		// Every chat case below sets the visibility of all five blocks (chat text, article,
		// location, image, voice), so a recycled row shows only the block for its current content
		// type; an unknown type changes nothing.
		if (collect.getEntityMode() == EntityType.MODE_CHAT) {// 聊天内容模块
			// 根据聊天内容的不同显示UI
			switch (collect.getContentType()) {
			// An article reuses the ivMemberP thumbnail and the title text of the article block,
			// like the non-chat branch does.
			case 1:// 聊天内容是文章
				holder.getTvChat().setVisibility(View.GONE);
				holder.getLlArticle().setVisibility(View.VISIBLE);
				holder.getTvLocation().setVisibility(View.GONE);
				holder.getRlImage().setVisibility(View.GONE);
				holder.getLlVoice().setVisibility(View.GONE);
				PortraitLoad.RoundImage(collect.getContentPic(), holder.getIvMemberP(), context, 0);
				holder.getTvContentTitle().setText(collect.getContentText());
				break;
			case 2:// 聊天内容是文字
				holder.getRlImage().setVisibility(View.GONE);
				holder.getLlArticle().setVisibility(View.GONE);
				holder.getTvChat().setVisibility(View.VISIBLE);
				holder.getTvChat().setText(collect.getContentText());
				// 收藏的时候，位置不存在的情况下，设为不可见
				holder.getTvLocation().setVisibility(View.GONE);
				holder.getLlVoice().setVisibility(View.GONE);
				break;
			// Images and videos share rlImage/ivImage; only ivPlayVideo tells them apart, so both
			// cases set it explicitly.
			case 3:// 聊天内容是图片
				holder.getRlImage().setVisibility(View.VISIBLE);
				holder.getIvImage().setVisibility(View.VISIBLE);
				holder.getIvPlayVideo().setVisibility(View.GONE);
				holder.getLlArticle().setVisibility(View.GONE);
				holder.getTvChat().setVisibility(View.GONE);
				// 收藏的时候，位置不存在的情况下，设为不可见
				holder.getTvLocation().setVisibility(View.GONE);
				holder.getLlVoice().setVisibility(View.GONE);
				PortraitLoad.RoundImage(collect.getContentPic(), holder.getIvImage(), context, 0);
				break;
			case 4:// 聊天类容是语音
				// Voice and video overwrite the tip that the mode switch set above with tab_chat.
				holder.getTvTip().setText(context.getString(R.string.tab_chat));
				holder.getRlImage().setVisibility(View.GONE);
				holder.getLlArticle().setVisibility(View.GONE);
				holder.getTvChat().setVisibility(View.GONE);
				holder.getTvLocation().setVisibility(View.GONE);
				holder.getLlVoice().setVisibility(View.VISIBLE);
				// The duration is shown with an "s" suffix, so 12 shows as "12s".
				holder.getTvVoiceTime().setText(collect.getDuration() + "s");
				break;
			case 5:// 聊天内容是视频
				holder.getTvTip().setText(context.getString(R.string.tab_chat));
				holder.getTvLocation().setVisibility(View.GONE);
				holder.getLlVoice().setVisibility(View.GONE);
				holder.getLlArticle().setVisibility(View.GONE);
				holder.getTvChat().setVisibility(View.GONE);
				holder.getRlImage().setVisibility(View.VISIBLE);
				holder.getIvImage().setVisibility(View.VISIBLE);
				holder.getIvPlayVideo().setVisibility(View.VISIBLE);
				PortraitLoad.RoundImage(collect.getVideoPicPath(), holder.getIvImage(), context, 0);
				break;
			case 6:// 聊天内容是位置
				holder.getRlImage().setVisibility(View.GONE);
				holder.getLlArticle().setVisibility(View.GONE);
				holder.getLlVoice().setVisibility(View.GONE);
				holder.getTvChat().setVisibility(View.GONE);
				holder.getTvLocation().setVisibility(View.VISIBLE);
				holder.getTvLocation().setText(collect.getLocationAddress());
				break;
			default:
				break;
			}
		} else {// 讨论内容模块
			// Non-chat rows hide the voice, image, chat text and location views that a recycled
			// chat row may have shown.
			holder.getLlVoice().setVisibility(View.GONE);
			holder.getRlImage().setVisibility(View.GONE);
			holder.getTvChat().setVisibility(View.GONE);
			holder.getTvLocation().setVisibility(View.GONE);
			holder.getLlArticle().setVisibility(View.VISIBLE);
			// These are made visible explicitly in case a recycled row had them hidden.
			holder.getIvMemberP().setVisibility(View.VISIBLE);
			holder.getTvContentTitle().setVisibility(View.VISIBLE);
			PortraitLoad.RoundImage(collect.getContentPic(), holder.getIvMemberP(), context, 0);
			holder.getTvContentTitle().setText(collect.getContentText());
		}
		// The numeric collect time is turned into a string before TimeUtil formats it.
		holder.getTvTime().setText(TimeUtil.getStrDate(collect.getCollectTime() + ""));
		return convertView;
	}
}
