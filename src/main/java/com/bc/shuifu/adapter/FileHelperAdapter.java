/*
 * Shows the file helper's file list as sent-file chat bubbles, all from the current user. The
 * user's Member is parsed once from the TAG_MEMBER shared preference when the adapter is built. It
 * supplies the same avatar and account icon on every row. Each FileHelper supplies the name, an
 * icon chosen by extension, the send time and the display size.
 */
package com.bc.shuifu.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.utils.DateUtils;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.holder.RowSentFileHolder;
import com.bc.shuifu.model.FileHelper;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.PortraitLoad;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileHelperAdapter extends BaseAdapter {
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private List<FileHelper> list = new ArrayList<FileHelper>();
    private Member member;


    public FileHelperAdapter(Context context, List<FileHelper> list) {
        this.context = context;
        // The context is cast to Activity, so the adapter must be built from an Activity or this
        // throws ClassCastException.
        this.activity = (Activity) context;
        this.list = list;
        this.inflater = BaseApplication.getLayoutInflater();
        // Read only here; a later change to the stored member is not seen by this adapter.
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"),
                Member.class);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        RowSentFileHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_sent_file, null);
            holder = new RowSentFileHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowSentFileHolder) convertView.getTag();
        }

        PortraitLoad.RoundImage(member.getPortrait(), holder.getIvUserhead(),
                context, 0);
        // A non-null enterprise id selects ic_shop, a null one ic_designer.
        holder.getIvType().setImageResource(member.getEnterpriseId() != null ? R.drawable.ic_shop : R.drawable.ic_designer);

        // Hidden on every row, so the shared sent-file layout shows no send progress.
        holder.getPbSending().setVisibility(View.GONE);
        holder.getPercentage().setVisibility(View.GONE);

        FileHelper data = list.get(position);
        String fileName = data.getFileName();
        if (!StringUtil.isEmpty(fileName)) {
            holder.getTvFileName().setText(fileName);
            // Matching is case sensitive and by suffix only: report.DOC and slides.pptx both fall
            // through to the unknown icon.
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                holder.getIvFileType().setImageResource(R.drawable.ic_file_word);
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                holder.getIvFileType().setImageResource(R.drawable.ic_file_excel);
            } else if (fileName.endsWith(".ppt")) {
                holder.getIvFileType().setImageResource(R.drawable.ic_file_ppt);
            } else if (fileName.endsWith(".pdf")) {
                holder.getIvFileType().setImageResource(R.drawable.ic_file_pdf);
            } else {
                holder.getIvFileType().setImageResource(R.drawable.ic_file_unknow);
            }
        } else {
            holder.getTvFileName().setText("");
            holder.getIvFileType().setImageResource(R.drawable.ic_file_unknow);
        }
        // getSendTime is taken as epoch milliseconds for the Date.
        holder.getTimestamp().setText(DateUtils.getTimestampString(new Date(data.getSendTime())));
        holder.getTvFileSize().setText(data.getShowFileSize());
        return convertView;
    }
}
