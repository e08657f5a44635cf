/*
 * Caches the views of a sent-file chat row: timestamp, avatar and type icon, and a file container
 * with icon, name, size and state. It also holds status indicators and a loading area with a
 * progress bar and percentage text. The constructor resolves these views once, searching some of
 * them inside their containers, and the getters return the stored references unchanged.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bc.shuifu.R;

public class RowSentFileHolder {
    private TextView timestamp;
    private ImageView ivUserhead, ivType;
    private LinearLayout llFileContainer;
    private ImageView ivFileType;
    private TextView tvFileName, tvFileSize, tvFileState;
    private ImageView msgStatus;
    private TextView tvAck, tvDelivered;
    private LinearLayout llLoading;
    private ProgressBar pbSending;
    private TextView percentage;

    public RowSentFileHolder(View view) {
        timestamp = (TextView) view.findViewById(R.id.timestamp);
        ivUserhead = (ImageView) view.findViewById(R.id.iv_userhead);
        ivType = (ImageView) view.findViewById(R.id.iv_Type);
        llFileContainer = (LinearLayout) view.findViewById(R.id.ll_file_container);
        // The four file views are looked up inside llFileContainer, which must be assigned first.
        // If the row has no ll_file_container, calling findViewById on null throws
        // NullPointerException here. The search also covers only that container's subtree.
        ivFileType = (ImageView) llFileContainer.findViewById(R.id.ivFileType);
        tvFileName = (TextView) llFileContainer.findViewById(R.id.tv_file_name);
        tvFileSize = (TextView) llFileContainer.findViewById(R.id.tv_file_size);
        tvFileState = (TextView) llFileContainer.findViewById(R.id.tv_file_state);
        // msgStatus, tvAck and tvDelivered are looked up from the whole row, so they may sit
        // anywhere in it.
        msgStatus = (ImageView) view.findViewById(R.id.msg_status);
        tvAck = (TextView) view.findViewById(R.id.tv_ack);
        tvDelivered = (TextView) view.findViewById(R.id.tv_delivered);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        // Likewise, pbSending and percentage are searched only under llLoading, so ll_loading must
        // exist in the row or construction fails.
        pbSending = (ProgressBar) llLoading.findViewById(R.id.pb_sending);
        percentage = (TextView) llLoading.findViewById(R.id.percentage);
    }

    public TextView getTvDelivered() {
        return tvDelivered;
    }

    public ProgressBar getPbSending() {
        return pbSending;
    }

    public TextView getTvFileName() {
        return tvFileName;
    }

    public ImageView getIvFileType() {
        return ivFileType;
    }

    public LinearLayout getLlFileContainer() {
        return llFileContainer;
    }

    public TextView getTimestamp() {
        return timestamp;
    }

    public TextView getTvFileState() {
        return tvFileState;
    }

    public ImageView getMsgStatus() {
        return msgStatus;
    }

    public LinearLayout getLlLoading() {
        return llLoading;
    }

    public TextView getTvAck() {
        return tvAck;
    }

    public ImageView getIvUserhead() {
        return ivUserhead;
    }

    public TextView getPercentage() {
        return percentage;
    }

    public TextView getTvFileSize() {
        return tvFileSize;
    }

    public ImageView getIvType() {
        return ivType;
    }
}
