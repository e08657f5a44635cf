/*
 * Presents a full-screen popup from R.layout.popup_change_bg with one option and cancel controls,
 * using MyAnimationStyle for its window transitions. The constructor stores the listener, inflates
 * and installs the layout, applies window settings, then binds views in initView. Only tapping
 * tvOption reaches the listener, through a no-argument ClickResult. tvCancel and vCancel dismiss
 * silently.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

public class ChangeBgPopupWindow extends PopupWindow {
    private View view;
    private LayoutInflater inflater;
    private Context context;
    private View vCancel;

    private ClickResultListener listener;

    /**
     * There is no explicit super call, so the no-argument PopupWindow constructor runs. The
     * context given here is only stored in a field.
     */
    public ChangeBgPopupWindow(Context context,
                             ClickResultListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_change_bg, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // This style applies to the window as it shows and dismisses, separate from the fade set
        // on vCancel.
        setAnimationStyle(R.style.MyAnimationStyle);
    }

    private void initView() {
        vCancel = view.findViewById(R.id.vCancel);
        // Fades vCancel from fully transparent to opaque over 1500 ms. setAnimation attaches the
        // animation without calling start on it.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(1500);
        vCancel.setAnimation(animation);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tvOption = (TextView) view.findViewById(R.id.tvOption);
        tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback carries no data, so the listener must already know what the option
                // means. It runs before dismiss.
                listener.ClickResult();
                dismiss();
            }
        });
    }

    public interface ClickResultListener {
        public void ClickResult();
    }
}
