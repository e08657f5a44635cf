/*
 * Shows a full-screen popup for choosing a water count and an optional message, with the count
 * starting at min; results go through ClickResultListener. The plus and minus icons parse the
 * count field, step it by one and write it back. Confirm parses the field again and, if it is
 * valid, reports the count with the message text and dismisses. Both cancel paths report -100 with
 * a null remark, so a listener must treat that pair as cancellation.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.StringUtil;

public class RewardPopupWindow extends PopupWindow {
    private Context context;
    private View view;
    private LayoutInflater inflater;
    private InputMethodManager imm;
    private EditText etWater;
    private String applyRemark;
    private int applyPay;
    private ImageView ivAddWater, ivDeleteWater, ivDelete;
    private ClickResultListener listener;
    /**
     * Starting count; the constructor replaces it with its argument before initView uses it.
     */
    private int min = 1;

    public interface ClickResultListener {
        void ClickResult(int num, String remark);

    }

    public RewardPopupWindow(Context context, int min, ClickResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.min = min;
        this.inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_reward, null);
        // Kept so the vCancel tap can hide the soft keyboard using the content view's window
        // token.
        imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        etWater = (EditText) view.findViewById(R.id.etWater);
        // Places the cursor at the end of the starting text, e.g. min 10 gives the text "10" and
        // selection 2.
        etWater.setText("" + min);
        etWater.setSelection(("" + min).length());
        final EditText etSendMsg = (EditText) view.findViewById(R.id.etSendMsg);
        ivAddWater = (ImageView) view.findViewById(R.id.ivAddWater);
        ivDeleteWater = (ImageView) view.findViewById(R.id.ivDeleteWater);
        View vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -100 with a null remark is the cancel signal; this path also hides the soft
                // keyboard before dismissing.
                listener.ClickResult(-100, null);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dismiss();
            }
        });
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(-100, null);
                dismiss();
            }
        });
        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a prompt and leaves the popup open, and nothing is
                // reported.
                if (TextUtils.isEmpty(etWater.getText())) {
                    BaseApplication.showPormpt(context.getString(R.string.contact_add_water_empty));
                } else {
                    // Text that is not an int, such as a value above 2147483647, is logged and the
                    // handler returns, so the popup stays open and no report is sent.
                    try {
                        applyPay = Integer.parseInt(etWater.getText().toString());
                    } catch (NumberFormatException e) {
                        L.e(e);
                        return;
                    }
                        applyRemark = etSendMsg.getText().toString();
                        // The parsed number is reported as typed; min only sets the starting text
                        // and is not enforced here.
                        listener.ClickResult(applyPay, applyRemark);
                        dismiss();
                }
            }
        });
        ivAddWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                try {
                    // If the text does not parse, the error is logged and the field is left
                    // unchanged.
                    i = Integer.parseInt(StringUtil.getTextViewString(etWater));
                    i++;
                    etWater.setText("" + i);
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
        ivDeleteWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int i = Integer.parseInt(StringUtil.getTextViewString(etWater));
                    // Only exactly 0 stops the step, so the count can go below min, e.g. with min
                    // 5 it can be stepped down to 0.
                    if (i != 0) {
                        i--;
                        etWater.setText("" + i);
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
    }

    private void setProperty() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }
}
