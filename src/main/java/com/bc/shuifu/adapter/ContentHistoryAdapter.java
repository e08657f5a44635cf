/*
 * Binds the browsing history list, one Content per row, grouped by the integer day returned by
 * getCreatedDay. The list passed in is held by reference and read on every bind. The section
 * methods use the day value itself as the section, so getView shows the date column only on the
 * first row of each day. That column shows a localized today label when the day matches the
 * yyyyMMdd string captured at construction. Each row then shows either a picture post (type 1) or
 * an article link (type 2).
 */
package com.bc.shuifu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.ContentHistoryHolder;
import com.bc.shuifu.model.Content;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史页面的adapter
 */
public class ContentHistoryAdapter extends BaseAdapter implements
        SectionIndexer {
    private Context context;
    private LayoutInflater inflater;
    private List<Content> list = new ArrayList<Content>();
    public List<String> timeList = new ArrayList<String>();
    /**
     * Today's date as yyyyMMdd, read once in the constructor; an adapter kept alive past midnight
     * keeps comparing against the old day.
     */
    private String currentTime = "";

    public ContentHistoryAdapter(Context context, List<Content> list) {
        this.context = context;
        this.list = list;
        inflater = BaseApplication.getLayoutInflater();
        currentTime = TimeUtil.getCurrentTime("yyyyMMdd");
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getPositionForSection loops over this count, so it
        // also returns -1 on a null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int location) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentHistoryHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_content_history, null);
            holder = new ContentHistoryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContentHistoryHolder) convertView.getTag();
        }
        Content data = list.get(position);
        // The day number becomes text that is expected to be an eight-digit yyyyMMdd string; the
        // substring calls below throw StringIndexOutOfBoundsException on anything shorter.
        String time = String.valueOf(data.getCreatedDay());
        holder.getTvHistoryMonth().setTag(position);
        holder.getTvHistoryDay().setTag(position);
        holder.getLlHistoryTime().setTag(position);
        // The section is the day value itself, and getPositionForSection returns the first index
        // with that day, so only the earliest row of a day passes this test; same-day rows must be
        // adjacent for the header to mark a group.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.getLlHistoryTime().setVisibility(View.VISIBLE);
            holder.getTvHistoryDay().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the time column's width, so rows without a header
            // stay aligned with rows that have one.
            holder.getLlHistoryTime().setVisibility(View.INVISIBLE);
            holder.getTvHistoryMonth().setVisibility(View.GONE);
            holder.getTvHistoryDay().setVisibility(View.GONE);
        }
        // This runs after the header block, so for non-today rows it makes the month visible again
        // whatever that block chose.
        if (isToday(time)) {
            holder.getTvHistoryMonth().setVisibility(View.GONE);
            holder.getTvHistoryDay()
                    .setText(context.getString(R.string.content_today));
        } else {
            holder.getTvHistoryDay().setText(time.substring(6, 8));
            String month;
            // Characters 4 and 5 hold the month; a leading zero is dropped, so 07 is shown as 7
            // while 11 stays 11.
            if (time.substring(4, 6).startsWith("0")) {
                month = time.substring(5, 6);
            } else {
                month = time.substring(4, 6);
            }
            holder.getTvHistoryMonth().setText(
                    String.format(context.getString(R.string.format_month),
                            month));
            holder.getTvHistoryMonth().setVisibility(View.VISIBLE);
        }
        holder.getLlPic().setTag(position);
        holder.getLlH5().setTag(position);
        // Type 1 is a picture post shown in the picture area, type 2 a linked article shown in the
        // H5 area; any other type leaves both areas as the recycled row had them.
        switch (data.getContentType()) {
            case 1:
                holder.getLlPic().setVisibility(View.VISIBLE);
                holder.getLlH5().setVisibility(View.GONE);
                holder.getTvH5Title().setVisibility(View.GONE);

                // 设置缩略图
                holder.getIvMainImage().setTag(position);
                holder.getTvTotalPic().setTag(position);
                holder.getTvArticleTitle().setTag(position);
                // 防止空指针
                if (StringUtil.isEmpty(data.getMainImg())) {
                    holder.getIvMainImage().setVisibility(View.GONE);
                    holder.getTvTotalPic().setVisibility(View.GONE);
                    holder.getTvArticleTitle().setVisibility(View.VISIBLE);
                    holder.getTvArticleTitle().setText(data.getTextContent());
                    holder.getTvArticleTitle().setMaxLines(2);
                    // 设置浅灰色背景
                    holder.getTvArticleTitle().setBackgroundColor(
                            Color.parseColor("#F0F0F0"));
                } else {
                    if (data.getMainImg().contains("res://")) {
                        holder.getIvMainImage().setVisibility(View.VISIBLE);
                        holder.getTvArticleTitle().setVisibility(View.GONE);
                        holder.getTvTotalPic().setVisibility(View.GONE);
                        PortraitLoad.frescoImage(data.getMainImg(),
                                holder.getIvMainImage());
                    } else {
                        // Remote images get up to three lines of text and a count taken from the
                        // size of getContentPics, which must be non-null here.
                        if (StringUtil.isEmpty(data.getTextContent())) {
                            holder.getTvArticleTitle().setVisibility(View.INVISIBLE);
                        } else {
                            holder.getTvArticleTitle().setVisibility(View.VISIBLE);
                            holder.getTvArticleTitle().setText(
                                    data.getTextContent());
                        }
                        holder.getTvArticleTitle().setMaxLines(3);
                        holder.getIvMainImage().setVisibility(View.VISIBLE);
                        holder.getTvTotalPic().setVisibility(View.VISIBLE);
                        PortraitLoad.frescoImage(
                                data.getMainImg(),
                                holder.getIvMainImage());
                        holder.getTvTotalPic().setText(
                                String.format(context
                                                .getString(R.string.format_total_pic),
                                        data.getContentPics().size()));
                    }
                }
                break;
            case 2:
                holder.getLlPic().setVisibility(View.GONE);
                holder.getLlH5().setVisibility(View.VISIBLE);
                holder.getIvH5().setTag(position);
                holder.getTvH5().setTag(position);
                if (!StringUtil.isEmpty(data.getTextContent())) {
                    holder.getTvH5Title().setText(data.getTextContent());
                    holder.getTvH5Title().setVisibility(View.VISIBLE);
                } else {
                    holder.getTvH5Title().setVisibility(View.GONE);
                }
                // The article thumbnail is loaded only when a URL exists; otherwise the view keeps
                // whatever image it already had.
                if (!StringUtil.isEmpty(data.getArticlePic()))
                    PortraitLoad.RoundImage(data.getArticlePic(),
                            holder.getIvH5(), context, 0);
                if (!StringUtil.isEmpty(data.getArticleTitle())) {
                    holder.getTvH5().setText(data.getArticleTitle());
                    holder.getTvH5().setVisibility(View.VISIBLE);
                } else
                    holder.getTvH5().setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    private boolean isToday(String time) {
        return currentTime.equals(time);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    // 按日期分开
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            // Linear scan from the top, so the first row with this day wins; -1 when no row
            // matches.
            int createdDay = list.get(i).getCreatedDay();
            if (createdDay == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The raw day value is the section index, so section numbers are not consecutive.
        return list.get(position).getCreatedDay();
    }

}
