/*
 * Defines the calendar callbacks. A subclass must implement the day pick. Long click, month change
 * and view creation may be overridden and otherwise do nothing.
 */
package caro.automation.hwCamera.date.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Events of a CaldroidFragment. Only the day pick must be handled; the others do nothing unless
 * overridden.
 */
public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    public void onLongClickDate(Date date, View view) {
    }

    /**
     * @param month the month now shown, 1 to 12
     */
    public void onChangeMonth(int month, int year) {
    }

    public void onCaldroidViewCreated() {
    }
}
