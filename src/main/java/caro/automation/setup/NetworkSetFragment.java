/*
 * Shows a text label and an image; tapping the image opens a drop-down list in a PopupWindow, and
 * picking an entry copies it into the label. The lifecycle callbacks only log under TAG, except
 * onActivityCreated, which calls setupViews to look up the views and build the adapter. showWindow
 * inflates the drop-down layout, sizes the popup to spinnerlayout's width, and swaps
 * spinnerlayout's background while the popup is open. The inner SPadapter renders serverNames as
 * three fixed text rows.
 */
package caro.automation.setup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.tiscontrol.R;

import java.util.ArrayList;

public class NetworkSetFragment extends Fragment {
	public static final String TAG = "MyFragment";

	/**
	 * Root view returned by onCreateView and searched by setupViews; both need it set before they
	 * run.
	 */
	private View view;

	private TextView textView;
	private ImageView imgView;
	int width;
	private Spinner sp;
	/**
	 * Anchor for the popup and source of its width; its background changes while the popup is
	 * open.
	 */
	private LinearLayout spinnerlayout;
	private ArrayList<String> list;
	private PopupWindow popupWindow;
	private ListView listView;
	private MyspinnerAdapter adapter;
	private LinearLayout layout;

	/**
	 * Row labels for SPadapter, indexed by row position 0 to 2.
	 */
	String[] serverNames = { "server IPL one", "server IPL two",
			"server IPL three"};
	
	

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		Log.d(TAG, "--------Fragment onAttach------");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.d(TAG, "--------Fragment onCreate--------");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "--------Fragment onCreateView-------");
		// Returns the view field rather than inflating a layout here, so whatever view holds at
		// this point becomes the fragment's UI.
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "--------Fragment onActivityCtreated -----");
		// Runs after onCreateView in the fragment lifecycle, so the view lookups in setupViews
		// happen here rather than in onCreate.
		setupViews();

	}

	@Override
	public void onStart() {

		super.onStart();
		Log.d(TAG, "--------Fragment onStart-----");
	}

	@Override
	public void onResume() {

		super.onResume();
		Log.d(TAG, "--------Fragment onResume-----");
	}

	@Override
	public void onPause() {

		super.onPause();
		Log.d(TAG, "--------Fragment onPause-----");
	}

	@Override
	public void onStop() {

		super.onStop();
		Log.d(TAG, "--------Fragment onStop-------");
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		Log.d(TAG, "--------Fragment onDestroyView-------");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.d(TAG, "--------Fragment onDestroy-------");
	}

	@Override
	public void onDetach() {

		super.onDetach();
		Log.d(TAG, "--------Fragment onDetach----");
	}

	
	/**
	 * 初始化容器
	 */
	public void setupViews() {
		textView = (TextView) view.findViewById(R.id.textView1);
		imgView = (ImageView) view.findViewById(R.id.imageView1);

		list = new ArrayList<String>();
		list.add("one IPL");
		list.add("Two IPL");
		list.add("Three IPL");

		// The adapter is built once here and reused by every popup that showWindow creates.
		adapter = new MyspinnerAdapter(getActivity(), list);

		textView.setText("Test IPL");
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The background switches to the first-item style only when there are entries to
				// show; the popup opens either way.
				if (list.size() > 0)
					spinnerlayout
							.setBackgroundResource(R.drawable.preference_first_item);
				showWindow(spinnerlayout, textView);
			}
		});
	}
	
	/**
	 * 初始化ListView 下拉框的popupWindow
	 * @param parent
	 * @param txt
	 */
	public void showWindow(View parent, final TextView txt) {
		// A new layout, list and popup are created on each call, so repeated taps never reuse a
		// previous window.
		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		popupWindow = new PopupWindow(parent);
		// setupViews passes spinnerlayout as parent, so the drop-down matches its anchor's width.
		popupWindow.setWidth(spinnerlayout.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent,0,0);
		// Restores the single-item background whenever the popup closes, whether by a selection or
		// by an outside tap.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				spinnerlayout.setBackgroundResource(R.drawable.preference_single_item);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes list directly, matching the order the adapter was built from.
				txt.setText(list.get(position));
				popupWindow.dismiss();
				// Clearing the field drops the reference; showWindow builds a fresh popup on the
				// next tap anyway.
				popupWindow = null;
			}
		});
	}

	public class SPadapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Fixed at three to match serverNames; getView would index past the array if this were
			// larger.
			return 3;
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Builds a new row on each call instead of reusing the convertView argument.
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			TextView textView = new TextView(getActivity());
			textView.setText(serverNames[arg0]);
			textView.setTextColor(getResources().getColor(R.color.blue));
			layout.addView(textView);

			return layout;
		}
	}

}
