/*
 * Presents a one-column wheel popup with the choices 男 and 女, and on confirm reports the chosen
 * label and a numeric id to GenderResultListener. It reuses the three-wheel popup_wheel layout:
 * the wvProvince wheel serves as the gender wheel and the other two wheels are hidden. The wheel's
 * change listener keeps genderPosition in step with the selection. The finish button maps that
 * position to a label and id, then dismisses. Both cancel views dismiss without calling the
 * listener.
 */
package com.bc.shuifu.widget.wheelView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.adapter.WheelAdapter;
import com.bc.shuifu.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 滚轮选择框
 */
public class GenderWheel extends PopupWindow {

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private WheelView wvGender;


    private WheelAdapter gAdapter;

    private GenderResultListener listener;

    /**
     * Wheel index of the current choice: 0 for 男, 1 for 女. It starts at 0 to match the item that
     * setWheel selects.
     */
    private int genderPosition = 0;

    /**
     * 选择结果的回调接口
     */
    public interface GenderResultListener {
        void onClick(String gender, int genderId); //当前选择的名称、id

    }


    public GenderWheel(Context context, GenderResultListener listener) {
        this.context = context;
        this.listener = listener;

        this.inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_wheel, null);

        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Full-screen and focusable; the empty drawable gives the window a background that draws
     * nothing.
     */
    private void setProperty() {
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        BitmapDrawable emptyDrawable = new BitmapDrawable();
        setBackgroundDrawable(emptyDrawable);
        setAnimationStyle(R.style.MyAnimationStyle);
    }

    private void initView() {
        View vCancel  = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        TextView tvFinish = (TextView) view.findViewById(R.id.tvFinish);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id is the position plus one: position 0 sends (男, 1), and any other
                // position sends (女, 2).
                if (genderPosition == 0) {
                    listener.onClick("男", 1);
                } else {
                    listener.onClick("女", 2);
                }

                dismiss();
            }
        });

        // Runs last, once the buttons are wired; view is already inflated, so the wheels can be
        // found.
        initWheel();
    }

    private void initWheel() {
        // The layout's province wheel is reused for gender. The city and district wheels are
        // hidden so only one column shows.
        wvGender = (WheelView) view.findViewById(R.id.wvProvince);

        view.findViewById(R.id.wvCity).setVisibility(View.GONE);
        view.findViewById(R.id.wvLocationDistrict).setVisibility(View.GONE);

        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        gAdapter = new WheelAdapter(context);
        gAdapter.setData(list);
        wvGender.setViewAdapter(gAdapter);
        // setWheel selects item 0 before the change listener is attached, so genderPosition
        // changes only on later user scrolls.
        setWheel(wvGender);

        wvGender.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                genderPosition = newValue;
            }
        });
    }

    private void setWheel(WheelView wv) {
        wv.setWheelForeground(R.drawable.ic_wheel_foreground);
        wv.setWheelBackground(android.R.color.transparent);
        // All three shadow colours have alpha 0, so no visible shading is drawn over the items.
        wv.setShadowColor(0x00ffffff, 0x00ffffff, 0x00ffffff);
        // Non-cyclic, so the position stays in 0..1 and cannot wrap around.
        wv.setCyclic(false);
        wv.setCurrentItem(0);
    }

}
