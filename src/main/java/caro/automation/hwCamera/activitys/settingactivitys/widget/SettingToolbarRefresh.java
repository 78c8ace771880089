/*
 * Two flags drive the row: isNotRefresh marks a row with no value, and isLoaded becomes true only
 * when a load ends in success. click, setRefresh and setIsRefreshSuccess move the row between
 * loading (spinner shown, value hidden) and shown (value or failed mark). The owner does the
 * actual loading in onRefresh and must end every load with setIsRefreshSuccess, or the spinner
 * stays. The spinner and the value text are built in code, in that order, aligned to the end.
 */
package caro.automation.hwCamera.activitys.settingactivitys.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The value part of a settings row. It loads its value through the listener's onRefresh, shows a
 * spinner while loading, then the value or a failed mark. Once loaded (or when the row has nothing
 * to load), click() runs the listener's onToDo instead.
 */
public class SettingToolbarRefresh extends LinearLayout {
    private ProgressBar pb_loading;
    private TextView tv_value;
    private IClickListener iClickListener;
    /**
     * Set only by setIsRefreshSuccess; a failed load leaves it false, so the next click loads
     * again instead of opening the action.
     */
    private boolean isLoaded = false;
    private boolean isNotRefresh = false;
    /**
     * Last successful value, trimmed; a failed load keeps the old one, so a later
     * setIsRefreshSuccess(true) shows it again.
     */
    private String text = "";

    public interface IClickListener {
        void onRefresh();

        void onToDo();
    }

    public SettingToolbarRefresh(Context context) {
        super(context);
        init(context);
    }

    public SettingToolbarRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Small platform spinner, hidden until a load starts.
        pb_loading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        pb_loading.setVisibility(GONE);
        tv_value = new TextView(context);
        tv_value.setTextColor(Color.GRAY);
        addView(pb_loading);
        addView(tv_value);
    }

    public void setIRefreshListener(IClickListener l) {
        iClickListener = l;
    }

    /**
     * Not loaded yet: starts loading. Loaded, or nothing to load: opens the row's action.
     */
    public void click() {
        if (isLoaded || isNotRefresh) {
            if (iClickListener != null) {
                iClickListener.onToDo();
            }
        } else {
            setRefresh();
        }
    }

    /**
     * Loads the value again.
     */
    public void setRefresh() {
        if (isNotRefresh) {
            return;
        }
        // Cleared first, so a click during the load calls setRefresh again rather than onToDo.
        isLoaded = false;
        // The spinner replaces the value until setIsRefreshSuccess runs.
        pb_loading.setVisibility(VISIBLE);
        tv_value.setVisibility(GONE);
        if (iClickListener != null) {
            iClickListener.onRefresh();
        }
    }

    /**
     * Ends a load; on success the value shown stays as it was.
     */
    public void setIsRefreshSuccess(boolean success) {
        setIsRefreshSuccess(success, text);
    }

    /**
     * Ends a load: on success shows value, on failure a failed mark, and the next click loads again.
     */
    public void setIsRefreshSuccess(boolean success, String value) {
        isLoaded = success;
        pb_loading.setVisibility(GONE);
        tv_value.setVisibility(VISIBLE);
        if (success) {
            // A null value counts as empty; " 5 " is stored and shown as "5".
            text = value == null ? "" : value.trim();
            tv_value.setText(text);
            // The colour is reset because a failed load turns the text red.
            tv_value.setTextColor(Color.GRAY);
        } else {
            tv_value.setText("Load failed");
            tv_value.setTextColor(Color.RED);
        }
    }

    /**
     * true: the row has no value to load, so click() goes straight to onToDo.
     */
    public void setIsNotRefresh(boolean notRefresh) {
        isNotRefresh = notRefresh;
        // Only true changes the views; false leaves them as they are and does not start a load.
        if (notRefresh) {
            pb_loading.setVisibility(GONE);
            tv_value.setVisibility(VISIBLE);
        }
    }

    /**
     * The value last loaded, "" before any.
     */
    public String getText() {
        return text;
    }
}
