/*
 * Shows a full-screen red paper notice with a tip line and a send-money text that also serves as
 * its only button. The constructor stores both strings and the listener and inflates
 * pop_red_paper_ok. It then calls setProperty and initView, which read the view and the strings.
 * Tapping send-money calls ClickResult(true) and then dismisses.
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

public class RedPaperOkPopUpWindow extends PopupWindow {
    Context context;
    View view;
    LayoutInflater layoutInflater;

    View vCancel;
    TextView tvTipInfo;
    TextView tvSendMoney;
    String TipInfo;
    String SendMoney;
    private ClickResultListener listener;

    /**
     * The flag has a single value in use: the only call passes true.
     */
    public interface ClickResultListener {
        void ClickResult(boolean b);
    }

    public RedPaperOkPopUpWindow(Context context,String TipInfo,String SendMoney,  ClickResultListener listener) {
        super(context);
        this.context = context;
        this.TipInfo = TipInfo;
        this.listener = listener;
        this.SendMoney = SendMoney;
        layoutInflater = BaseApplication.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.pop_red_paper_ok, null);
        setContentView(view);
        setProperty();
        initView();
    }


    private void initView(){
        vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvTipInfo = (TextView) view.findViewById(R.id.tvTipInfo);
        tvTipInfo.setText(TipInfo);

        tvSendMoney = (TextView) view.findViewById(R.id.tvSendMoney);
        // The same view shows the SendMoney string and receives the tap wired below.
        tvSendMoney.setText(SendMoney);

        tvSendMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before dismiss, so the listener sees the popup still showing.
                listener.ClickResult(true);
                dismiss();
            }
        });
    }

    private void setProperty(){
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        AlphaAnimation aa = new AlphaAnimation(0.6f, 1.0f);
        aa.setDuration(200);
        // Starts the 0.6-to-1 fade on the content at construction time.
        this.view.startAnimation(aa);
    }


}
