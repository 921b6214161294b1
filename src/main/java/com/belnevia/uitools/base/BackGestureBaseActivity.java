package com.belnevia.uitools.base;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity with an optional back gesture: once setNeedBackGesture(true) is called, a swipe
 * that starts near the left edge and moves to the right goes back (onBackPressed).
 */
public class BackGestureBaseActivity extends AppCompatActivity {

    private GestureDetector gestureDetector;
    private boolean needBackGesture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        // The swipe must start within this distance of the left edge.
        final float edge = 30 * density;
        // It must move at least this far to the right, and more sideways than up or down.
        final float distance = 80 * density;
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (e1.getX() <= edge && dx >= distance && Math.abs(dx) > Math.abs(dy)) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param needBackGesture true lets a swipe from the left edge go back
     */
    public void setNeedBackGesture(boolean needBackGesture) {
        this.needBackGesture = needBackGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (needBackGesture && gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            // The views below saw the swipe begin; a cancel ends it for them.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
