/*
 * Stand-in for PullToRefreshBase of the pull-to-refresh library (com.handmark.pulltorefresh),
 * which no registry serves here. Written from the app's callers: a vertical layout around a
 * scrollable view; pulling it down at its top or up at its bottom past a threshold and releasing
 * calls OnRefreshListener2, with a text indicator at that end until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Layout that adds pull-down and pull-up refreshing to the view it wraps. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        /**
         * The stub's Mode has only these three values, whereas the library's Mode also has
         * DISABLED, PULL_FROM_START, PULL_FROM_END and MANUAL_REFRESH_ONLY, and there the first
         * two names here are deprecated aliases of PULL_FROM_START and PULL_FROM_END.
         */
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    /** Told when a pull-down or a pull-up was released far enough. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int FRICTION = 2;

    private final T refreshableView;
    private final Indicator header;
    private final Indicator footer;
    private final int threshold;
    private final int touchSlop;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> listener;
    private float startY;
    private boolean dragging;
    private boolean pullingDown;
    private boolean refreshing;
    private int distance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新...");
        footer = new Indicator(context, "上拉加载更多", "松开加载", "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Makes the scrollable view this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children given in XML go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // When the wrapped view is not a ViewGroup, this stub adds the child beside the
            // indicators, whereas the library throws UnsupportedOperationException.
            super.addView(child, index, params);
        }
    }

    /** Sets which pulls start a refresh. */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Sets the texts of both ends' indicators. */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                header.pull = pullLabel;
                footer.pull = pullLabel;
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                header.refreshing = refreshingLabel;
                footer.refreshing = refreshingLabel;
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                header.release = releaseLabel;
                footer.release = releaseLabel;
            }
        };
    }

    /** Ends the refresh and hides the indicator. */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private boolean downAllowed() {
        return mode == Mode.PULL_DOWN_TO_REFRESH || mode == Mode.BOTH;
    }

    private boolean upAllowed() {
        return mode == Mode.PULL_UP_TO_REFRESH || mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || listener == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (dy > touchSlop && downAllowed() && !refreshableView.canScrollVertically(-1)) {
                    dragging = true;
                    pullingDown = true;
                } else if (dy < -touchSlop && upAllowed() && !refreshableView.canScrollVertically(1)) {
                    dragging = true;
                    pullingDown = false;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || listener == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return onInterceptTouchEvent(ev);
                }
                distance = (int) Math.abs(ev.getY() - startY) / FRICTION;
                Indicator shown = pullingDown ? header : footer;
                // The stub only shows the text indicator at the pulled end and never moves the
                // content, whereas the library scrolls the whole layout with the pull so the
                // loading header or footer slides into view.
                shown.setVisibility(VISIBLE);
                shown.setText(distance >= threshold ? shown.release : shown.pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (distance >= threshold) {
                        refreshing = true;
                        Indicator indicator = pullingDown ? header : footer;
                        indicator.setText(indicator.refreshing);
                        if (pullingDown) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    } else {
                        onRefreshComplete();
                    }
                    distance = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    /** The text indicator at one end. */
    private static class Indicator extends TextView {
        CharSequence pull;
        CharSequence release;
        CharSequence refreshing;

        Indicator(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setGravity(Gravity.CENTER);
            setTextColor(0xFF666666);
            setVisibility(GONE);
        }
    }
}
