// Stand-in for FirebaseUI's com.firebase.ui.database.FirebaseRecyclerAdapter (members a chat calls).
package com.firebase.ui.database;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over the children of a query: between startListening and
 * stopListening it keeps one row per child, in key order, and notifies the list of each change.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> mOptions;
    private final List<DataSnapshot> mSnapshots = new ArrayList<>();
    private boolean mListening;

    private final ChildEventListener mListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            int index = indexAfter(previousChildName);
            mSnapshots.add(index, snapshot);
            notifyItemInserted(index);
            onDataChanged();
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            int index = indexOf(snapshot.getKey());
            mSnapshots.set(index, snapshot);
            notifyItemChanged(index);
            onDataChanged();
        }

        @Override
        public void onChildRemoved(DataSnapshot snapshot) {
            int index = indexOf(snapshot.getKey());
            mSnapshots.remove(index);
            notifyItemRemoved(index);
            onDataChanged();
        }

        @Override
        public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            int from = indexOf(snapshot.getKey());
            mSnapshots.remove(from);
            int to = indexAfter(previousChildName);
            mSnapshots.add(to, snapshot);
            notifyItemMoved(from, to);
            onDataChanged();
        }

        // Errors from the query are dropped here, whereas FirebaseUI passes them to the adapter's
        // onError, which an app can override.
        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        mOptions = options;
    }

    private int indexOf(String key) {
        for (int i = 0; i < mSnapshots.size(); i++) {
            if (mSnapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private int indexAfter(String previousChildName) {
        return previousChildName == null ? 0 : indexOf(previousChildName) + 1;
    }

    /** Starts following the query (call from onStart). */
    public void startListening() {
        if (!mListening) {
            mListening = true;
            mOptions.query.addChildEventListener(mListener);
        }
    }

    /** Stops following the query and empties the list (call from onStop). */
    public void stopListening() {
        mOptions.query.removeEventListener(mListener);
        mListening = false;
        mSnapshots.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mSnapshots.get(position).getValue(mOptions.modelClass);
    }

    public DatabaseReference getRef(int position) {
        return mSnapshots.get(position).getRef();
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    /** Called after each change of the list, e.g. to scroll to the newest row. */
    public void onDataChanged() {
    }
}
