/*
 * Stand-in for SwipeBackLayout of the swipe-back library (me.imid.swipebacklayout), which no
 * registry serves here. Written from the app's callers: a layout that wraps a screen's content
 * and finishes the screen when the content is dragged away from the tracked (left) edge.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Wraps an activity's content; a swipe from the tracked edge slides it away and finishes it. */
public class SwipeBackLayout extends FrameLayout {

    /** Track swipes that start at the left edge. */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private int edgeFlags = EDGE_LEFT;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Which edges start a swipe (EDGE_LEFT). */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Turns the swipe-back gesture on or off. */
    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Moves the activity's content into this layout and this layout into the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0 || decor.getChildAt(0) == this) {
            return;
        }
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || content == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (content != null && content.getLeft() >= getWidth() && getWidth() > 0 && activity != null
                && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the tracked edge captures the content (onEdgeDragStarted).
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edges, int pointerId) {
            if (enabled && content != null && (edges & edgeFlags) != 0) {
                dragHelper.captureChildView(content, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Past a third of the width, or flung to the right: slide out and finish.
            boolean out = xvel > dragHelper.getMinVelocity() * 4 || (xvel >= 0 && releasedChild.getLeft() > getWidth() / 3);
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
