// Stand-in for the quick side bar library's touch listener: only the members this app calls.
package com.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    /** The finger moved onto another letter; y is that letter's centre in the bar. */
    void onLetterChanged(String letter, int position, float y);

    /** The finger went down on the bar (true) or left it (false). */
    void onLetterTouching(boolean touching);
}
