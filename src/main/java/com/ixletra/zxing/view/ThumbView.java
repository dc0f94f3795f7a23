/*
 * A pager of three full-width thumbnail pages separated by a fixed spacing. It starts with bundled
 * images, which setImageView replaces with captured files loaded by Glide. BottomView drives it
 * through scrollToLeft, scrollToRight, scrollToIndex, scrollTo and endScroll, and reads
 * getContentWidth to scale its own drag. A Scroller animates page changes through computeScroll. A
 * shade overlay turns visible on pages that show a captured image, and taps are reported only
 * while the shade is visible.
 */
package com.ixletra.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages are MATCH_PARENT, so each one is as wide as this view, and page i starts at i * (width +
 * mSpacing).
 */
public class ThumbView extends FrameLayout {
    public interface OnClickImageListener {
        void onClickImage(int index);
    }

    private int mSpacing;
    private Scroller mScroller;
    private int[] mPics = new int[]{R.mipmap.ai_front, R.mipmap.ai_backside,R.mipmap.ai_topside};
    private int mIndex = 0;

    private List<ImageView> mImageViewList = new ArrayList<>();
    /**
     * Shade overlays, one per page at the same index as mImageViewList.
     */
    private List<ImageView> mShadeList = new ArrayList<>();

    private OnClickImageListener onClickImageListener;

    public ThumbView(Context context) {
        this(context, null);
    }

    public ThumbView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ThumbView);
        // Spacing between pages in pixels, read from the first ThumbView attribute with 2 as the
        // fallback.
        mSpacing = ta.getDimensionPixelSize(0, 2);
        ta.recycle();
        mScroller = new Scroller(getContext());

        for (int i = 0; i < mPics.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_thumb, null);
            ImageView iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            final ImageView iv_shade = (ImageView) view.findViewById(R.id.iv_shade);
            Glide.with(getContext().getApplicationContext()).load(mPics[i]).into(iv_thumb);
            view.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    if (onClickImageListener!=null&&iv_shade.getVisibility()==VISIBLE){
                        // Reports mIndex, the page currently scrolled to, rather than the index of
                        // the tapped child.
                        onClickImageListener.onClickImage(mIndex);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(view, params);
            mImageViewList.add(iv_thumb);
            mShadeList.add(iv_shade);
        }
    }

    public void scrollToLeft() {
        if (mScroller.isFinished() && mIndex > 0) {
            mIndex--;
            // One step is a page width plus the spacing, so moving from page 1 to page 0 with
            // width 100 and spacing 2 scrolls by -102.
            mScroller.startScroll(getScrollX(), 0, -(getChildAt(mIndex).getMeasuredWidth() + mSpacing), 0);
            invalidate();
        }
    }

    public void scrollToRight() {
        if (mScroller.isFinished() && mIndex < mPics.length - 1) {
            mIndex++;
            mScroller.startScroll(getScrollX(), 0, getChildAt(mIndex).getMeasuredWidth() + mSpacing, 0);
            invalidate();
        }
    }

    public void scrollToIndex(int index) {
        if (mScroller.isFinished() && mIndex != index) {
            int dx;
            if (index < mIndex) {
                // The page width is taken from the page at the current index, which matches every
                // page because all of them fill the parent. For example, going from 0 to 2 with
                // width 100 and spacing 2 gives dx = 204.
                dx = -(getChildAt(mIndex).getMeasuredWidth() + mSpacing) * (mIndex - index);
            } else {
                dx = (getChildAt(mIndex).getMeasuredWidth() + mSpacing) * (index - mIndex);
            }
            mIndex = index;
            mScroller.startScroll(getScrollX(), 0, dx, 0);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Applies the Scroller's current position on each frame until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childHeight = childView.getMeasuredHeight();
            int childWidth = childView.getMeasuredWidth();
            // Pages are placed left to right from x 0, each followed by mSpacing pixels of gap.
            childView.layout(left, 0, left + childWidth, childHeight);
            left += mSpacing + childWidth;
        }
    }

    public int getContentWidth() {
        // Total scroll span used by BottomView for scaling. For example, width 100, spacing 2 and
        // three pages give 306.
        return (getMeasuredWidth() + mSpacing) * getChildCount();
    }

    /**
     * Called when a BottomView drag ends. It adopts that view's index and animates from wherever
     * the drag left the scroll to that page's left edge.
     */
    public void endScroll(int index) {
        mIndex = index;
        mScroller.startScroll(getScrollX(), 0, getChildAt(mIndex).getLeft() - getScrollX(), 0);
        invalidate();
    }

    /**
     * Shows the file at path on page index and reveals its shade, which also enables tap reporting
     * for that page.
     */
    public void setImageView(int index, String path){
        ImageView iv = mImageViewList.get(index);
        ImageView iv_shade = mShadeList.get(index);
        Glide.with(getContext().getApplicationContext()).load(new File(path)).into(iv);
        iv_shade.setVisibility(VISIBLE);
    }

    public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }

    /**
     * Restores the bundled images, hides every shade so that taps stop being reported, and jumps
     * back to page 0 without animation.
     */
    public void clear(){
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = mImageViewList.get(i);
            ImageView iv_shade = mShadeList.get(i);
            Glide.with(getContext().getApplicationContext()).load(mPics[i]).into(iv);
            iv_shade.setVisibility(GONE);
        }
        mScroller.abortAnimation();
        mIndex = 0;
        scrollTo(0,0);
    }
}
