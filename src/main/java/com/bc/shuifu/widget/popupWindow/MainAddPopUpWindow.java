/*
 * Builds the full-screen add menu of the main screen with five rows: start group chat, add friend,
 * scan, collect money and feedback. Each row sends its constant to a ClickResultListener and then
 * dismisses; the background view dismisses with no callback. The constructor inflates and sets the
 * content before initView looks up the rows, so that order has to stay.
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

public class MainAddPopUpWindow extends PopupWindow {

    /**
     * Codes 1 to 5 passed to ClickResult, one for each row; initView fixes which row sends which
     * code.
     */
    public static final int START_GROUP = 1; // 当前操作为发起群聊
    public static final int ADD_FRIEND = 2; // 当前操作为添加朋友
    public static final int SCAN = 3; // 当前操作为扫一扫
    public static final int GATHERING = 4; // 当前操作为收钱
    public static final int ADVICE = 5; // 当前操作为意见反馈
    Context context;
    LinearLayout llStartGroup;
    LinearLayout llAddFriend;
    LinearLayout llScan;
    LinearLayout llGathering;
    LinearLayout llAdvice;
    View vCancel;
    ClickResultListener listener;
    LayoutInflater layoutInflater;
    View view;

    public MainAddPopUpWindow(Context context, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        layoutInflater = BaseApplication.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.popup_right_add, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        // Each id must exist in popup_right_add, because a missing one leaves a null field and the
        // listener setup below throws.
        llStartGroup = (LinearLayout) view.findViewById(R.id.llStartGroup);
        llAddFriend = (LinearLayout) view.findViewById(R.id.llAddFriend);
        llScan = (LinearLayout) view.findViewById(R.id.llScan);
        llGathering = (LinearLayout) view.findViewById(R.id.llGathering);
        llAdvice = (LinearLayout) view.findViewById(R.id.llAdvice);
        vCancel = view.findViewById(R.id.vCancel);
        // The cancel area only closes the menu; no code is reported.
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llStartGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires before dismiss, while the popup is still up; the listener
                // must not be null.
                listener.ClickResult(START_GROUP);
                dismiss();
            }
        });
        llAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(ADD_FRIEND);
                dismiss();
            }
        });
        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(SCAN);
                dismiss();
            }
        });
        llGathering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(GATHERING);
                dismiss();
            }
        });
        llAdvice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(ADVICE);
                dismiss();
            }
        });

    }

    private void setProperty() {
        // Full-screen and focusable, with an empty bitmap background so the back key and outside
        // touches can close it.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public interface ClickResultListener {
        void ClickResult(int type);
    }


}
