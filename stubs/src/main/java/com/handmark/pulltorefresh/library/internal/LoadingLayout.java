// Stand-in for PullToRefresh's LoadingLayout (modified fork the app used): the header/footer shown while pulling,
// a state label and a "last updated" line; the fork's setFinishText gives the label shown once a refresh completes.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_FINISHED = 3;

    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    private final CharSequence[] mLabels = new CharSequence[4];
    private int mState = STATE_PULL;

    /**
     * Only the two text lines are built. The library's layout also holds an indicator image and a
     * progress spinner that change with the pull.
     */
    public LoadingLayout(Context context, boolean fromStart) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setVisibility(View.GONE);
        addView(mHeaderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mSubHeaderText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLabels[STATE_PULL] = fromStart ? "下拉刷新..." : "上拉加载...";
        mLabels[STATE_RELEASE] = "放开刷新...";
        mLabels[STATE_REFRESHING] = "正在加载...";
        setState(STATE_PULL);
    }

    public void setFinishText(String finishText) {
        mLabels[STATE_FINISHED] = finishText;
    }

    public boolean hasFinishText() {
        return !TextUtils.isEmpty(mLabels[STATE_FINISHED]);
    }

    public void setState(int state) {
        mState = state;
        mHeaderText.setText(mLabels[state]);
    }

    public CharSequence getLabel() {
        return mHeaderText.getText();
    }

    private void setLabel(int state, CharSequence label) {
        mLabels[state] = label;
        if (mState == state) {
            mHeaderText.setText(label);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        setLabel(STATE_PULL, pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        setLabel(STATE_REFRESHING, refreshingLabel);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        setLabel(STATE_RELEASE, releaseLabel);
    }
}
