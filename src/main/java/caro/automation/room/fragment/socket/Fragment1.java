/*
 * Placeholder page with no state. Each onCreateView builds a new centred TextView reading "Light",
 * so nothing is kept between views and the fragment reads no arguments.
 */
package caro.automation.room.fragment.socket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The socket screen's first page (tab main_tab_light): shows the page's title. The project keeps no socket
 * devices, so the page sends nothing.
 */
public class Fragment1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setText("Light");
		return tv;
	}
}
