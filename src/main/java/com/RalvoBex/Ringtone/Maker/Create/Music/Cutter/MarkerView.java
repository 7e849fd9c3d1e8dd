/*
 * A focusable image used as a draggable marker: it turns touch, key and focus events into calls on
 * one MarkerListener and leaves the moving and drawing to that listener. Touches report raw screen
 * X positions through start, move and end. D-pad left and right report a step size that grows
 * while keys keep going down, and a key release resets it. Gaining focus and each draw are also
 * forwarded, so the listener can redraw or track which marker is active.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music.Cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
    /**
     * Counts key-down events since the last key-up, and onKeyDown derives the step size from it.
     */
    private int keyRepeatCount;
    private MarkerListener listener;

    public interface MarkerListener {
        void markerDraw();

        void markerEnter(MarkerView markerView);

        void markerFocus(MarkerView markerView);

        void markerKeysReleased();

        void markerLeft(MarkerView markerView, int step);

        void markerRight(MarkerView markerView, int step);

        void markerTouchEnd(MarkerView markerView);

        void markerTouchMove(MarkerView markerView, float x);

        void markerTouchStart(MarkerView markerView, float x);
    }

    public MarkerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Being focusable lets the D-pad select the marker, so its key events arrive here.
        setFocusable(true);
        this.keyRepeatCount = 0;
        this.listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.listener != null) {
            this.listener.markerDraw();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect rect) {
        // Only gaining focus is reported; losing it reaches only the superclass.
        if (gainFocus && this.listener != null) {
            this.listener.markerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, rect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Step grows with the number of repeated key presses
        this.keyRepeatCount++;
        // The integer division before the square root makes the step rise slowly: counts 1 and 2
        // give 1, count 6 gives sqrt(4) = 2, and count 16 gives sqrt(9) = 3.
        int step = (int) Math.sqrt((this.keyRepeatCount / 2) + 1);
        if (this.listener != null) {
            // D-pad left, right and center are consumed, and other keys pass to ImageView.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                this.listener.markerLeft(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.listener.markerRight(this, step);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.listener.markerEnter(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Any key-up resets the counter, so the next press starts again at step 1.
        this.keyRepeatCount = 0;
        if (this.listener != null) {
            this.listener.markerKeysReleased();
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event is consumed, and a listener must be set before touches arrive.
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // getRawX is measured on the screen, not within this view, so the positions
                    // the listener gets do not depend on where the marker currently sits.
                    this.listener.markerTouchMove(this, motionEvent.getRawX());
                }
                return true;
            }
            this.listener.markerTouchEnd(this);
            return true;
        }
        // Taking focus first lets onFocusChanged report markerFocus before markerTouchStart when
        // the view did not already have focus.
        requestFocus();
        this.listener.markerTouchStart(this, motionEvent.getRawX());
        return true;
    }

    /**
     * Until a listener is set, the null checks make draw, focus and key events skip any callback.
     */
    public void setListener(MarkerListener markerListener) {
        this.listener = markerListener;
    }
}
