/*
 * Full-screen menu for a firm page offering send card, report and stop following. A tapped row
 * reports its constant to a ClickResultListener and then dismisses, while the background view
 * dismisses with no callback.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

public class FirmMorePopUpWindow extends PopupWindow {

    /**
     * Codes passed to ClickResult, numbered 1 to 3, one for each row.
     */
    public static final int SEND_FRIENDS = 1; // 当前操作为发送名片
    public static final int REPORT = 2; // 当前操作为举报
    public static final int NOT_FOLLOW = 3; // 当前操作为不关注

    Context context;
    LinearLayout llSendCard;
    LinearLayout llFirmReport;
    LinearLayout llNotFollow;
    View vCancel;
    ClickResultListener listener;
    LayoutInflater layoutInflater;
    View view;

    public FirmMorePopUpWindow(Context context, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        layoutInflater = BaseApplication.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.popup_firm_more, null);
        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Looks up the rows by id in the inflated view, so the layout must contain all four ids, or
     * the setOnClickListener calls throw NullPointerException.
     */
    private void initView() {
        llSendCard = (LinearLayout) view.findViewById(R.id.llSendCard);
        llFirmReport = (LinearLayout) view.findViewById(R.id.llFirmReport);
        llNotFollow = (LinearLayout) view.findViewById(R.id.llNotFollow);
        vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llSendCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the popup still showing; it must be
                // non-null.
                listener.ClickResult(SEND_FRIENDS);
                dismiss();
            }
        });
        llFirmReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(REPORT);
                dismiss();
            }
        });
        llNotFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(NOT_FOLLOW);
                dismiss();
            }
        });
    }

    private void setProperty() {
        // Fills the screen and stays focusable; the empty bitmap background lets the back key and
        // outside touches close it.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public interface ClickResultListener {
        void ClickResult(int type);
    }
}
