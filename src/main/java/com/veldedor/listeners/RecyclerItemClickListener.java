/*
 * Turns touches on a RecyclerView's rows into onItemClick and onLongItemClick calls that carry the
 * touched child view and its adapter position. onInterceptTouchEvent sees each event first and
 * looks up the row under it. It feeds the event to a GestureDetector only when a row is found. The
 * detector returns true for the up event that ends a single tap, which fires onItemClick and
 * intercepts that event. Long presses come separately, through the detector's onLongPress
 * callback.
 */
package com.veldedor.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns single taps and long presses on a RecyclerView's rows into {@link ItemClickListener} calls
 * with the row's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final ItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is what makes gestureDetector.onTouchEvent report a finished tap.
                // Down and scroll events still report false, so scrolling stays with the
                // RecyclerView.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // The position may be RecyclerView.NO_POSITION, which is -1, while the row is
                    // being removed or laid out again.
                    RecyclerItemClickListener.this.listener.onLongItemClick(child,
                            recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
