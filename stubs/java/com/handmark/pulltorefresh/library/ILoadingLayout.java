/*
 * Stand-in for ILoadingLayout of the pull-to-refresh library (com.handmark.pulltorefresh), which
 * no registry serves here. Written from the app's callers: the label setters of the indicator.
 */
package com.handmark.pulltorefresh.library;

/** Texts of a pull-to-refresh indicator. */
public interface ILoadingLayout {

    /** Text while pulling, before the pull is far enough. */
    void setPullLabel(CharSequence pullLabel);

    /** Text while refreshing. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Text once releasing would start the refresh. */
    void setReleaseLabel(CharSequence releaseLabel);
}
