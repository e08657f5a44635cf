/*
 * Stand-in for WheelView of the Android wheel library (kankan.wheel), which no registry serves
 * here. Written from the app's callers: a vertical picker that shows five items of its adapter
 * around the current one, changes the current item when dragged or set, and tells its changing
 * listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/** Vertical wheel picker. */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private Drawable foreground;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private View itemView;
    private float lastY;
    private float offset;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            clampCurrent();
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the items; keeps the current index when the new adapter still has it. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        itemView = null;
        clampCurrent();
        requestLayout();
        invalidate();
    }

    /** Adds a listener told about every change of the current item. */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** Makes item index current (wrapped when cyclic; ignored when out of range otherwise). */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Whether the items wrap around from the last to the first. */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    /** Drawable resource drawn over the current item's row. */
    public void setWheelForeground(int resource) {
        foreground = getResources().getDrawable(resource);
        invalidate();
    }

    /** Background resource of the wheel. */
    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** Colours of the shades over the outer rows, from the edge inwards. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void clampCurrent() {
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
    }

    private int itemHeight() {
        int h = 0;
        if (itemsCount() > 0) {
            View v = adapter.getItem(0, itemView, null);
            if (v != null) {
                itemView = v;
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                h = v.getMeasuredHeight();
            }
        }
        int min = (int) (40 * getResources().getDisplayMetrics().density);
        return Math.max(h, min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (100 * getResources().getDisplayMetrics().density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int width = getWidth();
        int itemHeight = itemHeight();
        int centerTop = (getHeight() - itemHeight) / 2;
        if (count > 0) {
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (index < 0 || index >= count) {
                    if (!cyclic) {
                        continue;
                    }
                    index = ((index % count) + count) % count;
                }
                View v = adapter.getItem(index, itemView, null);
                if (v == null) {
                    continue;
                }
                itemView = v;
                v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                v.layout(0, 0, width, itemHeight);
                canvas.save();
                canvas.translate(0, centerTop + i * itemHeight + offset);
                v.draw(canvas);
                canvas.restore();
            }
        }
        if (topShadow != null) {
            topShadow.setBounds(0, 0, width, centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + itemHeight, width, getHeight());
            bottomShadow.draw(canvas);
        }
        if (foreground != null) {
            foreground.setBounds(0, centerTop, width, centerTop + itemHeight);
            foreground.draw(canvas);
        }
    }

    /**
     * Dragging moves the current item by one whole row each time the finger passes an item height,
     * and lifting the finger snaps to the nearest row and sets the offset back to zero. Unlike the
     * library's WheelView, this stub does no fling and no animated scroll after release. Example:
     * with 48-pixel rows, a 130-pixel downward drag steps back two items (130 to 82 to 34). The 34
     * left over is more than half a row, so release steps back once more.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        int itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset >= itemHeight) {
                    offset -= itemHeight;
                    step(-1);
                }
                while (offset <= -itemHeight) {
                    offset += itemHeight;
                    step(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset > itemHeight / 2f) {
                    step(-1);
                } else if (offset < -itemHeight / 2f) {
                    step(1);
                }
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the current item by delta (dragging down shows earlier items). */
    private void step(int delta) {
        int count = itemsCount();
        int next = currentItem + delta;
        if (!cyclic && (next < 0 || next >= count)) {
            offset = 0;
            return;
        }
        setCurrentItem(next);
    }
}
