/*
 * Turns the touches on a view into four swipe callbacks. onTouch passes each event to a
 * GestureDetector, whose listener classifies a fling by its dominant axis and its direction. The
 * public onSwipe methods are empty and exist to be overridden.
 */
package com.gmail.paolo.ironhide.MyDiary;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements  android.view.View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener (Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both thresholds are raw pixels (distance) and pixels per second (velocity), so they do
         * not scale with screen density.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                // The axis with the larger movement wins. A fling of dx=-150, dy=40 at -800 px/s
                // counts as a left swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD){
                        if (diffX > 0){
                            onSwipeRight();
                        }else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD){
                    // Screen y grows downward, so a positive diffY is a swipe toward the bottom.
                    if (diffY > 0){
                        onSwipeBottom();
                    }else {
                        onSwipeTop();
                    }
                    result = true;
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes the detector keep following the gesture; without it
            // onFling would not be reached.
            return true;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
