/*
 * Asks for a water-drop amount and an optional message for a request that has a minimum fee, and
 * hands both to a ClickResultListener on confirm. The amount field starts at min, and the plus and
 * minus buttons step it by one; a clear icon for the message shows only while the message has
 * text. Confirm checks the amount against min and dismisses only after the callback has fired.
 * Cancel dismisses with no callback, and the background area only hides the soft keyboard.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;

/**
 * 敲门费弹出框
 */

public class DoorSillPopupWindow extends PopupWindow {

    private Context context;
    private View view;
    private InputMethodManager imm;
    private LayoutInflater inflater;
    private EditText etWater;
    private ImageView ivDeleteWater;
    private ImageView ivAddWater;
    private ImageView ivDelete;
    private ClickResultListener listener;
    /**
     * Lowest acceptable amount, and also the starting value in the amount field.
     */
    private int min;
    private Member friendMember;
    /**
     * Amount and message from the last accepted confirm, which are the values passed to the
     * listener.
     */
    private int applyPay;
    private String applyRemark;

    public DoorSillPopupWindow(Context context, int min, ClickResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.min = min;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_doorsill, null);
        // Kept so the background tap can hide the keyboard using the content view's window token.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(view);
        setProperty();
        initView();
    }

    private void initView() {
        etWater = (EditText) view.findViewById(R.id.etWater);
        etWater.setText(min + "");
        // Puts the cursor after the prefilled digits; for example, min 25 gives the text "25" and
        // selection 2.
        etWater.setSelection((min + "").length());
        final EditText etSendMsg = (EditText) view.findViewById(R.id.etSendMsg);
        ivAddWater = (ImageView) view.findViewById(R.id.ivAddWater);
        ivDeleteWater = (ImageView) view.findViewById(R.id.ivDeleteWater);
        friendMember = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"), Member.class);
        View vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // An amount that is not numeric or is out of int range throws here and is only
                // logged, so the popup stays open with no callback.
                try {
                if (TextUtils.isEmpty(etWater.getText())) {
                    BaseApplication.showPormpt(context.getString(R.string.contact_add_water_empty));
                }else if (Integer.parseInt(etWater.getText().toString()) < min
                        && Integer.parseInt(etWater.getText().toString()) > 0){
                    BaseApplication.showPormpt("输入的水滴数少于敲门费");
                } else {
                    applyPay = Integer.parseInt(etWater.getText().toString());
                    applyRemark = etSendMsg.getText().toString();
                    listener.ClickResult(applyPay, applyRemark);
                    dismiss();
                }
                } catch (NumberFormatException e) {
                    L.e(e);
                }
            }
        });

        ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        // Hidden until the message has text; the watcher below and the clear click keep it in
        // step.
        ivDelete.setVisibility(View.GONE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSendMsg.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });

        etSendMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivDelete.setVisibility(s.length() > 0? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivAddWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A field that can't be parsed, such as an empty one, is logged and left
                    // unchanged.
                    int num = Integer.parseInt(StringUtil.getTextViewString(etWater));
                    num ++;
                    etWater.setText(num + "");
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
        ivDeleteWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int num = Integer.parseInt(StringUtil.getTextViewString(etWater));
                    // Stops the count at zero: "1" becomes "0", and a further tap on "0" does
                    // nothing.
                    if (num != 0){
                        num --;
                        etWater.setText(num + "");
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });
    }

    private void setProperty() {
        // Covers the whole window and is focusable so the text fields can take input, with a
        // background drawable set so the back key and outside touches can dismiss it.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public interface ClickResultListener {
        void ClickResult(int applyPay, String applyRemark);
    }
}
