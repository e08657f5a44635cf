/*
 * Builds a full-screen, focusable action menu for an article from R.layout.popup_article_more and
 * reports which row was tapped as an int code. The constructor inflates the layout, installs it as
 * content, applies window settings, then wires the rows in initView. Each row handler passes one
 * of the constants SEND_TO_F through SEE_SEND to the ClickResultListener and then dismisses the
 * window, while the vCancel view only dismisses. Rows, labels and the collect icon are public, so
 * a caller can reach them once construction has finished.
 */
package com.bc.shuifu.widget.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.base.BaseApplication;

public class ArticleMorePopUpWindow extends PopupWindow {
    View view;
    LayoutInflater layoutInflater;
    Context context;
    /**
     * These two views are looked up in initView but get no click handler.
     */
    public View vSendMan,vSeeFirm;
    public LinearLayout llSeeFirm,llSendMan;
    public TextView tvCollect;
    public LinearLayout llCollect,llShareToF,llSendToF,llFirmReport,llDelete;
    /**
     * Codes passed to ClickResult. Together with the later block, the seven values 1 to 7 are all
     * distinct, so a switch in the listener can tell each row apart.
     */
    public static final int SEND_TO_F = 1;
    public static final int SHARE_TO_F = 2;
    public static final int COLLECT = 3;
    public static final int SEE_FIRM = 4;
    View vCancel;
    /**
     * Called on every row tap. A null listener makes any row tap throw NullPointerException,
     * though vCancel still dismisses.
     */
    ClickResultListener listener;
    public ImageView ivCollect;
    public static final  int REPORT=5;
    public static final  int DELETE=6;
    public static final  int SEE_SEND=7;

    /**
     * Order matters: the view must be inflated and set as content before initView looks up child
     * ids in it. Inflating with a null parent drops the root's XML layout params, so the window
     * size comes from setProperty.
     */
    public ArticleMorePopUpWindow(Context context, ClickResultListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        layoutInflater = BaseApplication.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.popup_article_more, null);
        setContentView(view);
        setProperty();
        initView();
    }
    /**
     * Public, so it can be called again; that repeats the lookups and replaces each handler with
     * an equivalent one. Example: tapping the row with id llFirmReport calls ClickResult(5), which
     * is REPORT, then dismisses. The row with id llSeeSendMan sends 7, which is SEE_SEND.
     */
    public void initView(){
        llSendToF= (LinearLayout) view.findViewById(R.id.llSendToF);
        llShareToF= (LinearLayout) view.findViewById(R.id.llShareToF);
        llCollect= (LinearLayout) view.findViewById(R.id.llCollect);
        llSeeFirm = (LinearLayout) view.findViewById(R.id.llSeeFirm);
        llFirmReport = (LinearLayout) view.findViewById(R.id.llFirmReport);
        tvCollect = (TextView) view.findViewById(R.id.tvCollect);
        ivCollect= (ImageView) view.findViewById(R.id.ivCollect);
        llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
        vSeeFirm= view.findViewById(R.id.vSeeFirm);
        vSendMan= view.findViewById(R.id.vSendMan);
        llSendMan= (LinearLayout) view.findViewById(R.id.llSeeSendMan);
        vCancel = view.findViewById(R.id.vCancel);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        llSendToF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it sees the window still showing. If it
                // throws, dismiss is skipped.
                listener.ClickResult(SEND_TO_F);
                dismiss();
            }
        });
        llShareToF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ClickResult(SHARE_TO_F);
                dismiss();
            }
        });
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ClickResult(COLLECT);
                dismiss();
            }
        });
        llFirmReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ClickResult(REPORT);
                dismiss();
            }
        });
        llSeeFirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ClickResult(SEE_FIRM);
                dismiss();
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ClickResult(DELETE);
                dismiss();
            }
        });
        llSendMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ClickResult(SEE_SEND);
                dismiss();
            }
        });

    }
    /**
     * Fills the screen both ways and takes focus so the popup receives key events. The empty
     * BitmapDrawable gives PopupWindow a non-null background, which it uses to handle back-key and
     * outside-touch dismissal.
     */
    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Receives one of the code constants above; the handlers here pass no other value.
     */
    public interface ClickResultListener {
        public void ClickResult(int way);
    }
}
