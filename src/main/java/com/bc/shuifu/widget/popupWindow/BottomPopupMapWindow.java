/*
 * Sets up a full-screen bottom popup from R.layout.popup_bottom_map holding two text options and
 * cancel controls. The constructor stores the listener, inflates the layout, applies window
 * settings, then finds the views and attaches click handlers in initView. Both tvCancel and the
 * vCancel view just dismiss the window without calling the listener.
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

public class BottomPopupMapWindow extends PopupWindow {
    View view;
    TextView tvBaiDu,tvGaoDe,tvCancel;
    LayoutInflater inflater;
    Context context;
    View vCancel;
    ClickResultListener listener;

    /**
     * The view has to be inflated and set as content before initView, since initView looks up ids
     * in it.
     */
    public BottomPopupMapWindow(Context context, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_bottom_map, null);
        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Full screen in both directions and focusable for key input. The empty BitmapDrawable gives
     * PopupWindow a non-null background, which it relies on for back-key and outside-touch
     * dismissal.
     */
    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void initView() {
        // Cancelling only dismisses; the listener is not told.
        vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvBaiDu = (TextView) view.findViewById(R.id.tvBaiDu);
        tvGaoDe = (TextView) view.findViewById(R.id.tvGaoDe);
        tvBaiDu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvGaoDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    public interface ClickResultListener{
        public void ClickResult(int way);
    }
}
