/*
 * Offers two red-packet actions, receive or send, and reports the choice to a ClickResultListener
 * as a boolean. Both the background view and the cancel text just dismiss, with no callback. The
 * window fills the screen and uses the MyAnimationStyle style for show and hide.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

/**
 * 我的红包弹出框
 */

public class MyRedPaperWindow extends PopupWindow {

    private Context context;
    private View view;
    private LayoutInflater inflater;
    private ClickResultListener clickResultListener;

    /**
     * Builds everything at once in this order: inflate, set content, window properties, then
     * listeners. initView needs view to be set already.
     */
    public MyRedPaperWindow(Context context, ClickResultListener clickResultListener) {
        this.context = context;
        this.clickResultListener = clickResultListener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_my_red_paper, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        View vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvGetMoney = (TextView) view.findViewById(R.id.tvGetMoney);
        tvGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means the receive action; the listener is called before the popup closes.
                clickResultListener.ClickResult(true);
                dismiss();
            }
        });
        TextView tvSendMoney = (TextView) view.findViewById(R.id.tvSendMoney);
        tvSendMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false means the send action.
                clickResultListener.ClickResult(false);
                dismiss();
            }
        });
    }

    /**
     * Focusable and full-screen; the empty bitmap background lets the back key and outside touches
     * dismiss it.
     */
    private void setProperty() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.MyAnimationStyle);
    }

    public interface ClickResultListener{
        void ClickResult(boolean getMoney);
    }
}
