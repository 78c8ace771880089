/*
 * Keeps the PushMessage rows behind a RecyclerView and refreshes the whole view on each change,
 * while subclasses supply the view holders and binding.
 */
package com.quicksidebar;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import caro.automation.entity.PushMessage;

/** A RecyclerView adapter over a list of push messages; subclasses make and bind the rows. */
public abstract class MessageListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final ArrayList<PushMessage> items = new ArrayList<PushMessage>();

    public void addAll(Collection<? extends PushMessage> collection) {
        items.addAll(collection);
        // notifyDataSetChanged redraws every row, since no finer-grained change events are sent.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public PushMessage getItem(int position) {
        // The position must be within the current list size, or the ArrayList throws.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
