package com.bc.shuifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A full-height grid (see {@link MyGridView}) that only shows its cells: it takes no touches,
 * so taps fall through to the view that holds it.
 */
public class UnclickGridView extends MyGridView {

    public UnclickGridView(Context context) {
        super(context);
    }

    public UnclickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnclickGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
