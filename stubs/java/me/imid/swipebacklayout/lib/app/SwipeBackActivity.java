/*
 * Stand-in for SwipeBackActivity of the swipe-back library (me.imid.swipebacklayout), which no
 * registry serves here. Written from the app's callers: a support FragmentActivity whose content
 * sits in a SwipeBackLayout, so a swipe from the left edge finishes the screen.
 */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** FragmentActivity that can be closed with a swipe from the left edge. */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    /** The layout that holds this screen's content. */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
