/*
 * Shows a full-screen popup with a sender's portrait, name and remark and a single see-others
 * action. The constructor stores the strings and the listener and inflates
 * pop_overtime_red_paper_ok before setProperty and initView, which both read it. Tapping
 * see-others calls ClickResult(true) and then dismisses. The close icon and the vCancel view only
 * dismiss, so the listener hears nothing for those taps.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.PortraitLoad;

public class OvertimeRedPaperPopUpWindow extends PopupWindow {
    Context context;
    View view;
    LayoutInflater layoutInflater;
    ImageView ivClose;
    ImageView ivPortrait;
    TextView tvSender;
    View vCancel;
    TextView tvSeeOthers;
    TextView tvRemark;
    String Remark;
    String Sender;
    String Portrait;
    private ClickResultListener listener;

    /**
     * The boolean carries no choice: the only call passes true, after the see-others tap.
     */
    public interface ClickResultListener {
        void ClickResult(boolean b);
    }

    public OvertimeRedPaperPopUpWindow(Context context,String Portrait,String Sender,String remark,  ClickResultListener listener) {
        super(context);
        this.context = context;
        this.Remark = remark;
        this.listener = listener;
        this.Sender = Sender;
        this.Portrait = Portrait;
        layoutInflater = BaseApplication.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.pop_overtime_red_paper_ok, null);
        setContentView(view);
        setProperty();
        initView();
    }


    private void initView(){
        vCancel = view.findViewById(R.id.vCancel);
        // vCancel dismisses the popup here without any report to the listener.
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvRemark = (TextView) view.findViewById(R.id.tvRemark);
        tvRemark.setText(Remark);
        tvSender = (TextView) view.findViewById(R.id.tvSender);
        tvSender.setText(Sender);
        ivPortrait = (ImageView) view.findViewById(R.id.ivPortrait);
        tvSeeOthers = (TextView) view.findViewById(R.id.tvSeeOthers);
        PortraitLoad.RoundImage(Portrait,ivPortrait,context,90);

        tvSeeOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before dismiss, so the listener runs while the popup is still showing.
                listener.ClickResult(true);
                dismiss();
            }
        });

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setProperty(){
        // The window fills the screen, takes focus and gets a non-null background before it is
        // shown.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Runs the same 200 ms fade from 0.6 opacity, begun on the view when the popup is built.
        AlphaAnimation aa = new AlphaAnimation(0.6f, 1.0f);
        aa.setDuration(200);
        this.view.startAnimation(aa);
    }


}
