package com.veldedor.listeners;

import android.view.View;

/**
 * Receives the taps on a RecyclerView's rows reported by {@link RecyclerItemClickListener}.
 */
public interface ItemClickListener {

    /**
     * Called on a single tap. The position may be RecyclerView.NO_POSITION if the row is no longer
     * bound.
     */
    void onItemClick(View view, int position);

    /**
     * Empty by default, so tap-only listeners need not override it.
     */
    default void onLongItemClick(View view, int position) {
    }
}
