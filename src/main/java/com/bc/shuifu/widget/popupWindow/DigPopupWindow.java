/*
 * Shows a small like, reward and comment menu and reports the tapped row to a ClickResultListener
 * as an int code. The constructor inflates the layout and sets it as content, then applies window
 * properties and wires the rows, so the fields it assigns first are ready when initView reads
 * them. Every tap goes through onClick, which plays the exit animation and dismisses before it
 * dispatches; the cancel area gives no callback.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

/**
 * 点赞弹出框
 */

public class DigPopupWindow extends PopupWindow implements View.OnClickListener{
    View vCancel;
    TextView tvCancel;
    Context context;
    ClickResultListener listener;
    LayoutInflater inflater;
    View view;
    /**
     * Chooses the label of the like row in initView: 0 shows the like text, 1 shows the
     * cancel-like text, and any other value keeps the layout's own text.
     */
    short isDigged; // 是否赞过 0,未赞, 1, 已赞

    @Override
    public void onClick(View v) {
        out();
        switch (v.getId()){
            case R.id.llComment:
                listener.ClickResult(2);
                break;
            case R.id.llReward:
                listener.ClickResult(0);
                break;
            case R.id.llDig:
                listener.ClickResult(1);
                break;
        }
    }

    private void out(){
        // First shifts the view up by its height, then slides the content right by its own width
        // over 1000 ms and keeps the end state. dismiss is called at once, without waiting for the
        // animation to end.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation =new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration (1000);
        view.offsetTopAndBottom(-view.getHeight());
        view.startAnimation(animationSet);
        dismiss();
    }

    public DigPopupWindow(Context context, short isDigged, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.isDigged = isDigged;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_dig, null);
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.social_pop_anim);
    }

    private void initView() {
        LinearLayout llReward = (LinearLayout) view.findViewById(R.id.llReward);
        LinearLayout llDig = (LinearLayout) view.findViewById(R.id.llDig);
        LinearLayout llComment = (LinearLayout) view.findViewById(R.id.llComment);
        View vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(this);
        llReward.setOnClickListener(this);
        llDig.setOnClickListener(this);
        llComment.setOnClickListener(this);
        ImageView ivDig = (ImageView) view.findViewById(R.id.ivDig);
        TextView tvDig = (TextView) view.findViewById(R.id.tvDig);

        ivDig.setImageResource(R.drawable.ic_digg_uncheck);
        switch (isDigged){
            case 0:
                tvDig.setText(context.getString(R.string.content_dig));
                break;
            case 1:
                tvDig.setText(context.getString(R.string.content_dig_cancel));
                break;
        }
    }

    public interface ClickResultListener {
        void ClickResult(int type);
    }
}
