/*
 * Lets a TextView with clickable spans report a touch as handled only when the movement method hit
 * a span, or when the view has a click listener and is clickable. LocalLinkMovementMethod looks
 * for a span under the finger on DOWN and UP, selects it on DOWN, calls it on UP and sets linkHit
 * on the widget. onTouchEvent clears linkHit, calls the superclass (which runs the movement
 * method) and then reads linkHit.
 */
package com.bc.shuifu.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with clickable spans that consumes a touch only when it hits a span; any other touch
 * goes on to the row that holds it (so list items stay clickable). Use it with
 * {@link LocalLinkMovementMethod}.
 */
public class TextViewFixTouchConsume extends TextView {

    /**
     * Set by LocalLinkMovementMethod during super.onTouchEvent, and valid only for the current
     * event.
     */
    private boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        // A touch off any span returns false unless the view is clickable with a listener, so the
        // parent row still receives the tap.
        return linkHit || (res && isClickable() && hasOnClickListeners());
    }

    /** Movement method that opens the clickable span under the finger and marks the hit. */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        /**
         * One shared instance, created on first use.
         */
        private static LocalLinkMovementMethod sInstance;

        /** The shared instance. */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Moves the touch point into layout coordinates by removing the padding and adding
                // the scroll offset.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                ClickableSpan[] links = new ClickableSpan[0];
                if (layout != null) {
                    // Finds the character offset under the touch; spans covering that offset are
                    // the candidates, and only the first one is used.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    links = buffer.getSpans(off, off, ClickableSpan.class);
                }
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    } else {
                        // DOWN highlights the span's text as the selection; UP calls the span.
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    if (widget instanceof TextViewFixTouchConsume) {
                        ((TextViewFixTouchConsume) widget).linkHit = true;
                    }
                    return true;
                }
                // A touch off any span clears the selection, passes the event to Touch for
                // scrolling and returns false, so no hit is claimed.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            // MOVE and other actions only scroll the text.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
