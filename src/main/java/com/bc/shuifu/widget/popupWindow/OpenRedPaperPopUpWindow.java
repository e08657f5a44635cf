/*
 * Shows a full-screen popup for opening a group red paper. The constructor stores the portrait,
 * sender, tip and remark strings and inflates pop_group_red_paper_ok, then runs setProperty and
 * initView, which both need the inflated view. initView copies the strings into their views and
 * wires the taps. The send-money text reports OPEN_RED and dismisses, the see-others text reports
 * SEE_OTHERS and leaves the popup open, and the close icon dismisses without reporting.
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

public class OpenRedPaperPopUpWindow extends PopupWindow {
    Context context;
    View view;
    LayoutInflater layoutInflater;
    ImageView ivClose;
    ImageView ivOpenRed;

    /**
     * Public so a caller can change the texts after construction; initView assigns each of them
     * inside the constructor.
     */
    public TextView tvSender;
    View vCancel;
    public TextView tvRemark;
    public TextView tvTip;
    public TextView tvSeeOthers;
    public TextView tvSendMoney;
    ImageView ivPortrait;
    String Remark;
    String Sender;
    String Tip;
    String Portrait;
    private ClickResultListener listener;

    /**
     * Codes handed to ClickResult so that one listener can tell the two taps apart.
     */
    public static final int OPEN_RED = 1;
    public static final int SEE_OTHERS = 2;

    public interface ClickResultListener {
        void ClickResult(int indication);
    }

    public OpenRedPaperPopUpWindow(Context context,String Portrait,String Sender,String Tip,String remark,  ClickResultListener listener) {
        super(context);
        this.context = context;
        this.Remark = remark;
        this.Tip = Tip;
        this.listener = listener;
        this.Sender = Sender;
        this.Portrait = Portrait;
        layoutInflater = BaseApplication.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.pop_group_red_paper_ok, null);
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
        tvRemark = (TextView) view.findViewById(R.id.tvRemark);
        tvRemark.setText(Remark);
        tvSender = (TextView) view.findViewById(R.id.tvSender);
        tvSender.setText(Sender);
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        tvTip.setText(Tip);
        tvSeeOthers = (TextView) view.findViewById(R.id.tvSeeOthers);
        ivPortrait = (ImageView) view.findViewById(R.id.ivPortrait);
        tvSendMoney = (TextView) view.findViewById(R.id.tvSendMoney);
        PortraitLoad.RoundImage(Portrait,ivPortrait,context,90);
        tvSendMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the popup is still showing; a null
                // listener would throw a NullPointerException on this tap.
                listener.ClickResult(OPEN_RED);
                dismiss();
            }
        });
        tvSeeOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here, so the popup stays up after this report.
                listener.ClickResult(SEE_OTHERS);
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
        // MATCH_PARENT in both directions lets the content cover the screen, and focusable sends
        // touches and the back key to this window.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Fades the content from 0.6 to full opacity over 200 ms; it starts on the view at
        // construction time, not when the popup is shown.
        AlphaAnimation aa = new AlphaAnimation(0.6f, 1.0f);
        aa.setDuration(200);
        this.view.startAnimation(aa);
    }


}
