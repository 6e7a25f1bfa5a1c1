package com.veldedor.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the section header of the first visible row to the top of a RecyclerView. The adapter tells
 * which positions are headers through {@link HeaderPositionCheck}; the header is built and bound by
 * the adapter itself.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Built once per section and reused for every frame until the first visible section changes.
     */
    private RecyclerView.ViewHolder headerHolder;
    private int headerPosition = RecyclerView.NO_POSITION;

    /**
     * Drops the cached header so the next draw binds it again (call when the data changes).
     */
    public void invalidate() {
        headerHolder = null;
        headerPosition = RecyclerView.NO_POSITION;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Child 0 is the topmost laid-out row. An empty list has none, so nothing is drawn.
        View topChild = parent.getChildAt(0);
        if (!(adapter instanceof HeaderPositionCheck) || topChild == null) {
            return;
        }
        HeaderPositionCheck check = (HeaderPositionCheck) adapter;
        // A row being removed reports NO_POSITION (-1). The loop below then ends below 0 and no
        // header is drawn.
        int position = parent.getChildAdapterPosition(topChild);
        // Walks back from the top row to the header of its section, which may already be scrolled
        // off.
        while (position >= 0 && !check.isHeaderPosition(position)) {
            position--;
        }
        if (position < 0) {
            return;
        }
        if (headerHolder == null || headerPosition != position) {
            // This holder is never attached to the RecyclerView, so it must be measured and laid
            // out by hand before it can draw.
            headerHolder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
            adapter.bindViewHolder(headerHolder, position);
            headerPosition = position;
            View header = headerHolder.itemView;
            // Full list width, with the height left to the header's own content.
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        View header = headerHolder.itemView;
        // The pinned header is pushed up by the next section's header as that one reaches the top.
        float offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            // Example: with a 48 px header and the next header's top at 30 px, the offset is -18
            // and the pinned one slides up.
            if (childPosition > position && check.isHeaderPosition(childPosition)
                    && child.getTop() < header.getHeight()) {
                offset = child.getTop() - header.getHeight();
                break;
            }
        }
        // Save and restore keep the translation from shifting anything drawn after the header.
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Implemented by adapters whose rows are grouped under header rows.
     */
    public interface HeaderPositionCheck {
        boolean isHeaderPosition(int position);
    }
}
