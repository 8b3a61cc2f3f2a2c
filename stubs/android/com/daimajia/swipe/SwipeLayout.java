// Stand-in for the swipe-to-reveal row layout library (com.daimajia.swipe), which no registry
// serves; written from this project's callers.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The last child (surface) slides left with a horizontal drag to reveal the first child (bottom
 * view), which lies against the right edge. Released past half the bottom width it opens,
 * otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);
        void onOpen(SwipeLayout layout);
        void onStartClose(SwipeLayout layout);
        void onClose(SwipeLayout layout);
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private static final int CLOSED = 0, MIDDLE = 1, OPENED = 2;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private int offset;          // surface offset from its resting place, 0 .. -bottomWidth
    private int status = CLOSED;
    private float downX, downY;
    private int downOffset;
    private boolean dragging;
    private VelocityTracker velocity;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        // Unlike the library's SwipeLayout, no layout attributes such as drag edge or show mode
        // are read: the surface only ever slides left over a bottom view on the right.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Slides the surface back over the bottom view. */
    public void close() {
        animateTo(0);
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View bottom() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int range() {
        View b = bottom();
        return b == null ? 0 : b.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View bottom = bottom();
        if (bottom != null) {
            // The bottom view is pinned to the right edge and stays still while the surface moves,
            // as in the library's LayDown mode; the library's default PullOut mode slides it in
            // with the surface.
            bottom.offsetLeftAndRight(r - l - getPaddingRight() - bottom.getWidth() - bottom.getLeft());
        }
        offset = Math.max(-range(), offset);
        View surface = surface();
        if (surface != null) surface.offsetLeftAndRight(offset);
        if (bottom != null) bottom.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
    }

    private void setOffset(int newOffset) {
        View surface = surface();
        if (surface == null) return;
        newOffset = Math.max(-range(), Math.min(0, newOffset));
        surface.offsetLeftAndRight(newOffset - offset);
        offset = newOffset;
        View bottom = bottom();
        if (bottom != null) bottom.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        int next = offset == 0 ? CLOSED : (offset == -range() ? OPENED : MIDDLE);
        if (next != status) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (status == CLOSED) l.onStartOpen(this);
                else if (status == OPENED) l.onStartClose(this);
                if (next == OPENED) l.onOpen(this);
                else if (next == CLOSED) l.onClose(this);
            }
            status = next;
        }
        for (SwipeListener l : new ArrayList<>(listeners)) l.onUpdate(this, surface.getLeft(), surface.getTop());
        invalidate();
    }

    private void animateTo(final int target) {
        if (animator != null) animator.cancel();
        if (offset == target) return;
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setOffset((Integer) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Starts a drag once the finger has moved past the slop, mostly horizontally. */
    private boolean checkDrag(MotionEvent ev) {
        if (!dragging && range() > 0) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                dragging = true;
                downX = ev.getX();
                downOffset = offset;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void down(MotionEvent ev) {
        if (animator != null) animator.cancel();
        downX = ev.getX();
        downY = ev.getY();
        downOffset = offset;
        dragging = false;
        if (velocity != null) velocity.recycle();
        velocity = VelocityTracker.obtain();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                velocity.addMovement(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocity != null) velocity.addMovement(ev);
                return checkDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) down(ev);
        if (velocity != null) velocity.addMovement(ev);
        boolean wasDragging = dragging;
        if (action == MotionEvent.ACTION_MOVE) {
            if (checkDrag(ev)) {
                if (!wasDragging) {
                    // this layout's own press/click handling stops once a drag starts
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                setOffset(downOffset + (int) (ev.getX() - downX));
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                float xvel = 0, yvel = 0;
                if (velocity != null) {
                    velocity.computeCurrentVelocity(1000);
                    xvel = velocity.getXVelocity();
                    yvel = velocity.getYVelocity();
                }
                for (SwipeListener l : new ArrayList<>(listeners)) l.onHandRelease(this, xvel, yvel);
                // Only the position decides here, opening once the surface is past half the bottom
                // width; the library's SwipeLayout also weighs the release velocity, so there a
                // fast fling can open or close it after a shorter drag.
                animateTo(-offset > range() / 2 ? -range() : 0);
            }
            dragging = false;
            if (velocity != null) {
                velocity.recycle();
                velocity = null;
            }
        }
        if (!wasDragging && !dragging) super.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
