/*
 * Flattens sections into one RecyclerView list, where each shown section is a header row followed
 * by its items. getItemCount rebuilds a map from header position to section index, and every later
 * lookup by position reads that map, so lookups match the counts from its latest call. Subclasses
 * supply counts, view types and binding per section; the final adapter methods turn each adapter
 * position into a section index, an index within the section and an index among all items.
 */
package com.veldedor.utils;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class SectionedRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Key is the adapter position of a section's header row; value is that section's index.
     */
    private final ArrayMap<Integer, Integer> sectionIndexByHeaderPosition;

    /**
     * When false, a section with zero items gets no header and takes no rows.
     */
    private boolean includeEmptySections;

    public SectionedRecyclerAdapter() {
        sectionIndexByHeaderPosition = new ArrayMap<>();
    }

    /**
     * Returns the section index and the item index within that section for an adapter position.
     */
    private int[] locateSection(int position) {
        synchronized (sectionIndexByHeaderPosition) {
            Integer sectionHeaderIndex = -1;

            // Keeps the last header key below position and stops at the first key at or past it.
            // With headers at 0 and 3, position 5 gives header 3, and an index within the section
            // of 5 - 3 - 1 = 1.
            for (Integer headerIndex : sectionIndexByHeaderPosition.keySet()) {
                if (position <= headerIndex) {
                    break;
                }
                sectionHeaderIndex = headerIndex;
            }

            return new int[]{
                    sectionIndexByHeaderPosition.get(sectionHeaderIndex),
                    position - sectionHeaderIndex - 1
            };
        }
    }

    public abstract int getSectionCount();

    /**
     * The defaults of -2 here and -1 for items keep header and item rows apart.
     */
    public int getSectionViewType(int section) {
        return -2;
    }

    public final boolean isSectionHeaderPosition(int pos) {
        return sectionIndexByHeaderPosition.get(pos) != null;
    }

    public abstract int getSectionItemCount(int section);

    public abstract void bindSectionHeaderViewHolder(VH holder, int section);

    public int getItemViewType(int section, int localItemIndex, int globalItemIndex) {
        return -1;
    }

    public abstract void bindItemViewHolder(VH holder, int section, int localItemIndex, int globalItemIndex);

    @Override
    public final int getItemCount() {
        // Cleared first so headers from an earlier count do not linger. Counts 2, 0, 3 without
        // empty sections put headers at 0 and 3 and return 7.
        sectionIndexByHeaderPosition.clear();

        int index = 0;

        for (int i = 0; i < getSectionCount(); i++) {
            int sectionItemCount = getSectionItemCount(i);
            if (includeEmptySections || sectionItemCount > 0) {
                sectionIndexByHeaderPosition.put(index, i);
                index += sectionItemCount + 1;
            }
        }

        return index;
    }


    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return getSectionViewType(sectionIndexByHeaderPosition.get(position));
        } else {
            final int[] sectionIndices = locateSection(position);
            return getItemViewType(sectionIndices[0], sectionIndices[1],
                    position - sectionIndexByHeaderPosition.indexOfKey(position - sectionIndices[1] - 1) - 1);
        }
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        final StaggeredGridLayoutManager.LayoutParams layoutParams;
        // Grid params are replaced by staggered ones so the span flag below can be set; any other
        // kind of params is left as it is.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        } else {
            layoutParams = null;
        }

        if (isSectionHeaderPosition(position)) {
            // A header spans every column of a staggered grid, while an item takes one.
            if (layoutParams != null) layoutParams.setFullSpan(true);
            bindSectionHeaderViewHolder(holder, sectionIndexByHeaderPosition.get(position));

        } else {
            if (layoutParams != null) layoutParams.setFullSpan(false);

            final int[] indices = locateSection(position);
            final int localIndex = indices[1];
            // Items before this one: the position less the header rows up to this section's
            // header, whose rank among the kept headers is its index in the map.
            final int globalIndex = position - sectionIndexByHeaderPosition.indexOfKey(position - localIndex - 1) - 1;

            // With headers at 0 and 3, position 5 has local index 1 and its header ranks 1, so the
            // global index is 5 - 1 - 1 = 3.
            bindItemViewHolder(holder, indices[0], localIndex, globalIndex);
        }

        if (layoutParams != null) holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The base adapter passes this call on to the two-argument bind, so payloads are ignored.
        super.onBindViewHolder(holder, position, payloads);
    }

}
