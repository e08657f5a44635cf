/*
 * Binds Tool entries to item_need rows: an image, a title, a creator name, and comment, browse and
 * digg counts filled into string resources. Unlike the other adapters, the inflater comes from the
 * passed context. getCount and getItem read the list with no null check. getView reuses rows
 * through the ToolHolder kept in each row's tag, and writes or clears every field on each call.
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.holder.ToolHolder;
import com.bc.shuifu.model.Tool;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 制水工具适配器
 */
public class UtilsAdapter extends BaseAdapter {

    private Context context; // 上下文
    /**
     * The constructor overwrites this with its argument, which must not be null because getCount
     * calls size on it directly.
     */
    private List<Tool> list = new ArrayList<Tool>(); // 制水工具列表
    private LayoutInflater layoutInflater;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param list    制水工具列表
     */
    public UtilsAdapter(Context context, List<Tool> list) {
        this.context = context;
        this.list = list;
        // The inflater is taken from the given context rather than from BaseApplication.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Tool at that position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolHolder holder = null;
        // A new row and ToolHolder are created only when no row is recycled. Otherwise the tag
        // supplies the holder.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.item_need, null);
            holder = new ToolHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ToolHolder) convertView.getTag();
        }
        Tool tool = list.get(position);
        // An empty image, title or creator name clears what a recycled row already shows.
        if (!StringUtil.isEmpty(tool.getArticleImg())) {
            // The image is loaded only when a URL is present. Otherwise the drawable is cleared so
            // a recycled row drops the old picture.
            PortraitLoad.RoundImage(tool.getArticleImg(), holder.getIvArticleImg(), context, 0);
        } else {
            holder.getIvArticleImg().setImageDrawable(null);
        }
        if (!StringUtil.isEmpty(tool.getArticleTitle())) {
            holder.getTvArticleTitle().setText(tool.getArticleTitle());
        } else {
            holder.getTvArticleTitle().setText("");
        }
        if (!StringUtil.isEmpty(tool.getCreatorName())) {
            holder.getTvCreatorName().setText(tool.getCreatorName());
        } else {
            holder.getTvCreatorName().setText("");
        }
        // Each count is turned into text with "" + value and substituted into a format resource.
        // For example, commentNum 5 becomes "5" in comment_Num's placeholder, so that placeholder
        // must accept a string argument.
        holder.getTvCommentNum().setText(String.format(context.getResources().getString(R.string.comment_Num), "" + tool.getCommentNum()));
        holder.getTvBrowseNum().setText(String.format(context.getResources().getString(R.string.browse_Num), "" + tool.getBrowseNum()));
        holder.getTvDiggNum().setText(String.format(context.getResources().getString(R.string.digg_Num), "" + tool.getDiggNum()));
        return convertView;
    }
}
