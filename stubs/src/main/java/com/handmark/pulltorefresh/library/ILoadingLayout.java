// Stand-in for PullToRefresh's ILoadingLayout (modified chrisbanes Android-PullToRefresh fork the app used):
// the labels of a refresh header/footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
