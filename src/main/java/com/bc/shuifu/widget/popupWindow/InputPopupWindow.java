/*
 * Collects a password in a full-screen popup and passes the entered text to a ClickResultListener.
 * Confirm with an empty field shows a toast and keeps the popup open; otherwise it calls back and
 * dismisses. Cancel dismisses with no callback, and the background area only hides the soft
 * keyboard.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.StringUtil;

import java.io.File;

public class InputPopupWindow extends PopupWindow {

    private Context context;
    private View view;
    private InputMethodManager imm;
    private LayoutInflater inflater;
    private File imageFile;
    private ClickResultListener listener;

    public InputPopupWindow(Context context, ClickResultListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_input_pwd, null);
        // Used by the background tap to hide the keyboard through the content view's window token.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Fades the content in from 60% to full opacity over 200 ms. The animation starts here in
        // the constructor, before the window is shown.
        AlphaAnimation sd = new AlphaAnimation(0.6f, 1f);
        sd.setDuration(200);
        view.startAnimation(sd);
    }

    private void initView() {
        final EditText etPwd = (EditText) view.findViewById(R.id.etPassWord);
        View vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss; it only closes the keyboard opened for the password field.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows the toast_pwd prompt without closing. Any other text is passed
                // on as read from the field, and then the popup closes.
                if (StringUtil.isEmpty(StringUtil.getTextViewString(etPwd))) {
                    BaseApplication.showPormpt(context.getString(R.string.toast_pwd));
                } else {
                    listener.ClickResult(StringUtil.getTextViewString(etPwd));
                    dismiss();
                }
            }
        });
    }

    public interface ClickResultListener {
        void ClickResult(String pwd);
    }
}
