/*
 * Builds a full-screen popup from popup_common that displays a tip string. The constructor stores
 * the tip and inflates the layout. It then sets the window properties and fills tvTipInfo, in that
 * order, because initView reads both the view and TipInfo.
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

public class ReloadPopupWindow extends PopupWindow {
    Context context;
    View view;
    LayoutInflater inflater;
    View vCancel;
    TextView tvTipInfo;
    TextView tvCancel;
    TextView tvCall;
    String TipInfo;
    ClickResultListener listener;

    public interface ClickResultListener {
        void ClickResult();
    }

    public ReloadPopupWindow(Context context, String TipInfo, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.TipInfo = TipInfo;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_common, null);
        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Fills the screen, takes focus and gets a non-null background; unlike the other setProperty
     * methods here, it starts no fade animation.
     */
    private void setProperty() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initView() {
        tvTipInfo = (TextView) view.findViewById(R.id.tvTipInfo);
        // The tip is shown as given; a null tip shows as empty text.
        tvTipInfo.setText(TipInfo);
    }


}
