/*
 * onMeasure sets maxY to the header's height and gives the last child the space left below the
 * middle children. The overridden scrollTo clamps every scroll to 0..maxY and reports it.
 * dispatchTouchEvent decides on each move whether the drag scrolls this view or goes to the
 * children, and hands a fling to the Scroller, which computeScroll drives frame by frame.
 * ScrollableHelper is the shared state: pages register their current list through getHelper(), and
 * its isTop() answer gates downward drags.
 */
package com.obdafen.sc.scteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.obdafen.sc.scteacher.utils.ScrollableHelper;

/**
 * 首页吸顶布局（竖直 LinearLayout）：第一个子 View 是头部（轮播图等），最后一个是内容（新闻 ViewPager），
 * 中间是 tab 栏。手指上滑时先把头部滚出去，tab 栏随之停在顶部（吸顶）；吸顶后由当前列表自己滚动。
 * 手指下滑时，当前列表（ScrollableHelper 记录的那个）已在顶部才把头部拉回来。
 * 每次滚动都通过 OnScrollListener 报告当前位置和最大位置（头部高度）。
 */
public class CustomSuspendTabsView extends LinearLayout {

    /**
     * Callers register the current page's list here through getHelper(); only isTop() is read from
     * it.
     */
    private final ScrollableHelper helper = new ScrollableHelper();
    private final Scroller scroller;
    /**
     * Touch slop and the fling limits come from ViewConfiguration and are already scaled to the
     * screen density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;

    /**
     * Header height including margins, set in onMeasure. It is 0 until the first measure, so
     * scrollTo clamps every offset to 0 before then.
     */
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;
    /**
     * Set once the finger has moved past the touch slop, more vertically than horizontally; it
     * stays set until up or cancel.
     */
    private boolean dragging;
    /**
     * True while this view consumes the drag. The children have been sent a cancel and need a
     * fresh down before they can take the drag back.
     */
    private boolean selfScrolling;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public CustomSuspendTabsView(Context context) {
        this(context, null);
    }

    public CustomSuspendTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * True when the header has scrolled away completely and the tab bar sits at the top.
     */
    public boolean isSticked() {
        // maxY > 0 keeps an unmeasured or zero-height header from counting as stuck.
        return maxY > 0 && getScrollY() >= maxY;
    }

    /**
     * True when the header is fully shown and the current list is at its top.
     */
    public boolean isCanPullToRefresh() {
        return getScrollY() == 0 && helper.isTop();
    }

    /**
     * The content (last child) gets the height left under the middle children, so with the
     * header scrolled away the tab bar and the content fill this view exactly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // With fewer than two children there is no header and content, and maxY keeps its previous
        // value.
        if (count < 2) return;
        maxY = heightWithMargins(getChildAt(0));
        int fixed = 0;
        for (int i = 1; i < count - 1; i++) {
            fixed += heightWithMargins(getChildAt(i));
        }
        View content = getChildAt(count - 1);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        // Example: 800 px tall, no padding, one 100 px tab bar and no content margins give content
        // 700 px, so with a 300 px header scrolled away the tab bar and content fill the 800 px
        // exactly.
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - fixed - lp.topMargin - lp.bottomMargin);
        // This re-measure replaces the height LinearLayout gave the last child. The width follows
        // the child's own layout width within the parent spec, less padding and margins, and the
        // height is forced EXACTLY.
        content.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // If the header shrank, the current offset can exceed the new maxY; scrollTo clamps it
        // back and notifies the listener.
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    /**
     * GONE children take no room, so they add nothing to maxY or to the fixed height.
     */
    private int heightWithMargins(View child) {
        if (child.getVisibility() == GONE) return 0;
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, whether from a drag, a fling or an outside call, is clamped to 0..maxY. An
        // unchanged position returns early, so the listener hears only real moves.
        y = Math.max(0, Math.min(y, maxY));
        if (y == getScrollY()) return;
        super.scrollTo(x, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll(y, maxY);
        }
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves to the scroller's position and asks for another
        // frame; the clamp in scrollTo stops it at either end.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * A vertical drag scrolls this view while it can (see the class comment); the children then get
     * a cancel. When this view cannot scroll further, the rest of the drag goes to the children
     * again, starting with a fresh down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                dragging = false;
                selfScrolling = false;
                // A new touch stops any running fling, so the finger takes over at once.
                scroller.abortAnimation();
                // One tracker per gesture; it is recycled at up or cancel.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                // Example: lastY 500 and y 480 give dy 20, which moves the content 20 px further
                // up.
                int dy = (int) (lastY - y); // > 0: the finger moves up
                lastY = y;
                // The drag starts only past the touch slop and when vertical travel from the down
                // point exceeds horizontal travel, so horizontal swipes stay with the children.
                if (!dragging && Math.abs(y - downY) > touchSlop && Math.abs(y - downY) > Math.abs(x - downX)) {
                    dragging = true;
                }
                if (dragging) {
                    // An upward drag scrolls this view until the header is gone. A downward drag
                    // scrolls it only while the header is partly hidden and the current list is
                    // already at its top, so the list scrolls back first.
                    boolean canScrollSelf = dy > 0 ? getScrollY() < maxY : dy < 0 && getScrollY() > 0 && helper.isTop();
                    if (canScrollSelf) {
                        // scrollBy goes through the overridden scrollTo, which clamps the offset
                        // and reports it.
                        scrollBy(0, dy);
                        if (!selfScrolling) {
                            selfScrolling = true;
                            // The children are told once that the gesture is cancelled, so they
                            // drop pressed states and their own scrolling while this view moves.
                            dispatchCopy(ev, MotionEvent.ACTION_CANCEL);
                        }
                        // Returning true keeps this move away from the children.
                        return true;
                    } else if (selfScrolling) {
                        selfScrolling = false;
                        // A synthetic down at the current point lets the list start a new gesture
                        // and take the rest of the drag, for example once the header is fully
                        // scrolled away.
                        dispatchCopy(ev, MotionEvent.ACTION_DOWN);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSelf = selfScrolling;
                // A fling is computed only for a drag this view owned, and only on a real up, not
                // on a cancel.
                if (wasSelf && velocityTracker != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // The velocity is in pixels per second, capped at maxFlingVelocity. Its sign
                    // is flipped because an upward finger has a negative speed but must raise
                    // scrollY.
                    int velocityY = -(int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        // The fling is bounded to 0..maxY, so it only hides or shows the header
                        // and never scrolls the list.
                        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
                        postInvalidate();
                    }
                }
                selfScrolling = false;
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // The children already had a cancel, so the up is not forwarded to them.
                if (wasSelf) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends a copy with the action swapped through ViewGroup's own dispatch, bypassing the logic
     * above; the copy is recycled and the original event is left untouched.
     */
    private void dispatchCopy(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }
}
