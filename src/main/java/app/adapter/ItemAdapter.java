/*
 * The base RecyclerView adapter. Subclasses create and bind the views; this class keeps the rows
 * in items, attaches click and long-click listeners once per holder, and pairs each list change
 * with the matching notify call so that row animations line up. It also remembers the RecyclerView
 * it is attached to, so focusAt can scroll to a row and focus it.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows and forwards row clicks and long clicks.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems stores the caller's list itself, so a change made to that list from outside must be
     * followed by a notify call.
     */
    public List items = new ArrayList();
    public ItemClickListener itemClickListener;
    public ItemLongClickListener longClickListener;
    private RecyclerView recyclerView;

    public abstract RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position, Object item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listeners are set here, once per holder, rather than in onBindViewHolder. They look
        // up the position at click time, so a reused or moved holder reports its current row.
        final RecyclerView.ViewHolder holder = createViewHolder(parent.getContext(), parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getBindingAdapterPosition();
                // The position is NO_POSITION during a pending removal or layout, and the click is
                // then dropped.
                if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(ItemAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getBindingAdapterPosition();
                // Returns false, leaving the long press unconsumed, when there is no position or
                // no listener.
                return position != RecyclerView.NO_POSITION && longClickListener != null
                        && longClickListener.onItemLongClick(ItemAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setItems(List list) {
        // A null list becomes an empty one.
        items = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List list) {
        int start = items.size();
        items.addAll(list);
        // The inserted range starts at the old size: adding 2 rows to 3 notifies positions 3 and
        // 4.
        notifyItemRangeInserted(start, list.size());
    }

    public void insertItem(int position, Object item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setItem(int position, Object item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void moveItem(int from, int to) {
        // Removes the row, then inserts it: moving [a,b,c] from 0 to 2 gives [b,c,a].
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
    }

    /**
     * Scrolls the owning list to the row and gives it the focus once it is laid out.
     */
    public void focusAt(final int position) {
        // With no list attached yet, there is nothing to scroll.
        if (recyclerView == null) {
            return;
        }
        recyclerView.scrollToPosition(position);
        // Posted because the holder exists only after the layout pass that follows the scroll; if
        // the row is still not laid out, the focus step is skipped.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }
}
