/*
 * Shows a full-screen popup with a single wheel that offers the current calendar year and the two
 * years before it, and reports the chosen year to TimeResultListener when the finish button is
 * tapped. It reuses the three-wheel popup layout and hides the city and district wheels. The year
 * is read once in the constructor, so the wheel labels and the reported value come from the same
 * number.
 */
package com.bc.shuifu.widget.wheelView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.adapter.WheelAdapter;
import com.bc.shuifu.base.BaseApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class TimeWheel extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private WheelView wvGender;
    private WheelAdapter  gAdapter;
    private TimeResultListener listener;
    private int year;
    /**
     * Index of the selected wheel item, from 0 to 2, kept in step by the change listener.
     */
    private int genderPosition = 0;

    public TimeWheel(Context context, TimeResultListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_wheel, null);
        setContentView(view);

        setProperty();
        // Read before initView, which builds the wheel labels from it.
        year = Calendar.getInstance().get(Calendar.YEAR);
        initView();
    }


    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.MyAnimationStyle);
    }

    private void initView() {
        view.findViewById(R.id.vCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        // Both buttons get the same explicit text color, and the finish label is replaced here.
        tvCancel.setTextColor(Color.parseColor("#2FC82E"));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvFinish = (TextView) view.findViewById(R.id.tvFinish);
        tvFinish.setTextColor(Color.parseColor("#2FC82E"));
        tvFinish.setText("完成");
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wheel items are: two years ago, last year, this year
                if (genderPosition == 0)
                    listener.onClick(String.valueOf(year-2),year-2);
                else if (genderPosition == 1)
                    listener.onClick(String.valueOf(year-1),year-1);
                else
                    listener.onClick(String.valueOf(year),year);
                // Closes after reporting. The else branch covers every position other than 0 and
                // 1, so a finish tap always reports some year.
                dismiss();
            }
        });
        initWheel();
    }

    private void initWheel() {
        // The single wheel lives in the layout's province slot, and the other two wheels are
        // hidden so it stands alone.
        wvGender = (WheelView) view.findViewById(R.id.wvProvince);
        view.findViewById(R.id.wvCity).setVisibility(View.GONE);
        view.findViewById(R.id.wvLocationDistrict).setVisibility(View.GONE);
        // Order matters: the finish handler maps index 0, 1, 2 to year-2, year-1 and year.
        List<String> list=new ArrayList<>();
        list.add(String.valueOf(year-2));
        list.add(String.valueOf(year-1));
        list.add(String.valueOf(year));
        gAdapter = new WheelAdapter(context);
        gAdapter.setData(list);
        wvGender.setViewAdapter(gAdapter);
        setWheel(wvGender);
        // Only the index is stored; the year is recomputed from it on finish.
        wvGender.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                genderPosition = newValue;
            }

        });
    }

    /**
     * Non-cyclic, so the three years do not wrap. The wheel starts on index 0, matching
     * genderPosition's initial 0, so finishing without scrolling reports the year two before the
     * current one.
     */
    private void setWheel(WheelView wv) {
        wv.setWheelForeground(R.drawable.ic_wheel_foreground);
        wv.setWheelBackground(android.R.color.transparent);
        wv.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
        wv.setCyclic(false);
        wv.setCurrentItem(0);
    }

    public interface TimeResultListener {
        void onClick(String time,int year);
    }

}
