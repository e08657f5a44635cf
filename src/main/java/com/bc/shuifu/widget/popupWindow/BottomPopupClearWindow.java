/*
 * Shows a full-screen bottom confirmation from R.layout.popup_bottom_clear whose action label is
 * supplied by the caller, and reports a boolean choice. The constructor stores the label and
 * listener, inflates the layout, applies window settings, then wires the views in initView.
 * tvClear reports true, while tvCancel and vCancel report false, and each handler then dismisses.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

public class BottomPopupClearWindow extends PopupWindow {
    View view;
    TextView tvCancel,tvClear;
    LayoutInflater inflater;
    Context context;
    View vCancel;
    ClickResultListener listener;
    /**
     * tvClearText becomes tvClear's label in initView, so it must be assigned before initView
     * runs.
     */
    String TipInfo,tvClearText;

    public BottomPopupClearWindow(Context context, String tvClearText,ClickResultListener listener) {
        super(context);
        this.context = context;
        this.tvClearText = tvClearText;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_bottom_clear, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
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
        tvClear = (TextView) view.findViewById(R.id.tvClear);
        // The label is set once here; changing tvClearText afterwards has no effect on the view.
        tvClear.setText(tvClearText);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifies before dismissing, so the listener runs while the window is still
                // showing. Closing by back key or outside touch calls no listener.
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
