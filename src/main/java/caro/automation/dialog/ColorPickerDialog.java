/*
 * Builds its whole layout in code in onCreate: a swatch strip, three labelled sliders made by
 * addSlider and a full-width OK button. Each slider reports to this dialog. Its onProgressChanged
 * repaints the swatch from getColor, so the swatch always shows the three current slider values.
 * The constructor only stores the start colour, title and listener, so the swatch and slider
 * fields stay null until the dialog is first shown.
 */
package caro.automation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker for RGB lights: a colour swatch and one 0-255 slider for each of red, green and
 * blue. OK hands the chosen colour (channels 0-255) to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private OnColorChangedListener mListener;
	private int mInitialColor;
	private String mTitle;
	private View mSwatch;
	private SeekBar sb_red;
	private SeekBar sb_green;
	private SeekBar sb_blue;

	public ColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
		super(context);
		mInitialColor = initialColor;
		mTitle = title;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitle);
		Context context = getContext();
		// 16 dp in pixels, used for the padding and, times three, the swatch height; at density
		// 2.0 this gives 32 px padding and a 96 px swatch.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		mSwatch = new View(context);
		root.addView(mSwatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));

		// Only the red, green and blue parts of the start colour are read; any alpha in it is
		// dropped, because getColor rebuilds an opaque colour.
		sb_red = addSlider(root, "R", Color.red(mInitialColor));
		sb_green = addSlider(root, "G", Color.green(mInitialColor));
		sb_blue = addSlider(root, "B", Color.blue(mInitialColor));

		Button btn_ok = new Button(context);
		btn_ok.setText("OK");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs; the sliders still hold their values,
				// so getColor still reads the chosen colour.
				dismiss();
				mListener.colorChanged(getColor());
			}
		});
		root.addView(btn_ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		// Paints the first colour here, because setProgress in addSlider ran before the listener
		// was attached, so no change callback did it.
		mSwatch.setBackgroundColor(getColor());
	}

	private SeekBar addSlider(LinearLayout root, String label, int value) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(getContext());
		tv.setText(label);
		row.addView(tv);
		SeekBar sb = new SeekBar(getContext());
		sb.setMax(255);
		// Set before the listener is attached, so building the red row cannot call
		// onProgressChanged while sb_green and sb_blue are still null.
		sb.setProgress(value);
		sb.setTag(label);
		sb.setOnSeekBarChangeListener(this);
		// Width 0 with weight 1 gives the slider all of the row's width left after the label.
		row.addView(sb, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return sb;
	}

	private int getColor() {
		// Color.rgb gives an opaque ARGB int; sliders at 255, 128 and 0 give 0xFFFF8000.
		return Color.rgb(sb_red.getProgress(), sb_green.getProgress(), sb_blue.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for user drags and programmatic changes alike, since fromUser is not checked.
		mSwatch.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
