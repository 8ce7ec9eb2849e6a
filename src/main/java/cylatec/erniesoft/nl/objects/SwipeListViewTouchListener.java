/*
 * Follows one touch at a time on a ListView. ACTION_DOWN finds the row under the finger and starts
 * a VelocityTracker. ACTION_MOVE decides whether the gesture is a sideways swipe and drags the
 * row. ACTION_UP or ACTION_CANCEL animates the row and reports it or slides it back, and then
 * reset clears the shared touch state. The scroll listener from makeScrollListener sets mPaused,
 * which blocks new swipes while the list is being dragged.
 */
package cylatec.erniesoft.nl.objects;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Swipe-left/right on the rows of a ListView. A row dragged over half its width, or flung
 * sideways, is reported to the callback with its position. With dismissLeft/dismissRight the row
 * slides out in that direction first; otherwise it slides back. Item clicks keep working.
 */
public class SwipeListViewTouchListener implements View.OnTouchListener {

    /**
     * Both methods get a one-element array with the row's adapter position. They run after the
     * row's animation ends, with its translation already back at 0.
     */
    public interface OnSwipeCallback {
        void onSwipeLeft(ListView listView, int[] reverseSortedPositions);

        void onSwipeRight(ListView listView, int[] reverseSortedPositions);
    }

    private ListView mListView;
    private OnSwipeCallback mCallback;
    private boolean dismissLeft;
    private boolean dismissRight;

    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;

    /**
     * Raw screen coordinates of the down event; ACTION_MOVE and ACTION_UP measure their deltas
     * from these.
     */
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mPaused;
    private int mDownPosition;
    private View mDownView;
    /**
     * Non-null only from a down event on a row until reset; the later events ignore the touch
     * while it is null.
     */
    private VelocityTracker mVelocityTracker;

    public SwipeListViewTouchListener(ListView listView, OnSwipeCallback callback, boolean dismissLeft, boolean dismissRight) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The minimum fling speed is sixteen times the platform's, so only a firm flick counts; a
        // platform minimum of 50 px/s becomes 800 px/s.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallback = callback;
        this.dismissLeft = dismissLeft;
        this.dismissRight = dismissRight;
    }

    /**
     * Hides the bottom bar while scrolling down and shows it again when scrolling up, as
     * frmTakenLijst's list does, and pauses swiping while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener(final BottomNavigationView navigation) {
        return new AbsListView.OnScrollListener() {

            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-dragged scroll pauses swiping; a fling or the idle state clears
                // mPaused again.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A larger first visible index means the list moved down; an equal index leaves
                // the bar as it is.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    navigation.setVisibility(View.GONE);
                }
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    navigation.setVisibility(View.VISIBLE);
                }
                mLastFirstVisibleItem = firstVisibleItem;
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }
                // Find the row under the finger.
                Rect rect = new Rect();
                int[] listViewCoords = new int[2];
                mListView.getLocationOnScreen(listViewCoords);
                // Child hit rects are relative to the list, so the list's screen origin is
                // subtracted; a touch at raw y 500 on a list at screen y 200 tests y 300.
                int x = (int) motionEvent.getRawX() - listViewCoords[0];
                int y = (int) motionEvent.getRawY() - listViewCoords[1];
                mDownView = null;
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View child = mListView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        mDownView = child;
                        break;
                    }
                }
                if (mDownView != null) {
                    mDownX = motionEvent.getRawX();
                    mDownY = motionEvent.getRawY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    // A touch between or below the rows leaves the tracker null, so the rest of
                    // that gesture is ignored.
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                }
                // The list handles the down event too, so clicks and scrolling still work.
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }
                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                // A swipe starts once the sideways move passes the slop and is larger than the
                // vertical move; with a slop of 24, dx 30 and dy 10 start one, but dx 30 and dy 40
                // do not.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX)) {
                    mSwiping = true;
                    // Stops parent views from taking over the gesture as a vertical scroll.
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own handling of this touch (no click, no scroll).
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // The move is consumed, so the list neither scrolls nor highlights the row.
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - mDownX;
                mVelocityTracker.addMovement(motionEvent);
                // Velocities are in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float velocityY = mVelocityTracker.getYVelocity();
                boolean swipe = false;
                boolean right = false;
                // A drag past half the list width is a swipe whatever its speed; on a 1080-pixel
                // list a release 600 pixels to the left is a left swipe.
                if (mSwiping && Math.abs(deltaX) > mListView.getWidth() / 2) {
                    swipe = true;
                    right = deltaX > 0;
                } else if (mSwiping && mMinFlingVelocity <= Math.abs(velocityX) && Math.abs(velocityX) <= mMaxFlingVelocity
                        && Math.abs(velocityY) < Math.abs(velocityX) && (velocityX > 0) == (deltaX > 0)) {
                    // A shorter drag still counts if the sideways fling speed is within the
                    // limits, exceeds the vertical speed and points the same way as the drag, so
                    // flicking back toward the start does not swipe.
                    swipe = true;
                    right = velocityX > 0;
                }

                // Copied because reset clears mDownView and mDownPosition before the animation
                // ends.
                final View downView = mDownView;
                final int[] positions = new int[]{mDownPosition};
                if (swipe) {
                    final boolean toRight = right;
                    boolean dismiss = right ? dismissRight : dismissLeft;
                    // A dismiss slides the row a full list width off-screen; otherwise it goes
                    // back to 0 before the callback runs.
                    float endX = dismiss ? (right ? mListView.getWidth() : -mListView.getWidth()) : 0;
                    downView.animate().translationX(endX).setDuration(mAnimationTime).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // ListView reuses row views, so the translation is restored before the
                            // row shows another item.
                            downView.setTranslationX(0);
                            if (toRight) {
                                mCallback.onSwipeRight(mListView, positions);
                            } else {
                                mCallback.onSwipeLeft(mListView, positions);
                            }
                        }
                    });
                } else if (mSwiping) {
                    downView.animate().translationX(0).setDuration(mAnimationTime);
                }
                boolean wasSwiping = mSwiping;
                reset();
                // The up event is consumed only after a swipe, so a plain tap still reaches the
                // list as a click.
                return wasSwiping;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                if (mSwiping) {
                    mDownView.animate().translationX(0).setDuration(mAnimationTime);
                }
                reset();
                break;
            }
        }
        return false;
    }

    private void reset() {
        // A recycled tracker must not be used again, so the field is nulled to end the gesture.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }
}
