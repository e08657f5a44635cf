/*
 * Drives a pull-to-refresh header and a load-more footer from a small state machine. Touches at
 * the top of the list move state among DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH, and
 * updateHeader redraws the arrow, the text and the top padding from that state. Releasing past the
 * header height enters REFRESHING and calls the refresh listener. The loading and noMore flags
 * gate startLoadMore, which runs when scrolling stops on the last row or when the footer is
 * tapped. Callers end each round with onRefreshComplete, onLoadMoreComplete or onNoLoadMore; until
 * then, further pulls or loads stay blocked.
 */
package com.bc.shuifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bc.shuifu.R;

/**
 * ListView with a pull-to-refresh header (position 0 of the list) and a load-more footer.
 * Pulling the list down past the header's height and releasing calls {@link OnRefreshListener};
 * scrolling to the end or tapping the footer calls {@link OnLoadMoreListener}.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    /** Called when the user pulls the list down and releases it. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Called when the user reaches the end of the list or taps the footer. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Header states; only onTouchEvent, startRefresh and onRefreshComplete change them.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /** Finger distance per pixel the header moves. */
    private static final int RATIO = 3;

    private View headView;
    private ImageView ivArrow;
    private ProgressBar pbHead;
    private TextView tvHead;
    /**
     * Measured header height; a top padding of minus this value hides the header in the DONE
     * state.
     */
    private int headHeight;

    private View footContent;
    private ProgressBar pbFoot;
    private TextView tvFoot;

    private int state = DONE;
    /**
     * recording is true while a gesture that began at, or reached, the top of the list is tracked;
     * startY is the finger position where tracking began.
     */
    private boolean recording;
    private int startY;
    /**
     * loading means a load-more call is outstanding, and noMore means the caller reported no
     * further pages; either one blocks startLoadMore.
     */
    private boolean loading;
    private boolean noMore;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadListener;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.widget_list_header, this, false);
        ivArrow = (ImageView) headView.findViewById(R.id.widget_header_arrow);
        pbHead = (ProgressBar) headView.findViewById(R.id.widget_header_progress);
        tvHead = (TextView) headView.findViewById(R.id.widget_header_text);
        // The header is measured unconstrained before it is attached, so its height is known for
        // hiding it; the 50 dp fallback covers a zero measure.
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headHeight = headView.getMeasuredHeight();
        if (headHeight <= 0) {
            headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        }
        // Added as a non-selectable header, so list position 0 is the header and adapter rows
        // follow it.
        addHeaderView(headView, null, false);

        // The footer content sits inside a FrameLayout, so setting it GONE collapses the footer
        // row while the row stays in the list.
        FrameLayout footView = new FrameLayout(context);
        footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footContent = inflater.inflate(R.layout.widget_list_footer, footView, false);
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

        // Registers itself as its own scroll listener; a later setOnScrollListener call replaces
        // it and stops the end-of-list load trigger.
        super.setOnScrollListener(this);
        // Draws the DONE header, which hides it with negative top padding.
        updateHeader();
    }

    /** Sets who reloads the list when it is pulled down. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Sets who loads the next page; shows the load-more footer and allows loading again. */
    public void setOnLoadListener(OnLoadMoreListener listener) {
        loadListener = listener;
        noMore = false;
        loading = false;
        // A null listener hides the footer; noMore and loading are reset first, so a new listener
        // can load at once.
        footContent.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        updateFooter();
    }

    /** Ends a running refresh and hides the header; the reloaded first page may be paged again. */
    public void onRefreshComplete() {
        // Returning to DONE hides the header again through the negative padding set in
        // updateHeader.
        state = DONE;
        noMore = false;
        updateHeader();
        updateFooter();
    }

    /** Ends a running load-more. */
    public void onLoadMoreComplete() {
        loading = false;
        updateFooter();
    }

    /** Stops loading more pages until the next refresh (or a new load listener). */
    public void onNoLoadMore() {
        noMore = true;
        loading = false;
        updateFooter();
    }

    private void startLoadMore() {
        // Ignored while a refresh runs, so a page load never overlaps a reload; also ignored after
        // onNoLoadMore until a refresh or a new listener.
        if (loadListener == null || loading || noMore || state == REFRESHING) {
            return;
        }
        // loading is set before the callback, so a callback that finishes at once and calls
        // onLoadMoreComplete leaves the flag cleared.
        loading = true;
        updateFooter();
        loadListener.onLoadMore();
    }

    private void startRefresh() {
        state = REFRESHING;
        // A refresh starts again from the first page, so paging is possible again.
        noMore = false;
        loading = false;
        updateHeader();
        updateFooter();
        // Called last, after the header shows the refreshing look; refreshListener is non-null
        // here because onTouchEvent, the only caller, runs this path only when a listener is set.
        refreshListener.onRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a refresh listener the touch goes straight to ListView, and the header never
        // moves.
        if (refreshListener != null) {
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only when the header row is the first visible position;
                    // otherwise a later MOVE starts it, from that point, once the list is back at
                    // the top.
                    if (getFirstVisiblePosition() == 0) {
                        recording = true;
                        startY = y;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!recording && getFirstVisiblePosition() == 0) {
                        recording = true;
                        startY = y;
                    }
                    // While refreshing, drags do not move the header; its padding stays at 0 as
                    // set by updateHeader.
                    if (recording && state != REFRESHING) {
                        // Example with a 150 px header: a 300 px drag gives dy 100,
                        // PULL_TO_REFRESH and padding -50, which shows two thirds of the header; a
                        // 450 px drag gives dy 150 and RELEASE_TO_REFRESH.
                        int dy = (y - startY) / RATIO;
                        if (dy > 0) {
                            state = dy >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                            updateHeader();
                            // A top padding of dy - headHeight slides the header into view; past
                            // the threshold the padding turns positive and pushes the header
                            // content lower.
                            headView.setPadding(0, dy - headHeight, 0, 0);
                        } else if (state != DONE) {
                            state = DONE;
                            updateHeader();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP, so a gesture taken over by a parent still refreshes
                // if it was past the threshold.
                case MotionEvent.ACTION_CANCEL:
                    recording = false;
                    if (state == RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else if (state == PULL_TO_REFRESH) {
                        state = DONE;
                        updateHeader();
                    }
                    break;
            }
        }
        // The event always goes on to ListView as well, so normal scrolling continues during a
        // pull.
        return super.onTouchEvent(ev);
    }

    private void updateHeader() {
        switch (state) {
            case PULL_TO_REFRESH:
                ivArrow.setVisibility(View.VISIBLE);
                ivArrow.setRotation(0);
                pbHead.setVisibility(View.GONE);
                tvHead.setText(R.string.widget_pull_to_refresh);
                break;
            case RELEASE_TO_REFRESH:
                ivArrow.setVisibility(View.VISIBLE);
                ivArrow.setRotation(180);
                pbHead.setVisibility(View.GONE);
                tvHead.setText(R.string.widget_release_to_refresh);
                break;
            case REFRESHING:
                ivArrow.setVisibility(View.GONE);
                pbHead.setVisibility(View.VISIBLE);
                tvHead.setText(R.string.widget_refreshing);
                // REFRESHING keeps the header fully open at padding 0.
                headView.setPadding(0, 0, 0, 0);
                break;
            default:
                ivArrow.setVisibility(View.VISIBLE);
                ivArrow.setRotation(0);
                pbHead.setVisibility(View.GONE);
                tvHead.setText(R.string.widget_pull_to_refresh);
                // DONE hides the header by shifting it up by its own height.
                headView.setPadding(0, -headHeight, 0, 0);
                break;
        }
    }

    private void updateFooter() {
        // Footer text priority is loading first, then no more, then load more.
        pbFoot.setVisibility(loading ? View.VISIBLE : View.GONE);
        tvFoot.setText(loading ? R.string.widget_loading
                : noMore ? R.string.widget_no_more : R.string.widget_load_more);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // rows counts adapter items only, so a list holding just the header and footer never
        // triggers load-more.
        int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (scrollState == SCROLL_STATE_IDLE && rows > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
