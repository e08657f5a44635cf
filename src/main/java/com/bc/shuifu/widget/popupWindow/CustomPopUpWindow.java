/*
 * Shows a full-screen two-choice prompt from R.layout.popup_common with a caller-supplied message,
 * reporting the answer as a boolean. The constructor stores the message and listener, inflates and
 * installs the layout, applies window settings and a 100 ms fade-in, then binds views in initView.
 * tvCall reports true, while tvCancel and vCancel report false. Each handler notifies first and
 * dismisses second.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

public class CustomPopUpWindow extends PopupWindow {
    View view;
    public TextView tvTipInfo,tvCall,tvCancel;
    LayoutInflater inflater;
    Context context;
    View vCancel;
    ClickResultListener listener;
    String TipInfo;

    public CustomPopUpWindow(Context context, String TipInfo,ClickResultListener listener) {
        super(context);
        this.context = context;
        // Assigned before initView so that tvTipInfo shows it. The public text views let a caller
        // relabel the prompt after construction.
        this.TipInfo = TipInfo;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_common, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // A non-null background lets PopupWindow close on back key or outside touch, and neither
        // of these notifies the listener.
        setBackgroundDrawable(new BitmapDrawable());
        AlphaAnimation anim = new AlphaAnimation(0.6f, 1.0f);
        anim.setDuration(100);
        view.startAnimation(anim);
    }

    private void initView() {
        vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ClickResult(false);
                dismiss();
            }
        });
        tvCall = (TextView) view.findViewById(R.id.tvCall);
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs while the window is still showing. If it throws, dismiss is
                // skipped.
                listener.ClickResult(true);
                dismiss();
            }
        });
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ClickResult(false);
                dismiss();
            }
        });
        tvTipInfo= (TextView) view.findViewById(R.id.tvTipInfo);
        tvTipInfo.setText(TipInfo);
    }
    public interface ClickResultListener{
        public void ClickResult(boolean isAuth);
    }
}
