/*
 * Shows the needs menu with three rows: publish a need, my needs and my sign-ups. Each row reports
 * its constant to a ClickResultListener before dismissing. The row layouts and two text views are
 * public fields filled during construction, so a caller can change their text or visibility after
 * creating the popup and before showing it. The background view closes it with no callback.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

public class NeedMorePopUpWindow extends PopupWindow {

    /**
     * Codes 1 to 3 sent to ClickResult for the publish, my-need and sign-up rows.
     */
    public static final int PUBLISH_NEED = 1; // 发布需求进入
    public static final int MY_NEED = 2; // 帮我进入
    public static final int MY_SEND = 3; // 我的报名进入
    Context context;
    public LinearLayout llPublish;
    public LinearLayout llMyNeed;
    public LinearLayout llMySendActivity;
    public TextView tvPublish;
    public TextView tvMine;
    View vCancel;
    ClickResultListener listener;
    LayoutInflater layoutInflater;
    View view;

    public NeedMorePopUpWindow(Context context, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        layoutInflater = BaseApplication.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.popup_need_more, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        llPublish = (LinearLayout) view.findViewById(R.id.llPublish);
        llMyNeed = (LinearLayout) view.findViewById(R.id.llMyNeed);
        llMySendActivity = (LinearLayout) view.findViewById(R.id.llMySendActivity);
        // These two text views get no listener here; they are looked up only so the public fields
        // expose them.
        tvPublish = (TextView) view.findViewById(R.id.tvPublish);
        tvMine = (TextView) view.findViewById(R.id.tvMine);
        vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        llPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then the popup dismisses; a null listener would throw
                // on the tap.
                listener.ClickResult(PUBLISH_NEED);
                dismiss();
            }
        });
        llMyNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(MY_NEED);
                dismiss();
            }
        });
        llMySendActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(MY_SEND);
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
