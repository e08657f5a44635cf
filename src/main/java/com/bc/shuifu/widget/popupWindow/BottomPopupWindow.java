/*
 * Shows a full-screen delete confirmation from R.layout.popup_bottom_dialog and reports the user's
 * answer as a boolean. The constructor stores the listener, inflates and installs the layout,
 * applies window settings and then wires three views in initView: tvDelete sends true, while
 * tvCancel and the vCancel view send false. Every handler calls the listener first and then
 * dismisses.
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

public class BottomPopupWindow extends PopupWindow {
    View view;
    TextView tvDelete,tvCancel;
    LayoutInflater inflater;
    Context context;
    View vCancel;
    ClickResultListener listener;
    String TipInfo;
    /**
     * initView must follow setContentView because it looks up ids inside the inflated view. A null
     * listener fails only later, on the first tap.
     */
    public BottomPopupWindow(Context context,ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_bottom_dialog, null);
        setContentView(view);
        setProperty();
        initView();
    }
    /**
     * Full-screen and focusable, with a background so PopupWindow can close on back key or outside
     * touch.
     */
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
                // Both cancel paths send false, so the caller cannot tell a tap on vCancel from a
                // tap on tvCancel.
                listener.ClickResult(false);
                dismiss();
            }
        });
        tvDelete = (TextView) view.findViewById(R.id.tvDelete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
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
