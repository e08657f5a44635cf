package com.bc.shuifu.widget.contentLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bc.shuifu.R;

/**
 * Holds the refresh icon of the posts feed. {@link ContentListView} shows and turns the icon
 * while the feed is pulled down and spins it while the feed refreshes; it is hidden otherwise.
 */
public class RotateLayout extends FrameLayout {

    private ImageView ivRotate;

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon();
    }

    /** The icon, added on top of any children the layout brings. */
    private ImageView icon() {
        if (ivRotate == null) {
            ivRotate = new ImageView(getContext());
            ivRotate.setImageResource(R.drawable.widget_refresh);
            int margin = (int) (16 * getResources().getDisplayMetrics().density);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.LEFT);
            params.setMargins(margin, margin / 2, 0, margin / 2);
            addView(ivRotate, params);
            ivRotate.setVisibility(View.GONE);
        }
        return ivRotate;
    }

    /** Shows the icon turned by the distance the feed is pulled (pixels). */
    void onPull(int distance) {
        ImageView iv = icon();
        iv.clearAnimation();
        iv.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
        iv.setRotation(distance * 3);
    }

    /** Spins the icon until {@link #stopRotate()}. */
    void startRotate() {
        ImageView iv = icon();
        iv.setVisibility(View.VISIBLE);
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        iv.startAnimation(animation);
    }

    /** Stops the spin and hides the icon. */
    void stopRotate() {
        ImageView iv = icon();
        iv.clearAnimation();
        iv.setRotation(0);
        iv.setVisibility(View.GONE);
    }
}
