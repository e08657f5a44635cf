/*
 * Shows a full-screen popup with a tip text and a button labelled with a given string. Both the
 * button and the vCancel view only dismiss it, and there is no listener, so a caller learns of the
 * close only through PopupWindow itself. The constructor inflates pop_common_sure before
 * setProperty and initView read it.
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

public class SurePopUpWindow extends PopupWindow {
    Context context;
    View view;
    LayoutInflater inflater;
    View vCancel;
    TextView tvTipInfo;
    TextView tvSure;
    String TipInfo;
    String SureInfo;


    public SurePopUpWindow(Context context,String TipInfo,String SureInfo) {
        super(context);
        this.context = context;
        this.TipInfo = TipInfo;
        this.SureInfo = SureInfo;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_common_sure, null);
        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Fills the screen, takes focus, sets a non-null background and starts the 200 ms fade-in from
     * 0.6 opacity.
     */
    private void setProperty(){
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        AlphaAnimation aa = new AlphaAnimation(0.6f, 1.0f);
        aa.setDuration(200);
        this.view.startAnimation(aa);
    }

    private void initView(){
        vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SurePopUpWindow.this names the outer popup from inside the anonymous listener; a
                // plain dismiss() call would resolve to the same method.
                SurePopUpWindow.this.dismiss();
            }
        });
        tvSure = (TextView) view.findViewById(R.id.tvSure);
        // SureInfo becomes the button's label, so the caller chooses its wording.
        tvSure.setText(SureInfo);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SurePopUpWindow.this.dismiss();
            }
        });
        tvTipInfo = (TextView) view.findViewById(R.id.tvTipInfo);
        tvTipInfo.setText(TipInfo);
    }

}
