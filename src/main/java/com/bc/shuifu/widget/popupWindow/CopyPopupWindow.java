/*
 * Shows a full-screen copy prompt from R.layout.context_menu_for_paste and reports whether the
 * user chose to copy. The constructor stores the listener, inflates and installs the layout,
 * applies window settings with a brief fade-in, then binds views in initView. tvCopy reports true,
 * while tvCancel and vCancel report false, and each handler then dismisses. The two text views are
 * public so callers can reach them after construction.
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

public class CopyPopupWindow extends PopupWindow {
    View view;
    public TextView tvCancel,tvCopy;
    LayoutInflater inflater;
    Context context;
    View vCancel;
    ClickResultListener listener;


    public CopyPopupWindow(Context context, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.context_menu_for_paste, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Starts during construction: the content goes from 0.6 to 1.0 alpha in 100 ms.
        AlphaAnimation anim = new AlphaAnimation(0.6f, 1.0f);
        anim.setDuration(100);
        view.startAnimation(anim);
    }

    private void initView() {
        vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss. Dismissal by back key or outside touch reports
                // nothing.
                listener.ClickResult(false);
                dismiss();
            }
        });
        tvCopy = (TextView) view.findViewById(R.id.tvCopy);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    }
    public interface ClickResultListener{
        public void ClickResult(boolean isTrue);
    }
}
