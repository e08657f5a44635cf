/*
 * Shows a full-screen pay-password prompt that also displays the water amount passed to the
 * constructor, and hands the entered password to ClickResultListener on confirm. The constructor
 * stores waterNum and the listener and inflates pop_pay_password. It then calls setProperty and
 * initView, which read the view and waterNum. Confirm reports the password and dismisses; tvCancel
 * dismisses without a report.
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
import com.jungly.gridpasswordview.GridPasswordView;

public class PayPasswordPopUpWindow extends PopupWindow {
    Context context;
    private View view;
    LayoutInflater inflater;
    private View vCancel;
    private TextView tvCancel, tvSure, tvWaterNum;
    /**
     * The constructor overwrites this before initView reads it, so the 0 default is never
     * displayed.
     */
    private int waterNum = 0;
    private ClickResultListener listener;
    private GridPasswordView gpv_normal;// 密碼输入框
    private String accountPwd;// 交易密码

    public interface ClickResultListener {
        void ClickResult(String pwd);

    }

    public PayPasswordPopUpWindow(Context context, int waterNum, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.waterNum = waterNum;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_pay_password, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        AlphaAnimation aa = new AlphaAnimation(0.6f, 1.0f);
        aa.setDuration(200);
        this.view.startAnimation(aa);
    }

    private void initView() {
        gpv_normal = (GridPasswordView) view.findViewById(R.id.gpv_normal);
        vCancel = view.findViewById(R.id.vCancel);
        tvWaterNum = (TextView) view.findViewById(R.id.tvWaterNum);
        // Concatenating with an empty string turns the int into text, e.g. 25 becomes "25";
        // setText(int) would instead treat the number as a resource id.
        tvWaterNum.setText("" + waterNum);
        tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is sent exactly as getPassWord returns it, with no length check
                // before ClickResult.
                accountPwd = gpv_normal.getPassWord();
                listener.ClickResult(accountPwd);
                dismiss();
            }
        });
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
