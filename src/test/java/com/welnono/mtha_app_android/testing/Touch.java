/*
 * Acts as a finger and an eye over a view tree. tap scrolls a view into sight, uses taker to find
 * what a touch at its visible middle would hit, and dispatches a down and an up there only if that
 * hit reaches the view. faults walks the shown views and reports controls, texts and pictures that
 * have zero size, are cut off by a container that can't scroll that way, are covered by another
 * view, show nothing, or have text the colour of their background. name gives the wording used in
 * every message.
 */
package com.welnono.mtha_app_android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A finger on the screen: taps a view where it is shown, and lists what on a screen a finger or an eye can't reach. */
public final class Touch {
    private Touch() {
    }

    /** taps the middle of view as a finger does (down and up on its window, scrolled into sight first); fails when the tap doesn't reach it. */
    public static void tap(View view) {
        // a finger scrolls a list or page until the view is in sight
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Runs the scroll and layout the request queued, so the centre is measured where the view
        // now is.
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        // The centre of the visible part, so a partly hidden view is tapped where it can be seen.
        int[] at = centre(view);
        View taker = taker(root, at[0], at[1]);
        // The tap is refused before any event is sent, so a covered view gives an error instead of
        // a silent click on something else.
        if (!reached(view, taker)) {
            throw new AssertionError(name(view) + " is not reached by a touch at " + at[0] + "," + at[1] + ": "
                    + (taker == null ? "nothing takes it" : name(taker) + " takes it"));
        }
        long t = SystemClock.uptimeMillis();
        // Both events are at the same point, the up 50 ms after the down.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0);
        // Dispatched from the root, so the normal touch routing decides who gets it.
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** what a user can't see or reach among the shown views under root: 0 px, cut off, covered, blank, unreadable. */
    public static List<String> faults(View root) {
        List<String> faults = new ArrayList<>();
        collect(root, root, faults);
        return faults;
    }

    private static void collect(View root, View v, List<String> faults) {
        // A hidden view is skipped along with its whole subtree.
        if (!v.isShown()) {
            return;
        }
        // an empty list sizes itself to its rows: 0 px without any
        boolean control = v.isClickable() && v != root && !(v instanceof AbsListView && ((AbsListView) v).getChildCount() == 0);
        // Only views that show something are checked: a clickable view other than the root, a
        // non-empty text, or a set image or check-box picture.
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        boolean picture = v instanceof ImageView && ((ImageView) v).getDrawable() != null
                || v instanceof CompoundButton && ((CompoundButton) v).getButtonDrawable() != null;
        if ((control || text || picture) && (v.getWidth() == 0 || v.getHeight() == 0)) {
            View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
            // Zero-size views are not reported when their direct parent is also zero-size.
            if (parent != null && (parent.getWidth() == 0 || parent.getHeight() == 0)) {
                return;   // its container is folded up (a pull-to-refresh header): the container is what shows or hides it
            }
            faults.add(name(v) + " is " + v.getWidth() + "x" + v.getHeight() + " px");
        } else if (control || text || picture) {
            Rect shown = new Rect();
            boolean any = v.getGlobalVisibleRect(shown);
            // A view with nothing visible inside a scrolling container is not reported, since
            // scrolling brings it into view.
            if (!any && inScroller(v)) {
                return;   // scrolled out of sight (a list row below, a pager's other page): seen when scrolled to
            }
            View edge = cutBy(v);
            if (edge != null) {
                faults.add(name(v) + " is cut off by the edge of " + name(edge) + ": " + (any ? shown.toShortString() : "nothing") + " of " + v.getWidth() + "x" + v.getHeight() + " shown");
            } else if (control && any && !inScroller(v)) {
                int[] at = centre(v);
                View taker = taker(root, at[0], at[1]);
                if (!reached(v, taker)) {
                    faults.add(name(v) + " is covered: " + (taker == null ? "nothing" : name(taker)) + " takes a touch at its middle");
                }
            }
            // A clickable text or image with no text, no picture, no background and no compound
            // drawable, leaving EditTexts aside, shows the user nothing to aim at.
            if (control && (v instanceof TextView || v instanceof ImageView) && !text && !picture && v.getBackground() == null
                    && !(v instanceof TextView && hasDrawable((TextView) v)) && !(v instanceof EditText)) {
                faults.add(name(v) + " is a control with no word or picture");
            }
            if (text) {
                int colour = ((TextView) v).getCurrentTextColor();
                Integer under = backgroundUnder(v);
                // Fails when the text is fully transparent (alpha byte 0) or its RGB equals the
                // background's, ignoring alpha. For example, 0xFF333333 text on 0xFF333333 is
                // reported.
                if ((colour >>> 24) == 0 || under != null && (under & 0xFFFFFF) == (colour & 0xFFFFFF)) {
                    faults.add(name(v) + " has its text in the colour of its background");
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(root, ((ViewGroup) v).getChildAt(i), faults);
            }
        }
    }

    private static boolean hasDrawable(TextView v) {
        for (Drawable d : v.getCompoundDrawables()) {
            if (d != null) {
                return true;
            }
        }
        return false;
    }

    private static Integer backgroundUnder(View v) {
        boolean overSibling = overlapsEarlierSibling(v);
        // Walks up from the view to the first one with any background. Only a fully opaque
        // ColorDrawable gives a colour.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            // If the view, or any ancestor on the way up, lies over an earlier sibling, what is
            // behind it is not one colour, so null is returned.
            if (at != v && (overSibling || overlapsEarlierSibling(at))) {
                return null;   // over a sibling (a picture under a caption): not a plain background
            }
            if (at.getBackground() instanceof ColorDrawable && ((ColorDrawable) at.getBackground()).getAlpha() == 255) {
                return ((ColorDrawable) at.getBackground()).getColor();
            }
            if (at.getBackground() != null) {
                return null;   // a picture or shape: its colour isn't read here
            }
        }
        return null;
    }

    private static boolean overlapsEarlierSibling(View v) {
        if (!(v.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup g = (ViewGroup) v.getParent();
        Rect mine = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        // Only siblings before v are checked, since those are drawn beneath it.
        for (int i = 0; i < g.getChildCount() && g.getChildAt(i) != v; i++) {
            View c = g.getChildAt(i);
            if (c.getVisibility() == View.VISIBLE && Rect.intersects(mine, new Rect(c.getLeft(), c.getTop(), c.getRight(), c.getBottom()))) {
                return true;
            }
        }
        return false;
    }

    /** the container whose edge cuts v off, along a way that it doesn't scroll; null when none does. */
    private static View cutBy(View v) {
        // r starts in v's own coordinates and is moved into each ancestor's coordinates in turn,
        // less that ancestor's scroll. For example, a 100 px view at left 300 in a 360 px wide row
        // spans 300 to 400 and is cut by the row.
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        View child = v;
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            View a = (View) p;
            r.offset(child.getLeft() - a.getScrollX(), child.getTop() - a.getScrollY());
            String type = a.getClass().getSimpleName();
            // Whether the ancestor can scroll sideways, judged by its class or by words in its
            // class name. Vertical scrolling is judged the same way on the next line.
            boolean across = a instanceof HorizontalScrollView || a instanceof ViewPager || a instanceof RecyclerView
                    || type.contains("Horizontal") || type.contains("Pager") || type.contains("Banner");
            boolean down = !type.contains("Horizontal") && (a instanceof ScrollView || a instanceof AbsListView || a instanceof RecyclerView
                    || a instanceof WebView || type.contains("Scroll") || type.contains("List"));
            // An ancestor cuts the view when the view runs past one of its edges in a direction it
            // can't scroll.
            if (!across && (r.left < 0 || r.right > a.getWidth()) || !down && (r.top < 0 || r.bottom > a.getHeight())) {
                return a;
            }
            // what a scrolling container cuts off is seen when it is scrolled: above it, only its shown part counts
            if (!r.intersect(0, 0, a.getWidth(), a.getHeight())) {
                // Nothing of the view lies inside this scroller, so no ancestor further up can cut
                // it.
                return null;
            }
            child = a;
        }
        return null;
    }

    private static boolean inScroller(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            // A match is any ancestor that can scroll: the common scrolling classes or a class
            // name with "Scroll" in it.
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView || p instanceof RecyclerView
                    || p instanceof ViewPager || p instanceof WebView || p.getClass().getSimpleName().contains("Scroll")) {
                return true;
            }
        }
        return false;
    }

    /** the middle of the part of view on screen, in its window's coordinates. */
    private static int[] centre(View view) {
        Rect shown = new Rect();
        // With nothing visible, the middle of the whole view in window coordinates is used
        // instead.
        if (view.getGlobalVisibleRect(shown)) {
            return new int[] {shown.centerX(), shown.centerY()};
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** a tap reaches view when the view that takes it is the view, inside it, or its list (which clicks the row). */
    private static boolean reached(View view, View taker) {
        // The walk from the taker up through its parents finds the view when the taker is the view
        // itself or one of its descendants.
        for (View at = taker; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at == view) {
                return true;
            }
        }
        // A list that takes the tap of a row directly below it still counts, because the list
        // clicks that row.
        return taker != null && taker == view.getParent() && taker instanceof AbsListView;
    }

    /** the view that takes a tap at x,y (in v's coordinates): the top child under it that takes it, else v if it does. */
    static View taker(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are tried from the last to the first, since later children are drawn on
            // top.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                // The point is moved into the child's coordinates using the parent's scroll and
                // the child's position and translation. For example, x 120 over a child at left
                // 100 gives 20.
                float cx = x + g.getScrollX() - c.getLeft() - c.getTranslationX();
                float cy = y + g.getScrollY() - c.getTop() - c.getTranslationY();
                if (c.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) {
                    View taken = taker(c, cx, cy);
                    if (taken != null) {
                        return taken;
                    }
                }
            }
        }
        // A view takes a touch when it is clickable or long-clickable, a text field, or a list,
        // scroller or pager that handles drags. Otherwise the touch passes through to the views
        // below.
        boolean takes = v.isClickable() || v.isLongClickable() || v instanceof EditText
                || v instanceof AbsListView || v instanceof ScrollView || v instanceof RecyclerView || v instanceof ViewPager;
        return takes ? v : null;
    }

    /**
     * Class name, id name (or hex id) and any text. It is used in the fault messages and in the
     * tap errors.
     */
    public static String name(View v) {
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        return sb.toString();
    }
}
