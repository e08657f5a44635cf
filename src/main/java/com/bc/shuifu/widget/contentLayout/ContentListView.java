/*
 * A feed list in which a drag at the top grows a zero-height spacer above the pull header, so the
 * header slides down, and passes the drag distance to a RotateLayout. Releasing after a pull of at
 * least 60 dp sets refreshing, starts the rotation and calls the refresh listener; the spacer
 * collapses on every release. Load-more runs from the footer and from scrolling that stops on the
 * last row, gated by loading and refreshing. onCompleteRefresh clears both flags, so callers end
 * either kind of load through it.
 */
package com.bc.shuifu.widget.contentLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bc.shuifu.R;

/**
 * The posts feed: a ListView whose first row is a pull header (the cover with name and portrait).
 * Pulling the feed down lowers the header and turns the icon of the {@link RotateLayout}; releasing
 * far enough calls {@link OnRefreshListener} and spins the icon until {@link #onCompleteRefresh()}.
 * Reaching the end or tapping the footer calls {@link OnLoadMoreListener}.
 */
public class ContentListView extends ListView implements AbsListView.OnScrollListener {

    /** Called when the feed is pulled down and released. */
    public interface OnRefreshListener {
        void onRefresh(ContentListView refreshView);
    }

    /** Called when the end of the feed is reached. */
    public interface OnLoadMoreListener {
        void onLoadMore(ContentListView refreshView);
    }

    /**
     * Finger distance per pixel of spacer height; a 120 px drag grows the spacer by 60 px.
     */
    private static final int RATIO = 2;

    private View pullHeaderView;
    private LinearLayout headContainer;
    /**
     * A view above the pull header whose height is the current pull distance.
     */
    private View spacer;
    private RotateLayout rotateLayout;
    /**
     * The pull distance needed to refresh, 60 dp: e.g. 180 px at density 3, reached by a 360 px
     * drag.
     */
    private final int threshold;

    private View footContent;
    private ProgressBar pbFoot;
    private TextView tvFoot;

    private boolean recording;
    private int startY;
    /**
     * The last value given to setDistance; it is read on release to decide whether to refresh.
     */
    private int distance;
    private boolean refreshing;
    private boolean loading;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public ContentListView(Context context) {
        this(context, null);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        // Passes the default ListView style attribute, so the shorter constructors get the
        // platform list style.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        // The footer content sits inside a FrameLayout, so hiding it collapses the footer row
        // while the row stays registered.
        FrameLayout footView = new FrameLayout(context);
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footContent = LayoutInflater.from(context).inflate(R.layout.widget_list_footer, footView, false);
        pbFoot = (ProgressBar) footContent.findViewById(R.id.widget_footer_progress);
        tvFoot = (TextView) footContent.findViewById(R.id.widget_footer_text);
        footView.addView(footContent);
        footContent.setVisibility(View.GONE);
        footContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footView, null, false);
        // Listens to its own scrolls for the load-more trigger; a later setOnScrollListener call
        // replaces this.
        super.setOnScrollListener(this);
    }

    /** Puts the view as the first row of the feed (position 0). */
    public void setPullHeaderView(View view) {
        // Calling again removes the previous container first, so the list holds one pull header at
        // a time.
        if (headContainer != null) {
            removeHeaderView(headContainer);
        }
        headContainer = new LinearLayout(getContext());
        headContainer.setOrientation(LinearLayout.VERTICAL);
        headContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        spacer = new View(getContext());
        // The spacer starts at zero height, and setDistance grows it.
        headContainer.addView(spacer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The view keeps the height from its own layout params when it has them, or wraps its
        // content; its width is set to match the list.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        headContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        // A non-selectable header, so adapter rows come after it in list positions.
        addHeaderView(headContainer, null, false);
        pullHeaderView = view;
    }

    /** The view given to {@link #setPullHeaderView(View)}. */
    public View getPullHeaderView() {
        return pullHeaderView;
    }

    /** The layout whose icon shows the pull and the running refresh. */
    public void setRotateLayout(RotateLayout rotateLayout) {
        this.rotateLayout = rotateLayout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Sets who loads the next page and shows the load-more footer. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        footContent.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        updateFooter();
    }

    /** Ends a running refresh or load-more. */
    public void onCompleteRefresh() {
        // Both flags are cleared because one call ends either a refresh or a load-more; stopRotate
        // is called even when only a load-more was running.
        refreshing = false;
        loading = false;
        if (rotateLayout != null) {
            rotateLayout.stopRotate();
        }
        updateFooter();
    }

    private void startLoadMore() {
        // No load-more while a refresh is running or a previous load is still outstanding.
        if (loadMoreListener == null || loading || refreshing) {
            return;
        }
        loading = true;
        updateFooter();
        loadMoreListener.onLoadMore(this);
    }

    private void setDistance(int d) {
        distance = d;
        // Before setPullHeaderView there is no spacer, so only the distance and the RotateLayout
        // are updated.
        if (spacer != null) {
            ViewGroup.LayoutParams lp = spacer.getLayoutParams();
            lp.height = d;
            spacer.setLayoutParams(lp);
        }
        // Pull distances are not passed to the RotateLayout while a refresh is running.
        if (rotateLayout != null && !refreshing) {
            rotateLayout.onPull(d);
        }
    }

    private boolean atTop() {
        // At the top means the header row is first and its top edge is not scrolled above the
        // list; a list with no child views also counts.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshListener != null) {
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN starts tracking only at the top; otherwise a later MOVE starts it, from
                    // that point, once the list reaches the top.
                    recording = atTop();
                    startY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!recording && atTop()) {
                        recording = true;
                        startY = y;
                    }
                    if (recording && !refreshing) {
                        // Upward drags are clamped to 0, so the spacer never gets a negative
                        // height; e.g. y 400 with startY 100 gives a distance of 150.
                        setDistance(Math.max(0, (y - startY) / RATIO));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The decision is made before setDistance(0) resets distance.
                    boolean release = recording && !refreshing && distance >= threshold;
                    recording = false;
                    // The spacer collapses on every release, whether or not a refresh starts; a
                    // running refresh then shows only through the RotateLayout.
                    setDistance(0);
                    if (release) {
                        refreshing = true;
                        if (rotateLayout != null) {
                            rotateLayout.startRotate();
                        }
                        // refreshing is set before the callback, so an onCompleteRefresh call made
                        // inside the callback clears it.
                        refreshListener.onRefresh(this);
                    }
                    break;
            }
        }
        // The event always goes on to ListView, so normal scrolling continues.
        return super.onTouchEvent(ev);
    }

    private void updateFooter() {
        pbFoot.setVisibility(loading ? View.VISIBLE : View.GONE);
        tvFoot.setText(loading ? R.string.widget_loading : R.string.widget_load_more);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // rows counts adapter items only; the last position is the footer, so the footer must be
        // in view when scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && rows > 0 && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
