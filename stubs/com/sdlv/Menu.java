// Stand-in for the slide-and-drag list library's row menu: only the members this app calls.
package com.sdlv;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown when a row of the given adapter view type slides open. With overRow true the
 * buttons are drawn over the row, which stays in place; otherwise the row slides aside to show
 * them.
 */
public class Menu {
    final boolean overRow;
    final int viewType;
    final List<MenuItem> items = new ArrayList<MenuItem>();

    public Menu(boolean overRow, int viewType) {
        this.overRow = overRow;
        this.viewType = viewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    /** Total width of the buttons on one side. */
    int width(int direction) {
        int width = 0;
        for (MenuItem item : items) {
            if (item.direction == direction) {
                width += item.width;
            }
        }
        return width;
    }
}
