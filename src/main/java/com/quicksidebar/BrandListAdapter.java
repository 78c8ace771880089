/*
 * Owns the list of BrandSelectInfo rows behind a RecyclerView and tells the view to refresh
 * whenever the list is filled or emptied; creating and binding row views is left to subclasses.
 */
package com.quicksidebar;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import caro.automation.entity.BrandSelectInfo;

/** A RecyclerView adapter over a list of IR brands; subclasses make and bind the rows. */
public abstract class BrandListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final ArrayList<BrandSelectInfo> items = new ArrayList<BrandSelectInfo>();

    public void addAll(Collection<? extends BrandSelectInfo> collection) {
        // Appends to the rows already there, so to replace the contents call clear first.
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public BrandSelectInfo getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getItemCount()-1.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
