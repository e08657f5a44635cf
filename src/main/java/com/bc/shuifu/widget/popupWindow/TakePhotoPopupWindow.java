/*
 * Shows a full-screen popup offering two choices, taking a photo or picking from the album, and
 * reports the choice through the ClickResultListener given to the constructor. The constructor
 * inflates popup_take_photo and sets it as the content view before initView runs, because initView
 * looks up the buttons inside that view. The photo and album buttons call the listener and then
 * dismiss. The two cancel views only dismiss.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

/**
 * 拍照/相册选择框
 */
public class TakePhotoPopupWindow extends PopupWindow {

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private View vCancel;

    /**
     * Called without a null check, so it must be non-null before the user taps the photo or album
     * button.
     */
    private ClickResultListener listener;

    /**
     * 选择结果的回调接口
     */
    public interface ClickResultListener {
        void ClickResult(boolean isTakePhoto); //true为照相， false为相册
    }


    public TakePhotoPopupWindow(Context context, ClickResultListener listener) {
        this.context = context;
        this.listener = listener;

        this.inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_take_photo, null);

        setContentView(view);
        setProperty();
        initView();
    }

    /**
     * Makes the window full-screen and focusable. The empty BitmapDrawable gives it a background
     * that paints nothing, and MyAnimationStyle supplies the show and hide transitions.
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
        vCancel = view.findViewById(R.id.vCancel);
        // Fades the cancel area from transparent to opaque over 1500 ms. It is attached with
        // setAnimation rather than started directly, so it plays when the view is drawn.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1500);
        vCancel.setAnimation(alphaAnimation);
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


        TextView tvPhoto = (TextView) view.findViewById(R.id.tvPhoto);
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener is notified while the popup is
                // still showing.
                listener.ClickResult(true);
                dismiss();
            }
        });

        TextView tvAlbum = (TextView) view.findViewById(R.id.tvAlbum);
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ClickResult(false);
                dismiss();
            }
        });
    }
}
