/*
 * Keeps its own copy of the entries and the selected index, and shows the selected entry as its
 * own text, while a ListPopupWindow anchored under the field lists the same copy. A pick in the
 * popup goes through setSelectedIndex, closes the popup and then notifies the listener, so the
 * listener runs with the new text already set. Until attachDataSource has given it entries, a tap
 * does nothing.
 */
package caro.automation.hwCamera.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that shows the chosen entry of a list; a tap opens the list below it. Picking an
 * entry selects it and tells the OnItemSelectedListener. setSelectedIndex selects in code and does
 * not call the listener.
 */
public class NiceSpinner extends TextView {

	private List<String> items = new ArrayList<String>();
	private int selectedIndex = 0;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	private ListPopupWindow popup;

	public NiceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelectedIndex(position);
				popup.dismiss();
				if (onItemSelectedListener != null) {
					// Only onItemSelected is ever called here; onNothingSelected never is.
					onItemSelectedListener.onItemSelected(parent, view, position, id);
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list opens no popup.
				if (!items.isEmpty()) {
					popup.show();
				}
			}
		});
	}

	/**
	 * Shows the given entries; the first one is selected.
	 */
	public void attachDataSource(List<String> dataset) {
		// Copied, so later changes to the caller's list do not show; the adapter works on this
		// copy.
		items = new ArrayList<String>(dataset);
		popup.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, items));
		// Reset without notifying the listener, as in setSelectedIndex.
		selectedIndex = 0;
		setText(items.isEmpty() ? "" : items.get(0));
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/**
	 * An index outside the list is ignored and keeps the current selection.
	 */
	public void setSelectedIndex(int position) {
		// This also covers an empty list, where every index is out of range.
		if (position < 0 || position >= items.size()) {
			return;
		}
		selectedIndex = position;
		setText(items.get(position));
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
