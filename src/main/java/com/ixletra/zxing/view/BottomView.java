/*
 * A horizontal picker of three text labels that the user selects by swiping, tapping or calling
 * the scroll methods. The selected label is kept centred by scrolling the view's content, and a
 * Scroller animates each change through computeScroll. Each index change restyles the old and new
 * labels, can move an attached ThumbView along with it, and notifies the index listener. Each
 * label's View selected flag is used separately as a "done" marker, which setDeal, getFirstNoDeal,
 * isDeal, hasDealOne and clear read and reset.
 */
package com.ixletra.zxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are laid out in one row with the first label centred, so a scroll of i * mTextWidth
 * centres label i.
 */
public class BottomView extends FrameLayout {
    private Scroller mScroller;
    /**
     * Default label for each index; setDeal swaps in the entry at the same index of mTextsDeal, so
     * both arrays must keep the same length.
     */
    private String[] mTexts = new String[]{"拍摄正标", "拍摄背标", "拍摄胶帽"};
    private String[] mTextsDeal = new String[]{"正标已拍摄", "背标已拍摄", "胶帽已拍摄"};
    private List<TextView> mTextViewList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * mLastX is the last touch x, shared by onInterceptTouchEvent and onTouchEvent to compute drag
     * deltas.
     */
    private int mLastX, mTouchSlop;
    /**
     * Index of the selected label, kept within 0..getChildCount()-1 by every method that changes
     * it.
     */
    private int mIndex = 0;
    private int mTextWidth, mTextHeight, mTextColorSelected, mTextColorUnSelected;
    private float mTextSizeSelected, mTextSizeUnSelected;
    private ThumbView mThumbView;
    private OnIndexChangeListener onIndexChangeListener;
    private OnClickTextListener onClickTextListener;

    public BottomView(Context context) {
        this(context, null);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private Vibrator mVibrator;

    private void init(AttributeSet attrs) {
        mLayoutInflater = LayoutInflater.from(getContext());
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Attributes are read by position in the BottomView styleable; the second argument of each
        // call is the fallback when the attribute is absent.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BottomView);
        mTextWidth = ta.getDimensionPixelSize(0, 30);
        mTextHeight = ta.getDimensionPixelSize(1, 100);
        mTextSizeSelected = ta.getDimension(2, 16);
        mTextSizeUnSelected = ta.getDimension(3, 15);
        mTextColorSelected = ta.getColor(4, 0xffff0000);
        mTextColorUnSelected = ta.getColor(5, 0xffffffff);
        ta.recycle();

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Being clickable makes super.onTouchEvent consume the gesture, so the later MOVE and UP
        // events keep arriving here.
        setClickable(true);
        mScroller = new Scroller(getContext());

        for (int i = 0; i < mTexts.length; i++) {
            View view = mLayoutInflater.inflate(R.layout.item_bottomtext, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_textview);
            textView.getLayoutParams().height = mTextHeight;
            textView.setText(mTexts[i]);
            if (i == mIndex) {
                setTextSelected(textView, true);
            } else {
                setTextSelected(textView, false);
            }
            final int finalI = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    if (onClickTextListener!=null){
                        // The tap is reported before scrolling, so the listener sees getIndex()
                        // still at the old value.
                        onClickTextListener.onClickText(finalI);
                    }
                    scrollToIndex(finalI);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            FrameLayout.LayoutParams params = new LayoutParams(mTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(view, params);
            mTextViewList.add(textView);
        }
    }

    /**
     * Steps the selection one label left. The call is ignored while an animation is running or
     * when the first label is already selected.
     */
    public void scrollToLeft(boolean isVibrate) {
        if (mScroller.isFinished() && mIndex > 0) {
            TextView tvPre = mTextViewList.get(mIndex);
            setTextSelected(tvPre, false);
            mIndex--;
            TextView tv = mTextViewList.get(mIndex);
            setTextSelected(tv, true);
            int dx = -mTextWidth;
            Log.i("test", "dx:" + dx);
            mScroller.startScroll(getScrollX(), 0, dx, 0);
            invalidate();

            if (mThumbView != null) {
                mThumbView.scrollToLeft();
            }
            if (isVibrate) {
                // A short 8 ms buzz as feedback.
                mVibrator.vibrate(8);
            }
            if (onIndexChangeListener!=null){
                onIndexChangeListener.onIndexChange(mIndex);
            }
        }
    }

    /**
     * Animates straight to any index. For example, going from 2 to 0 with mTextWidth 30 gives dx =
     * -30 * 2 = -60. Calls made during an animation or for the current index are ignored. The
     * index is not range-checked, so it must be a valid child position.
     */
    public void scrollToIndex(int index) {
        if (mScroller.isFinished() && mIndex != index) {
            TextView tvPre = mTextViewList.get(mIndex);
            setTextSelected(tvPre, false);
            TextView tv = mTextViewList.get(index);
            setTextSelected(tv, true);
            int dx;
            if (index < mIndex) {
                dx = -(mTextWidth) * (mIndex - index);
            } else {
                dx = (mTextWidth) * (index - mIndex);
            }
            mIndex = index;
            mScroller.startScroll(getScrollX(), 0, dx, 0);
            invalidate();
            if (mThumbView != null) {
                mThumbView.scrollToIndex(index);
            }
            if (onIndexChangeListener!=null){
                onIndexChangeListener.onIndexChange(mIndex);
            }
        }
    }

    public void scrollToRight(boolean isVibrate) {
        // The right bound comes from the child count, so the step stops at the last label.
        if (mScroller.isFinished() && mIndex < getChildCount() - 1) {
            TextView tvPre = mTextViewList.get(mIndex);
            setTextSelected(tvPre, false);
            mIndex++;
            TextView tv = mTextViewList.get(mIndex);
            setTextSelected(tv, true);
            int dx = mTextWidth;
            mScroller.startScroll(getScrollX(), 0, dx, 0);
            invalidate();
            if (mThumbView != null) {
                mThumbView.scrollToRight();
            }
            if (isVibrate) {
                mVibrator.vibrate(8);
            }
            if (onIndexChangeListener!=null){
                onIndexChangeListener.onIndexChange(mIndex);
            }
        }
    }

    /**
     * The Scroller only computes positions, so each frame applies the current offset and
     * invalidates again until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Starts the row so that label 0 is centred. With a width of 300 and mTextWidth 30, left
        // is 135, label 0 spans 135..165 and label 1 spans 165..195.
        int left = (getMeasuredWidth() - mTextWidth) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childHeight = childView.getMeasuredHeight();
            int childWidth = childView.getMeasuredWidth();
            childView.layout(left, getMeasuredHeight() - mTextHeight, left + childWidth, getMeasuredHeight());
            left += childWidth;
        }
    }

    public void setOnClickTextListener(OnClickTextListener onClickTextListener) {
        this.onClickTextListener = onClickTextListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();

        switch (event.getAction()) {
            // There is no break after ACTION_DOWN, so it falls into the MOVE code with dx 0, which
            // reapplies the selection without scrolling.
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
            case MotionEvent.ACTION_MOVE:
                int dx = mLastX - x;
                if (dx < 0) {
                    // Drags are clamped to scroll between 0 and (count-1) * mTextWidth, which is
                    // 60 for three labels of width 30.
                    if (getScrollX() + dx < 0) {
                        dx = -getScrollX();
                    }
                    scrollBy(dx, 0);
                } else {
                    if (getScrollX() + dx > (getChildCount() - 1) * mTextWidth) {
                        dx = (getChildCount() - 1) * mTextWidth - getScrollX();
                    }
                    scrollBy(dx, 0);
                }

                // Selects whichever label covers the centre of the visible area. With scrollX 40
                // and the sizes above, the centre is 40 + 135 + 15 = 190, inside label 1's
                // 165..195. The listener check runs inside the loop, so it fires at most once per
                // event, when a label takes the selection.
                for (int i = 0; i < getChildCount(); i++) {
                    int preIndex = mIndex;
                    TextView textView = mTextViewList.get(i);
                    if (isInViewArea(getChildAt(i), getScrollX() + (getMeasuredWidth() - mTextWidth) / 2 + mTextWidth / 2)) {
                        mIndex = i;
                        setTextSelected(textView, true);
                    } else {
                        setTextSelected(textView, false);
                    }
                    if (preIndex!=mIndex&&onIndexChangeListener!=null){
                        onIndexChangeListener.onIndexChange(mIndex);
                    }
                }

                if (mThumbView != null) {
                    // Scales this scroll into thumb space by contentWidth / (mTextWidth * count),
                    // that is (thumb width + spacing) / mTextWidth. For example, scrollX 30 with a
                    // thumb width of 100 and spacing 2 maps to 102.
                    mThumbView.scrollTo((int) (getScrollX() * ((float) mThumbView.getContentWidth() / (mTextWidth * getChildCount()))), 0);
                }

                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                // Snaps to the selected label. Its left minus the centring offset is i *
                // mTextWidth, and the delta is taken from the current scroll.
                mScroller.startScroll(getScrollX(), 0, getChildAt(mIndex).getLeft() - (getMeasuredWidth() - mTextWidth) / 2 - getScrollX(), 0);

                if (mThumbView != null) {
                    mThumbView.endScroll(mIndex);
                }
                invalidate();
                break;
        }
        // The label views are clickable and so take ACTION_DOWN; this records the start x so that
        // a drag can be detected.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = mLastX - x;
                // Only motion beyond the touch slop is taken over, so short taps still reach the
                // labels' click listeners.
                if (Math.abs(dx) > mTouchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public ThumbView getThumbView() {
        return mThumbView;
    }

    public void setThumbView(ThumbView thumbView) {
        this.mThumbView = thumbView;
    }

    /**
     * Tests the x coordinate against the child's hit rectangle, which is in this view's content
     * coordinates and so matches the scroll-adjusted centre used by the caller.
     */
    private boolean isInViewArea(View view, float x) {
        Rect r = new Rect();
        view.getHitRect(r);
        return (x >= r.left && x < r.right);
    }

    public int getIndex() {
        return mIndex;
    }

    public int getCount() {
        return mTexts.length;
    }

    /**
     * Marks a label as done or not done by swapping its text and background. Its View selected
     * flag records the state, and the styling from setTextSelected is left as it is.
     */
    public void setDeal(int index, boolean isDeal) {
        TextView tv = mTextViewList.get(index);
        if (isDeal) {
            tv.setBackgroundResource(R.drawable.bg_4676ef_r_100);
            tv.setText(mTextsDeal[index]);
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setText(mTexts[index]);
        }
        tv.setSelected(isDeal);
    }

    /**
     * Styles a label as current or not current through size, colour and opacity only. It does not
     * touch View.setSelected, which holds the "done" state.
     */
    private void setTextSelected(TextView textview, boolean isSelected) {
        if (isSelected) {
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeSelected);
            textview.setTextColor(mTextColorSelected);
            textview.setAlpha(1.0F);
        } else {
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeUnSelected);
            textview.setTextColor(mTextColorUnSelected);
            textview.setAlpha(0.7F);
        }
    }

    public void setOnIndexChangeListener(OnIndexChangeListener onIndexChangeListener) {
        this.onIndexChangeListener = onIndexChangeListener;
    }

    /**
     * Returns the first label not yet marked done, or the current index when all of them are done.
     */
    public int getFirstNoDeal(){
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (!mTextViewList.get(i).isSelected()){
                return i;
            }
        }
        return mIndex;
    }

    public boolean isDeal(int index){
        return mTextViewList.get(index).isSelected();
    }

    public boolean hasDealOne(){
        for (int i = 0; i < mTextViewList.size(); i++) {
            if (mTextViewList.get(i).isSelected()){
                return true;
            }
        }
        return false;
    }

    /**
     * Stops any animation, clears every done mark, reselects label 0, jumps to scroll 0 without
     * animating and notifies the listener.
     */
    public void clear(){
        mScroller.abortAnimation();
        mIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            setDeal(i,false);
            TextView textView = mTextViewList.get(i);
            if (i==0){
                setTextSelected(textView, true);
            }else{
                setTextSelected(textView, false);
            }
        }
        scrollTo(0,0);
        if (onIndexChangeListener!=null){
            onIndexChangeListener.onIndexChange(mIndex);
        }
    }

    public interface OnClickTextListener{
        void onClickText(int index);
    }

    public interface OnIndexChangeListener{
        void onIndexChange(int selectedIndex);
    }
}
