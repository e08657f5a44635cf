/*
 * Shows a full-screen prompt where a pay password is typed into a GridPasswordView, and passes the
 * entered text to ClickResultListener on confirm. The constructor inflates
 * popup_input_pay_password, then calls setProperty and initView, which both read the inflated
 * view. Confirm reads the password, reports it and dismisses. tvCancel and the vCancel view only
 * dismiss, so the listener is not called on cancel.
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

public class PayPasswordInputPopUpWindow extends PopupWindow {
    Context context;
    View view;
    LayoutInflater inflater;
    View vCancel;
    TextView tvCancel, tvSure, tvWaterNum;
    private ClickResultListener listener;
    GridPasswordView gpv_normal;// 密碼输入框
    private String accountPwd;// 交易密码

    public interface ClickResultListener {
        void ClickResult(String pwd);

    }

    public PayPasswordInputPopUpWindow(Context context, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_input_pay_password, null);
        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Makes the window fill the screen, take focus and carry a non-null background, and starts the
     * 200 ms fade-in on the content.
     */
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
        // vCancel closes the popup the same way tvCancel does, with no report.
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No length or empty check happens here; the listener gets the value exactly as
                // getPassWord returns it.
                accountPwd = gpv_normal.getPassWord();
                listener.ClickResult(accountPwd);
                // Dismissed after the callback, so the listener runs while the popup is still
                // shown.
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
