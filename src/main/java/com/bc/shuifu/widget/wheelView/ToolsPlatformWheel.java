/*
 * Shows a full-screen popup with one wheel that lists four platform names from string resources,
 * and hands the picked name and a numeric type code to GenderResultListener when the finish button
 * is tapped. It reuses the three-wheel popup layout and hides all but the first wheel. The wheel's
 * change listener keeps genderPosition in step, and the finish handler turns that index back into
 * the same string plus its code.
 */
package com.bc.shuifu.widget.wheelView;

import android.content.Context;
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
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class ToolsPlatformWheel extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private WheelView wvGender;
    private WheelAdapter  gAdapter;
    private GenderResultListener listener;
    /**
     * Selected wheel index, 0 to 3, starting at 0 to match the wheel's initial item.
     */
    private int genderPosition = 0;

    public ToolsPlatformWheel(Context context, GenderResultListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_wheel, null);
        setContentView(view);

        setProperty();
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

        // Both cancel paths close without calling the listener.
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
                // platform type codes 1..4 follow the wheel order
                switch (genderPosition){
                    // Example: scrolling to the third item sets genderPosition to 2, which reports
                    // the plat_form_ios string with type 3.
                    case 0:
                        // The name is fetched again from resources instead of from the adapter
                        // list, so it matches the label only because both use the same string ids.
                        listener.onClick(context.getString(R.string.plat_form_mac),1);
                        break;
                    case 1:
                        listener.onClick(context.getString(R.string.plat_form_pc),2);
                        break;
                    case 2:
                        listener.onClick(context.getString(R.string.plat_form_ios),3);
                        break;
                    case 3:
                        listener.onClick(context.getString(R.string.plat_form_and),4);
                        break;
                }
                // Closes whether or not a case matched; an index outside 0 to 3 sends nothing to
                // the listener.
                dismiss();
            }
        });
        initWheel();
    }

    private void initWheel() {
        // The one visible wheel uses the layout's province slot.
        wvGender = (WheelView) view.findViewById(R.id.wvProvince);
        view.findViewById(R.id.wvCity).setVisibility(View.GONE);
        view.findViewById(R.id.wvLocationDistrict).setVisibility(View.GONE);
        // Item order here must match the switch in the finish handler, which assigns codes by
        // index.
        List<String> list=new ArrayList<>();
        list.add(context.getString(R.string.plat_form_mac));
        list.add(context.getString(R.string.plat_form_pc));
        list.add(context.getString(R.string.plat_form_ios));
        list.add(context.getString(R.string.plat_form_and));
        gAdapter = new WheelAdapter(context);
        gAdapter.setData(list);
        wvGender.setViewAdapter(gAdapter);
        setWheel(wvGender);
        wvGender.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                genderPosition = newValue;
            }

        });
    }

    /**
     * Non-cyclic with four items, so the index the listener stores stays between 0 and 3.
     */
    private void setWheel(WheelView wv) {
        wv.setWheelForeground(R.drawable.ic_wheel_foreground);
        wv.setWheelBackground(android.R.color.transparent);
        wv.setShadowColor(0xFFFFFF, 0xFFFFFF, 0xFFFFFF);
        wv.setCyclic(false);
        wv.setCurrentItem(0);
    }

    /**
     * format carries the displayed platform name, and type carries its code from 1 to 4.
     */
    public interface GenderResultListener {
        void onClick(String format,int type);
    }

}
