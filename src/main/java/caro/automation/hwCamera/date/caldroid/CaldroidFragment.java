/*
 * State is month, year and two day-keyed stores, backgrounds and disableDates, both keyed by
 * yyyy-MM-dd strings so the time of day never matters. Setters may run before the view exists:
 * setMonth then only records the month and refreshView returns early, and onCreateView applies
 * everything once the 42 cells exist. onCreateView picks the first month, draws it and calls
 * onChangeMonth, then onCaldroidViewCreated. After that each arrow tap goes through setMonth,
 * which redraws and reports only a real change.
 */
package caro.automation.hwCamera.date.caldroid;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A month calendar shown as a dialog. A tap on a day reports it through the CaldroidListener; the
 * arrows change the month. The view is built in code: a header with the arrows and the month, a
 * row of weekday names and six rows of seven day cells.
 */
public class CaldroidFragment extends DialogFragment {
    /**
     * Argument keys that onCreateView reads for the first month (1-12) and year.
     */
    public static final String MONTH = "month";
    public static final String YEAR = "year";

    /**
     * Text colour of the days given to setDisableDates.
     */
    private static final int MARK_COLOR = Color.rgb(0x1E, 0x88, 0xE5);

    private CaldroidListener caldroidListener;
    // month is 1 to 12
    private int month = -1;
    /**
     * -1 on both means no month is chosen yet; onCreateView then uses the arguments or the current
     * month.
     */
    private int year = -1;
    /**
     * Null until onCreateView; refreshView and setMonth check it to tell whether the cells exist.
     */
    private TextView tv_month;
    /**
     * Six weeks of seven cells, indexed row*7+column with column 0 as Sunday. This is enough for
     * any month: the 1st falls at most in column 6, so a 31-day month ends in cell 36.
     */
    private final TextView[] cells = new TextView[42];
    private final HashMap<String, Drawable> backgrounds = new HashMap<>();
    private final ArrayList<String> disableDates = new ArrayList<>();
    /**
     * Fixed pattern and Locale.US, so keys look the same on every device; it reduces a Date to its
     * day in the default time zone.
     */
    private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    /**
     * Takes the month saved under key as this dialog's arguments, and removes a dialog left under
     * dialogTag, so the one shown next is the only one.
     */
    public void restoreDialogStatesFromKey(FragmentManager manager, Bundle savedInstanceState, String key, String dialogTag) {
        // savedInstanceState must be non-null here; a missing key leaves the arguments unchanged.
        Bundle saved = savedInstanceState.getBundle(key);
        if (saved != null) {
            setArguments(saved);
        }
        // Only a DialogFragment found under that tag is dismissed; anything else under the tag is
        // left alone.
        Fragment old = manager.findFragmentByTag(dialogTag);
        if (old instanceof DialogFragment) {
            ((DialogFragment) old).dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the month of date.
     */
    public void moveToDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months run 0-11, hence + 1. Before the view exists this only records the month,
        // which then takes precedence over the arguments in onCreateView.
        setMonth(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
        // Keyed by day, so a second drawable for the same day replaces the first; the redraw is
        // skipped until the view exists.
        backgrounds.put(keyFormat.format(date), drawable);
        refreshView();
    }

    /**
     * Marks these days in their own colour. The camera screens pass the days that have video, so
     * marked days stay selectable.
     */
    public void setDisableDates(ArrayList<Date> dates) {
        // Replaces the earlier set instead of adding to it. It does not redraw, so the new colours
        // appear at the next refreshView.
        disableDates.clear();
        for (Date d : dates) {
            disableDates.add(keyFormat.format(d));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Requested here, before DialogFragment makes the view the dialog's content, because
            // window features must be requested before content is set.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 8 dp in pixels, used for the padding and the cell height; at density 3.0 this is 24 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(getActivity());
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(getActivity());
        prev.setText("<");
        tv_month = new TextView(getActivity());
        tv_month.setGravity(Gravity.CENTER);
        tv_month.setTextColor(Color.BLACK);
        tv_month.setTypeface(Typeface.DEFAULT_BOLD);
        Button next = new Button(getActivity());
        next.setText(">");
        header.addView(prev);
        header.addView(tv_month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        root.addView(header);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps across years: month 1 of year Y goes to month 12 of Y - 1.
                setMonth(month == 1 ? 12 : month - 1, month == 1 ? year - 1 : year);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month 12 of year Y goes to month 1 of Y + 1.
                setMonth(month == 12 ? 1 : month + 1, month == 12 ? year + 1 : year);
            }
        });

        // Sunday first, matching refreshView, which places day 1 in column DAY_OF_WEEK - 1 with
        // Sunday as 0.
        String[] weekdays = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        LinearLayout names = new LinearLayout(getActivity());
        for (String w : weekdays) {
            TextView tv = new TextView(getActivity());
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.DKGRAY);
            names.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(names);

        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(getActivity());
            for (int i = 0; i < 7; i++) {
                final TextView cell = new TextView(getActivity());
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, pad, 0, pad);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank cells carry a null tag and ignore taps; for a day cell the tag is
                        // that day's Date at midnight, set by refreshView.
                        if (v.getTag() != null && caldroidListener != null) {
                            caldroidListener.onSelectDate((Date) v.getTag(), v);
                        }
                    }
                });
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (v.getTag() != null && caldroidListener != null) {
                            caldroidListener.onLongClickDate((Date) v.getTag(), v);
                        }
                        // Returning true consumes the long press, so a plain click does not follow
                        // it.
                        return true;
                    }
                });
                cells[r * 7 + i] = cell;
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
        }

        // The first month comes from the arguments, else it is the current one.
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments();
        int m = args != null ? args.getInt(MONTH, -1) : -1;
        int y = args != null ? args.getInt(YEAR, -1) : -1;
        // Only the first creation picks a month; a month already set, by moveToDate or an earlier
        // view of this fragment, is kept.
        if (month == -1) {
            month = m != -1 ? m : now.get(Calendar.MONTH) + 1;
            year = y != -1 ? y : now.get(Calendar.YEAR);
        }
        refreshView();
        if (caldroidListener != null) {
            // Sent on every view creation, even when the month equals the last one reported;
            // setMonth alone would skip that case.
            caldroidListener.onChangeMonth(month, year);
            caldroidListener.onCaldroidViewCreated();
        }
        return root;
    }

    private void setMonth(int newMonth, int newYear) {
        // Worked out before assigning; only a real change is reported, though the cells are
        // redrawn either way.
        boolean changed = newMonth != month || newYear != year;
        month = newMonth;
        year = newYear;
        // Before onCreateView there are no cells, so the month is only stored and the listener is
        // not told.
        if (tv_month != null) {
            refreshView();
            if (changed && caldroidListener != null) {
                caldroidListener.onChangeMonth(month, year);
            }
        }
    }

    /**
     * Redraws the day cells of the shown month with the marks and backgrounds set so far.
     */
    public void refreshView() {
        if (tv_month == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so every Date handed out is midnight of its day.
        c.clear();
        c.set(year, month - 1, 1);
        tv_month.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(c.getTime()));
        // DAY_OF_WEEK is 1 for Sunday, so first is the Sunday-based column of day 1. If the 1st is
        // a Wednesday, first is 3: cells 0-2 stay blank and cell 3 shows 1. With 31 days the last
        // day is cell 33, and cells 34-41 stay blank.
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Read once per redraw; the cell whose key matches it is drawn bold.
        String today = keyFormat.format(new Date());
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - first + 1;
            // Every cell is reset first, so a background set for a day of another month does not
            // stay on this cell.
            cell.setBackgroundColor(Color.TRANSPARENT);
            if (day < 1 || day > days) {
                cell.setText("");
                cell.setTag(null);
                continue;
            }
            // c stays in the shown month while only the day changes, so each cell gets its own
            // Date.
            c.set(Calendar.DAY_OF_MONTH, day);
            Date date = c.getTime();
            String key = keyFormat.format(date);
            cell.setText(String.valueOf(day));
            cell.setTag(date);
            // Colour is set for every day, so a day dropped from the marks turns black again on
            // the next redraw.
            cell.setTextColor(disableDates.contains(key) ? MARK_COLOR : Color.BLACK);
            cell.setTypeface(key.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (backgrounds.containsKey(key)) {
                // Drawn over the transparent reset; a day without an entry keeps no background.
                cell.setBackground(backgrounds.get(key));
            }
        }
    }
}
